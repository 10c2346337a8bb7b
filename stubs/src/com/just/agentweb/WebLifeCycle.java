/*
 * Stand-in for AgentWeb 4.x's WebLifeCycle: what the owning Activity calls as it ends.
 */
package com.just.agentweb;

public interface WebLifeCycle {

    void onDestroy();
}
