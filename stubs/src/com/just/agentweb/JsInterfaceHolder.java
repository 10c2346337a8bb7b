/*
 * Stand-in for AgentWeb 4.x (not served by any registry here): adds Java objects to the page's
 * JavaScript under a name (WebView.addJavascriptInterface).
 */
package com.just.agentweb;

public interface JsInterfaceHolder {
    JsInterfaceHolder addJavaObject(String name, Object object);
}
