/*
 * Runs a cash-withdrawal screen: on load it asks the server for the user's withdrawable balance,
 * service charge and linked account, fills the screen from the reply, and lets the user submit an
 * amount. The info request and the withdrawal request are each built once in the constructor and
 * reused, and their listeners pass replies to showWithdrawalInfo or to toasts. showWithdrawalInfo
 * sets the shared fields cashBalance, hasBankAccount and serviceCharge, which the amount watcher
 * and the click handler read later. Tapping the account row with no account opens another activity
 * for a result, and its return triggers a fresh info request.
 */
package com.zaltaria.flightbible.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.api.CashWithdrawalApi;
import com.zaltaria.flightbible.network.api.CashWithdrawalInfoApi;
import com.zaltaria.flightbible.network.model.CashWithdrawalInfoModel;
import com.zaltaria.flightbible.network.model.IResponseModel;
import com.zaltaria.flightbible.toast.AppHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public final class CashOutActivity extends BackNavigationActivity implements View.OnClickListener {
   /**
    * Request code for the account page; onActivityResult compares against it to decide whether to
    * re-query the withdrawal info.
    */
   private final int accountRequestCode = 100;
   /**
    * Set from the last info reply: true when the bank list is non-empty. It decides whether the
    * account row opens the account page and whether submit is allowed.
    */
   private boolean hasBankAccount;
   /**
    * Fraction of the amount kept as the charge, as the preview's (1 - charge) and the ×100 percent
    * text use it. It is only written when an account exists, so it stays 0.0 until a reply with an
    * account arrives.
    */
   private double serviceCharge;
   /**
    * Balance from the last info reply; it is the upper bound checked on submit and the value
    * tv_all copies into the amount field.
    */
   private double cashBalance;
   /**
    * Built once in the constructor with its listener attached; updateCashInfo sets the mobile
    * number and executes it again on each refresh.
    */
   private final CashWithdrawalInfoApi infoRequest;
   /**
    * Built once in the constructor; onClick fills in mobile and amount and executes it only after
    * all local checks pass.
    */
   private final CashWithdrawalApi withdrawRequest;
   /**
    * Map from view id to view, created on first use by findViewCached and reused for the
    * activity's lifetime.
    */
   private HashMap viewCache;

   @Override
   public int getLayoutId() {
      return R.layout.activity_cash_out;
   }

   @Override
   public String getToolbarTitle() {
      String string = this.getString(R.string.withdrawal);
      Intrinsics.checkExpressionValueIsNotNull((Object) string, "getString(R.string.withdrawal)");
      return string;
   }

   @Override
   public void viewDidLoad(View view) {
      Intrinsics.checkParameterIsNotNull(view, "v");
      ((EditText) this.findViewCached(R.id.et_amount)).addTextChangedListener((TextWatcher) new TextWatcher() {
         @Override
         public void afterTextChanged(Editable editable) {
            CharSequence text = (CharSequence) editable;
            // preview the amount paid out after the service charge
            if (text != null && text.length() != 0 && !StringsKt.startsWith(text, (CharSequence) ".", false)) {
               TextView outAmount = (TextView) CashOutActivity.this.findViewCached(R.id.tv_out_amount);
               Intrinsics.checkExpressionValueIsNotNull(outAmount, "tv_out_amount");
               // Example: text "2000" with serviceCharge 0.01 gives 2000 × 0.99 = 1980, formatted
               // by AppHelper.formatAmount before the currency suffix is appended.
               double amount = Double.parseDouble(editable.toString());
               // Reads the charge at each edit, so the preview uses whatever the latest info reply
               // stored.
               double charge = CashOutActivity.getServiceCharge(CashOutActivity.this);
               outAmount.setText((CharSequence) (AppHelper.formatAmount(amount * (1 - charge)) + "元"));
            } else {
               TextView outAmount = (TextView) CashOutActivity.this.findViewCached(R.id.tv_out_amount);
               Intrinsics.checkExpressionValueIsNotNull(outAmount, "tv_out_amount");
               outAmount.setText((CharSequence) "0.00元");
            }
         }

         @Override
         public void beforeTextChanged(CharSequence text, int start, int count, int after) {
         }

         @Override
         public void onTextChanged(CharSequence text, int start, int before, int count) {
         }
      });
      ((TextView) this.findViewCached(R.id.tv_all)).setOnClickListener((View.OnClickListener) this);
      ((LinearLayout) this.findViewCached(R.id.ll_account)).setOnClickListener((View.OnClickListener) this);
      ((TextView) this.findViewCached(R.id.tv_commit)).setOnClickListener((View.OnClickListener) this);
      updateCashInfo();
   }

   @Override
   public View getFooterView() {
      return null;
   }

   /**
    * Sends the current user's mobile number, or null when UserManager has no user; the reply is
    * handled by the infoRequest listener built in the constructor.
    */
   private final void updateCashInfo() {
      CashWithdrawalInfoApi infoApi = this.infoRequest;
      UserManager userManager = UserManager.companion.getInstance();
      User user = userManager.getUser();
      String mobile = user != null ? user.getMobile() : null;
      (infoApi.setMobile(mobile)).execute();
   }

   @SuppressLint(value = "SetTextI18n")
   private final void showWithdrawalInfo(CashWithdrawalInfoModel.DataBean data) {
      // A null data block leaves the screen and all three fields unchanged.
      if (data != null) {
         this.cashBalance = data.getDuobao_cash();
         TextView textView = (TextView) this.findViewCached(R.id.tv_cash_has);
         Intrinsics.checkExpressionValueIsNotNull(textView, "tv_cash_has");
         // The balance is appended as a raw double, so 1234.5 is shown as "1234.5" with no fixed
         // decimals.
         textView.setText((CharSequence) (("可提现金额：") + data.getDuobao_cash()));
         Integer count;
         List<CashWithdrawalInfoModel.DataBean.AccountInfo> bankInfo = data.getBank_info();
         if (bankInfo != null) {
            count = Integer.valueOf(bankInfo.size());
         } else {
            count = null;
         }

         // A null bank list throws NullPointerException here; when this runs from the info
         // listener, that listener's catch turns it into the fixed error toast. An empty list is
         // the normal no-account case.
         if (count == null) {
            Intrinsics.throwNpe();
         }

         this.hasBankAccount = count.intValue() > 0;
         if (this.hasBankAccount) {
            List<CashWithdrawalInfoModel.DataBean.AccountInfo> bankInfoList = data.getBank_info();
            if (bankInfoList == null) {
               Intrinsics.throwNpe();
            }

            // Only the first account in the list is shown.
            CashWithdrawalInfoModel.DataBean.AccountInfo account = bankInfoList.get(0);
            TextView tvName = (TextView) this.findViewCached(R.id.tv_name);
            Intrinsics.checkExpressionValueIsNotNull(tvName, "tv_name");
            tvName.setText((CharSequence) (("支付宝实名：") + account.getName()));
            TextView tvAccount = (TextView) this.findViewCached(R.id.tv_account);
            Intrinsics.checkExpressionValueIsNotNull(tvAccount, "tv_account");
            tvAccount.setText((CharSequence) (("账号：") + account.getCard_number()));
            ImageView arrowIv = (ImageView) this.findViewCached(R.id.iv_white_right_arrow);
            Intrinsics.checkExpressionValueIsNotNull(arrowIv, "iv_white_right_arrow");
            // 8 is View.GONE: with an account present, the arrow is hidden and tapping the row
            // does nothing in onClick.
            arrowIv.setVisibility(8);
            ((LinearLayout) this.findViewCached(R.id.ll_account)).setBackgroundColor(ContextCompat.getColor(this.getApplicationContext(), R.color.color_2e95e6));
            // serviceCharge is refreshed only in this branch, so a reply without an account keeps
            // the previous value.
            this.serviceCharge = data.getService_charge();
            TextView chargeDesc = (TextView) this.findViewCached(R.id.tv_cash_out_des3);
            Intrinsics.checkExpressionValueIsNotNull(chargeDesc, "tv_cash_out_des3");
            String s = this.getString(R.string.cash_out_des3);
            Intrinsics.checkExpressionValueIsNotNull((Object) s, "getString(R.string.cash_out_des3)");
            // The charge is shown as a percent: 0.01 × 100 gives "1.0", inserted into the
            // cash_out_des3 format string.
            Object[] objs = new Object[]{String.valueOf(data.getService_charge() * 100)};
            String formatString = String.format(s, Arrays.copyOf(objs, objs.length));
            Intrinsics.checkExpressionValueIsNotNull((Object) formatString, "java.lang.String.format(format, *args)");
            chargeDesc.setText((CharSequence) formatString);
         } else {
            TextView tipView = (TextView) this.findViewCached(R.id.tv_name);
            Intrinsics.checkExpressionValueIsNotNull(tipView, "tv_name");
            tipView.setText((CharSequence) this.getString(R.string.cash_out_account_tip1));
            tipView = (TextView) this.findViewCached(R.id.tv_account);
            Intrinsics.checkExpressionValueIsNotNull(tipView, "tv_account");
            tipView.setText((CharSequence) this.getString(R.string.cash_out_account_tip2));
            ImageView arrowView = (ImageView) this.findViewCached(R.id.iv_white_right_arrow);
            Intrinsics.checkExpressionValueIsNotNull(arrowView, "iv_white_right_arrow");
            // 0 is View.VISIBLE: the arrow marks the row as leading to the account page.
            arrowView.setVisibility(0);
            ((LinearLayout) this.findViewCached(R.id.ll_account)).setBackgroundColor(ContextCompat.getColor(this.getApplicationContext(), R.color.color_0076c7));
         }

      }
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // Re-queries for this request code whatever the result code, so a cancelled return from the
      // account page also refreshes the screen.
      if (requestCode == this.accountRequestCode) {
         this.updateCashInfo();
      }

   }

   @Override
   public void onClick(View v) {
      // Views are matched by identity against the same cached instances that received this
      // listener in viewDidLoad.
      if (Intrinsics.areEqual(v, (LinearLayout) this.findViewCached(R.id.ll_account))) {
         if (!this.hasBankAccount) {
            // Opens EWeb_Activity with a webUrl extra made of a base address plus a fixed path,
            // for a result under accountRequestCode.
            this.startActivityForResult((new Intent((Context) this, EWeb_Activity.class)).putExtra("webUrl", ("http://web.example") + "/#/pages/my-bank-card/my-bank-card"), this.accountRequestCode);
         }
      } else if (Intrinsics.areEqual(v, (TextView) this.findViewCached(R.id.tv_all))) {
         ((EditText) this.findViewCached(R.id.et_amount)).setText((CharSequence) String.valueOf(this.cashBalance));
      } else if (Intrinsics.areEqual(v, (TextView) this.findViewCached(R.id.tv_commit))) {
         // Without an account, submitting only shows the add-account prompt and sends nothing.
         if (!this.hasBankAccount) {
            String msg = this.getString(R.string.please_add_account);
            Intrinsics.checkExpressionValueIsNotNull((Object) msg, "getString(R.string.please_add_account)");
            // Toast pattern repeated throughout: one Toast kept in AppHelper is created once with
            // the application context, then reused by replacing its text before each show. A null
            // application instance throws NullPointerException.
            if (AppHelper.getToast() == null) {
               FBApplication application = FBApplication.companion.getInstance();
               if (application == null) {
                  Intrinsics.throwNpe();
               }

               AppHelper.setToast(Toast.makeText((Context) application, (CharSequence) msg, Toast.LENGTH_SHORT));
            } else {
               Toast toast = AppHelper.getToast();
               if (toast != null) {
                  toast.setText((CharSequence) msg);
               }
            }

            Toast toast = AppHelper.getToast();
            if (toast != null) {
               toast.show();
            }
         } else {
            EditText amountEdit = (EditText) this.findViewCached(R.id.et_amount);
            Intrinsics.checkExpressionValueIsNotNull(amountEdit, "et_amount");
            // Text that is not a number skips the range checks and reaches the shared error
            // message below.
            if (kotlin.text.StringsKt.toDoubleOrNull(amountEdit.getText().toString()) != null) {
               EditText amountText = (EditText) this.findViewCached(R.id.et_amount);
               Intrinsics.checkExpressionValueIsNotNull(amountText, "et_amount");
               // Together with the next check, this keeps amounts from 1000 to 10000 inclusive;
               // 999.99 or 10000.01 falls through to the shared message.
               if (!(Double.parseDouble(amountText.getText().toString()) < 1000.0D)) {
                  amountText = (EditText) this.findViewCached(R.id.et_amount);
                  Intrinsics.checkExpressionValueIsNotNull(amountText, "et_amount");
                  if (!(Double.parseDouble(amountText.getText().toString()) > 10000.0D)) {
                     amountText = (EditText) this.findViewCached(R.id.et_amount);
                     Intrinsics.checkExpressionValueIsNotNull(amountText, "et_amount");
                     double amount = Double.parseDouble(amountText.getText().toString());
                     // Example: 1500 requested against a balance of 1200 shows err1 and returns
                     // without sending.
                     if (amount > this.cashBalance) {
                        String msg = this.getString(R.string.cash_withdrawal_err1);
                        Intrinsics.checkExpressionValueIsNotNull((Object) msg, "getString(R.string.cash_withdrawal_err1)");
                        if (AppHelper.getToast() == null) {
                           FBApplication application = FBApplication.companion.getInstance();
                           if (application == null) {
                              Intrinsics.throwNpe();
                           }

                           AppHelper.setToast(Toast.makeText((Context) application, (CharSequence) msg, Toast.LENGTH_SHORT));
                        } else {
                           Toast toast = AppHelper.getToast();
                           if (toast != null) {
                              toast.setText((CharSequence) msg);
                           }
                        }

                        Toast toast = AppHelper.getToast();
                        if (toast != null) {
                           toast.show();
                        }

                        return;
                     }

                     // Amounts of zero or below get err2 and return without sending.
                     if (amount <= 0) {
                        String msg = this.getString(R.string.cash_withdrawal_err2);
                        Intrinsics.checkExpressionValueIsNotNull((Object) msg, "getString(R.string.cash_withdrawal_err2)");
                        if (AppHelper.getToast() == null) {
                           FBApplication application = FBApplication.companion.getInstance();
                           if (application == null) {
                              Intrinsics.throwNpe();
                           }

                           AppHelper.setToast(Toast.makeText((Context) application, (CharSequence) msg, Toast.LENGTH_SHORT));
                        } else {
                           Toast toast = AppHelper.getToast();
                           if (toast != null) {
                              toast.setText((CharSequence) msg);
                           }
                        }

                        Toast toast = AppHelper.getToast();
                        if (toast != null) {
                           toast.show();
                        }

                        return;
                     }

                     CashWithdrawalApi withdrawApi = this.withdrawRequest;
                     UserManager userManager = UserManager.companion.getInstance();
                     User user = userManager.getUser();
                     String mobile = user != null ? user.getMobile() : null;
                     (withdrawApi.setMobileAmount(mobile, String.valueOf(amount))).execute();
                     // Returning here skips the shared error message below, which is reached only
                     // when a check above failed.
                     return;
                  }
               }
            }

            // Reached when the field is empty or not a number (e.g. "."), or the amount is
            // outside 1000..10000; these cases share this message.
            String msg = this.getString(R.string.cash_withdrawal_err2);
            Intrinsics.checkExpressionValueIsNotNull((Object) msg, "getString(R.string.cash_withdrawal_err2)");
            if (AppHelper.getToast() == null) {
               FBApplication application = FBApplication.companion.getInstance();
               if (application == null) {
                  Intrinsics.throwNpe();
               }

               AppHelper.setToast(Toast.makeText((Context) application, (CharSequence) msg, Toast.LENGTH_SHORT));
            } else {
               Toast toast = AppHelper.getToast();
               if (toast != null) {
                  toast.setText((CharSequence) msg);
               }
            }

            Toast toast = AppHelper.getToast();
            if (toast != null) {
               toast.show();
            }
         }
      }

   }

   @Override
   public View findViewCached(int id) {
      if (this.viewCache == null) {
         this.viewCache = new HashMap();
      }
      View result = (View) this.viewCache.get(id);
      if (result == null) {
         result = this.findViewById(id);
         this.viewCache.put(id, result);
      }

      return result;
   }

   /**
    * Passes the activity itself as the Context for both request objects; each anonymous listener
    * keeps a reference to the activity and calls back into it.
    */
   public CashOutActivity() {
      Context context = this;
      this.infoRequest = new CashWithdrawalInfoApi(context, new RequestListener() {
         @Override
         public void onSuccess(BaseApiRequest<?> requestManager) {
            Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");

            String msg;
            try {
               // The cast holds because this listener is only attached to infoRequest.
               CashWithdrawalInfoApi infoApi = (CashWithdrawalInfoApi) requestManager;
               CashWithdrawalInfoModel model = infoApi.getResponseModel();
               Boolean success;
               if (model != null) {
                  success = model.getSuccess();
               } else {
                  success = null;
               }
               // A null model or a null success flag throws NullPointerException, which the catch
               // below turns into the fixed error toast.
               if (success == null) {
                  Intrinsics.throwNpe();
               }
               boolean has = success;
               // On success the data block fills the screen; otherwise the server's message is
               // shown and the screen stays as it was.
               if (has) {
                  CashOutActivity.this.showWithdrawalInfo(model.getData());
               } else {
                  // String.valueOf turns a null message into the text "null".
                  msg = String.valueOf(model.getMessage());
                  if (AppHelper.getToast() == null) {
                     FBApplication application = FBApplication.companion.getInstance();
                     if (application == null) {
                        Intrinsics.throwNpe();
                     }

                     AppHelper.setToast(Toast.makeText((Context) application, (CharSequence) msg, Toast.LENGTH_SHORT));
                  } else {
                     Toast toast = AppHelper.getToast();
                     if (toast != null) {
                        toast.setText((CharSequence) msg);
                     }
                  }

                  Toast toast = AppHelper.getToast();
                  if (toast != null) {
                     toast.show();
                  }
               }
            } catch (Exception e) {
               // Any exception while reading the reply or filling the screen prints the stack
               // trace and shows a fixed error message.
               e.printStackTrace();
               if (AppHelper.getToast() == null) {
                  FBApplication application = FBApplication.companion.getInstance();
                  if (application == null) {
                     Intrinsics.throwNpe();
                  }

                  AppHelper.setToast(Toast.makeText((Context) application, (CharSequence) ("数据解析错误"), Toast.LENGTH_SHORT));
               } else {
                  Toast toast = AppHelper.getToast();
                  if (toast != null) {
                     toast.setText((CharSequence) ("数据解析错误"));
                  }
               }

               Toast toast = AppHelper.getToast();
               if (toast != null) {
                  toast.show();
               }
            }

         }

         @Override
         public void onFailure(BaseApiRequest<?> requestManager) {
            Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");

            String msg;
            try {
               CashWithdrawalInfoApi infoApi = (CashWithdrawalInfoApi) requestManager;
               CashWithdrawalInfoModel model = infoApi.getResponseModel();
               // With no model or no message, the toast text becomes "null".
               msg = String.valueOf(model != null ? model.getMessage() : null);
               if (AppHelper.getToast() == null) {
                  FBApplication application = FBApplication.companion.getInstance();
                  if (application == null) {
                     Intrinsics.throwNpe();
                  }

                  AppHelper.setToast(Toast.makeText((Context) application, (CharSequence) msg, Toast.LENGTH_SHORT));
               } else {
                  Toast toast = AppHelper.getToast();
                  if (toast != null) {
                     toast.setText((CharSequence) msg);
                  }
               }

               Toast toast = AppHelper.getToast();
               if (toast != null) {
                  toast.show();
               }
            } catch (Exception e) {
               // Exceptions here, for example a failing cast or toast setup, end in the same fixed
               // error message.
               e.printStackTrace();
               if (AppHelper.getToast() == null) {
                  FBApplication application = FBApplication.companion.getInstance();
                  if (application == null) {
                     Intrinsics.throwNpe();
                  }

                  AppHelper.setToast(Toast.makeText((Context) application, (CharSequence) ("数据解析错误"), Toast.LENGTH_SHORT));
               } else {
                  Toast toast = AppHelper.getToast();
                  if (toast != null) {
                     toast.setText((CharSequence) ("数据解析错误"));
                  }
               }

               Toast toast = AppHelper.getToast();
               if (toast != null) {
                  toast.show();
               }
            }

         }
      });
      // Handles the withdrawal reply: success closes the screen, failure keeps it open so the user
      // can correct the amount and submit again.
      this.withdrawRequest = new CashWithdrawalApi(context, new RequestListener() {
         @Override
         public void onSuccess(BaseApiRequest<?> requestManager) {
            Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");

            String msg;
            try {
               CashWithdrawalApi withdrawApi = (CashWithdrawalApi) requestManager;
               IResponseModel model = withdrawApi.getResponseModel();
               Boolean success;
               if (model != null) {
                  success = model.getSuccess();
               } else {
                  success = null;
               }

               // As in the info listener, a missing model or success flag throws and ends in the
               // catch's fixed error toast.
               if (success == null) {
                  Intrinsics.throwNpe();
               }

               boolean bool = success.booleanValue();
               if (bool) {
                  // The server's message is shown before the screen closes; the reused Toast is
                  // owned by AppHelper, not by this activity.
                  msg = String.valueOf(model.getMessage());
                  if (AppHelper.getToast() == null) {
                     FBApplication application = FBApplication.companion.getInstance();
                     if (application == null) {
                        Intrinsics.throwNpe();
                     }

                     AppHelper.setToast(Toast.makeText((Context) application, (CharSequence) msg, Toast.LENGTH_SHORT));
                  } else {
                     Toast toast = AppHelper.getToast();
                     if (toast != null) {
                        toast.setText((CharSequence) msg);
                     }
                  }

                  Toast toast = AppHelper.getToast();
                  if (toast != null) {
                     toast.show();
                  }

                  // Returns result code 100 with a boolean "success" extra set to true, then
                  // finishes the activity so the caller can act on the withdrawal.
                  CashOutActivity.this.setResult(100, (new Intent()).putExtra("success", true));
                  CashOutActivity.this.finish();
               } else {
                  // On a rejected withdrawal the server's message is shown and nothing else
                  // changes, so the entered amount stays in the field.
                  msg = String.valueOf(model.getMessage());
                  if (AppHelper.getToast() == null) {
                     FBApplication application = FBApplication.companion.getInstance();
                     if (application == null) {
                        Intrinsics.throwNpe();
                     }

                     AppHelper.setToast(Toast.makeText((Context) application, (CharSequence) msg, Toast.LENGTH_SHORT));
                  } else {
                     Toast toast = AppHelper.getToast();
                     if (toast != null) {
                        toast.setText((CharSequence) msg);
                     }
                  }

                  Toast toast = AppHelper.getToast();
                  if (toast != null) {
                     toast.show();
                  }
               }
            } catch (Exception e) {
               e.printStackTrace();
               if (AppHelper.getToast() == null) {
                  FBApplication application = FBApplication.companion.getInstance();
                  if (application == null) {
                     Intrinsics.throwNpe();
                  }

                  AppHelper.setToast(Toast.makeText((Context) application, (CharSequence) ("数据解析错误"), Toast.LENGTH_SHORT));
               } else {
                  Toast toast = AppHelper.getToast();
                  if (toast != null) {
                     toast.setText((CharSequence) ("数据解析错误"));
                  }
               }

               Toast toast = AppHelper.getToast();
               if (toast != null) {
                  toast.show();
               }
            }

         }

         @Override
         public void onFailure(BaseApiRequest<?> requestManager) {
            Intrinsics.checkParameterIsNotNull(requestManager, "requestManager");

            String msg;
            try {
               CashWithdrawalApi withdrawApi = (CashWithdrawalApi) requestManager;
               IResponseModel model = withdrawApi.getResponseModel();
               // A missing model or message produces the text "null" rather than an exception.
               msg = String.valueOf(model != null ? model.getMessage() : null);
               if (AppHelper.getToast() == null) {
                  FBApplication application = FBApplication.companion.getInstance();
                  if (application == null) {
                     Intrinsics.throwNpe();
                  }

                  AppHelper.setToast(Toast.makeText((Context) application, (CharSequence) msg, Toast.LENGTH_SHORT));
               } else {
                  Toast toast = AppHelper.getToast();
                  if (toast != null) {
                     toast.setText((CharSequence) msg);
                  }
               }

               Toast toast = AppHelper.getToast();
               if (toast != null) {
                  toast.show();
               }
            } catch (Exception e) {
               // Exceptions while reading the failure reply show the same fixed error message as
               // the other handlers.
               e.printStackTrace();
               if (AppHelper.getToast() == null) {
                  FBApplication application = FBApplication.companion.getInstance();
                  if (application == null) {
                     Intrinsics.throwNpe();
                  }

                  AppHelper.setToast(Toast.makeText((Context) application, (CharSequence) ("数据解析错误"), Toast.LENGTH_SHORT));
               } else {
                  Toast toast = AppHelper.getToast();
                  if (toast != null) {
                     toast.setText((CharSequence) ("数据解析错误"));
                  }
               }

               Toast toast = AppHelper.getToast();
               if (toast != null) {
                  toast.show();
               }
            }

         }
      });
   }

   /**
    * Static accessor the text watcher uses to read serviceCharge from the outer activity instance;
    * it returns whatever the last info reply with an account stored, 0.0 before that.
    */
   public static final double getServiceCharge(CashOutActivity activity) {
      return activity.serviceCharge;
   }

   /**
    * Static wrapper that forwards to the private showWithdrawalInfo, so code outside the class can
    * apply an info reply to a given activity.
    */
   public static final void applyWithdrawalInfo(CashOutActivity activity, CashWithdrawalInfoModel.DataBean data) {
      activity.showWithdrawalInfo(data);
   }
}
