/*
 * Opens the URL from the "webUrl" extra in an AgentWeb view, exposes a JsBridge to the page as
 * "android", and lets either header button close the screen. It reads the id, token and phone from
 * the "config" preferences, plus an optional "goods_id" extra. Two seconds later it passes them to
 * the page's getDataAndroid function as a JSON string. onDestroy cancels that timer and ends the
 * web view's life cycle, and the bridge's onFinish callback also closes the screen.
 */
package com.zaltaria.flightbible.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.d.JsBridge;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class EWeb_Activity extends AppCompatActivity implements JsBridge.JsCallback {

    private AgentWeb agentWeb;
    private LinearLayout container;
    private RelativeLayout leftButton;
    private RelativeLayout rightButton;
    private String goodsId, webUrl;
    private boolean needCallJs = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        ActivityHelper.setupActivity(this);
        setContentView(R.layout.activity_eweb_);
        goodsId = getIntent().getStringExtra("goods_id");
        webUrl = getIntent().getStringExtra("webUrl");
        needCallJs = getIntent().getBooleanExtra("needCallJs", false);
        container = findViewById(R.id.lin_web);
        leftButton = findViewById(R.id.rel_login_left);
        rightButton = findViewById(R.id.rel_login_right);

        SharedPreferences sharedPreferences = getSharedPreferences("config",
                Context.MODE_PRIVATE);
        String token = sharedPreferences.getString("token", "");
        String phone = sharedPreferences.getString("phone", "");
        String id = sharedPreferences.getString("id", "");
        Log.i("jht_va", phone + id);

        // -1 is MATCH_PARENT, so the web view fills the lin_web container.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(container, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .createAgentWeb()
                .ready()
                .go(webUrl);
        // Page script reaches the bridge as window.android; the bridge reports back through the
        // JsCallback methods below.
        agentWeb.getJsInterfaceHolder().addJavaObject("android", new JsBridge(agentWeb, this, this));
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Clears AgentWeb's disk cache right after the page has been requested.
        AgentWebConfig.clearDiskCache(this);
        String jsonStr;
        // The goods id is added only when the extra is present and non-empty; the keys are
        // unquoted, which org.json's lenient parser accepts, and String.valueOf later writes the
        // object out as standard JSON.
        if (TextUtils.isEmpty(goodsId)) {
            jsonStr = "{id: " + id + ", token: " + token + ", mobile: " + phone + "}";
        } else {
            jsonStr = "{id: " + id + ", token: " + token + ", mobile: " + phone + ", goodsid: " + goodsId + "}";
        }
        try {
            jsonParams = new JSONObject(jsonStr);
            // Give the page time to load before handing it the user data
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // Runs on the Timer's own thread, 2000 ms after scheduling.
                    agentWeb.getJsAccessEntrace().quickCallJs("getDataAndroid", String.valueOf(jsonParams));
                }
            }, 2000);
        } catch (JSONException e) {
            // If parsing fails, no timer is scheduled and the page never receives the user data.
            e.printStackTrace();
        }
    }

    private JSONObject jsonParams;
    private Timer timer;

    @Override
    protected void onDestroy() {
        // Cancelling drops the pending call if it has not run yet, so it cannot reach a destroyed
        // web view.
        if (timer != null) {
            timer.cancel();
        }
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDestroy();
    }

    @Override
    public void onFinish(String status) {
        finish();
    }

    @Override
    public void onAddPayAccountFinish(String status) {
    }
}
