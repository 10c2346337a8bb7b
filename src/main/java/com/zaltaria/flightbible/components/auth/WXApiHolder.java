/*
 * Lazily creates one process-wide WX API handle registered under the fixed app id. It also exposes
 * that id and the app secret, which WXAuthHelper uses for the code-for-token exchange.
 */
package com.zaltaria.flightbible.components.auth;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public final class WXApiHolder {
  public static final Companion2 Companion = new Companion2();
  private static WXApiHolder instance;
  private static String appId = "YOUR_WX_APP_ID";
  private static String appSecret = "YOUR_WX_APP_SECRET";
  private IWXAPI api;

  private WXApiHolder(Context context) {
    this.api = WXAPIFactory.createWXAPI(context, appId, true);
    // registerApp runs once, when the single instance is built, so the app is registered before
    // any request goes through getApi.
    if (api != null) {
      api.registerApp(appId);
    }
  }

  public final IWXAPI getApi() {
    return api;
  }

  public static final class Companion2 {
    private Companion2() {}

    public String getAppId() {
      return WXApiHolder.appId;
    }

    public String getAppSecret() {
      return WXApiHolder.appSecret;
    }

    public WXApiHolder obtain(Context context) {
      // This uses the same double-checked pattern as QQSdkHolder, and the first caller's context
      // is the one createWXAPI receives.
      if (WXApiHolder.instance == null) {
        synchronized (WXApiHolder.class) {
          if (WXApiHolder.instance == null) {
            WXApiHolder instance = new WXApiHolder(context);
            WXApiHolder.instance = instance;
          }
        }
      }
      WXApiHolder instance2 = WXApiHolder.instance;
      return instance2;
    }
  }
}
