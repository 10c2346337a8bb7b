/*
 * Registration screen that collects a phone number, an SMS code and a password and hands them to a
 * ResignPresenter, which reports back through the AccountListener callbacks onSuccess and onError.
 * onCreate attaches the presenter before any click listener can fire, so every button press has a
 * presenter to call. The send-code view triggers an SMS request and starts a 60-second
 * CountDownTimer that rewrites the view's text each second and re-enables it at the end. onDestroy
 * cancels that timer.
 */
package com.zaltaria.flightbible.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.account.AccountContract;
import com.zaltaria.flightbible.account.ResignPresenter;
import com.zaltaria.flightbible.bean.ResignBean;
import com.zaltaria.flightbible.bean.SignBean;

public class ResignActivity extends AppCompatActivity implements AccountContract.AccountListener {
    /**
     * Relative request paths handed unchanged to presenter.register and
     * presenter.sendVerificationCode.
     */
    private String registerPath = "/index/Login/register";
    private String smsPath = "/index/Login/testMsg";
    private ResignPresenter presenter;

    private EditText phoneEdit;
    private EditText signEdit;
    private EditText passwordEdit;
    private TextView sendCodeView;
    private ImageView backImage;
    private CheckBox agreementCheck;


    private Button resignButton;

    /**
     * Created once in onCreate and restarted by each accepted send-code click, so one instance
     * drives every countdown.
     */
    private CodeCountDownTimer timer;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resign);
         presenter = new ResignPresenter();
        // Registers this activity as the listener, so the presenter's results arrive in onSuccess
        // or onError below.
        presenter.attachView(this);

         resignButton = (Button) findViewById(R.id.bt_resign);
         phoneEdit = (EditText) findViewById(R.id.resign_et_phone);
         signEdit = (EditText) findViewById(R.id.resign_et_sign);
         passwordEdit = (EditText) findViewById(R.id.resign_et_password);
         sendCodeView = (TextView) findViewById(R.id.tv_sign);
         backImage =(ImageView) findViewById(R.id.back);
        agreementCheck = (CheckBox) findViewById(R.id.resign_check);

        findViewById(R.id.user_agreement_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), UserResignAgreementActivity.class));
            }
        });

        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        resignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The agreement checkbox is checked before any field; if it is unchecked, only the
                // agreement toast appears and no field is validated.
                if(agreementCheck.isChecked()){
                    String phone = phoneEdit.getText().toString();
                    String sign  = signEdit.getText().toString();

                    String pass = passwordEdit.getText().toString();
                    // Field values are sent exactly as typed. The length checks on phone, code and
                    // password run before the request is sent.
                    if(phone.length()<11) {
                        Toast.makeText(getApplicationContext(),"手机号格式错误",Toast.LENGTH_SHORT).show();
                    } else if(sign.length()<6) {
                        Toast.makeText(getApplicationContext(),"验证码格式错误",Toast.LENGTH_SHORT).show();
                    } else if(pass.length()<8) {
                        Toast.makeText(getApplicationContext(),"密码至少8位",Toast.LENGTH_SHORT).show();
                    } else
                    presenter.register(registerPath,"",phone,pass,sign);
                } else
                    Toast.makeText(getApplicationContext(),"请阅读并同意《用户注册协议》",Toast.LENGTH_SHORT).show();
            }
        });


        //验证码计时器初始化
        timer = new CodeCountDownTimer(60000, 1000);
        //发送验证码
        sendCodeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // EditText.length() is the character count of the current text, so this is the
                // same 11-character phone rule the register button uses.
                if(phoneEdit.length()<11) {
                    sendCodeView.setClickable(true);
                    Toast.makeText(ResignActivity.this,"手机号格式错误",Toast.LENGTH_SHORT).show();
                }else {
                    sendCodeView.setClickable(true);
                    // The request and the countdown start together; the countdown's first tick
                    // makes the view unclickable until onFinish.
                    presenter.sendVerificationCode(smsPath,phoneEdit.getText().toString());
                timer.start();
                }
            }
        });
    }
    @Override
    protected void onDestroy() {
        // Stops further ticks so the timer does not keep updating sendCodeView after the activity
        // is destroyed.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onSuccess(String response) {
        Gson gson = new Gson();
        // The response is parsed as a ResignBean; only code 201 counts as success.
        ResignBean resignBean = gson.fromJson(response, ResignBean.class);
        Log.i("jhtresign",resignBean.toString());
        Log.i("resignBean.getCode()",resignBean.getMessage());
        if (resignBean.getCode() == 201) {
            //注册成功后跳转到登录界面
            Toast.makeText(this,resignBean.getMessage(),Toast.LENGTH_SHORT).show();
            Intent intent = new Intent();
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
            // Finishing removes this screen, so pressing back from LoginActivity does not come
            // back to the form.
            finish();
        }else if(phoneEdit.length()<11) {
            Toast.makeText(this,"手机号格式错误",Toast.LENGTH_SHORT).show();
        }
        else if(signEdit.length()<6) {
            Toast.makeText(this,"验证码格式错误",Toast.LENGTH_SHORT).show();
        }
        else if(passwordEdit.length()<8) {
            Toast.makeText(this,"密码至少8位",Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(this,resignBean.getMessage(),Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    public void onError(String response) {
        Gson gson = new Gson();
        SignBean signBean = gson.fromJson(response, SignBean.class);
        Log.i("resignBean.getCode()",signBean.getMessage());
        if(signBean.getCode()==201){
            Toast.makeText(this,signBean.getMessage(),Toast.LENGTH_SHORT).show();
        }
        else {
            Toast.makeText(this,signBean.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * 验证码计时器
     */
    private class CodeCountDownTimer extends CountDownTimer {
        /**
         * Passes the total duration and tick interval straight to CountDownTimer; onCreate uses
         * 60000 and 1000.
         */
        public CodeCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        sendCodeView.setClickable(false);
        sendCodeView.setText(millisUntilFinished / 1000 + "秒");
    }

    @Override
    public void onFinish() {
        sendCodeView.setText("重新获取");
        sendCodeView.setClickable(true);
    }
}
}
