package com.zaltaria.flightbible.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.zaltaria.flightbible.components.pay.WXPayManager;
import com.zaltaria.flightbible.utils.Logger;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat's callback screen for payments: WeChat starts it with the PayResp, which is posted on the
 * EventBus, where WXPayManager hands it to the paying screen's IPayListener (errCode 0 = paid);
 * then it closes.
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXPayManager.Companion.getInstance().getIWxApi();
        handleIntent(getIntent());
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
            Logger.Companion.error("WX pay handleIntent failed: " + e.getMessage());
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
