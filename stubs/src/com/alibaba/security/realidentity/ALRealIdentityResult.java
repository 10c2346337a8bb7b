/*
 * Stand-in for the Alibaba Cloud real-person verification SDK (not served by any registry here):
 * the verdict of a verification; audit carries the detail code of the last AUDIT_NOT (e.g. -1 the
 * person cancelled, 3001 the verify token is invalid or expired).
 */
package com.alibaba.security.realidentity;

public enum ALRealIdentityResult {
    AUDIT_IN_AUDIT(0),
    AUDIT_PASS(1),
    AUDIT_FAIL(2),
    AUDIT_NOT(-1);

    public int audit;

    ALRealIdentityResult(int audit) {
        this.audit = audit;
    }
}
