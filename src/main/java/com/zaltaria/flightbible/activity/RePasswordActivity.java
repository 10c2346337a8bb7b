/*
 * Lets a user reset a password by phone. A tap on the send-code label asks RePasswordPresenter to
 * send a verification code and starts a 60-second lockout timer. The submit button checks that the
 * two password fields match, then hands phone, new password and code to the presenter. Replies
 * come back through the AccountContract.AccountListener callbacks as JSON, which Gson parses; code
 * 201 in onSuccess returns the user to LoginActivity. onCreate attaches the presenter before any
 * click can happen, and onDestroy cancels the timer.
 */
package com.zaltaria.flightbible.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.account.AccountContract;
import com.zaltaria.flightbible.account.RePasswordPresenter;
import com.zaltaria.flightbible.bean.ResignBean;
import com.zaltaria.flightbible.bean.SignBean;

public class RePasswordActivity extends AppCompatActivity implements AccountContract.AccountListener{
    private EditText phoneEdit,signEdit,passwordEdit,passwordConfirmEdit;
    private TextView sendCodeView;
    private Button submitButton;
    private ImageView backView;
    private RePasswordPresenter presenter;
    private String phone,sign,password,passwordConfirm;
    private ResendCountDownTimer resendTimer;
    /**
     * These are server paths, not full URLs. resignUrl is passed to resetPassword and testMsgUrl
     * to sendVerificationCode.
     */
    private   String resignUrl = "/index/Login/repassword";
    private   String testMsgUrl = "/index/Login/testMsg";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android only accepts window feature requests before content is set, so this must come
        // ahead of setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        ActivityHelper.setup(this);
        setContentView(R.layout.activity_repassword);
        presenter = new RePasswordPresenter();
        // Attaching this activity as the view is what routes the presenter's onSuccess and onError
        // replies back here.
        presenter.attachView(this);
        submitButton = findViewById(R.id.bt_resign);
        phoneEdit = findViewById(R.id.resign_et_phone);
        signEdit = findViewById(R.id.resign_et_sign);
        passwordEdit = findViewById(R.id.resign_et_password);
        passwordConfirmEdit = findViewById(R.id.resign_et_passwords);
        sendCodeView = findViewById(R.id.tv_sign);
        backView = findViewById(R.id.register_iv_back);
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // This is 60,000 ms in 1,000 ms ticks, so the label counts whole seconds down from about
        // 60.
        resendTimer = new ResendCountDownTimer(1000 * 60, 1000);
        sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the length is checked. Fewer than 11 characters shows a format toast and
                // requests no code. The label is disabled by the timer's onTick, not by these
                // calls.
                if (phoneEdit.length()<11){
                    sendCodeView.setClickable(true);
                    Toast.makeText(RePasswordActivity.this,"手机号格式错误",Toast.LENGTH_SHORT).show();
                }else {
                    sendCodeView.setClickable(true);
                    presenter.sendVerificationCode(testMsgUrl,phoneEdit.getText().toString());
                    // The timer's first tick disables the label, and onFinish enables it again
                    // with the retry text.
                    resendTimer.start();
                }
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                phone = phoneEdit.getText().toString();
                sign = signEdit.getText().toString();
                password = passwordEdit.getText().toString();
                passwordConfirm = passwordConfirmEdit.getText().toString();
                // Only equality is checked locally. Length messages are chosen later in onSuccess,
                // after the server has replied.
                if (!password.equals(passwordConfirm)){
                    Toast.makeText(RePasswordActivity.this,"两次输入的密码不一致",Toast.LENGTH_SHORT).show();
                    return;
                }
                presenter.resetPassword(resignUrl,phone,password,sign);

            }
        });

    }
    @Override
    protected void onDestroy() {
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        super.onDestroy();
    }

    private class ResendCountDownTimer extends CountDownTimer {

        public ResendCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long l) {
            sendCodeView.setClickable(false);
            // l is milliseconds left, and integer division keeps whole seconds: 45,900 ms shows
            // 45秒.
            sendCodeView.setText(l/1000+"秒");
        }

        @Override
        public void onFinish() {
            sendCodeView.setText("重新获取");
            sendCodeView.setClickable(true);
        }
    }
    @Override
    public void onSuccess(String message) {
        // message is the raw JSON body, and code 201 is taken as a completed reset that leads back
        // to login.
        ResignBean resignBean = new Gson().fromJson(message,ResignBean.class);
        Log.i("jhtresign",resignBean.toString());
        Log.i("resignBean.getCode()",resignBean.getMessage());

        if (resignBean.getCode()== 201){
            Toast.makeText(RePasswordActivity.this, resignBean.getMessage(), Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setClass(RePasswordActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }else {
            // For any other code, local field lengths pick a more specific toast first: phone
            // under 11, code under 6, then either password under 8. The server's own message shows
            // only if all three pass, so a 7-character password shows the 8-character toast
            // whatever the server said.
            if (phoneEdit.length()<11){
                Toast.makeText(this,"手机号格式错误",Toast.LENGTH_SHORT).show();
            }else if (signEdit.length()<6){
                Toast.makeText(this,"验证码格式错误",Toast.LENGTH_SHORT).show();
            }else if (passwordEdit.length()<8||passwordConfirmEdit.length()<8){
                Toast.makeText(this,"密码至少8位",Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(RePasswordActivity.this, resignBean.getMessage(), Toast.LENGTH_SHORT).show();
            }

        }
    }

    @Override
    public void onError(String message) {
        // Errors are parsed with SignBean rather than ResignBean. Both branches toast the parsed
        // message, so code 201 and other codes look the same to the user.
        SignBean signBean = new Gson().fromJson(message,SignBean.class);
        Log.i("resignBean.getCode()",signBean.getMessage());
        if (signBean.getCode()==201){
            Toast.makeText(this, signBean.getMessage(), Toast.LENGTH_SHORT).show();

        }else {
            Toast.makeText(RePasswordActivity.this, signBean.getMessage(), Toast.LENGTH_SHORT).show();

        }
    }
}
