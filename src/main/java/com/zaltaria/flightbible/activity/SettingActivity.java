/*
 * Builds the settings screen and wires each row to its action: confirm-and-logout, a manual update
 * check, dialing a phone number, opening the user agreement and sending feedback. viewDidLoad
 * creates and attaches the presenter, installs the click listeners, and sets the visibility of the
 * logout row and the red dot. The update row shows a progress HUD stored in AppHelper, and the
 * UpdateUtil callback later dismisses it. Messages go through one toast shared via AppHelper that
 * is created once and then re-texted. Errors reported through onError are parsed from JSON and
 * shown as toasts.
 */
package com.zaltaria.flightbible.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.Gson;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.account.AccountContract;
import com.zaltaria.flightbible.account.SettingPresenter;
import com.zaltaria.flightbible.bean.ResignBean;
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.utils.UpdateUtil;
import com.zaltaria.flightbible.view.FeedbackDialog;
import com.umeng.analytics.MobclickAgent;

import org.jetbrains.anko.internals.AnkoInternals;

import java.util.HashMap;

import kotlin.Pair;

public final class SettingActivity extends BackNavigationActivity implements AccountContract.ErrorListener {
    /**
     * Created and attached in viewDidLoad so that it can report errors back through onError.
     */
    private SettingPresenter presenter;
    /**
     * Stays null until viewDidLoad runs; the update click handler reads it through getUpdateUtil.
     */
    private UpdateUtil updateUtil;
    private final String logoutUrl = "/index/Login/logout";
    private ResignBean resignBean;
    /**
     * Lazily created map from view id to view, filled by findCachedView.
     */
    private HashMap viewCache;

    @Override
    public String getPageTitle() {
        String string = getString(R.string.setting);
        return string;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    public void viewDidLoad(View v) {
        this.presenter = new SettingPresenter();
        SettingPresenter settingPresenter = this.presenter;
        // Registers this activity as the presenter's view before any click can reach it.
        settingPresenter.attachView(this);
        ((TextView) findCachedView(R.id.setting_logout)).setOnClickListener((View.OnClickListener) new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Both buttons use the same selected-tab colour, and the dialog only reacts to the
                // positive button; cancelling just closes it.
                MaterialDialog.Builder builder = (new MaterialDialog.Builder(SettingActivity.this)).positiveColor(ContextCompat.getColor(SettingActivity.this, R.color.tab_title_selected)).negativeColor(ContextCompat.getColor(SettingActivity.this, R.color.tab_title_selected)).positiveText(R.string.confirm).negativeText(R.string.cancel);
                builder.content(SettingActivity.this.getString(R.string.confirm_logout_dialog)).onPositive((MaterialDialog.SingleButtonCallback) (new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public final void onClick(MaterialDialog dialog, DialogAction which) {
                        Context ctx = FBApplication.Companion.getInstance();

                        MobclickAgent.onEvent(ctx, "logout_manual");
                        // The analytics event is sent before logout, and the activity finishes
                        // afterwards, so the user leaves settings once logged out.
                        UserManager.Companion.getInstance().logout();
                        SettingActivity.this.finish();
                    }
                })).show();
            }
        });
        // Built before the update listener can fire, so getUpdateUtil returns a non-null value at
        // click time.
        this.updateUtil = new UpdateUtil((Context) this);
        ((LinearLayout) this.findCachedView(R.id.setting_update)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Context ctx = FBApplication.Companion.getInstance();

                MobclickAgent.onEvent(ctx, "update_manual");
                String msg = SettingActivity.this.getString(R.string.loading);
                // Any HUD still showing is dismissed before a new one is created, so that at most
                // one HUD is tracked in AppHelper.
                ProgressHudBuilder currentHud = AppHelper.getProgressHud();
                if (currentHud != null) {
                    currentHud.dismiss();
                }

                // The HUD is cancelable and is stored globally so that either update callback can
                // find and dismiss it.
                ProgressHudBuilder hud = ProgressHudBuilder.create(SettingActivity.this).setMessage(msg).setCancelable(true).show();
                AppHelper.setProgressHud(hud);
                UpdateUtil util = SettingActivity.getUpdateUtil(SettingActivity.this);
                if (util != null) {
                    // Each callback first dismisses the stored HUD. onResult shows a toast only
                    // when no new version exists; when one exists, the HUD is simply dismissed
                    // here and nothing else is shown.
                    UpdateUtil.UpdateCallback callback = (new UpdateUtil.UpdateCallback() {
                        @Override
                        public void onResult(boolean hasNewVersion) {
                            ProgressHudBuilder hud = AppHelper.getProgressHud();
                            if (hud != null) {
                                hud.dismiss();
                            }

                            if (!hasNewVersion) {
                                Toast toast;
                                // The shared toast is created on first use with the application
                                // context. Later calls change its text, so a new message replaces
                                // the old one instead of stacking.
                                if (AppHelper.getToast() == null) {
                                    Context ctx = FBApplication.Companion.getInstance();

                                    AppHelper.setToast(Toast.makeText(ctx, "当前已经是最新版了", 0));
                                } else {
                                    toast = AppHelper.getToast();
                                    if (toast != null) {
                                        toast.setText("当前已经是最新版了");
                                    }
                                }

                                toast = AppHelper.getToast();
                                if (toast != null) {
                                    toast.show();
                                }
                            }

                        }

                        @Override
                        public void onFailure() {
                            ProgressHudBuilder hud = AppHelper.getProgressHud();
                            if (hud != null) {
                                hud.dismiss();
                            }

                            Toast toast;
                            if (AppHelper.getToast() == null) {
                                Context ctx = FBApplication.Companion.getInstance();

                                // The failure path always shows a toast, unlike onResult, which is
                                // silent when an update exists.
                                AppHelper.setToast(Toast.makeText(ctx, "请求失败，请稍后重试", 0));
                            } else {
                                toast = AppHelper.getToast();
                                if (toast != null) {
                                    toast.setText("请求失败，请稍后重试");
                                }
                            }

                            toast = AppHelper.getToast();
                            if (toast != null) {
                                toast.show();
                            }

                        }
                    });
                    util.checkUpdate(callback);
                }

            }
        }));
        TextView logoutView = (TextView) this.findCachedView(R.id.setting_logout);
        // 0 and 8 are View.VISIBLE and View.GONE, so the logout row appears only while a user is
        // logged in. The check runs once, when the view loads.
        logoutView.setVisibility(UserManager.Companion.getInstance().isLoggedIn() ? 0 : 8);
        ((TextView) this.findCachedView(R.id.setting_call)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                Context context = (Context) SettingActivity.this;
                String number = "555-0100";
                if (number.length() == 0) {
                }

                try {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call.
                    Intent intent = new Intent("android.intent.action.DIAL", Uri.parse("tel:" + number));
                    // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(268435456);
                    context.startActivity(intent);
                } catch (Exception ex) {
                    Context ctx;
                    if (AppHelper.getToast() == null) {
                        ctx = FBApplication.Companion.getInstance();

                        AppHelper.setToast(Toast.makeText(ctx, "您未安装拨打电话软件", 0));
                    } else {
                        Toast existingToast = AppHelper.getToast();
                        if (existingToast != null) {
                            existingToast.setText("您未安装拨打电话软件");
                        }
                    }

                    Toast toast = AppHelper.getToast();
                    if (toast != null) {
                        toast.show();
                    }

                    ctx = FBApplication.Companion.getInstance();

                    MobclickAgent.onEvent(ctx, "error_call");
                }
            }
        }));
        TextView versionView = (TextView) this.findCachedView(R.id.setting_version);
        // The version label is set from a fixed string, not read from the package info.
        versionView.setText("v1.9.9");
        ((TextView) this.findCachedView(R.id.setting_agreement)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                AnkoInternals.internalStartActivity((Context) SettingActivity.this, UserAgreementActivity.class, new Pair[0]);
            }
        }));
        ((TextView) this.findCachedView(R.id.setting_feedback)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Logged-in users get the feedback dialog; others are sent to the login screen
                // first.
                if (UserManager.Companion.getInstance().isLoggedIn()) {
                    (new FeedbackDialog()).show(SettingActivity.this.getSupportFragmentManager(), "");
                } else {
                    AnkoInternals.internalStartActivity((Context) SettingActivity.this, LoginActivity.class, new Pair[0]);
                }
            }
        }));
        View redDotView = this.findCachedView(R.id.setting_red_dot);
        FBApplication application = FBApplication.Companion.getInstance();

        // The red dot is shown only when the application reports that it is initialized.
        redDotView.setVisibility(application.isInitialized() ? 0 : 8);
    }

    /**
     * Static accessor that the anonymous listener uses to reach the private updateUtil field.
     */
    public static final UpdateUtil getUpdateUtil(SettingActivity activity) {
        return activity.updateUtil;
    }

    @Override
    public void onError(String errorInfo) {
        Gson gson = new Gson();
        // Gson returns null for null or empty input, and a null bean falls to the else branch.
        // Malformed JSON makes fromJson throw JsonSyntaxException, which is not caught here.
        this.resignBean = (ResignBean) gson.fromJson(errorInfo, ResignBean.class);
        ResignBean bean = this.resignBean;
        String message;
        Context ctx;
        Toast toast;
        // Code 201 and every other outcome both show the bean's message through the shared toast.
        // With a null bean, getMessage is never called.
        if (bean != null && bean.getCode() == 201) {
            bean = this.resignBean;
            message = String.valueOf(bean != null ? bean.getMessage() : null);
            Toast currentToast;
            if (AppHelper.getToast() == null) {
                ctx = FBApplication.Companion.getInstance();

                AppHelper.setToast(Toast.makeText(ctx, message, 0));
            } else {
                currentToast = AppHelper.getToast();
                if (currentToast != null) {
                    currentToast.setText(message);
                }
            }

            currentToast = AppHelper.getToast();
            if (currentToast != null) {
                currentToast.show();
            }
        } else {
            bean = this.resignBean;
            message = String.valueOf(bean != null ? bean.getMessage() : null);
            if (AppHelper.getToast() == null) {
                ctx = FBApplication.Companion.getInstance();

                AppHelper.setToast(Toast.makeText(ctx, message, 0));
            } else {
                toast = AppHelper.getToast();
                if (toast != null) {
                    toast.setText(message);
                }
            }

            toast = AppHelper.getToast();
            if (toast != null) {
                toast.show();
            }
        }

    }

    @Override
    public View findCachedView(int viewId) {
        // The map is created on first lookup, so this works even if called before viewDidLoad.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        // A miss calls findViewById and stores the result. An id that is not in the layout stores
        // null, so that lookup repeats on every call.
        View view = (View) this.viewCache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }

        return view;
    }

    @Override
    public View getHeaderView() {
        // Returning null means this screen supplies no header view.
        return null;
    }
}
