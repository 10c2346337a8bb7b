/*
 * Home screen that hosts MainFragment and polls the server for new messages while it is visible.
 * On creation it restores the last user, publishes that user on EventBus when logged in, and adds
 * the fragment. After a 500 ms delay it also runs navigation, chat setup and the update check.
 * Polling runs through a self-reposting Runnable on one Handler; it starts on onStart or a User
 * event and stops on onStop or an "action.logout" string event. It also handles new-year dialog
 * buttons, permission results, and a back press that must be repeated within 3 seconds to finish
 * every activity.
 */
package com.zaltaria.flightbible.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.fragment.MainFragment;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.CheckNewReqManager;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.utils.ActivityStack;
import com.zaltaria.flightbible.utils.PermissionUtils;
import com.zaltaria.flightbible.utils.UpdateUtil;
import com.zaltaria.flightbible.view.NewYearDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

import kotlin.Pair;
import kotlin.TuplesKt;

public final class MainActivity extends BaseActivity implements NewYearDialog.NewYearDialogListener {


    /**
     * which 2 only dismisses the dialog. Otherwise, the help image opens the assist page in a web
     * view and dismisses. The new-user image opens the gold task screen and leaves the dialog
     * open. Any other image does nothing.
     */
    @Override
    public void onAction(NewYearDialog dialog, int which, int resId) {
        // which == 2 only closes the dialog
        if (which != 2) {
            if (resId != R.drawable.dialog_help_fly) {
                if (resId == R.drawable.new_peple) {
                    AnkoInternals.internalStartActivity(this, GoldTaskActivity.class, new Pair[0]);
                }
            } else {
                AnkoInternals.internalStartActivity(this, WebViewActivity.class, new Pair[]{TuplesKt.to("param_url", "http://m.app.example" + "/assist")});
                dialog.dismiss();
            }
        } else {
            dialog.dismiss();
        }

    }

    /**
     * Static accessors used by the polling Runnable to reach this instance's fields.
     */
    public static final CheckNewReqManager getCheckNewReqManager(MainActivity activity) {
        return activity.checkNewReqManager;
    }

    public static final Handler getHandler(MainActivity activity) {
        return activity.handler;
    }

    public final MainFragment getFragment() {
        return this.fragment;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.clearFragments(savedInstanceState);
        this.setContentView(R.layout.activity_main);
        // Removes the window background so that it is not drawn beneath the layout.
        this.getWindow().setBackgroundDrawable(null);
        UserManager.Companion.getInstance().loadLastUser();
        if (UserManager.Companion.getInstance().isLoggedIn()) {
            // This post happens before this activity registers with EventBus at the end of
            // onCreate, so it does not reach onMessageEvent here. Polling for this launch starts
            // from onStart instead.
            EventBus.getDefault().post(UserManager.Companion.getInstance().getUser());
        }
        // -1 is only returned when the key is absent, so 0 is written once and later reads see 0.
        if (this.getSharedPreferences("config", MODE_PRIVATE).getInt("duo_bao_flag", -1) == -1) {
            this.getSharedPreferences("config", MODE_PRIVATE).edit().putInt("duo_bao_flag", 0).apply();
        }

        this.fragment = new MainFragment();
        this.getSupportFragmentManager().beginTransaction().add(R.id.main_container, (Fragment) this.fragment).commit();
        (new Handler()).postDelayed((Runnable) (new Runnable() {
            @Override
            public final void run() {
                FBApplication application = FBApplication.companion.getInstance();
                application.navigateToTarget((Context) MainActivity.this);
                application = FBApplication.companion.getInstance();
                application.initEasemob((Context) MainActivity.this);
                (new UpdateUtil((Context) MainActivity.this)).checkUpdate((UpdateUtil.UpdateCallback) null);
            }
        }), 500L);
        // The isRegistered guard matters because EventBus throws if the same subscriber registers
        // twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Set here and cleared at the end of onResume.
        this.paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.paused) {
            boolean flag = this.unusedFlag;
        }

        this.paused = false;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart and onStop bracket polling, so requests run only while the screen is visible.
        this.startPolling();
    }

    @Override
    protected void onStop() {
        super.onStop();
        this.stopPolling();
    }

    @Subscribe
    public final void onMessageEvent(Object event) {
        // A User event (re)starts polling, and only the exact string "action.logout" stops it. All
        // other events are ignored.
        if (event instanceof User) {
            this.startPolling();
        } else if (event instanceof String && "action.logout".equals(event)) {
            this.stopPolling();
        }

    }

    private final void startPolling() {
        if (UserManager.Companion.getInstance().isLoggedIn()) {
            // Removing any pending run first keeps a single chain of pollingRunnable. Posting
            // without it would start a second 30-second loop alongside the first.
            this.stopPolling();
            this.handler.post((Runnable) this.pollingRunnable);
        }

    }

    private final void stopPolling() {
        // Removes the next scheduled run, which ends the self-reposting chain.
        this.handler.removeCallbacks((Runnable) this.pollingRunnable);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        MainFragment mainFragment = this.fragment;
        if (mainFragment != null) {
            // Passes activity results on to the hosted fragment, which is null only before
            // onCreate assigns it.
            mainFragment.onActivityResult(requestCode, resultCode, data);
        }

    }

    /**
     * The old home screen's avatar opened a side drawer with the user's own entries; those now
     * live in the Mine tab, which this opens.
     */
    public void openDrawer() {
        this.fragment.clickTab(3);
    }

    @Override
    public void onBackPressed() {
        this.handleBackPress();
    }

    private final void handleBackPress() {
        // lastBackTime starts at 0, so the first press always shows the toast. For example,
        // presses at 10000 ms and then 11500 ms are 1500 ms apart, so the second finishes all
        // activities. A press at 14000 ms instead is 4000 ms after the first, so it shows the
        // toast again and resets the timer.
        if (System.currentTimeMillis() - this.lastBackTime > (long) 3000) {
            if (AppHelper.getToast() == null) {
                FBApplication application = FBApplication.companion.getInstance();
                AppHelper.setToast(Toast.makeText((Context) application, "再按一次退出应用", Toast.LENGTH_SHORT));
            } else {
                Toast current = AppHelper.getToast();
                if (current != null) {
                    current.setText("再按一次退出应用");
                }
            }

            Toast toast = AppHelper.getToast();
            if (toast != null) {
                toast.show();
            }

            this.lastBackTime = System.currentTimeMillis();
        } else {
            ActivityStack.getInstance().finishAll();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array means no answer was given, and then nothing below runs.
        boolean noResults = false;
        if (grantResults.length == 0) {
            noResults = true;
        }

        if (!noResults && permissions.length != 0) {
            // A result for permissions[3] returns at once. For any other permission,
            // permissions[3] is requested with code 0 and the first grant result is checked. 0 is
            // PackageManager.PERMISSION_GRANTED, which starts chat setup; any other value opens
            // the settings prompt.
            if (TextUtils.equals(permissions[0], PermissionUtils.permissions[3])) {
                return;
            }

            String permission = PermissionUtils.permissions[3];
            PermissionUtils.requestPermission(this, permission, 0);
            if (grantResults[0] == 0) {
                FBApplication application = FBApplication.companion.getInstance();
                application.initEasemob((Context) this);
            } else {
                MaterialDialog.Builder builder = (new MaterialDialog.Builder(this))
                        .positiveColor(ContextCompat.getColor(this, R.color.tab_title_selected))
                        .negativeColor(ContextCompat.getColor(this, R.color.tab_title_selected))
                        .positiveText(R.string.confirm)
                        .negativeText(R.string.cancel);
                // The positive text set here replaces the confirm text set on the builder above.
                // Its callback comes from AppHelper and receives this activity.
                builder.content("软件所需权限未获取到，请前往应用权限管理界面开启。")
                        .positiveText("去开启").onPositive((MaterialDialog.SingleButtonCallback) (new AppHelper.PermissionDialogListener(this))).show();
            }

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Mirrors the guarded registration in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

    }

    @Override
    public View findViewCached(int id) {
        // The same lazy id-to-view cache as on the search screen. Null lookups are retried on
        // later calls.
        if (this.viewCache == null) {
            viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    /**
     * Created during field initialization on the thread that builds the activity. It serves both
     * polling and the removal of pending runs.
     */
    private Handler handler = new Handler();
    // polls for new messages every 30 seconds
    private Runnable pollingRunnable = new Runnable() {
        @Override
        public void run() {
            // Each run sends one check and schedules the next one 30 s later on the same Handler.
            // The chain continues until stopPolling removes the pending post.
            getCheckNewReqManager(MainActivity.this).execute();
            getHandler(MainActivity.this).postDelayed((Runnable) this, 30000L);
        }
    };
    /**
     * Time of the last back press that showed the exit toast, in milliseconds. It is 0 until the
     * first press.
     */
    private long lastBackTime;
    /**
     * Responses to each poll go to NewMsgCallback, which updates the application state.
     */
    private CheckNewReqManager checkNewReqManager = new CheckNewReqManager((Context) this, (RequestListener) (new NewMsgCallback()));
    private MainFragment fragment;

    private HashMap viewCache;
    private boolean unusedFlag;
    private boolean paused;
}
