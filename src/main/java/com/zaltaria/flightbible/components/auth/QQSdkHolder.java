/*
 * Lazily creates one process-wide holder of the QQ SDK's Tencent object, built from the fixed app
 * id and the application context of whichever caller obtains it first.
 */
package com.zaltaria.flightbible.components.auth;

import android.content.Context;

import com.tencent.tauth.Tencent;

public final class QQSdkHolder {
  public static final Companion2 Companion = new Companion2();
  private static QQSdkHolder instance;
  private static String appId = "YOUR_QQ_APP_ID";
  private Tencent tencent;

  private QQSdkHolder(Context context) {
    this.tencent = Tencent.createInstance(appId, context.getApplicationContext());
  }

  public final Tencent getTencent() {
    return tencent;
  }

  public static final class Companion2 {
    private Companion2() {}

    public QQSdkHolder obtain(Context context) {
      // The lock is taken only while no instance exists, and the null check is repeated inside it;
      // later calls ignore their context and return the first instance.
      if (QQSdkHolder.instance == null) {
        synchronized (QQSdkHolder.class) {
          if (QQSdkHolder.instance == null) {
            QQSdkHolder instance = new QQSdkHolder(context);
            QQSdkHolder.instance = instance;
          }
        }
      }
      QQSdkHolder instance2 = QQSdkHolder.instance;
      return instance2;
    }
  }
}
