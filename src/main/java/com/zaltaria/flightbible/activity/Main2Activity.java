/*
 * Collects a phone number for an order and submits it through MainPresenter. The screen is started
 * with "trade_no" and "title" extras. It takes the first run of digits after "送" in the title as
 * the order number, then immediately opens a dialog for the phone number. Confirming submits path,
 * phone, trade number and order number, then closes the screen. Cancelling just closes it. Error
 * strings reported by the presenter are parsed as JSON into a Bean, and its message is shown as a
 * toast.
 */
package com.zaltaria.flightbible.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.google.gson.Gson;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.account.AccountContract;
import com.zaltaria.flightbible.account.MainPresenter;
import com.zaltaria.flightbible.bean.Bean;
import com.zaltaria.flightbible.view.CustomEditTextDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Main2Activity extends AppCompatActivity implements AccountContract.ErrorListener {

    private MainPresenter presenter;

    private String tradeNo;
    private String title;
    private String orderNumber;
    private String phone;
    /**
     * Endpoint path handed to the presenter together with the order fields.
     */
    private String apiPath = "/qufeiapp/Order/newadds";
    private Bean bean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3);
        presenter = new MainPresenter();
        // Attaching this activity lets the presenter report failures back through onError.
        presenter.attachView(this);
        Intent intent = getIntent();
        tradeNo = intent.getStringExtra("trade_no");
        title = intent.getStringExtra("title");
        // The title extra must be non-null and contain "送". Otherwise substring fails, because
        // indexOf returns -1.
        String substring = title.substring(title.indexOf("送"));
        Log.i("substring", substring);

        // the first run of digits after "送" is the order number
        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(substring);
        // find must succeed before group is called, or group throws IllegalStateException. For
        // example, a substring of "送88" yields "88".
        matcher.find();
        orderNumber = matcher.group();
        Log.i("group", orderNumber);
        System.out.println(matcher.group());
        showPhoneDialog();
    }

    public void showPhoneDialog() {
        final CustomEditTextDialog dialog = new CustomEditTextDialog(this);
        final EditText etPhone = (EditText) dialog.getEditText();

        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The phone is read when the user confirms and kept in a field so that onError can
                // use it.
                phone = etPhone.getText().toString();
                presenter.submitOrder(apiPath, phone, tradeNo, orderNumber);
                dialog.dismiss();
                // The screen closes right after the submit is issued. It does not wait for the
                // presenter's result.
                finish();
            }
        });

        dialog.setCancelClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                finish();
            }
        });

        dialog.setTitle("请输入充值钻石的手机号");
        dialog.show();
    }

    @Override
    public void onError(String string) {
            // The error string is expected to be JSON matching Bean. Either branch below shows the
            // parsed message.
            bean = new Gson().fromJson(string , Bean.class);
            if (bean.getCode().equals(phone)) {

                Toast.makeText(this, bean.getMsg(), Toast.LENGTH_SHORT).show();
            } else Toast.makeText(this, bean.getMsg(), Toast.LENGTH_SHORT).show();


            }

}
