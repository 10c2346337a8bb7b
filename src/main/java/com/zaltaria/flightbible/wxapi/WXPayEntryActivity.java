package com.zaltaria.flightbible.wxapi;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.zaltaria.flightbible.components.pay.WXPayManager;

/**
 * WeChat's callback screen for payments: WeChat starts it with the PayResp, which is posted on the
 * EventBus, where WXPayManager hands it to the paying screen's IPayListener (errCode 0 = paid);
 * then it closes.
 */
public class WXPayEntryActivity extends WXEntryActivity {

    @Override
    protected IWXAPI obtainApi() {
        return WXPayManager.Companion.getInstance().getIWxApi();
    }
}
