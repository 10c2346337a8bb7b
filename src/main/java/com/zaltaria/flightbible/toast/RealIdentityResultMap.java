/*
 * Two identical lookup tables from ALRealIdentityResult ordinals to small case numbers. Each is
 * sized by the enum's constant count and filled once in the static initialiser.
 */
package com.zaltaria.flightbible.toast;

import kotlin.Metadata;

import com.alibaba.security.realidentity.ALRealIdentityResult;

@Metadata
public final class RealIdentityResultMap {
    public static final int[] $SwitchMap$com$alibaba$security$realidentity$ALRealIdentityResult = new int[ALRealIdentityResult.values().length];
    public static final int[] $SwitchMap$com$alibaba$security$realidentity$ALRealIdentityResult$;

    static {
        // AUDIT_PASS maps to 1, AUDIT_FAIL to 2 and AUDIT_NOT to 3, and any other constant keeps
        // the default 0; for example, the entry at AUDIT_FAIL.ordinal() reads 2.
        $SwitchMap$com$alibaba$security$realidentity$ALRealIdentityResult[ALRealIdentityResult.AUDIT_PASS.ordinal()] = 1;
        $SwitchMap$com$alibaba$security$realidentity$ALRealIdentityResult[ALRealIdentityResult.AUDIT_FAIL.ordinal()] = 2;
        $SwitchMap$com$alibaba$security$realidentity$ALRealIdentityResult[ALRealIdentityResult.AUDIT_NOT.ordinal()] = 3;
        // The second table is filled with the same three entries, so indexing either one gives the
        // same result.
        $SwitchMap$com$alibaba$security$realidentity$ALRealIdentityResult$ = new int[ALRealIdentityResult.values().length];
        $SwitchMap$com$alibaba$security$realidentity$ALRealIdentityResult$[ALRealIdentityResult.AUDIT_PASS.ordinal()] = 1;
        $SwitchMap$com$alibaba$security$realidentity$ALRealIdentityResult$[ALRealIdentityResult.AUDIT_FAIL.ordinal()] = 2;
        $SwitchMap$com$alibaba$security$realidentity$ALRealIdentityResult$[ALRealIdentityResult.AUDIT_NOT.ordinal()] = 3;
    }
}
