/*
 * Base for login helpers: it holds one replaceable AuthListener that subclasses read when they
 * report login outcomes.
 */
package com.zaltaria.flightbible.components.auth;

public class AuthHelper {
  private AuthListener listener;

  public final AuthListener getListener() {
    return listener;
  }

  public final void setListener(AuthListener authListener) {
    listener = authListener;
  }
}
