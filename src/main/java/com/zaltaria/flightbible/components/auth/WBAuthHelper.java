/*
 * Stores a context and inherits the listener slot; it defines no login flow.
 */
package com.zaltaria.flightbible.components.auth;

import android.content.Context;

public final class WBAuthHelper extends AuthHelper {
  private final Context context;

  public WBAuthHelper(Context context) {
    this.context = context;
  }
}
