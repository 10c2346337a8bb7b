/*
 * Exposes one method to page JavaScript that routes named commands to a JsCallback. "doFinish" and
 * "addPayAccountFinish" each forward their params string, and any other name is ignored.
 */
package com.zaltaria.flightbible.d;

import android.app.Activity;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.just.agentweb.AgentWeb;

public class JsBridge {
    private String tag;

    private AgentWeb agentWeb;
    private Activity activity;
    private JsCallback callback;

    public JsBridge(AgentWeb agentWeb, Activity activity, JsCallback callback) {
        tag = "AndroidInterfaceWeb";
        this.agentWeb = agentWeb;
        this.activity = activity;
        this.callback = callback;
    }

    public interface JsCallback {
        void onFinish(String params);

        void onAddPayAccountFinish(String params);
    }


    /**
     * Called from JavaScript on a WebView background thread rather than the main thread, so
     * callback code that touches views must post to the UI thread. method must be non-null,
     * because a switch on a null String throws NullPointerException; callbackfunction is only
     * logged.
     */
    @JavascriptInterface
    public void invoke_native(String method, String params, String callbackfunction) {
        Log.e(tag, "method=" + method + ";params=" + params + ";callbackfunction=" + callbackfunction);
        switch (method) {
            case "doFinish":
                if(callback != null) {
                    callback.onFinish(params);
                }
                break;
            case "addPayAccountFinish":
                if(callback != null) {
                    callback.onAddPayAccountFinish(params);
                }
                break;
            default:
                break;
        }
    }
}
