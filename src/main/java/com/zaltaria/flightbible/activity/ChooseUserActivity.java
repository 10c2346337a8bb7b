/*
 * Lets the user pick which of two linked accounts to keep, one shown under a mobile-number label
 * and one under a WeChat label, and then submits that choice. viewDidLoad reads four intent extras
 * and starts chooseUserRequest. Its success handler fills two columns of text views from the
 * response and wires two radio buttons that set choice. The commit button opens a confirmation
 * dialog, and a confirmed choice goes to bindAccounts, which runs bindRequest with the cid and
 * sessionId kept from the intent. A successful bind saves and broadcasts the returned user, then
 * leaves the screen.
 */
package com.zaltaria.flightbible.activity;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder;
import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.api.ChooseUserApi;
import com.zaltaria.flightbible.network.api.ChooseUserDoApi;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.MDUserRequestManager;
import com.zaltaria.flightbible.network.model.BaseUserModel;
import com.zaltaria.flightbible.network.model.ChooseUserModle;
import com.zaltaria.flightbible.toast.AppHelper;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;

/**
 * 两个账号选择Activity
 *
 */
public final class ChooseUserActivity extends BackNavigationActivity {
    /**
     * Filled by the chooseUserRequest success handler and null until then; the confirm handler
     * returns early while it is null.
     */
    private ChooseUserModle.DataBean.MobileInfoBean mobileInfo;
    /**
     * Taken from the same response data as mobileInfo; supplies the second column and the other ID
     * passed to bindAccounts.
     */
    private ChooseUserModle.DataBean.UnionidInfoBean unionidInfo;
    private String unionId;
    /**
     * Starts at 0, is set to 1 by the first radio button and to 2 by the second; while it is 0,
     * confirming the dialog matches no case and sends nothing.
     */
    private int choice;
    @Override
    public String getPageTitle() {
        return "选择账号";
    }

    /**
     * Built in the instance initializer so its listener can write this activity's fields and
     * views; fetches both account summaries.
     */
    private final ChooseUserApi chooseUserRequest;
    /**
     * Sends the keep/discard pair chosen in the dialog; its result replaces the stored user.
     */
    private final ChooseUserDoApi bindRequest;

    {
        chooseUserRequest = new ChooseUserApi(this, new RequestListener() {
            @Override
            public void onSuccess(BaseApiRequest<?> requestManager) {
                // The HUD is dismissed before anything else, so it is cleared on every path,
                // including the early onFailure calls below.
                final ProgressHudBuilder progressHud = AppHelper.getProgressHud();
                if (progressHud != null) {
                    progressHud.dismiss2();
                }
                ChooseUserApi requestManager2 = (ChooseUserApi) requestManager;
                ChooseUserModle responseModel = requestManager2.getResponseModel();
                // A missing model or any errCode other than 200 goes to the same toast path as a
                // network failure.
                if (responseModel == null || responseModel.getErrCode() != 200) {
                    onFailure(requestManager);
                    return;
                }
                ChooseUserModle.DataBean mobileData = responseModel.getData();
                mobileInfo = mobileData != null ? mobileData.getMobileInfo() : null;
                ChooseUserModle.DataBean unionidData = responseModel.getData();
                unionidInfo = unionidData != null ? unionidData.getUnionidInfo() : null;
                // Only the mobile entry is checked here; if it is missing, nothing is shown and
                // the failure toast appears.
                if (mobileInfo == null) {
                    onFailure(requestManager);
                    return;
                }
                ChooseUserModle.DataBean
                        .MobileInfoBean mobileInfoBean = mobileInfo;
                TextView account1 = (TextView) findViewCached(R.id.account1);
                account1.setText("手机账号：" + mobileInfoBean.getMobile());
                TextView is_vip1 = (TextView) findViewCached(R.id.is_vip1);
                // isMember 0 is labelled as an ordinary user, and any other value as VIP; for
                // example, 1 or 2 both show the VIP text.
                if (mobileInfoBean.getIsMember() == 0) {
                    is_vip1.setText("身份：" + "普通用户");
                } else {
                    is_vip1.setText("身份：" + "VIP用户");
                }
                TextView pname1 = (TextView) findViewCached(R.id.pname1);
                pname1.setText("我的推荐人：" + mobileInfoBean.getPname());
                TextView linenum1 = (TextView) findViewCached(R.id.linenum1);
                linenum1.setText("我的合伙人：" + mobileInfoBean.getLineNum() + "个");
                TextView fei_bi1 = (TextView) findViewCached(R.id.fei_bi1);
                fei_bi1.setText("我的飞钻：" + mobileInfoBean.getFreeUsableFCoin());
                ChooseUserModle.DataBean.UnionidInfoBean
                        unionidInfoBean = unionidInfo;
                TextView account2 = (TextView) findViewCached(R.id.account2);
                account2.setText("微信账号：" + unionidInfoBean.getName());
                TextView is_vip2 = (TextView) findViewCached(R.id.is_vip2);
                if (unionidInfoBean.getIsMember() == 0) {
                    is_vip2.setText("身份：" + "普通用户");
                } else {
                    is_vip2.setText("身份：" + "VIP用户");
                }
                TextView pname2 = (TextView) findViewCached(R.id.pname2);
                pname2.setText("我的推荐人：" + unionidInfoBean.getPname());
                TextView linenum2 = (TextView) findViewCached(R.id.linenum2);
                linenum2.setText("我的合伙人：" + unionidInfoBean.getLineNum() + "个");
                TextView fei_bi2 = (TextView) findViewCached(R.id.fei_bi2);
                fei_bi2.setText("我的飞钻：" + unionidInfoBean.getFreeUsableFCoin());
                ((RadioButton) findViewCached(R.id.choose1)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        choice = 1;
                        RadioButton choose2 = (RadioButton) ChooseUserActivity.this.findViewCached(R.id.choose2);
                        choose2.setChecked(false);
                        AppCompatButton complete_commit = (AppCompatButton) ChooseUserActivity.this.findViewCached(R.id.complete_commit);
                        complete_commit.setEnabled(true);
                    }
                });
                ((RadioButton) findViewCached(R.id.choose2)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        choice = 2;
                        RadioButton choose1 = (RadioButton) ChooseUserActivity.this.findViewCached(R.id.choose1);
                        choose1.setChecked(false);
                        AppCompatButton complete_commit = (AppCompatButton) ChooseUserActivity.this.findViewCached(R.id.complete_commit);
                        complete_commit.setEnabled(true);
                    }
                });

            }

            @Override
            public void onFailure(BaseApiRequest<?> requestManager) {
                // Shows one shared Toast held in AppHelper: it is created on first use, and after
                // that only its text is replaced, so repeated failures reuse a single Toast.
                final ProgressHudBuilder progressHud = AppHelper.getProgressHud();
                if (progressHud != null) {
                    progressHud.dismiss2();
                }

                FBApplication companion = FBApplication.Companion.getInstance();
                String msg = companion.getString(R.string.request_data_error);
                String message = msg;
                if (AppHelper.getToast() == null) {
                    FBApplication companion2 = FBApplication.Companion.getInstance();
                    AppHelper.setToast(Toast.makeText(companion2, message, Toast.LENGTH_SHORT));
                } else {
                    Toast toast = AppHelper.getToast();
                    if (toast != null) {
                        toast.setText(message);
                    }
                }
                Toast toast = AppHelper.getToast();
                if (toast != null) {
                    toast.show();
                }
            }

        });
        // Handles the bind result; it is only started from bindAccounts.
        bindRequest = new ChooseUserDoApi(this,  new RequestListener() {
            @Override
            public void onSuccess(BaseApiRequest<?> requestManager) {
                final ProgressHudBuilder progressHud = AppHelper.getProgressHud();
                if (progressHud != null) {
                    progressHud.dismiss2();
                }
                MDUserRequestManager.MDURModel responseModel = ((ChooseUserDoApi) requestManager).getResponseModel();
                MDUserRequestManager.MDURModel model = responseModel;
                // A response without data is reported through onFailure, with the login error
                // text.
                if ((model != null ? model.getData() : null) == null) {
                    onFailure(requestManager);
                } else {
                    User user = new User();
                    BaseUserModel data = responseModel.getData();
                    // Converts the server model into a User, saves it through UserManager, posts
                    // it on the EventBus for subscribers, then leaves the screen with
                    // onBackPressed.
                    User userInfo = user.translate(data);
                    UserManager.Companion.getInstance().saveUser(userInfo);
                    EventBus.getDefault().post(userInfo);
                    onBackPressed();
                }
            }

            @Override
            public void onFailure(BaseApiRequest<?> requestManager) {
                final ProgressHudBuilder progressHud = AppHelper.getProgressHud();
                if (progressHud != null) {
                    progressHud.dismiss2();
                }
                FBApplication companion = FBApplication.Companion.getInstance();
                // Same shared-Toast handling as the fetch failure, but with the login error
                // string.
                String msg = companion.getString(R.string.login_error);
                String message = msg;
                if (AppHelper.getToast() == null) {
                    FBApplication companion2 = FBApplication.Companion.getInstance();
                    AppHelper.setToast(Toast.makeText(companion2, message, Toast.LENGTH_SHORT));
                } else {
                    Toast toast = AppHelper.getToast();
                    if (toast != null) {
                        toast.setText(message);
                    }
                }
                Toast toast = AppHelper.getToast();
                if (toast != null) {
                    toast.show();
                }

            }
        });

            }
    /**
     * cid and sessionId are read in viewDidLoad and reused by bindAccounts, so a bind cannot be
     * sent before viewDidLoad has run.
     */
    private String cid;
    private String sessionId;
    private String mobile;
    @Override
    public void viewDidLoad(View v) {
        cid = this.getIntent().getStringExtra("cid");
        // The extra key here is the lowercase "sessionid".
        sessionId = this.getIntent().getStringExtra("sessionid");
        mobile = this.getIntent().getStringExtra("mobile");
        unionId = this.getIntent().getStringExtra("unionid");
        // If any of the four extras is missing, the activity closes without sending a request or
        // wiring the button.
        if (cid == null || sessionId == null || mobile== null || unionId == null) {
            finish();
        } else {
            String msg = getString(R.string.loading);
            String message = msg;
            // An existing HUD is dismissed first, so AppHelper only ever holds the one being
            // shown.
            final ProgressHudBuilder progressHud = AppHelper.getProgressHud();
            if (progressHud != null) {
                progressHud.dismiss2();
            }
            AppHelper.setProgressHud(ProgressHudBuilder.create(this).setMessage(message).setCancelable(true).show2());
            // The request runs asynchronously, and its result arrives in the chooseUserRequest
            // listener above.
            chooseUserRequest.setChooseParams(cid,sessionId,mobile,unionId).execute();
            AppCompatButton complete_commit = (AppCompatButton) this.findViewCached(R.id.complete_commit);
            complete_commit.setOnClickListener(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    // The confirm and cancel buttons share the tab_title_selected colour.
                    MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(ChooseUserActivity.this)
                            .positiveColor(ContextCompat.getColor(ChooseUserActivity.this, R.color.tab_title_selected))
                            .negativeColor(ContextCompat.getColor(ChooseUserActivity.this, R.color.tab_title_selected))
                            .positiveText(R.string.confirm).negativeText(R.string.cancel);
                    // The dialog cannot be dismissed by an outside touch or the back key, so the
                    // user must press one of its buttons.
                    dialogBuilder.content("确定选择保留此帐号吗？另一个账号信息将会被舍弃，并不可恢复！").negativeText("再想想").onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public final void onClick(MaterialDialog dialog, DialogAction action) {
                            // Returns silently if the fetch never produced account data or the
                            // unionid extra was absent.
                            if (mobileInfo == null || unionId == null) {
                                return;
                            }
                            // The selected account is kept, the other one is passed second
                            switch (choice) {
                                // With choice 1 the call is bindAccounts(mobile ID, unionid ID).
                                // With choice 2 the same two IDs are passed in the reverse order.
                                case 1:
                                    bindAccounts(mobileInfo.getID(), unionidInfo.getID());
                                    break;
                                case 2:
                                    bindAccounts(unionidInfo.getID(),mobileInfo.getID());
                                    break;
                            }
                        }
                    }).canceledOnTouchOutside(false).cancelable(false).show();
                }
            });
        }
    }


    /**
     * uid1 is the account the user chose and uid2 the other one. A fresh HUD replaces any existing
     * one before bindRequest is executed.
     */
    private final void bindAccounts( String uid1, String uid2) {
        String msg = getString(R.string.loading);
        String message = msg;
        final ProgressHudBuilder progressHud = AppHelper.getProgressHud();
        if (progressHud != null) {
            progressHud.dismiss2();
        }
        AppHelper.setProgressHud(ProgressHudBuilder.create(this).setMessage(message).setCancelable(true).show2());
        // Uses cid and sessionId stored by viewDidLoad, so it must only be called after that.
        bindRequest.setUserIds(cid, sessionId, uid1, uid2).execute();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_user;
    }

    @Override
    public View getOptionalView() {
        // Supplies no extra view to the base class.
        return null;
    }

    /**
     * Maps view ids to views found earlier. It is created lazily by findViewCached and never
     * cleared.
     */
    private HashMap viewCache;
    @Override
    public View findViewCached(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        // The Integer.valueOf key here and the autoboxed key in put are equal Integers, so lookups
        // hit the stored entry.
        View view = (View)viewCache.get(Integer.valueOf(viewId));
        // A miss calls findViewById and stores the result. A stored null reads the same as a miss,
        // so an id not in the layout is looked up again on every call.
        if (view == null) {
            view = (View)this.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }

}
