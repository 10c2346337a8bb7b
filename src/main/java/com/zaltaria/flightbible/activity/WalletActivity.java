/*
 * Shows the wallet entry screen with two buttons, and both check login first: a tap while logged
 * out starts LoginActivity and does nothing more. After login, goto_sky checks the user's
 * verification status. Below 2 it shows a dialog whose positive button opens
 * CertificationActivity; otherwise it opens MySkyGoldActivity. goto_fly opens GoldTaskActivity
 * with no further check. Views are looked up through the findCachedViewById id map.
 */
package com.zaltaria.flightbible.activity;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.TextView;

import kotlin.Metadata;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.UserManager;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

@Metadata
public final class WalletActivity extends BackNavigationActivity {
    @Override
    public void viewDidLoad(View v) {
        Intrinsics.checkParameterIsNotNull(v, "");
        ((TextView) findCachedViewById(R.id.goto_sky)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // loginFlag records that the login screen was started, so the rest of this handler
                // is skipped for that tap.
                boolean loginFlag = false;
                if (UserManager.Companion.getInstance().isLoggedIn() == false) {
                    AnkoInternals.internalStartActivity((Context) WalletActivity.this, LoginActivity.class, new Pair[0]);
                    loginFlag = true;
                }

                if (loginFlag == false) {
                    User user = UserManager.Companion.getInstance().getUser();
                    // Creating the wallet requires real-name verification first.
                    if ((user != null ? user.getVerifyStatus() : 0) < 2) {
                        MaterialDialog.Builder builder = (new MaterialDialog.Builder(WalletActivity.this))
                                .positiveColor(ContextCompat.getColor(WalletActivity.this, R.color.tab_title_selected))
                                .negativeColor(ContextCompat.getColor(WalletActivity.this, R.color.tab_title_selected))
                                .positiveText(R.string.confirm)
                                .negativeText(R.string.cancel);
                        Intrinsics.checkExpressionValueIsNotNull(builder, "MaterialDialog.Builder(t…tiveText(R.string.cancel)");
                        // This positiveText call replaces the R.string.confirm label set on the
                        // builder above. There is no onNegative callback, so the negative button
                        // only closes the dialog.
                        builder.content((CharSequence)"创建蓝天币钱包需先进行实名认证").positiveText((CharSequence)"").onPositive((MaterialDialog.SingleButtonCallback) (new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public final void onClick(MaterialDialog dialog, DialogAction action) {
                                Intrinsics.checkParameterIsNotNull(dialog, "<anonymous parameter 0>");
                                Intrinsics.checkParameterIsNotNull(action, "<anonymous parameter 1>");
                                // The "three" extra is passed as false to CertificationActivity.
                                AnkoInternals.internalStartActivity(WalletActivity.this, CertificationActivity.class, new Pair[]{TuplesKt.to("three", false)});
                            }
                        })).show();
                    } else {
                        AnkoInternals.internalStartActivity(WalletActivity.this, MySkyGoldActivity.class, new Pair[0]);
                    }

                }
            }
        }));
        ((TextView) findCachedViewById(R.id.goto_fly)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Uses the same login check as goto_sky but has no verification step.
                boolean loginFlag = false;
                if (UserManager.Companion.getInstance().isLoggedIn() == false) {
                    AnkoInternals.internalStartActivity((Context) WalletActivity.this, LoginActivity.class, new Pair[0]);
                    loginFlag = true;
                }

                if (loginFlag == false) {
                    AnkoInternals.internalStartActivity(WalletActivity.this, GoldTaskActivity.class, new Pair[0]);
                }
            }
        }));
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_coin;
    }

    @Override
    public View findCachedViewById(int id) {
        // The map is created on first lookup and keyed by Integer view id. A null lookup result is
        // stored but fetched again on the next call.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(Integer.valueOf(id));
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    private HashMap viewCache;

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public String getTitleText() {
        return "";
    }


}
