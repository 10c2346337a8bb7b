/*
 * Shows a loaded set of labels as tappable tiles and returns the one the user picks, or a newly
 * typed name, to the activity that started it. Launcher.start opens the screen with an origin
 * type, and viewDidLoad reads it back, shows a shared progress HUD and fires labelRequest with the
 * current user's id and session. The request's listener dismisses that HUD, stores the returned
 * list in labels and calls populateFlowLayout, which builds one tile per label plus a trailing
 * create tile. Each pick sets RESULT_OK with a name extra and finishes, and picking a listed label
 * also adds its id.
 */
package com.zaltaria.flightbible.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Metadata;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder;
import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.api.FlyInfoSelectRequest;
import com.zaltaria.flightbible.network.model.LabelModle;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.view.LabelSubmitDialog;
import com.zaltaria.flightbible.view.XCFlowLayout;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lets the user pick a label from the loaded list or create a new one, and returns it as the result.
 */
@Metadata
public final class ChooseLabelAloneActivity extends BackNavigationActivity {
    /**
     * Single entry point for starting this screen; the constructor argument it is built with is
     * ignored.
     */
    public static final Launcher LAUNCHER = new Launcher(null);
    /**
     * Built once in the constructor and reused; its listener does all success and failure handling
     * for the label load.
     */
    private final FlyInfoSelectRequest labelRequest;
    /**
     * Captured at construction from the current user, together with sessionId; each is null when
     * UserManager has no user.
     */
    private String userId;
    private String sessionId;
    /**
     * Read from the launching intent in viewDidLoad; 0 when the extra is absent.
     */
    private int originType;
    /**
     * Null until a successful response arrives, then the source of both tile text and click
     * results.
     */
    private ArrayList<LabelModle.DataBean> labels;
    /**
     * Lazily created cache for getViewById, keyed by the boxed view id.
     */
    private HashMap viewCache;

    @Metadata
    public static final class Launcher {
        private Launcher() {

        }

        public Launcher(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * @param activity receiver for function to give a result
         * @param originType origin type sent with the label request
         * @param requestCode argument for {@link Activity#startActivityForResult(Intent, int)}
         */
        public final void start(Activity activity, int originType, int requestCode) {

            // The extra key must match the one read in viewDidLoad, and the picked value comes
            // back to the caller under requestCode.
            Intent intent = new Intent(activity, ChooseLabelAloneActivity.class);
            intent.putExtra("param_origin_type", originType);
            activity.startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_label;
    }

    public ChooseLabelAloneActivity() {
        // The user is looked up twice and each lookup falls back to null on its own, so with no
        // user both ids are sent as null.
        User user = UserManager.companion.getInstance().getUser();
        userId = user != null ? user.getUserId() : null;
        User user2 = UserManager.companion.getInstance().getUser();
        sessionId = user2 != null ? user2.getSessionId() : null;
        labelRequest = new FlyInfoSelectRequest(this, new RequestListener() {
            @Override
            public void onSuccess(BaseApiRequest<?> requestManager) {
                Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
                hideProgress();
                // The cast holds because this listener is only attached to labelRequest.
                LabelModle labelModle = ((FlyInfoSelectRequest) requestManager).getResponseModel();
                // A missing model or data list is handled like a failure: onFailure only hides the
                // HUD, so no tiles at all are shown, not even the create tile.
                if (labelModle != null && labelModle.getData() != null) {
                    labels = (ArrayList<LabelModle.DataBean>) labelModle.getData();
                    populateFlowLayout();                    return;
                }
                onFailure((BaseApiRequest<?>) requestManager);
            }

            @Override
            public void onFailure(BaseApiRequest<?> requestManager) {
                Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
                hideProgress();
            }

            // Dismisses the HUD that viewDidLoad stored in AppHelper; null-checked because none
            // may be set.
            private void hideProgress() {
                ProgressHudBuilder progressHud = AppHelper.getProgressHud();
                if (progressHud != null) {
                    progressHud.dismiss2();
                }
            }
        });
    }

    @Override
    public void viewDidLoad(View v) {
        Intrinsics.checkParameterIsNotNull(v, "v");
        // The rl_pitch_on view of the shared layout is hidden on this screen.
        RelativeLayout rl_pitch_on = (RelativeLayout) getViewById(R.id.rl_pitch_on);
        Intrinsics.checkExpressionValueIsNotNull(rl_pitch_on, "rl_pitch_on");
        rl_pitch_on.setVisibility(View.GONE);
        originType = getIntent().getIntExtra("param_origin_type", 0);
        String loading = getString(R.string.loading);
        Intrinsics.checkExpressionValueIsNotNull(loading, "getString(R.string.loading)");
        // Any HUD left over is dismissed first so the new one replaces it in AppHelper, where the
        // request listener later finds and dismisses it.
        ProgressHudBuilder progressHud = AppHelper.getProgressHud();
        if (progressHud != null) {
            progressHud.dismiss2();
        }
        AppHelper.setProgressHud(ProgressHudBuilder.create(this).setMessage(loading).setCancelable(true).show2());
        // The origin type is sent as a string, so 3 becomes "3".
        labelRequest.setFlyInfoIds(userId, sessionId, String.valueOf(originType)).execute();
    }

    private void populateFlowLayout() {
        ((XCFlowLayout) getViewById(R.id.flowlayout)).removeAllViews();
        // -2 is WRAP_CONTENT for width and height; this one params object, with 15 px margins on
        // every side, is passed to every tile.
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(-2, -2);
        lp.leftMargin = 15;
        lp.rightMargin = 15;
        lp.topMargin = 15;
        lp.bottomMargin = 15;
        // A null or empty list skips straight to the create tile.
        if (labels != null && (labels.size() > 0)) {
            int i = 0;
            int len = labels.size();
            while (i < len) {
                TextView tv = new TextView(this);
                tv.setText(labels.get(i).getValueName());
                // The size is scaledDensity times 5 plus 0.5, e.g. 10.5 at a scaledDensity of 2.0.
                tv.setTextSize(FBApplication.companion.app().getResources().getDisplayMetrics().scaledDensity * 5 + 0.5f);
                tv.setSingleLine();
                tv.setMaxEms(15);
                // Padding is 7 dp left and right and 5 dp top and bottom, rounded by adding 0.5
                // before the int cast, e.g. at density 3.0, 21.5 gives 21 and 15.5 gives 15.
                tv.setPadding((int) (7 * FBApplication.companion.app().getResources().getDisplayMetrics().density + 0.5f), (int) (5 * FBApplication.companion.app().getResources().getDisplayMetrics().density + 0.5f), (int) (7 * FBApplication.companion.app().getResources().getDisplayMetrics().density + 0.5f), (int) (5 * FBApplication.companion.app().getResources().getDisplayMetrics().density + 0.5f));
                tv.setTextColor(ContextCompat.getColor(this, R.color.default_textcolor));
                tv.setBackgroundResource(R.drawable.btn_choose_tab_selector);
                ((XCFlowLayout) getViewById(R.id.flowlayout)).addView(tv, lp);

                // A fixed copy of the loop index for the listener; the click reads labels again at
                // that position.
                int position = i;
                tv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        Intent intent = new Intent();
                        intent.putExtra("id", labels.get(position).getFlyInfoValueId());
                        intent.putExtra("name", labels.get(position).getValueName());
                        // The result carries the label's id and display name.
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
                i++;
            }
        }
        // The create tile is appended on every call after the labels, styled apart with the freeze
        // color and a gray bordered background.
        TextView tv = new TextView(this);
        tv.setText("创建其他标签");
        tv.setTextSize(FBApplication.companion.app().getResources().getDisplayMetrics().scaledDensity * 5 + 0.5f);
        tv.setSingleLine();
        tv.setMaxEms(15);
        tv.setPadding((int) (7 * FBApplication.companion.app().getResources().getDisplayMetrics().density + 0.5f), (int) (5 * FBApplication.companion.app().getResources().getDisplayMetrics().density + 0.5f), (int) (7 * FBApplication.companion.app().getResources().getDisplayMetrics().density + 0.5f), (int) (5 * FBApplication.companion.app().getResources().getDisplayMetrics().density + 0.5f));
        tv.setTextColor(ContextCompat.getColor(this, R.color.freeze));
        tv.setBackgroundResource(R.drawable.border_corner_5dp_gray);
        ((XCFlowLayout) getViewById(R.id.flowlayout)).addView(tv, lp);

        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // The dialog collects a new label name; nothing is returned until its submit
                // listener fires.
                LabelSubmitDialog.Builder builder = new LabelSubmitDialog.Builder(ChooseLabelAloneActivity.this);
                builder.setListener(new LabelSubmitDialog.Builder.OnSubmitListener() {
                    @Override
                    public final void onClick(String name) {
                        // A newly created label returns only a name extra and no id, which is what
                        // sets it apart from a picked one.
                        Intent intent = new Intent();
                        intent.putExtra("name", name);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                });
                builder.create().show();
            }
        });
    }

    @Override
    public View getViewById(int id) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(id);
        if (view == null) {
            view = findViewById(id);
            viewCache.put(id, view);
        }
        return view;
    }

    @Override
    public View getHeaderView() {
        return null;
    }

    @Override
    public String getHeaderTitle() {
        return "";
    }
}
