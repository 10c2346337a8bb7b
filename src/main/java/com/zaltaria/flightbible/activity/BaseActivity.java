/*
 * Base for the app's screens. On create it makes the status bar transparent, pushes itself onto
 * ActivityStack, notifies the push agent and registers on the default EventBus, and it unregisters
 * in onDestroy. While registered, it shows a new-user dialog when a user-info result reports a
 * first login, and that dialog's action opens GoldTaskActivity. It also adds transition animations
 * to starting and finishing activities, reports resume and pause to the analytics agent, and
 * memoises view lookups by id in findViewCached.
 */
package com.zaltaria.flightbible.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;

import kotlin.Pair;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.network.api.UserInfoRequestManager;
import com.zaltaria.flightbible.utils.ActivityStack;
import com.zaltaria.flightbible.utils.Logger;
import com.zaltaria.flightbible.utils.StatusBarUtils;
import com.zaltaria.flightbible.view.NewYearDialog;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.HashMap;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@SuppressLint({"Registered"})
public class BaseActivity extends AppCompatActivity implements NewYearDialog.NewYearDialogListener {
    // Created lazily by findViewCached; it maps view ids to views.
    private HashMap viewCache;

    @Subscribe
    public final void onBaseMessageEvent(UserInfoRequestManager.UIRModel message) {
        if (message != null) {
            UserInfoRequestManager.UIRModel.UserData userData = message.getData();
            if (userData != null) {
                // The dialog is shown only when the first-login flag is exactly 1.
                if (userData.getIsFirstLogin() == 1) {
                    NewYearDialog dialog = (new NewYearDialog.NewYearDialogBuilder()).setListener((NewYearDialog.NewYearDialogListener) this).build();
                    dialog.setImageResId(R.drawable.new_peple).show(this.getSupportFragmentManager(), "");
                }
            }
        }
    }

    @Override
    public void onAction(NewYearDialog dialog, int from, int imageResId) {
        // A from value of 2 only dismisses the dialog. Any other value opens GoldTaskActivity, but
        // only when the dialog shows the new-user image.
        if (from == 2) {
            dialog.dismiss();
        } else if (imageResId == R.drawable.new_peple) {
            org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(this, GoldTaskActivity.class, new Pair[0]);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        this.setRequestedOrientation(1);
        super.onCreate(savedInstanceState);
        this.setStatusBarTransparent(true);
        ActivityStack.getInstance().push((Activity) this);
        PushAgent.getInstance((Context) this).onAppStart();
        EventBus eventBus = EventBus.getDefault();
        // The guard prevents a second registration, which EventBus rejects with an exception.
        if (!eventBus.isRegistered(this)) {
            eventBus = EventBus.getDefault();
            eventBus.register(this);
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus eventBus = EventBus.getDefault();
        if (eventBus.isRegistered(this)) {
            eventBus = EventBus.getDefault();
            eventBus.unregister(this);
        }

    }

    // From API 21 the window draws under the status bar. For dark text it tries the MIUI helper,
    // then the Flyme helper, and stops at the first one that succeeds. Failing both, it sets
    // system UI flags on API 23 and above, or uses a black bar at alpha 70 below that. Before API
    // 21 it only sets the bar alpha to 70.
    public final void setStatusBarTransparent(boolean statusBarDarkFont) {
        if (Build.VERSION.SDK_INT >= 21) {
            this.setFullScreenFlags();
            if (statusBarDarkFont) {
                if (StatusBarUtils.setMiuiLightStatusBar(this.getWindow(), statusBarDarkFont)) {
                    return;
                }

                if (StatusBarUtils.setFlymeLightStatusBar(this.getWindow(), statusBarDarkFont)) {
                    return;
                }

                if (Build.VERSION.SDK_INT >= 23) {
                    Window window = this.getWindow();
                    View decorView = window.getDecorView();
                    decorView.setSystemUiVisibility(9472);
                } else {
                    Window window = this.getWindow();
                    window.setStatusBarColor(Color.argb(70, 0, 0, 0));
                }
            }
        } else {
            StatusBarUtils.setStatusBarAlpha((Activity) this, 70);
        }

    }

    // Removes every fragment the manager holds when a saved state is given.
    @SuppressLint({"RestrictedApi"})
    public final void clearFragments(Bundle savedInstanceState) {
        // Nothing is removed without saved state. All fragments are removed in one transaction,
        // and any failure is only logged.
        if (savedInstanceState != null) {
            try {
                FragmentManager manager = this.getSupportFragmentManager();
                FragmentTransaction ft = manager.beginTransaction();
                Iterator iterator = ((Iterable) manager.getFragments()).iterator();

                while (iterator.hasNext()) {
                    Fragment fragment = (Fragment) iterator.next();
                    ft.remove(fragment);
                }

                ft.commit();
            } catch (Throwable e) {
                Logger.INSTANCE.error(e.getMessage());
            }

        }
    }

    @RequiresApi(21)
    private final void setFullScreenFlags() {
        this.getWindow().clearFlags(67108864);
        Window window = this.getWindow();
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(1280);
        this.getWindow().addFlags(-2147483648);
        window = this.getWindow();
        window.setStatusBarColor(0);
        window = this.getWindow();
        window.setNavigationBarColor(-16777216);
    }

    @Override
    public void onBackPressed() {
        // Replaces the default back handling: it sets result code 0 and then calls the animated
        // finish.
        this.setResult(0);
        this.finish();
    }

    @Override
    public void startActivity(Intent intent) {
        // Every activity start from these screens plays the push animations, and finish plays the
        // matching pop animations.
        super.startActivity(intent);
        this.overridePendingTransition(R.anim.push_target_anim, R.anim.push_self_anim);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        super.startActivityForResult(intent, requestCode);
        this.overridePendingTransition(R.anim.push_target_anim, R.anim.push_self_anim);
    }

    @Override
    public void finish() {
        super.finish();
        this.overridePendingTransition(R.anim.pop_target_anim, R.anim.pop_self_anim);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume((Context) this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause((Context) this);
    }

    // Looks up each id once and stores the result, even a null one. Because a null entry is never
    // reused, a missing view is searched for again on the next call. A stored view is returned
    // only while the map still holds it, and it becomes stale if the content view is replaced.
    public View findViewCached(int viewId) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view;
        if ((View) this.viewCache.get(viewId) == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        } else {
            view = (View) this.viewCache.get(viewId);
        }

        return view;
    }
}
