/*
 * Account-security screen showing the real-name verification state. viewDidLoad fills tv_real_name
 * and the arrow from the current user. Tapping the ll_real_identify row starts the identity flow
 * through AppHelper when the user is not at verify status 2, and a pass updates the name and arrow
 * in place. Views are looked up through findCachedView, which keeps findViewById results in
 * viewCache.
 */
package com.zaltaria.flightbible.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.toast.RealIdentityCallback;

import java.util.HashMap;

@Metadata
public final class AccountSafeActivity extends BackNavigationActivity {
    @Override
    public void viewDidLoad(View v) {
        Intrinsics.checkParameterIsNotNull(v, "v");
        // The name shown comes from the launching intent's realName extra, not from the user
        // record, and only when verifyStatus is exactly 2.
        String realName = this.getIntent().getStringExtra("realName");
        User user = UserManager.Companion.getInstance().getUser();
        if ((user != null) && user.getVerifyStatus() == 2) {
            TextView realNameView = (TextView)this.findCachedView(R.id.tv_real_name);
            Intrinsics.checkExpressionValueIsNotNull(realNameView, "tv_real_name");
            realNameView.setText(realName);
            ImageView imageViewArrow = (ImageView)this.findCachedView(R.id.iv_right_arrow);
            Intrinsics.checkExpressionValueIsNotNull(imageViewArrow, "iv_right_arrow");
            imageViewArrow.setVisibility(View.GONE);
        } else {
            TextView realNameView = (TextView)this.findCachedView(R.id.tv_real_name);
            Intrinsics.checkExpressionValueIsNotNull(realNameView, "tv_real_name");
            realNameView.setText("");
            ImageView imageViewArrow = (ImageView)this.findCachedView(R.id.iv_right_arrow);
            Intrinsics.checkExpressionValueIsNotNull(imageViewArrow, "iv_right_arrow");
            imageViewArrow.setVisibility(View.VISIBLE);
        }

        ((LinearLayout)this.findCachedView(R.id.ll_real_identify)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The user is read again at tap time, so a verification finished after viewDidLoad
                // makes the tap do nothing.
                User user = UserManager.Companion.getInstance().getUser();
                if (user == null || user.getVerifyStatus() != 2) {
                    AppHelper.startRealIdentify(AccountSafeActivity.this, new RealIdentityCallback() {
                        @Override
                        public void onPass() {
                            TextView realNameView = (TextView)AccountSafeActivity.this.findCachedView(R.id.tv_real_name);
                            Intrinsics.checkExpressionValueIsNotNull(realNameView, "tv_real_name");
                            // After a pass the name comes from the user record rather than the
                            // intent extra; a null user sets null text.
                            User user = UserManager.Companion.getInstance().getUser();

                            realNameView.setText(
                                (user != null) ? user.getRealName() : null
                            );



                            ImageView imageViewArrow = (ImageView)AccountSafeActivity.this.findCachedView(R.id.iv_right_arrow);
                            Intrinsics.checkExpressionValueIsNotNull(imageViewArrow, "iv_right_arrow");

                            imageViewArrow.setVisibility(View.GONE);
                        }

                        // A failed verification leaves the screen unchanged.
                        @Override
                        public void onFail() {
                        }
                    });
                }
            }
        });



        ((TextView)this.findCachedView(R.id.tv_change_mobile)).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_account_safe;
    }

    @Override
    public View findCachedView(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(id);
        // A null lookup is stored too, but get then returns null again, so the next call repeats
        // findViewById.
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    @Override
    public View getRightView() {
        return null;
    }

    @Override
    public String getTitleText() {
        return "账号安全";
    }

    /**
     * Raw map from boxed view id to View, created on first use by findCachedView.
     */
    private HashMap viewCache;


}
