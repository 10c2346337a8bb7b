/*
 * Shows the user's coin balances and two task lists, and sends each tap to the screen that handles
 * recharge, withdrawal, unfreezing or a task. viewDidLoad fills the header from SharedPreferences
 * and the cached user, shows a progress HUD and starts the user-info request. onResume refreshes
 * the user snapshot, empties both task lists and runs the user-info and task-list requests again.
 * The task-list callback appends into newTasks and everydayTasks and attaches new adapters that
 * read those lists by position. The user-info callback writes the balances and wires the unfreeze
 * button. The unfreeze dialog calls back onUnfreeze, which sends the amount through the withdraw
 * request, and a successful withdraw starts the user-info request again.
 */
package com.zaltaria.flightbible.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.Metadata;
import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.ActivateRequest;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.api.TaskListRequest;
import com.zaltaria.flightbible.network.api.UserInfoRequestManager;
import com.zaltaria.flightbible.network.model.JoinAssModel;
import com.zaltaria.flightbible.network.model.TaskListModle;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.utils.Logger;
import com.zaltaria.flightbible.view.IRecyclerView;
import com.zaltaria.flightbible.view.JoinVIPDialogS;
import com.zaltaria.flightbible.view.UnfreezeDialog;

import org.jetbrains.anko.internals.AnkoInternals;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * Implements UnfreezeListener so the UnfreezeDialog it builds can hand the chosen amount back to
 * onUnfreeze. The three request objects are field initializers, so they exist before viewDidLoad
 * or onResume calls execute on them. None of their callbacks runs until a request executes.
 */
@Metadata
public final class GoldTaskActivity extends BackNavigationActivity implements UnfreezeDialog.UnfreezeListener {
    /**
     * Created on first use by _$_findCachedViewById and maps view ids to the views found for them.
     */
    private HashMap _$_findViewCache;
    /**
     * Read by checkWithdrawEligibility and openMyCode for the verify status, bank card and QR
     * code. It is null when UserManager holds no user, and every reader checks for that.
     */
    private User user;
    /**
     * Rows for NewTaskAdapter, indexed by adapter position. It starts empty, onResume clears it
     * and the task-list callback appends to it, so after a response it holds only that response's
     * rows.
     */
    private ArrayList<TaskListModle.DataBean.NewTaskBean> newTasks = new ArrayList<>();
    /**
     * Rows for EverydayTaskAdapter, kept the same way as newTasks: cleared in onResume and filled
     * by the task-list callback.
     */
    private ArrayList<TaskListModle.DataBean.EverydayTaskBean> everydayTasks = new ArrayList<>();
    /**
     * Each successful task-list response replaces this with a new instance and attaches it to the
     * list view, instead of notifying the old one.
     */
    private GoldTaskActivity.NewTaskAdapter newTaskAdapter;
    private GoldTaskActivity.EverydayTaskAdapter everydayTaskAdapter;

    /**
     * Layout handed to BackNavigationActivity. It must contain every id this class looks up, such
     * as coin_total, unfreeze, new_list and evetyday_list.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_my_coin;
    }

    @Override
    public View getCustomToolbar() {
        return null;
    }

    @Override
    public String getTitleText() {
        return "我的飞钻";
    }

    /**
     * Fills the header and wires the header buttons, then shows a loading HUD and starts the
     * user-info request, whose callbacks dismiss that HUD.
     */
    @Override
    public void viewDidLoad(View v) {
        Intrinsics.checkParameterIsNotNull(v, "v");
        // Snapshot of the user used later by checkWithdrawEligibility and openMyCode. onResume
        // refreshes it.
        this.user = UserManager.Companion.getInstance().getUser();
        // The anticipated field shows 200 per stored partner.
        TextView textView = (TextView) this._$_findCachedViewById(R.id.anticipated);
        Intrinsics.checkExpressionValueIsNotNull(textView, "anticipated");
        StringBuilder builder = (new StringBuilder()).append("");
        SharedPreferences prefs = AppHelper.getPrefs();
        // The partner count is stored as a string. Without prefs, String.valueOf turns the null
        // into the text "null", which fails the parse below.
        String partnerNumText = String.valueOf(prefs != null ? prefs.getString("key_parter_num", "0") : null);
        int partnerNum;

        // Any parse failure is logged and counts as zero partners, so a stored "abc" shows 0.
        try {
            partnerNum = Integer.parseInt(partnerNumText);
        } catch (Exception e) {
            Logger logger = Logger.INSTANCE;
            String message = "String.to_Int..." + e.getMessage();
            logger.error(message);
            partnerNum = 0;
        }

        // For example, a stored "3" parses to 3 and shows "600".
        textView.setText((CharSequence) builder.append(partnerNum * 200).toString());
        textView = (TextView) this._$_findCachedViewById(R.id.revenue);
        Intrinsics.checkExpressionValueIsNotNull(textView, "revenue");
        prefs = AppHelper.getPrefs();
        // Shows the stored income string as it is. A successful unfreeze request later overwrites
        // it with the income the server returns.
        textView.setText((CharSequence) String.valueOf(prefs != null ? prefs.getString("key_my_income", "0") : null));
        textView = (TextView) this._$_findCachedViewById(R.id.coin_total);
        Intrinsics.checkExpressionValueIsNotNull(textView, "coin_total");
        User currentUser = UserManager.Companion.getInstance().getUser();
        // Starting balance from the cached user. The user-info callback replaces it with the
        // server's figure.
        textView.setText((CharSequence) (currentUser != null ? currentUser.getFreeUsableCurrency() : null));
        ((RelativeLayout) this._$_findCachedViewById(R.id.coin_recharge)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                AnkoInternals.internalStartActivity(GoldTaskActivity.this, RechargeActivity.class, new Pair[0]);
            }
        }));
        ((TextView) this._$_findCachedViewById(R.id.coin_record)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                AnkoInternals.internalStartActivity(GoldTaskActivity.this, MoneyRecordActivity.class, new Pair[0]);
            }
        }));
        ((RelativeLayout) this._$_findCachedViewById(R.id.coin_withdraw)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Withdrawal does not open a screen directly; it goes through the login, VIP and
                // verification checks.
                GoldTaskActivity.this.checkWithdrawEligibility();
            }
        }));
        ((ImageView) this._$_findCachedViewById(R.id.gold_help)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
            @Override
            public final void onClick(View it) {
                // Opens the rules page in WebViewActivity and passes its address under the
                // param_url extra.
                AnkoInternals.internalStartActivity(GoldTaskActivity.this, WebViewActivity.class, new Pair[]{TuplesKt.to("param_url", "http://m.tasksite.example" + "/rule")});
            }
        }));
        String loading = this.getString(R.string.loading);
        Intrinsics.checkExpressionValueIsNotNull((Object) loading, "getString(R.string.loading)");
        // Any HUD left in the shared AppHelper slot is dismissed before a new cancelable one is
        // stored, so the slot holds only this screen's HUD. Both user-info callbacks dismiss it.
        ProgressHudBuilder hud = AppHelper.getProgressHud();
        if (hud != null) {
            hud.dismiss();
        }

        AppHelper.setProgressHud(ProgressHudBuilder.create(this).setMessage(loading).setCancelable(true).show());
        // Balances come in through userInfoRequestManager's onSuccess, which also binds the
        // unfreeze and freeze-detail buttons.
        this.userInfoRequestManager.execute();
    }


    /**
     * Decides what the withdraw button does, checking in order: login, then VIP, then verify
     * status. A user who is not logged in gets LoginActivity and the method stops. A non-VIP gets
     * the JoinVIPDialogS prompt. A VIP is routed by verifyStatus 0 to 3, and any other status, or
     * a null one, does nothing.
     */
    private final void checkWithdrawEligibility() {
        int notLoggedIn;
        if (UserManager.Companion.getInstance().isLoggedIn()) {
            notLoggedIn = 0;
        } else {
            AnkoInternals.internalStartActivity((Context) this, LoginActivity.class, new Pair[0]);
            notLoggedIn = 1;
        }

        if ((notLoggedIn != 0))
            return;
        int vip = 0;
        User currentUser = UserManager.Companion.getInstance().getUser();
        // isVip counts as VIP only when it is greater than zero. A missing user is treated as 0,
        // so as a non-VIP.
        if ((currentUser != null ? currentUser.isVip() : 0) > 0)
            vip = 1;

        // The VIP prompt is shown through the support fragment manager with an empty tag, and
        // withdrawal stops there.
        if ((vip == 0)) {
            (new JoinVIPDialogS.Builder()).setPhase("您不是会员，不能提现\n开通会员即可随时提现！").build().show(this.getSupportFragmentManager(), "");
            return;
        } else {


            // This reads the field set in viewDidLoad and refreshed in onResume. A status
            // change made elsewhere shows once the screen resumes.
            Integer verifyStatus = user != null ? user.getVerifyStatus() : null;
            // Status 0 asks for confirmation and opens CertificationActivity on the positive
            // button. Cancel only closes the dialog.
            if (verifyStatus != null && verifyStatus == 0) {
                Context context = (Context) this;

                // All three status dialogs share this builder setup: both buttons in the
                // tab_title_selected color, with confirm and cancel labels.
                MaterialDialog.Builder dialog = new MaterialDialog.Builder(context)
                        .positiveColor(ContextCompat.getColor(context, R.color.tab_title_selected))
                        .negativeColor(ContextCompat.getColor(context, R.color.tab_title_selected))
                        .positiveText(R.string.confirm)
                        .negativeText(R.string.cancel);
                Intrinsics.checkExpressionValueIsNotNull(dialog, "MaterialDialog.Builder(t…tiveText(R.string.cancel)");
                dialog.content((CharSequence) "提现需实名认证，现在去填写认证资料")
                        .onPositive((MaterialDialog.SingleButtonCallback) (new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public final void onClick(MaterialDialog dialog, DialogAction action) {
                                Intrinsics.checkParameterIsNotNull(dialog, "<anonymous parameter 0>");
                                Intrinsics.checkParameterIsNotNull(action, "<anonymous parameter 1>");
                                AnkoInternals.internalStartActivity(GoldTaskActivity.this, CertificationActivity.class, new Pair[0]);
                            }
                        })).show();
            } else if (verifyStatus != null && verifyStatus == 1) {
                Context context = (Context) this;
                MaterialDialog.Builder dialog = new MaterialDialog.Builder(context)
                        .positiveColor(ContextCompat.getColor(context, R.color.tab_title_selected))
                        .negativeColor(ContextCompat.getColor(context, R.color.tab_title_selected))
                        .positiveText(R.string.confirm)
                        .negativeText(R.string.cancel);
                Intrinsics.checkExpressionValueIsNotNull(dialog, "MaterialDialog.Builder(t…tiveText(R.string.cancel)");

                dialog.content((CharSequence) "实名认证正在审核中，请耐心等待")
                        .negativeText((CharSequence) "")
                        .show();
            } else if (verifyStatus != null && verifyStatus == 2) {
                // Status 2 opens a screen without any dialog: CertificationActivity when the
                // cached user's bank card is null or empty, WithDrawActivity otherwise.
                String bankCard = this.user != null ? this.user.getBankCard() : null;
                // Starts as true so that a null bank card counts as missing.
                boolean bankCardEmpty = true;
                if (bankCard != null) {
                    if (bankCard instanceof String) {
                        if (((CharSequence) bankCard).length() != 0) {
                            bankCardEmpty = false;
                        }
                    } else if ((Object) bankCard instanceof ArrayList) {
                        bankCardEmpty = ((ArrayList) (Object) bankCard).isEmpty();
                    } else if ((Object) bankCard instanceof HashMap) {
                        bankCardEmpty = ((HashMap) (Object) bankCard).isEmpty();
                    } else {
                        bankCardEmpty = false;
                    }
                }

                if (bankCardEmpty) {
                    AnkoInternals.internalStartActivity(this, CertificationActivity.class, new Pair[0]);
                } else {
                    AnkoInternals.internalStartActivity(this, WithDrawActivity.class, new Pair[0]);
                }
            } else if (verifyStatus != null && verifyStatus == 3) {
                Context context = (Context) this;
                MaterialDialog.Builder dialog = new MaterialDialog.Builder(context)
                        .positiveColor(ContextCompat.getColor(context, R.color.tab_title_selected))
                        .negativeColor(ContextCompat.getColor(context, R.color.tab_title_selected))
                        .positiveText(R.string.confirm)
                        .negativeText(R.string.cancel);
                Intrinsics.checkExpressionValueIsNotNull(dialog, "MaterialDialog.Builder(t…tiveText(R.string.cancel)");

                dialog.content((CharSequence) "实名认证失败，请重新填写认证信息并确保填写正确")
                        .negativeText((CharSequence) "")
                        .onPositive((MaterialDialog.SingleButtonCallback) (new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public final void onClick(MaterialDialog dialog, DialogAction action) {
                                Intrinsics.checkParameterIsNotNull(dialog, "<anonymous parameter 0>");
                                Intrinsics.checkParameterIsNotNull(action, "<anonymous parameter 1>");
                                AnkoInternals.internalStartActivity(GoldTaskActivity.this, CertificationActivity.class, new Pair[0]);
                            }
                        })).show();
            }

        }
    }

    /**
     * Binds newTasks rows into item_task views. It keeps no copy of the data: every call indexes
     * GoldTaskActivity.newTasks by position, so the count and the rows follow that list's current
     * contents.
     */
    @Metadata
    public final class NewTaskAdapter extends RecyclerView.Adapter {
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because this adapter's onCreateViewHolder only ever creates
            // NewTaskViewHolder instances.
            this.bindNewTask((GoldTaskActivity.NewTaskAdapter.NewTaskViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return this.createNewTaskViewHolder(parent, viewType);
        }

        /**
         * Inflates item_task with attachToRoot false, because RecyclerView adds the row to the
         * parent itself.
         */
        public GoldTaskActivity.NewTaskAdapter.NewTaskViewHolder createNewTaskViewHolder(ViewGroup parent, int viewType) {
            Intrinsics.checkParameterIsNotNull(parent, "parent");
            View itemView = LayoutInflater.from(GoldTaskActivity.this)
                    .inflate(R.layout.item_task, parent, false);
            Intrinsics.checkExpressionValueIsNotNull(itemView, "LayoutInflater.from(\n   …                   false)");
            return new GoldTaskActivity.NewTaskAdapter.NewTaskViewHolder(itemView);
        }

        /**
         * Fills the icon, title, reward text and action label for one row. Status 0 shows the
         * action and a tap handler chosen by position. Any other status shows the completed label,
         * greys the title and reward, and puts the gold3 drawable at the right end of the reward.
         */
        @RequiresApi(
                api = 21
        )
        public void bindNewTask(GoldTaskActivity.NewTaskAdapter.NewTaskViewHolder holder, final int position) {
            Intrinsics.checkParameterIsNotNull(holder, "holder");
            View itemView = holder.getItemView();

            // newTaskIcons has eight entries, so only positions 0 to 7 get an icon here. A later
            // row keeps whatever icon its view already shows.
            if (position < GoldTaskActivity.this.getNewTaskIcons().length) {
                ((ImageView) itemView.findViewById(R.id.icon)).setImageResource(GoldTaskActivity.this.getNewTaskIcons()[position]);
            }

            TextView textView = (TextView) itemView.findViewById(R.id.title);
            Intrinsics.checkExpressionValueIsNotNull(textView, "convertView.title");
            ArrayList tasks = GoldTaskActivity.this.newTasks;

            if (tasks == null) {
                // Throws NullPointerException if the list is null. The field is set to an empty
                // list at construction and only cleared or appended to afterwards.
                Intrinsics.throwNpe();
            }

            textView.setText((CharSequence) ((TaskListModle.DataBean.NewTaskBean) tasks.get(position)).getTitle$FeiXingShenQi_v1_9_9_release());
            textView = (TextView) itemView.findViewById(R.id.coin);
            Intrinsics.checkExpressionValueIsNotNull(textView, "convertView.coin");
            // The reward text puts the coin value between a fixed prefix and a fixed unit suffix;
            // a coin of 20 puts "20" between them.
            StringBuilder builder = (new StringBuilder()).append("奖励");

            tasks = GoldTaskActivity.this.newTasks;
            if (tasks == null) {
                Intrinsics.throwNpe();
            }

            textView.setText((CharSequence) builder.append(((TaskListModle.DataBean.NewTaskBean) tasks.get(position)).getCoin$FeiXingShenQi_v1_9_9_release()).append("个飞钻").toString());
            if ((tasks = GoldTaskActivity.this.newTasks) == null) {
                Intrinsics.throwNpe();
            }

            // Status 0 means the task can still be done, so the row becomes tappable.
            if (((TaskListModle.DataBean.NewTaskBean) tasks.get(position)).getStatus$FeiXingShenQi_v1_9_9_release() == 0) {
                textView = (TextView) itemView.findViewById(R.id.btnText);
                Intrinsics.checkExpressionValueIsNotNull(textView, "convertView.btnText");
                ArrayList actionTasks = GoldTaskActivity.this.newTasks;
                if (actionTasks == null) {
                    Intrinsics.throwNpe();
                }

                // The action label gets two spaces and a full-width arrow appended.
                textView.setText((CharSequence) Intrinsics.stringPlus(((TaskListModle.DataBean.NewTaskBean) actionTasks.get(position)).getAction$FeiXingShenQi_v1_9_9_release(), (Object) "  ＞"));
                ((LinearLayout) itemView.findViewById(R.id.ll_item)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        // The task's position decides which screen handles it.
                        switch (position) {
                            // Position 0 needs a login. Without one, LoginActivity opens instead
                            // of UserInfoCompleteActivity.
                            case 0:
                                int notLoggedIn;
                                if (UserManager.Companion.getInstance().isLoggedIn()) {
                                    notLoggedIn = 0;
                                } else {
                                    AnkoInternals.internalStartActivity((Context) GoldTaskActivity.this, LoginActivity.class, new Pair[0]);
                                    notLoggedIn = 1;
                                }

                                if ((notLoggedIn == 0)) {
                                    AnkoInternals.internalStartActivity(GoldTaskActivity.this, UserInfoCompleteActivity.class, new Pair[0]);
                                }

                                return;
                            case 1:
                                AnkoInternals.internalStartActivity(GoldTaskActivity.this, CertificationActivity.class, new Pair[0]);
                                return;
                            case 2:
                                // Positions 2 and 3 both open VipDetailActivity tagged with
                                // pay_from "Task". Only position 2 also passes checkSVIP true.
                                AnkoInternals.internalStartActivity(GoldTaskActivity.this, VipDetailActivity.class, new Pair[]{TuplesKt.to("pay_from", "Task"), TuplesKt.to("checkSVIP", true)});
                                return;
                            case 3:
                                AnkoInternals.internalStartActivity(GoldTaskActivity.this, VipDetailActivity.class, new Pair[]{TuplesKt.to("pay_from", "Task")});
                                return;
                            case 4:
                                // Posts a plain string event on the default EventBus and finishes
                                // this screen, leaving any subscriber to switch the view. Position
                                // 7 does the same with a different event string.
                                org.greenrobot.eventbus.EventBus.getDefault().post("action.goto.fly");
                                GoldTaskActivity.this.finish();
                                return;
                            case 5:
                                // openMyCode does its own login check and opens nothing when the
                                // snapshot lacks a QR code.
                                GoldTaskActivity.this.openMyCode();
                                return;
                            case 6:
                                AnkoInternals.internalStartActivity(GoldTaskActivity.this, MomentActivity.class, new Pair[0]);
                                return;
                            case 7:
                                org.greenrobot.eventbus.EventBus.getDefault().post("action.goto.exame");
                                GoldTaskActivity.this.finish();
                                return;
                            // Positions 8 and beyond have no action.
                            default:
                                return;
                        }
                    }
                }));
            } else {
                textView = (TextView) itemView.findViewById(R.id.btnText);
                Intrinsics.checkExpressionValueIsNotNull(textView, "convertView.btnText");
                // A completed row gets no click listener in this branch.
                textView.setText((CharSequence) "已完成");
                ((TextView) itemView.findViewById(R.id.title)).setTextColor(ContextCompat.getColor(GoldTaskActivity.this, R.color.freeze));
                ((TextView) itemView.findViewById(R.id.coin)).setTextColor(ContextCompat.getColor(GoldTaskActivity.this, R.color.freeze));
                Drawable drawable = ContextCompat.getDrawable(GoldTaskActivity.this, R.drawable.gold3);
                Intrinsics.checkExpressionValueIsNotNull(drawable, "ContextCompat.getDrawable(this, resId)");

                // setCompoundDrawables needs explicit bounds, so the bounds are set to the
                // drawable's minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                ((TextView) itemView.findViewById(R.id.coin)).setCompoundDrawables((Drawable) null, (Drawable) null, drawable, (Drawable) null);
            }

        }

        @Override
        public int getItemCount() {
            // The row count is the live size of newTasks, which is 0 right after onResume clears
            // it.
            if (GoldTaskActivity.this.newTasks == null) {
                Intrinsics.throwNpe();
            }
            return GoldTaskActivity.this.newTasks.size();
        }

        /**
         * Keeps its own reference to the inflated row so the binder can find child views through
         * getItemView.
         */
        @Metadata
        public final class NewTaskViewHolder extends RecyclerView.ViewHolder {
            private final View itemView;

            public final View getItemView() {
                return this.itemView;
            }

            public NewTaskViewHolder(View convertView) {
                super(convertView);
                Intrinsics.checkParameterIsNotNull(convertView, "convertView");
                this.itemView = convertView;

            }
        }
    }

    /**
     * Built the same way as NewTaskAdapter but over everydayTasks. It has five icons, a progress
     * label for partly done tasks, and its own table mapping positions to actions.
     */
    @Metadata
    public final class EverydayTaskAdapter extends RecyclerView.Adapter {


        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // The cast holds because createEverydayTaskViewHolder is the only factory this adapter
            // uses.
            this.bindEverydayTask((GoldTaskActivity.EverydayTaskAdapter.EverydayTaskViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return this.createEverydayTaskViewHolder(parent, viewType);
        }

        public GoldTaskActivity.EverydayTaskAdapter.EverydayTaskViewHolder createEverydayTaskViewHolder(ViewGroup parent, int viewType) {
            Intrinsics.checkParameterIsNotNull(parent, "parent");
            View itemView = LayoutInflater.from(GoldTaskActivity.this)
                    .inflate(R.layout.item_task, parent, false);
            Intrinsics.checkExpressionValueIsNotNull(itemView, "LayoutInflater.from(\n   …                   false)");
            return new GoldTaskActivity.EverydayTaskAdapter.EverydayTaskViewHolder(itemView);
        }

        /**
         * Binds one everyday row. Status 0 rows get an action or progress label and a tap handler.
         * Any other status gets the same completed styling as new tasks.
         */
        public void bindEverydayTask(GoldTaskActivity.EverydayTaskAdapter.EverydayTaskViewHolder holder, final int position) {
            Intrinsics.checkParameterIsNotNull(holder, "holder");
            View itemView = holder.getItemView();

            // everydayTaskIcons has five entries, so only positions 0 to 4 get an icon.
            if (position < GoldTaskActivity.this.getEverydayTaskIcons().length) {
                ((ImageView) itemView.findViewById(R.id.icon)).setImageResource(GoldTaskActivity.this.getEverydayTaskIcons()[position]);
            }

            TextView textView = (TextView) itemView.findViewById(R.id.title);
            Intrinsics.checkExpressionValueIsNotNull(textView, "convertView.title");
            ArrayList tasks = GoldTaskActivity.this.everydayTasks;
            if (tasks == null) {
                Intrinsics.throwNpe();
            }

            textView.setText((CharSequence) ((TaskListModle.DataBean.EverydayTaskBean) tasks.get(position)).getTitle$FeiXingShenQi_v1_9_9_release());
            textView = (TextView) itemView.findViewById(R.id.coin);
            Intrinsics.checkExpressionValueIsNotNull(textView, "convertView.coin");
            StringBuilder builder = (new StringBuilder()).append("奖励");
            tasks = GoldTaskActivity.this.everydayTasks;
            if (tasks == null) {
                Intrinsics.throwNpe();
            }

            textView.setText((CharSequence) builder.append(((TaskListModle.DataBean.EverydayTaskBean) tasks.get(position)).getCoin$FeiXingShenQi_v1_9_9_release()).append("个飞钻").toString());
            if ((tasks = GoldTaskActivity.this.everydayTasks) == null) {
                Intrinsics.throwNpe();
            }

            // Status 0 rows stay tappable whether or not any progress has been made.
            if (((TaskListModle.DataBean.EverydayTaskBean) tasks.get(position)).getStatus$FeiXingShenQi_v1_9_9_release() == 0) {
                tasks = GoldTaskActivity.this.everydayTasks;
                if (tasks == null) {
                    Intrinsics.throwNpe();
                }

                // times is compared with the string "0". Equal shows the action text; any other
                // value, including null, takes the progress branch.
                if (Intrinsics.areEqual((Object) "0", (Object) ((TaskListModle.DataBean.EverydayTaskBean) tasks.get(position)).getTimes$FeiXingShenQi_v1_9_9_release())) {
                    textView = (TextView) itemView.findViewById(R.id.btnText);
                    Intrinsics.checkExpressionValueIsNotNull(textView, "convertView.btnText");
                    ArrayList actionTasks = GoldTaskActivity.this.everydayTasks;
                    if (actionTasks == null) {
                        Intrinsics.throwNpe();
                    }

                    textView.setText((CharSequence) Intrinsics.stringPlus(((TaskListModle.DataBean.EverydayTaskBean) actionTasks.get(position)).getAction$FeiXingShenQi_v1_9_9_release(), (Object) "  ＞"));

                } else {
                    textView = (TextView) itemView.findViewById(R.id.btnText);
                    Intrinsics.checkExpressionValueIsNotNull(textView, "convertView.btnText");
                    StringBuilder progressBuilder = new StringBuilder();

                    tasks = GoldTaskActivity.this.everydayTasks;
                    if (tasks == null) {
                        Intrinsics.throwNpe();
                    }

                    // The progress label is times, a slash, total and the arrow. For example,
                    // times "2" and total 5 give "2/5  ＞".
                    builder = progressBuilder.append(((TaskListModle.DataBean.EverydayTaskBean) tasks.get(position)).getTimes$FeiXingShenQi_v1_9_9_release()).append("/");
                    ArrayList totalTasks = GoldTaskActivity.this.everydayTasks;
                    if (totalTasks == null) {
                        Intrinsics.throwNpe();
                    }

                    textView.setText((CharSequence) builder.append(((TaskListModle.DataBean.EverydayTaskBean) totalTasks.get(position)).getTotal$FeiXingShenQi_v1_9_9_release()).append("  ＞").toString());
                }

                ((LinearLayout) itemView.findViewById(R.id.ll_item)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        // The task's position decides which screen handles it.
                        switch (position) {
                            // Position 0 shares openMyCode with the new-task position 5, so it has
                            // the same login and QR code checks.
                            case 0:
                                GoldTaskActivity.this.openMyCode();
                                return;
                            case 1:
                                org.greenrobot.eventbus.EventBus.getDefault().post("action.goto.fly");
                                GoldTaskActivity.this.finish();
                                return;
                            // Position 2 only shows a short toast and opens nothing.
                            case 2:
                                if (AppHelper.getToast() == null) {
                                    FBApplication app = FBApplication.Companion.getInstance();
                                    if (app == null) {
                                        Intrinsics.throwNpe();
                                    }

                                    // On first use the shared toast is created with the
                                    // application context. Later uses replace its text, so one
                                    // Toast object serves every message on this screen. Duration 0
                                    // is Toast.LENGTH_SHORT.
                                    AppHelper.setToast(Toast.makeText((Context) app, (CharSequence) "敬请期待！", 0));
                                } else {
                                    Toast toast = AppHelper.getToast();
                                    if (toast != null) {
                                        toast.setText((CharSequence) "敬请期待！");
                                    }
                                }

                                Toast toast2 = AppHelper.getToast();
                                if (toast2 != null) {
                                    toast2.show();
                                }

                                return;
                            case 3:
                                AnkoInternals.internalStartActivity(GoldTaskActivity.this, QuestionAskActivity.class, new Pair[0]);
                                return;
                            case 4:

                                AnkoInternals.internalStartActivity(GoldTaskActivity.this, QuestionsActivity.class, new Pair[0]);
                                return;
                            // Positions 5 and beyond do nothing.
                            default:
                                return;
                        }
                    }
                }));
            } else {
                // The completed styling matches NewTaskAdapter: label, greyed title and reward,
                // and gold3 drawn at the right of the reward.
                textView = (TextView) itemView.findViewById(R.id.btnText);
                Intrinsics.checkExpressionValueIsNotNull(textView, "convertView.btnText");
                textView.setText((CharSequence) "已完成");
                ((TextView) itemView.findViewById(R.id.title)).setTextColor(ContextCompat.getColor(GoldTaskActivity.this, R.color.freeze));
                ((TextView) itemView.findViewById(R.id.coin)).setTextColor(ContextCompat.getColor(GoldTaskActivity.this, R.color.freeze));
                Drawable drawable = ContextCompat.getDrawable(GoldTaskActivity.this, R.drawable.gold3);
                Intrinsics.checkExpressionValueIsNotNull(drawable, "ContextCompat.getDrawable(this, resId)");
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                ((TextView) itemView.findViewById(R.id.coin)).setCompoundDrawables((Drawable) null, (Drawable) null, drawable, (Drawable) null);
            }

        }

        @Override
        public int getItemCount() {
            if (GoldTaskActivity.this.everydayTasks == null) {
                Intrinsics.throwNpe();
            }
            // The row count is the live size of everydayTasks.
            return GoldTaskActivity.this.everydayTasks.size();
        }

        @Metadata
        public final class EverydayTaskViewHolder extends RecyclerView.ViewHolder {
            private final View itemView;

            public final View getItemView() {
                return this.itemView;
            }

            public EverydayTaskViewHolder(View convertView) {
                super(convertView);
                Intrinsics.checkParameterIsNotNull(convertView, "convertView");
                this.itemView = convertView;
            }
        }
    }

    /**
     * Looks up a view once and caches it by id in _$_findViewCache. If findViewById finds nothing,
     * null is stored; get then returns null again, so that id is looked up again on the next call.
     */
    @Override
    public View _$_findCachedViewById(int id) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }

        View view = (View) this._$_findViewCache.get(id);
        if (view == null) {
            view = this.findViewById(id);
            this._$_findViewCache.put(id, view);
        }

        return view;
    }

    /**
     * Refreshes the user snapshot, empties both task lists, then runs both requests. Clearing
     * comes first because the task callback appends with addAll; otherwise every resume would
     * repeat each row.
     */
    @Override
    protected void onResume() {
        super.onResume();
        this.user = UserManager.Companion.getInstance().getUser();
        ArrayList newTaskList = newTasks;
        if (newTaskList != null) {
            newTaskList.clear();
        }

        ArrayList everydayTaskList = everydayTasks;
        if (everydayTaskList != null) {
            everydayTaskList.clear();
        }

        // The user-info request also runs from viewDidLoad, so the first open can start it more
        // than once. Only the task-list request is limited to onResume.
        userInfoRequestManager.execute();
        taskListRequestManager.execute();
    }

    /**
     * Inflates the shared text menu and retitles its first item. Returning true makes the menu
     * show.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.common_text_menu, menu);
        if (menu != null) {

            // getItem(0) relies on common_text_menu having at least one item.
            MenuItem menuItem = menu.getItem(0);
            if (menuItem != null) {
                menuItem.setTitle("明细");
            }
        }


        return true;
    }

    /**
     * Every selected item opens MoneyRecordActivity, and then the base class's result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AnkoInternals.internalStartActivity(GoldTaskActivity.this, MoneyRecordActivity.class, new Pair[0]);
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens MyCodeActivity only for a logged-in user whose cached snapshot has a QR code. A user
     * who is not logged in is sent to LoginActivity. A missing snapshot or QR code does nothing.
     */
    private void openMyCode() {

        int notLoggedIn;
        if (UserManager.Companion.getInstance().isLoggedIn()) {
            notLoggedIn = 0;
        } else {
            AnkoInternals.internalStartActivity((Context) this, LoginActivity.class, new Pair[0]);
            notLoggedIn = 1;
        }

        if ((notLoggedIn == 0)) {
            if (user != null && user.getQrCode() != null) {
                AnkoInternals.internalStartActivity(this, MyCodeActivity.class, new Pair[0]);
            }
        }

    }


    /**
     * Request sent from onUnfreeze. Both callbacks dismiss the shared HUD. errCode 200 refreshes
     * user info, shows the returned income in the revenue field and toasts success; any other
     * code, or a null model, toasts the model's message.
     */
    private final ActivateRequest withdrawRequestManager = new ActivateRequest((Context) this, (RequestListener) (new RequestListener() {

        @Override
        public void onSuccess(BaseApiRequest<?> requestManager) {
            Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
            ProgressHudBuilder hud = AppHelper.getProgressHud();
            if (hud != null) {
                hud.dismiss();
            }

            JoinAssModel incomeModel = ((ActivateRequest) requestManager).getResponseModel();
            // Reaching onSuccess is not enough: only errCode 200 counts as done.
            if (incomeModel != null && incomeModel.getErrCode() == 200) {
                GoldTaskActivity.this.userInfoRequestManager.execute();
                TextView textView = (TextView) GoldTaskActivity.this._$_findCachedViewById(R.id.revenue);
                Intrinsics.checkExpressionValueIsNotNull(textView, "revenue");
                JoinAssModel.JoinAssData data = incomeModel.getData();
                // A 200 response without data throws NullPointerException here, after the
                // user-info refresh has already started.
                if (data == null) {
                    Intrinsics.throwNpe();
                }
                textView.setText((CharSequence) String.valueOf(data.getIncome()));
                if (AppHelper.getToast() == null) {
                    FBApplication app = FBApplication.Companion.getInstance();
                    if (app == null) {
                        Intrinsics.throwNpe();
                    }
                    AppHelper.setToast(Toast.makeText((Context) app, (CharSequence) "操作成功！", 0));
                } else {
                    Toast toast2 = AppHelper.getToast();
                    if (toast2 != null) {
                        toast2.setText((CharSequence) "操作成功！");
                    }
                }
                Toast toast2 = AppHelper.getToast();
                if (toast2 != null) {
                    toast2.show();
                }
            } else {
                // With a null model, String.valueOf gives the text "null" as the toast message.
                String errorMsg = String.valueOf(incomeModel != null ? incomeModel.getMessage() : null);
                if (AppHelper.getToast() == null) {
                    FBApplication app = FBApplication.Companion.getInstance();
                    if (app == null) {
                        Intrinsics.throwNpe();
                    }
                    AppHelper.setToast(Toast.makeText((Context) app, (CharSequence) errorMsg, 0));
                } else {
                    Toast toast1 = AppHelper.getToast();
                    if (toast1 != null) {
                        toast1.setText((CharSequence) errorMsg);
                    }
                }
                Toast toast1 = AppHelper.getToast();
                if (toast1 != null) {
                    toast1.show();
                }
            }
        }

        // The failure path also reads the response model, so a parsed server message is still
        // shown.
        @Override
        public void onFailure(BaseApiRequest<?> requestManager) {
            Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
            ProgressHudBuilder hud = AppHelper.getProgressHud();
            if (hud != null) {
                hud.dismiss();
            }

            JoinAssModel incomeModel = ((ActivateRequest) requestManager).getResponseModel();
            String errorMsg = String.valueOf(incomeModel != null ? incomeModel.getMessage() : null);
            if (AppHelper.getToast() == null) {
                FBApplication app = FBApplication.Companion.getInstance();
                if (app == null) {
                    Intrinsics.throwNpe();
                }
                AppHelper.setToast(Toast.makeText((Context) app, (CharSequence) errorMsg, 0));
            } else {
                Toast toast1 = AppHelper.getToast();
                if (toast1 != null) {
                    toast1.setText((CharSequence) errorMsg);
                }
            }
            Toast toast1 = AppHelper.getToast();
            if (toast1 != null) {
                toast1.show();
            }
        }
    }));

    /**
     * Called by UnfreezeDialog with the chosen amount. The amount is sent as String.valueOf text,
     * so 12.5 becomes "12.5", together with the stored user's id and session id. A missing user
     * passes null for both.
     */
    @Override
    public void onUnfreeze(double amount) {
        ActivateRequest request = withdrawRequestManager;
        User user = UserManager.Companion.getInstance().getUser();
        String userId = user != null ? user.getUserId() : null;
        User sessionUser = UserManager.Companion.getInstance().getUser();
        String sessionId = sessionUser != null ? sessionUser.getSessionId() : null;
        String amountStr = String.valueOf(amount);
        request.configure(userId, sessionId, amountStr).execute();
    }

    /**
     * Started from viewDidLoad, onResume and after a successful withdraw. When data arrives it
     * fills the three balance fields, records the time of the check and rebinds the unfreeze and
     * freeze-detail buttons. A response without data goes to onFailure.
     */
    private final UserInfoRequestManager userInfoRequestManager = new UserInfoRequestManager((Context) this, (RequestListener) (new RequestListener() {

        @Override
        public void onSuccess(BaseApiRequest<?> requestManager) {
            Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
            ProgressHudBuilder hud = AppHelper.getProgressHud();
            if (hud != null) {
                hud.dismiss();
            }

            UserInfoRequestManager.UIRModel model = ((UserInfoRequestManager) requestManager).getResponseModel();
            UserInfoRequestManager.UIRModel.UserData data;
            if (model != null) {
                data = model.getData();
            } else {
                data = null;
            }
            // Final so the click listeners below use this response's values. Each later successful
            // response replaces those listeners with new ones.
            final UserInfoRequestManager.UIRModel.UserData userData = data;
            if (userData != null) {
                // "#0.00" always gives two decimals and at least one integer digit. For example,
                // 1234.5 becomes "1234.50" and 0.5 becomes "0.50". The round trip through
                // Double.parseDouble in the unfreeze handler uses its own copy of this pattern
                // with '.' fixed as the decimal separator.
                final DecimalFormat df = new DecimalFormat("#0.00");
                TextView textView = (TextView) GoldTaskActivity.this._$_findCachedViewById(R.id.coin_total);
                Intrinsics.checkExpressionValueIsNotNull(textView, "coin_total");
                // coin_total and ffc show the server strings as they are. Only can_unfreeze goes
                // through df.
                textView.setText((CharSequence) userData.getFreeUsableFCoin());
                TextView textView_2 = (TextView) GoldTaskActivity.this._$_findCachedViewById(R.id.ffc);
                Intrinsics.checkExpressionValueIsNotNull(textView_2, "ffc");
                textView_2.setText((CharSequence) userData.getRemainIceFCoin());
                TextView textView_3 = (TextView) GoldTaskActivity.this._$_findCachedViewById(R.id.can_unfreeze);
                Intrinsics.checkExpressionValueIsNotNull(textView_3, "can_unfreeze");
                textView_3.setText((CharSequence) df.format(userData.getCanThawIceFCoin()));
                // Seconds since the epoch, boxed as a Long. That Long is neither a String nor an
                // Integer, so the checks below reach putLong whenever the editor exists.
                Long currentTime = System.currentTimeMillis() / 1000;
                Object param = currentTime;
                String prefName = "key_last_check_coin";
                SharedPreferences.Editor editor = AppHelper.getPrefsEditor();
                // Picks the editor call that matches the stored value's type.
                if (param instanceof String) {
                    if (editor != null) {
                        editor.putString(prefName, (String) param);
                    }
                } else if (param instanceof Integer) {
                    if (editor != null) {
                        editor.putInt(prefName, ((Number) param).intValue());
                    }
                } else if (editor != null) {
                    editor.putLong(prefName, ((Number) param).longValue());
                }
                // apply saves the change in the background, called on the editor that AppHelper
                // returns on this second call.
                SharedPreferences.Editor editor2 = AppHelper.getPrefsEditor();
                if (editor2 != null) {
                    editor2.apply();
                }
                ((RelativeLayout) GoldTaskActivity.this._$_findCachedViewById(R.id.unfreeze)).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            final public void onClick(View it) {
                                Double canThaw = userData.getCanThawIceFCoin();
                                if (canThaw == null) {
                                    Intrinsics.throwNpe();
                                }
                                // Only a positive thawable amount opens the dialog. Zero or a
                                // negative amount shows a toast instead.
                                if (canThaw > 0) {
                                    UnfreezeDialog unfreezeDialog = new UnfreezeDialog.Builder().setListener(GoldTaskActivity.this).build();
                                    Double thawAmount = userData.getCanThawIceFCoin();
                                    if (thawAmount == null) {
                                        Intrinsics.throwNpe();
                                    }
                                    // Rounds to two decimals before the amount goes to the dialog,
                                    // so 3.456 becomes "3.46" and then 3.46.
                                    String amountStr = new DecimalFormat("#0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(thawAmount.doubleValue());
                                    Intrinsics.checkExpressionValueIsNotNull((Object) amountStr, "df.format(response.canThawIceFCoin!!)");
                                    Double amountDou = Double.parseDouble(amountStr);
                                    unfreezeDialog.setAmount(amountDou).show(GoldTaskActivity.this.getSupportFragmentManager(), "");
                                } else {
                                    if (AppHelper.getToast() == null) {
                                        FBApplication app = FBApplication.Companion.getInstance();
                                        if (app == null) {
                                            Intrinsics.throwNpe();
                                        }
                                        AppHelper.setToast(Toast.makeText((Context) app, (CharSequence) "暂无可解冻飞钻！", 0));
                                    } else {
                                        Toast toast = AppHelper.getToast();
                                        if (toast != null) {
                                            toast.setText((CharSequence) "暂无可解冻飞钻！");
                                        }
                                    }
                                    Toast toast2 = AppHelper.getToast();
                                    if (toast2 != null) {
                                        toast2.show();
                                    }
                                }
                            }
                        });
                ((RelativeLayout) GoldTaskActivity.this._$_findCachedViewById(R.id.freeze_detail)).setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            final public void onClick(View it) {
                                // The freeze-detail button is bound only after a successful
                                // user-info response, so it does nothing before one arrives.
                                AnkoInternals.internalStartActivity(GoldTaskActivity.this, FreezeMoneyRecordActivity.class, new Pair[0]);
                            }
                        });
            } else {
                // A response without user data is handled exactly like a failed request.
                onFailure(requestManager);
            }
        }

        // Dismisses the HUD and toasts a fixed failure message from resources. The balance fields
        // keep their previous text.
        @Override
        public void onFailure(BaseApiRequest<?> requestManager) {
            Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
            ProgressHudBuilder hud = AppHelper.getProgressHud();
            if (hud != null) {
                hud.dismiss();
            }
            FBApplication app = FBApplication.Companion.getInstance();
            if (app == null) {
                Intrinsics.throwNpe();
            }

            String message = app.getString(R.string.get_user_currency_failure);
            Intrinsics.checkExpressionValueIsNotNull((Object) message, "app().getString(msgID)");
            if (AppHelper.getToast() == null) {
                app = FBApplication.Companion.getInstance();
                if (app == null) {
                    Intrinsics.throwNpe();
                }

                AppHelper.setToast(Toast.makeText((Context) app, (CharSequence) message, 0));
            } else {
                Toast toast = AppHelper.getToast();
                if (toast != null) {
                    toast.setText((CharSequence) message);
                }
            }

            Toast toast2 = AppHelper.getToast();
            if (toast2 != null) {
                toast2.show();

            }
        }
    }));

    /**
     * Started only from onResume. On data it appends both task lists and attaches new adapters to
     * new_list and evetyday_list. Missing data goes to onFailure, which only shows a toast and
     * does not touch the HUD.
     */
    private final TaskListRequest taskListRequestManager = new TaskListRequest((Context) this, (RequestListener) (new RequestListener() {

        @Override
        public void onSuccess(BaseApiRequest<?> requestManager) {
            Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");

            TaskListModle taskListModel = ((TaskListRequest) requestManager).getResponseModel();

            TaskListModle.DataBean data;
            if (taskListModel != null) {
                data = taskListModel.getData$FeiXingShenQi_v1_9_9_release();
            } else {
                data = null;
            }

            if (data != null) {
                ArrayList taskList = GoldTaskActivity.this.newTasks;
                if (taskList == null) {
                    Intrinsics.throwNpe();
                }


                // A null newTask list throws before anything is appended. A null everydayTask list
                // throws after newTasks has already been filled.
                List<TaskListModle.DataBean.NewTaskBean> newTaskList = data.getNewTask$FeiXingShenQi_v1_9_9_release();
                if (newTaskList == null) {
                    Intrinsics.throwNpe();
                }

                taskList.addAll((Collection) newTaskList);
                taskList = GoldTaskActivity.this.everydayTasks;
                if (taskList == null) {
                    Intrinsics.throwNpe();
                }

                List<TaskListModle.DataBean.EverydayTaskBean> everydayTaskList = data.getEverydayTask$FeiXingShenQi_v1_9_9_release();
                if (everydayTaskList == null) {
                    Intrinsics.throwNpe();
                }

                taskList.addAll((Collection) everydayTaskList);

                // New adapters are attached every time instead of notifying the old ones, so both
                // lists bind again from position 0.
                GoldTaskActivity.this.newTaskAdapter = new GoldTaskActivity.NewTaskAdapter();
                GoldTaskActivity.this.everydayTaskAdapter = new GoldTaskActivity.EverydayTaskAdapter();
                IRecyclerView iRecyclerView = (IRecyclerView) GoldTaskActivity.this._$_findCachedViewById(R.id.new_list);
                Intrinsics.checkExpressionValueIsNotNull(iRecyclerView, "new_list");
                iRecyclerView.setAdapter(newTaskAdapter);
                iRecyclerView = (IRecyclerView) GoldTaskActivity.this._$_findCachedViewById(R.id.evetyday_list);
                Intrinsics.checkExpressionValueIsNotNull(iRecyclerView, "evetyday_list");
                iRecyclerView.setAdapter(everydayTaskAdapter);
            } else {
                onFailure(requestManager);
            }

        }

        @Override
        public void onFailure(BaseApiRequest<?> requestManager) {
            Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
            if (AppHelper.getToast() == null) {
                FBApplication app = FBApplication.Companion.getInstance();
                if (app == null) {
                    Intrinsics.throwNpe();
                }

                AppHelper.setToast(Toast.makeText((Context) app, (CharSequence) "获取任务信息失败，稍后重试！", 0));
            } else {
                Toast toast2 = AppHelper.getToast();
                if (toast2 != null) {
                    toast2.setText((CharSequence) "获取任务信息失败，稍后重试！");
                }
            }

            Toast toast1 = AppHelper.getToast();
            if (toast1 != null) {
                toast1.show();
            }

        }
    }));



    /**
     * Icon resource ids indexed by task position, in the same order as each adapter's click cases.
     * They are assigned in the constructor.
     */
    private final int[] newTaskIcons;
    private final int[] everydayTaskIcons;


    /**
     * Read by NewTaskAdapter, which compares a position with the array length before indexing it.
     */
    public final int[] getNewTaskIcons() {
        return this.newTaskIcons;
    }

    public final int[] getEverydayTaskIcons() {
        return this.everydayTaskIcons;
    }


    /**
     * Assigns the icon arrays. This body runs after all field initializers, including the three
     * request objects.
     */
    public GoldTaskActivity() {
        this.newTaskIcons = new int[]{R.drawable.task_bianji, R.drawable.task_renzheng, R.drawable.task_svip, R.drawable.task_vip, R.drawable.task_baoming, R.drawable.task_code, R.drawable.task_fabu, R.drawable.task_kaoshi};
        this.everydayTaskIcons = new int[]{R.drawable.task_yaoqing, R.drawable.task_fenxiang, R.drawable.task_jiucuo, R.drawable.task_wenda, R.drawable.task_jiejue};
    }


}
