/*
 * Stand-in for the Alibaba Cloud real-person verification SDK (not served by any registry here):
 * receives the verdict of a verification and its message.
 */
package com.alibaba.security.realidentity;

public interface ALRealIdentityCallback {
    void onAuditResult(ALRealIdentityResult result, String message);
}
