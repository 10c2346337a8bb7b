/*
 * Shows the company-account verification state passed under the "audit_status" intent extra and
 * wires the single button to the next step. Status 0 (not yet verified) and status 3 (rejected)
 * open AuditActivity, status 2 (approved) opens ReleaseActivity, and status 1 (under review) only
 * closes the screen. Every button action finishes this activity. Any other value keeps the
 * layout's defaults and sets no click listener.
 */
package com.zaltaria.flightbible.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.Pair;

import com.zaltaria.flightbible.R;

public final class AuditStatusActivity extends BackNavigationActivity {
    private int status;
    /**
     * Set in the static initializer and exposed through the Companion, so callers can build the
     * launching intent with the same key.
     */
    private static String statusExtraKey;
    public static final AuditStatusActivity.Companion Companion;

    public static final String getStatusExtraKey() {
        return statusExtraKey;
    }

    @Override
    public void viewDidLoad(View v) {
        // A missing extra reads as 0, which is the not-yet-verified case.
        status = getIntent().getIntExtra(statusExtraKey, 0);
        switch (status) {
            case 0:
                ((ImageView) findViewCached(R.id.iv_status)).setImageResource(R.drawable.no_audit);
                TextView textView = (TextView) findViewCached(R.id.tv_status);
                textView.setText("您还未进行企业号认证");
                textView = (TextView) findViewCached(R.id.tv_status_message);
                textView.setText("发布活动需进行企业号认证");
                ((Button) findViewCached(R.id.goto_audit)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(AuditStatusActivity.this, AuditActivity.class, new Pair[0]);
                        AuditStatusActivity.this.finish();
                    }
                }));
                break;
            case 1:
                ((ImageView) findViewCached(R.id.iv_status)).setImageResource(R.drawable.audit_ing);
                textView = (TextView) findViewCached(R.id.tv_status);
                textView.setText("您的账户认证正在审核中");
                textView = (TextView) findViewCached(R.id.tv_status_message);
                textView.setText("请耐心等待审核周期：1-3个工作日");
                ((Button) findViewCached(R.id.goto_audit)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        AuditStatusActivity.this.finish();
                    }
                }));
                // Status 1 is the only case that relabels the button, here to a prompt to browse
                // other activities and news, because its action just closes the screen.
                Button button = (Button) findViewCached(R.id.goto_audit);
                button.setText("先去逛逛其他活动及资讯");
                break;
            case 2:
                ((ImageView) findViewCached(R.id.iv_status)).setImageResource(R.drawable.audit_pass);
                textView = (TextView) findViewCached(R.id.tv_status);
                textView.setText("恭喜您！");
                textView = (TextView) findViewCached(R.id.tv_status_message);
                textView.setText("您的企业号认证已通过");
                ((Button) findViewCached(R.id.goto_audit)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(AuditStatusActivity.this, ReleaseActivity.class, new Pair[0]);
                        AuditStatusActivity.this.finish();
                    }
                }));
                break;
            case 3:
                ((ImageView) findViewCached(R.id.iv_status)).setImageResource(R.drawable.audit_nopass);
                textView = (TextView) findViewCached(R.id.tv_status);
                textView.setText("很抱歉～");
                textView = (TextView) findViewCached(R.id.tv_status_message);
                textView.setText("您的企业号认证未通过");
                ((Button) findViewCached(R.id.goto_audit)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(AuditStatusActivity.this, AuditActivity.class, new Pair[0]);
                        AuditStatusActivity.this.finish();
                    }
                }));
        }

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_audit_status;
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public String getTitleText() {
        return "认证企业号";
    }

    static {
        // The key is fixed when the class loads, before any instance reads it in viewDidLoad.
        statusExtraKey = "audit_status";
        Companion = new Companion((DefaultConstructorMarker) null);
        statusExtraKey = "audit_status";
    }

    public static final class Companion {
        public final String getStatusExtraKey() {
            return AuditStatusActivity.getStatusExtraKey();
        }

        private Companion() {
        }

        public Companion(DefaultConstructorMarker constructorMarker) {
            this();
        }
    }
}
