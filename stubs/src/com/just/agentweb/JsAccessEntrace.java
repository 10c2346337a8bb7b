/*
 * Stand-in for AgentWeb 4.x (not served by any registry here): calls JavaScript functions of the
 * loaded page.
 */
package com.just.agentweb;

public interface JsAccessEntrace {
    /** Runs the JavaScript code on the page. */
    void callJs(String js);

    /** Calls the page's function method with the params as string arguments. */
    void quickCallJs(String method, String... params);
}
