/*
 * Lets the user bind a mobile number to an account: it collects a phone number and an SMS
 * verification code, asks the server to send the code, then submits the number together with
 * identifiers that arrived as intent extras. viewDidLoad reads those extras and wires both buttons
 * and both input fields. The code button runs the validation-code request, and its listener starts
 * a 60-second countdown that drives that button's label and enabled state. The commit button sets
 * submitted and runs the user request, whose listener saves the returned user and closes the
 * screen, or handles specific error codes with a toast or an account-choice dialog. Loading huds
 * and toasts are each kept one at a time through shared slots in AppHelper.
 */
package com.zaltaria.flightbible.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.Metadata;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.components.pghud.ProgressHudBuilder;
import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.CountdownTimer;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.api.MDUserRequestManager;
import com.zaltaria.flightbible.network.api.ValidCodeRequestManager;
import com.zaltaria.flightbible.network.model.BaseUserModel;
import com.zaltaria.flightbible.toast.AppHelper;
import com.zaltaria.flightbible.view.SimpleTextWatcher;
import com.zaltaria.flightbible.view.TextFiled;

import java.io.Serializable;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Screen for binding a phone number. The private fields are reached from the inner listener
 * classes through the static accessors below, and views are looked up through findViewCached.
 */
@Metadata
public final class CommitMobileActivity extends NavigationActivity {
  /**
   * Set to true only by the commit button, just before the user request runs. The user listener
   * shows the success toast and finishes the activity only when this is true.
   */
  private boolean submitted;
  
  /**
   * Read from the "cid" extra. It is sent with the user request and forwarded to
   * ChooseUserActivity when the server answers 633.
   */
  private String cid;
  
  /**
   * Read from the "sessionid" extra and used in the same two places as cid.
   */
  private String sessionId;
  
  /**
   * Read from the "loginId" extra. Of the code shown, only the user request's credentials use it.
   */
  private String loginId;
  
  /**
   * Read from the "unionid" extra. Only the 633 account-choice path passes it on.
   */
  private String unionId;
  
  /**
   * One watcher instance is shared by both input fields, so an edit in either field recomputes
   * whether the commit button is enabled.
   */
  private final SimpleTextWatcher inputWatcher = new InputWatcher();
  
  /**
   * Built at field initialisation with this activity as context. Its results go to
   * UserRequestListener, which needs the activity's fields and views.
   */
  private final MDUserRequestManager userRequestManager = new MDUserRequestManager((Context)this, (RequestListener)new UserRequestListener());
  
  /**
   * Its results go to ValidCodeRequestListener, which starts the countdown on success.
   */
  private final ValidCodeRequestManager validCodeRequestManager = new ValidCodeRequestManager((Context)this, (RequestListener)new ValidCodeRequestListener());
  
  /**
   * Held in a field so the same listener instance is handed to the shared CountdownTimer each time
   * a code is sent.
   */
  private final CountdownTimer.TimeListener countdownListener = new CountdownListener();
  
  /**
   * Lazily created map from view id to the view found for it, filled by findViewCached.
   */
  private HashMap viewCache6;
  
  // Static accessors used by the inner listener classes
  public static final ValidCodeRequestManager getValidCodeManager(CommitMobileActivity activity) {
    return activity.validCodeRequestManager;
  }
  
  public static final void setSubmitted(CommitMobileActivity activity, boolean submitted) {
    activity.submitted = submitted;
  }
  
  public static final boolean isSubmitted(CommitMobileActivity activity) {
    return activity.submitted;
  }
  
  public static final MDUserRequestManager getUserManager(CommitMobileActivity activity) {
    return activity.userRequestManager;
  }
  
  public static final String getCid(CommitMobileActivity activity) {
    return activity.cid;
  }
  
  public static final String getLoginId(CommitMobileActivity activity) {
    return activity.loginId;
  }
  
  public static final String getSessionId(CommitMobileActivity activity) {
    return activity.sessionId;
  }
  
  /**
   * Reports whether both inputs are non-empty. It does not apply the phone or code format checks
   * that the click handlers use.
   */
  public static final boolean isCommitEnabled(CommitMobileActivity activity) {
    return activity.isFormFilled();
  }
  
  public static final void hideLoading(CommitMobileActivity activity) {
    activity.dismissLoading();
  }
  
  public static final String getUnionId(CommitMobileActivity activity) {
    return activity.unionId;
  }
  
  public static final CountdownTimer.TimeListener getCountdownListener(CommitMobileActivity activity) {
    return activity.countdownListener;
  }
  
  /**
   * Runs with the loaded root view. The extras must be read before any click, because both
   * listeners and the 633 dialog use them.
   */
  @Override
  public void viewDidLoad(View v) {
    Intrinsics.checkParameterIsNotNull(v, "v");
    // getStringExtra returns null when an extra is absent, so each of these fields may be null.
    this.cid = getIntent().getStringExtra("cid");
    Log.i("jht_cid", this.cid);
    this.sessionId = getIntent().getStringExtra("sessionid");
    this.unionId = getIntent().getStringExtra("unionid");
    Log.i("jht_unionid", this.unionId);
    this.loginId = getIntent().getStringExtra("loginId");
    Log.i("jht_loginId", this.loginId);
    ((TextView)findViewCached(R.id.complete_valid_code)).setOnClickListener(new View.OnClickListener() {
          // Sends a verification code, but only if the phone field passes the same check the
          // commit button uses.
          @Override
          public final void onClick(View it) {
            boolean isAccess = false;
            TextFiled textFiled = (TextFiled)CommitMobileActivity.this.findViewCached(R.id.complete_input_phone_number);
            Intrinsics.checkExpressionValueIsNotNull(textFiled, "complete_input_phone_number");
            String str = textFiled.getText().toString();
            // Accept only an 11-digit number above 13000000000
            try {
              if (str.length() == 11 && Long.parseLong(str) > 13000000000L)
                isAccess = true; 
            } catch (Exception exception) {
              isAccess = false;
            } 
            if (isAccess) {
              CommitMobileActivity activity = CommitMobileActivity.this;
              String str1 = CommitMobileActivity.this.getString(R.string.did_send);
              Intrinsics.checkExpressionValueIsNotNull(str1, "getString(R.string.did_send)");
              // Any hud already showing is dismissed before a new one is stored, so only one
              // loading hud is tracked at a time.
              ProgressHudBuilder pg = AppHelper.getProgressHud();
              if (pg != null) {
                pg.dismiss2();
              } 
              AppHelper.setProgressHud(ProgressHudBuilder.create((Context)activity).setMessage(str1).setCancelable(true).show2());
              ValidCodeRequestManager validCodeRequestManager = CommitMobileActivity.getValidCodeManager(CommitMobileActivity.this);
              TextFiled textFiled2 = (TextFiled)CommitMobileActivity.this.findViewCached(R.id.complete_input_phone_number);
              Intrinsics.checkExpressionValueIsNotNull(textFiled2, "complete_input_phone_number");
              // The user type passed here is 1. The result arrives in ValidCodeRequestListener,
              // which dismisses this hud.
              validCodeRequestManager.setTel(textFiled2.getText().toString()).setUserType(1).execute();
            } else {
              // One shared Toast is reused: it is created with the application context only if
              // none exists, otherwise its text is replaced, and then it is shown. This replaces
              // the message on screen instead of stacking a second toast. A duration of 0 is
              // Toast.LENGTH_SHORT.
              if (AppHelper.getToast() == null) {
                FBApplication fBApplication = FBApplication.Companion.getApp();
                if (fBApplication == null)
                  Intrinsics.throwNpe(); 
                AppHelper.setToast(Toast.makeText((Context)fBApplication, (CharSequence)"请输入正确的手机号码", 0));
              } else {
                Toast toast = AppHelper.getToast();
                if (toast != null) {
                  toast.setText((CharSequence)"请输入正确的手机号码");
                } 
              } 
              Toast toast2 = AppHelper.getToast();
              if (toast2 != null)
                toast2.show(); 
            } 
          }
        });
    ((AppCompatButton)findViewCached(R.id.complete_commit)).setOnClickListener((View.OnClickListener)new View.OnClickListener() {
          // Submits the binding. The phone number is checked first, then the code length, and only
          // when both pass does the request run.
          @Override
          public final void onClick(View it) {
            boolean isAccess = false;
            TextFiled textFiled = (TextFiled)CommitMobileActivity.this.findViewCached(R.id.complete_input_phone_number);
            Intrinsics.checkExpressionValueIsNotNull(textFiled, "complete_input_phone_number");
            String str = textFiled.getText().toString();
            try {
              if (str.length() == 11 && Long.parseLong(str) > 13000000000L)
                isAccess = true; 
            } catch (Exception exception) {
              isAccess = false;
            } 
            if (!isAccess) {
              if (AppHelper.getToast() == null) {
                FBApplication fBApplication = FBApplication.Companion.getApp();
                if (fBApplication == null)
                  Intrinsics.throwNpe(); 
                AppHelper.setToast(Toast.makeText((Context)fBApplication, (CharSequence)"请输入正确的手机号", 0));
              } else {
                Toast toast = AppHelper.getToast();
                if (toast != null) {
                  toast.setText((CharSequence)"请输入正确的手机号");
                } 
              } 
              Toast toast2 = AppHelper.getToast();
              if (toast2 != null)
                toast2.show(); 
            } else {
              TextFiled textFiled3 = (TextFiled)CommitMobileActivity.this.findViewCached(R.id.complete_valid_input);
              Intrinsics.checkExpressionValueIsNotNull(textFiled3, "complete_valid_input");
              // A code shorter than 4 characters is rejected. Longer codes are not checked here
              // and are left to the server.
              if (textFiled3.getText().length() < 4) {
                if (AppHelper.getToast() == null) {
                  FBApplication fBApplication = FBApplication.Companion.getApp();
                  if (fBApplication == null)
                    Intrinsics.throwNpe(); 
                  AppHelper.setToast(Toast.makeText((Context)fBApplication, (CharSequence)"请输入正确的验证码", 0));
                } else {
                  Toast toast = AppHelper.getToast();
                  if (toast != null) {
                    toast.setText((CharSequence)"请输入正确的验证码");
                  } 
                } 
                Toast toast3 = AppHelper.getToast();
                if (toast3 != null)
                  toast3.show(); 
              } else {
                // Must be set before execute so that a successful response is treated as the end
                // of this submission and closes the screen.
                CommitMobileActivity.setSubmitted(CommitMobileActivity.this, true);
                CommitMobileActivity activity = CommitMobileActivity.this;
                String str1 = CommitMobileActivity.this.getString(R.string.did_commit);
                Intrinsics.checkExpressionValueIsNotNull(str1, "getString(R.string.did_commit)");
                ProgressHudBuilder pg = AppHelper.getProgressHud();
                if (pg != null) {
                  pg.dismiss2();
                } 
                AppHelper.setProgressHud(ProgressHudBuilder.create((Context)activity).setMessage(str1).setCancelable(true).show2());
                MDUserRequestManager mDUserRequestManager = CommitMobileActivity.getUserManager(CommitMobileActivity.this);
                TextFiled textFiled4 = (TextFiled)CommitMobileActivity.this.findViewCached(R.id.complete_input_phone_number);
                Intrinsics.checkExpressionValueIsNotNull(textFiled4, "complete_input_phone_number");
                // The phone number and the three identifiers from the extras are set on the
                // manager before the SMS code, and execute runs last.
                MDUserRequestManager mDUserRequestManager1 = mDUserRequestManager.setMobile(textFiled4.getText().toString()).setUserCredentials(CommitMobileActivity.getCid(CommitMobileActivity.this), CommitMobileActivity.getLoginId(CommitMobileActivity.this), CommitMobileActivity.getSessionId(CommitMobileActivity.this));
                TextFiled textFiled5 = (TextFiled)CommitMobileActivity.this.findViewCached(R.id.complete_valid_input);
                Intrinsics.checkExpressionValueIsNotNull(textFiled5, "complete_valid_input");
                mDUserRequestManager1.setSmsCode(textFiled5.getText().toString()).execute();
              } 
            } 
          }
        });
    ((TextFiled)findViewCached(R.id.complete_input_phone_number)).addTextChangedListener((TextWatcher)this.inputWatcher);
    ((TextFiled)findViewCached(R.id.complete_valid_input)).addTextChangedListener((TextWatcher)this.inputWatcher);
  }
  
  /**
   * Returns false as soon as either field is empty. For example, "138" with an empty code field
   * gives false, and "138" with "1" gives true, even though a click would still reject both
   * values.
   */
  private final boolean isFormFilled() {
    TextFiled textFiled = (TextFiled)findViewCached(R.id.complete_input_phone_number);
    Intrinsics.checkExpressionValueIsNotNull(textFiled, "complete_input_phone_number");
    Editable editable1 = textFiled.getText();
    Intrinsics.checkExpressionValueIsNotNull(editable1, "complete_input_phone_number.text");
    if (((CharSequence)editable1).length() == 0)
      return false; 
    TextFiled textFiled1 = (TextFiled)findViewCached(R.id.complete_valid_input);
    Intrinsics.checkExpressionValueIsNotNull(textFiled1, "complete_valid_input");
    Editable editable = textFiled1.getText();
    Intrinsics.checkExpressionValueIsNotNull(editable, "complete_valid_input.text");
    if (((CharSequence)editable).length() == 0)
      return false; 
    return true;
  }
  
  /**
   * Dismisses whichever hud is stored in AppHelper. If none is stored, nothing happens.
   */
  private final void dismissLoading() {
    ProgressHudBuilder progressHud = AppHelper.getProgressHud();
    if (progressHud != null) {
      progressHud.dismiss2();
    } 
  }
  
  /**
   * Despite its name, this override returns this screen's layout resource.
   */
  @Override
  public int setFullScreenFlags() {
    return R.layout.activity_commit_mobile;
  }
  
  /**
   * Left empty, so the back button does nothing on this screen. The user leaves it through a
   * successful bind or the account-choice path.
   */
  @Override
  public void onBackPressed() {}
  
  /**
   * On a miss the view is looked up and stored. A null result is stored as null, so the next call
   * for that id misses again and repeats the lookup.
   */
  @Override
  public View findViewCached(int paramInt) {
    if (this.viewCache6 == null)
      this.viewCache6 = new HashMap<Object, Object>(); 
    View view1 = (View)this.viewCache6.get(Integer.valueOf(paramInt));
    View view2 = view1;
    if (view1 == null) {
      view2 = findViewById(paramInt);
      this.viewCache6.put(Integer.valueOf(paramInt), view2);
    } 
    return view2;
  }
  
  @Override
  public View getCustomView() {
    return null;
  }
  
  @Override
  public String getPageTitle() {
    return "绑定手机号码";
  }
  
  /**
   * Handles the result of the bind request. In every case the loading hud is dismissed first.
   */
  private final class UserRequestListener implements RequestListener {
    @Override
    public void onSuccess(BaseApiRequest<?> requestManager) {
      Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
      MDUserRequestManager.MDURModel requestModel = ((MDUserRequestManager)requestManager).getResponseModel();
      CommitMobileActivity.hideLoading(CommitMobileActivity.this);
      // When the response or its data is null, nothing is shown beyond hiding the hud. Every
      // error-code branch below also needs non-null data.
      if (requestModel != null && requestModel.getData() != null) {
        // 200 means the bind succeeded. The returned user model is converted and saved through
        // UserManager.
        if (requestModel.getErrCode() == 200) {
          User user = new User();
          BaseUserModel baseUserModel = requestModel.getData();
          if (baseUserModel == null)
            Intrinsics.throwNpe(); 
          User user2 = user.translate(baseUserModel);
          UserManager.Companion.getInstance().saveUser(user2);
          // The success toast and finish happen only after a commit-button submission, as
          // described for submitted.
          if (CommitMobileActivity.isSubmitted(CommitMobileActivity.this)) {
            if (AppHelper.getToast() == null) {
              FBApplication fBApplication = FBApplication.Companion.getApp();
              if (fBApplication == null)
                Intrinsics.throwNpe(); 
              AppHelper.setToast(Toast.makeText((Context)fBApplication, (CharSequence)"绑定成功！", 0));
            } else {
              Toast toast1 = AppHelper.getToast();
              if (toast1 != null) {
                toast1.setText((CharSequence)"绑定成功！");
              } 
            } 
            Toast toast = AppHelper.getToast();
            if (toast != null)
              toast.show(); 
            CommitMobileActivity.this.finish();
          } 
        } else if (requestModel.getErrCode() == 600) {
          // Wrong verification code
          if (AppHelper.getToast() == null) {
            // A duration of 1 is Toast.LENGTH_LONG, so this error stays visible longer than the
            // short messages.
            FBApplication fBApplication = FBApplication.Companion.getApp();
            if (fBApplication == null)
              Intrinsics.throwNpe(); 
            AppHelper.setToast(Toast.makeText((Context)fBApplication, (CharSequence)"验证码错误", 1));
          } else {
            Toast toast1 = AppHelper.getToast();
            if (toast1 != null) {
              toast1.setText((CharSequence)"验证码错误");
            } 
          } 
          Toast toast = AppHelper.getToast();
          if (toast != null)
            toast.show(); 
        } else if (requestModel.getErrCode() == 633) {
          // Offer to pick one of the accounts or change the number
          MaterialDialog.Builder b2 = (new MaterialDialog.Builder(CommitMobileActivity.this)).positiveColor(ContextCompat.getColor(CommitMobileActivity.this, R.color.tab_title_selected)).negativeColor(ContextCompat.getColor(CommitMobileActivity.this, R.color.tab_title_selected)).positiveText(R.string.confirm).negativeText(R.string.cancel);
          // The server's message becomes the dialog text, and throwNpe fails if it is null. The
          // positive and negative labels set on the builder are then replaced with the two literal
          // labels.
          Intrinsics.checkExpressionValueIsNotNull(b2, "MaterialDialog.Builder(t…tiveText(R.string.cancel)");
          String message = requestModel.getMessage();
          if (message == null)
            Intrinsics.throwNpe(); 
          // Only the positive button gets a callback. The negative button has no handler attached
          // here.
          b2.content((CharSequence)message).positiveText((CharSequence)"选择账号").negativeText((CharSequence)"更换手机号").onPositive((MaterialDialog.SingleButtonCallback)new MaterialDialog.SingleButtonCallback() {
                @Override
                public final void onClick(MaterialDialog $noName_0, DialogAction $noName_1) {
                  Intrinsics.checkParameterIsNotNull($noName_0, "<anonymous parameter 0>");
                  Intrinsics.checkParameterIsNotNull($noName_1, "<anonymous parameter 1>");
                  // Forwards cid, sessionid, the typed number and unionid as extras so that
                  // ChooseUserActivity can continue the binding.
                  Bundle option = new Bundle();
                  option.putSerializable("cid", (Serializable)CommitMobileActivity.getCid(CommitMobileActivity.this));
                  option.putSerializable("sessionid", (Serializable)CommitMobileActivity.getSessionId(CommitMobileActivity.this));
                  TextFiled textFiled = (TextFiled)CommitMobileActivity.this.findViewCached(R.id.complete_input_phone_number);
                  Intrinsics.checkExpressionValueIsNotNull(textFiled, "complete_input_phone_number");
                  option.putSerializable("mobile", (Serializable)textFiled.getText().toString());
                  option.putSerializable("unionid", (Serializable)CommitMobileActivity.getUnionId(CommitMobileActivity.this));
                  Intent intent = new Intent(CommitMobileActivity.this, ChooseUserActivity.class);
                  intent.putExtras(option);
                  CommitMobileActivity.this.startActivity(intent);
                  // Finishing after startActivity removes this screen from the back stack.
                  CommitMobileActivity.this.finish();
                }
              }).show();
        } else if (requestModel.getErrCode() == 644) {
          // Number already bound to another WeChat account
          if (AppHelper.getToast() == null) {
            // This error also uses the long duration.
            FBApplication fBApplication = FBApplication.Companion.getApp();
            if (fBApplication == null)
              Intrinsics.throwNpe(); 
            AppHelper.setToast(Toast.makeText((Context)fBApplication, (CharSequence)"该手机号已被其他微信绑定！", 1));
          } else {
            Toast toast1 = AppHelper.getToast();
            if (toast1 != null) {
              toast1.setText((CharSequence)"该手机号已被其他微信绑定！");
            } 
          } 
          Toast toast = AppHelper.getToast();
          if (toast != null)
            toast.show(); 
        } else {
          // Any other error code falls through to a generic short failure toast.
          if (AppHelper.getToast() == null) {
            FBApplication fBApplication = FBApplication.Companion.getApp();
            if (fBApplication == null)
              Intrinsics.throwNpe(); 
            AppHelper.setToast(Toast.makeText((Context)fBApplication, (CharSequence)"请求失败！", 0));
          } else {
            Toast toast1 = AppHelper.getToast();
            if (toast1 != null) {
              toast1.setText((CharSequence)"请求失败！");
            } 
          } 
          Toast toast = AppHelper.getToast();
          if (toast != null)
            toast.show(); 
        } 
      } 
    }
    
    /**
     * Only dismisses the hud, so no message is shown to the user.
     */
    @Override
    public void onFailure(BaseApiRequest<?> requestManager) {
      Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
      CommitMobileActivity.hideLoading(CommitMobileActivity.this);
    }
  }
  
  /**
   * Handles the send-code request. It hides the hud, then starts the countdown or reports an
   * error.
   */
  private final class ValidCodeRequestListener implements RequestListener {
    @Override
    public void onSuccess(BaseApiRequest<?> requestManager) {
      Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
      CommitMobileActivity.hideLoading(CommitMobileActivity.this);
      ValidCodeRequestManager.VRModel requestModel = ((ValidCodeRequestManager)requestManager).getResponseModel();
      // A response without data is treated as a failure. onFailure dismisses the hud a second time
      // and shows the error toast.
      if (requestModel != null && requestModel.getData() != null) {
        // Starts the shared countdown at 60 seconds. The listener disables the code button on each
        // tick and re-enables it when the countdown finishes.
        CountdownTimer.Companion.getInstance().start(60, CommitMobileActivity.getCountdownListener(CommitMobileActivity.this));
        FBApplication fBApplication = FBApplication.Companion.getApp();
        if (fBApplication == null)
          Intrinsics.throwNpe(); 
        String string3 = fBApplication.getString(R.string.valid_send_success);
        Intrinsics.checkExpressionValueIsNotNull(string3, "app().getString(msgID)");
        if (AppHelper.getToast() == null) {
          FBApplication fBApplication2 = FBApplication.Companion.getApp();
          if (fBApplication2 == null)
            Intrinsics.throwNpe(); 
          AppHelper.setToast(Toast.makeText((Context)fBApplication2, (CharSequence)string3, 0));
        } else {
          Toast toast1 = AppHelper.getToast();
          if (toast1 != null) {
            toast1.setText((CharSequence)string3);
          } 
        } 
        Toast toast = AppHelper.getToast();
        if (toast != null)
          toast.show(); 
      } else {
        onFailure(requestManager);
      } 
    }
    
    /**
     * Shown both for transport failures and for successful responses that carry no data.
     */
    @Override
    public void onFailure(BaseApiRequest<?> requestManager) {
      Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");
      CommitMobileActivity.hideLoading(CommitMobileActivity.this);
      FBApplication fBApplication = FBApplication.Companion.getApp();
      if (fBApplication == null)
        Intrinsics.throwNpe(); 
      String string = fBApplication.getString(R.string.valid_send_error);
      Intrinsics.checkExpressionValueIsNotNull(string, "app().getString(msgID)");
      if (AppHelper.getToast() == null) {
        FBApplication fBApplication2 = FBApplication.Companion.getApp();
        if (fBApplication2 == null)
          Intrinsics.throwNpe(); 
        AppHelper.setToast(Toast.makeText((Context)fBApplication2, (CharSequence)string, 0));
      } else {
        Toast toast1 = AppHelper.getToast();
        if (toast1 != null) {
          toast1.setText((CharSequence)string);
        } 
      } 
      Toast toast = AppHelper.getToast();
      if (toast != null)
        toast.show(); 
    }
  }
  
  /**
   * Called after every edit in either input field. It enables the commit button exactly when both
   * fields are non-empty.
   */
  private final class InputWatcher extends SimpleTextWatcher {
    @Override
    public void afterTextChanged(Editable s) {
      AppCompatButton appCompatButton = (AppCompatButton)CommitMobileActivity.this.findViewCached(R.id.complete_commit);
      Intrinsics.checkExpressionValueIsNotNull(appCompatButton, "complete_commit");
      appCompatButton.setEnabled(CommitMobileActivity.isCommitEnabled(CommitMobileActivity.this));
    }
  }
  
  /**
   * Updates the code button while the shared countdown runs.
   */
  private final class CountdownListener implements CountdownTimer.TimeListener {
    /**
     * Disabling the button on every tick blocks a second code request until onFinished. For
     * example, with seconds = 42, the resend string is formatted with 42 as its single argument.
     */
    @Override
    public void onTick(int seconds) {
      TextView textView = (TextView)CommitMobileActivity.this.findViewCached(R.id.complete_valid_code);
      Intrinsics.checkExpressionValueIsNotNull(textView, "complete_valid_code");
      textView.setEnabled(false);
      TextView textView2 = (TextView)CommitMobileActivity.this.findViewCached(R.id.complete_valid_code);
      Intrinsics.checkExpressionValueIsNotNull(textView2, "complete_valid_code");
      StringCompanionObject $receiver =  StringCompanionObject.INSTANCE;
      String text = CommitMobileActivity.this.getString(R.string.resend_valid_code);
      Intrinsics.checkExpressionValueIsNotNull(text, "getString(R.string.resend_valid_code)");
      Object[] objArr = new Object[1];
      objArr[0] = Integer.valueOf(seconds);
      String result = java.lang.String.format(text, Arrays.copyOf(objArr, objArr.length));
      Intrinsics.checkExpressionValueIsNotNull(result, "java.lang.String.format(format, *args)");
      textView2.setText((CharSequence)result);
    }
    
    /**
     * Restores the button's label and enabled state, then stops the shared timer so it is idle for
     * the next start.
     */
    @Override
    public void onFinished() {
      TextView textView = (TextView)CommitMobileActivity.this.findViewCached(R.id.complete_valid_code);
      Intrinsics.checkExpressionValueIsNotNull(textView, "complete_valid_code");
      textView.setEnabled(true);
      TextView textView2 = (TextView)CommitMobileActivity.this.findViewCached(R.id.complete_valid_code);
      Intrinsics.checkExpressionValueIsNotNull(textView2, "complete_valid_code");
      textView2.setText((CharSequence)CommitMobileActivity.this.getString(R.string.get_valid_code));
      CountdownTimer.Companion.getInstance().stop();
    }
  }
}
