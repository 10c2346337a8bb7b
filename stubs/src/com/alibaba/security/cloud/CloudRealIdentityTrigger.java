/*
 * Stand-in for the Alibaba Cloud real-person verification SDK (not served by any registry here):
 * start() would run the face verification for the verify token. There is no verification service
 * or camera flow in this build, so nobody is ever passed: the callback gets AUDIT_NOT on the main
 * thread, with audit 3001 for a missing token and -1 (not verified / cancelled) otherwise.
 */
package com.alibaba.security.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.security.realidentity.ALRealIdentityCallback;
import com.alibaba.security.realidentity.ALRealIdentityResult;

public class CloudRealIdentityTrigger {

    private CloudRealIdentityTrigger() {
    }

    public static void start(Context context, String verifyToken, final ALRealIdentityCallback callback) {
        final boolean noToken = verifyToken == null || verifyToken.isEmpty();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ALRealIdentityResult.AUDIT_NOT.audit = noToken ? 3001 : -1;
                if (callback != null) {
                    callback.onAuditResult(ALRealIdentityResult.AUDIT_NOT,
                            noToken ? "verify token invalid or expired" : "real-person verification not completed");
                }
            }
        });
    }
}
