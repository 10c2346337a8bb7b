/*
 * Hosts a web page inside an AgentWeb view, with back and close buttons that both just finish the
 * activity. onCreate reads the token, phone and user id from the config preferences, starts
 * loading the page, clears the web disk cache, and builds a JSONObject from those values. A Timer
 * then calls the page's getDataAndroid JavaScript function with that object two seconds later.
 * onDestroy cancels the timer and passes destruction on to the web view's lifecycle.
 */
package com.zaltaria.flightbible.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.zaltaria.flightbible.R;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

public class QFShopCarActivity extends AppCompatActivity {
    private LinearLayout webContainer;   //webview容器
    private AgentWeb agentWeb;   //agentweb
    private JSONObject shopParams;   //传给网页的用户数据
    private Timer jsTimer;   //延时传值定时器
    private RelativeLayout backButton, closeButton;   // 返回、关闭按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        ActivityHelper.setup(this);

        setContentView(R.layout.activity_qfshop_car);

        webContainer = findViewById(R.id.lin_web);
        backButton = findViewById(R.id.rl_btBack);
        closeButton = findViewById(R.id.rl_btClose);

        // 部分传值获取
        SharedPreferences sf = getSharedPreferences("config", 0);
        String token = sf.getString("token", "");  // token令牌
        final String phone = sf.getString("phone", "");  // 手机号
        final String id = sf.getString("id", "");  // 用户id
        Log.i("jht_va", phone+id);

        // 将agentweb置入容器当中
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The web view fills webContainer, and the page load starts here, before the buttons and
        // the data push are set up.
        agentWeb = AgentWeb.with(this)
                .setAgentWebParent(webContainer, params)
                //使用默认进度条
                .useDefaultIndicator()
                //创建AGentWeb
                .createAgentWeb()
                //准备
                .ready()
                //加载地址
                .go("https://mall.example/");

        //返回按钮
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                QFShopCarActivity.this.finish();
            }
        });

        //关闭按钮
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                QFShopCarActivity.this.finish();
            }
        });

        // 清理缓存
        AgentWebConfig.clearDiskCache(this);

        // 传值js
        String jsonString = "{id: "+id+", token: "+token+", mobile: "+phone+"}";
        try {
            shopParams = new JSONObject(jsonString);
            // 延时传值到网页
            jsTimer = new Timer();
            // Runs 2000 ms after scheduling on the Timer's own thread and passes the object's JSON
            // text as the function's argument.
            jsTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    agentWeb.getJsAccessEntrace().quickCallJs("getDataAndroid", String.valueOf(shopParams));
                }
            }, 2000);  // 2秒后执行

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops a pending data push from reaching a web view that is being destroyed;
        // jsTimer is null when the JSON failed to parse.
        if (jsTimer != null) {
            jsTimer.cancel();
        }
        agentWeb.getWebLifeCycle().onDestroy();
        super.onDestroy();
    }
}
