package com.zaltaria.flightbible.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.zaltaria.flightbible.components.auth.WXApiHolder;
import com.zaltaria.flightbible.utils.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's callback screen for login and share: WeChat starts it with its response, which is
 * posted on the EventBus, where WXAuthHelper takes the SendAuth.Resp of a login; then it closes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = obtainApi();
        handleIntent(getIntent());
    }

    /** The SDK handle whose registered app id WeChat answers to. */
    protected IWXAPI obtainApi() {
        return WXApiHolder.Companion.obtain(this).getApi();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    /** An intent the SDK does not recognise leaves nothing to wait for, so the screen closes. */
    private void handleIntent(Intent intent) {
        boolean handled = false;
        try {
            handled = api != null && api.handleIntent(intent, this);
        } catch (Exception e) {
            Logger.Companion.error("WX handleIntent failed: " + e.getMessage());
        }
        if (!handled) {
            finish();
        }
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        EventBus.getDefault().post(resp);
        finish();
    }
}
