/*
 * Shows a dimmed popup with a payment amount and the current balance, and labels its one button as
 * pay or recharge by comparing the two. FlyCoinBuilder stores the fee as a double and the balance
 * as a float in a Bundle. show reads them back, fills the views and wires the button, whose click
 * dismisses the popup and sends code 0 or 1 to FlyCoinResultListener. Window alpha drops to 0.5 in
 * show and returns to 1.0 in the dismiss listener.
 */
package com.zaltaria.flightbible.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltaria.flightbible.R;

/**
 * 飞钻支付确认弹窗
 */
public final class FlyCoinDialog extends BasePopupWindow {

    /**
     * Keys written by the builder and read in show; a value missing from the Bundle reads as 0.
     */
    private static String feeKey = "param_fee";
    private static String currencyKey = "param_user_currency";
    /**
     * Codes sent to onChoice, reachable through companion: 0 if the balance covers the fee, 1
     * otherwise.
     */
    private static final int confirmCode = 0;
    private static int rechargeCode = 1;
    public static final FlyCoinCompanion companion = new FlyCoinCompanion();
    private FlyCoinResultListener callback;

    private final Bundle arguments;

    public FlyCoinDialog(Activity activity, Bundle arguments) {
        // The layout inflated here must contain the ids that show looks up: dialog_engagement_fee,
        // remaining_sum and dialog_engagement_lottery.
        super(activity, R.layout.dialog_act_feibi);
        this.arguments = arguments;
        setBackgroundDrawable(new ColorDrawable());
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                attributes.alpha = 1.0f;
                activity.getWindow().setAttributes(attributes);
            }
        });
    }

    public void setCallback(FlyCoinResultListener callback) {
        this.callback = callback;
    }

    public FlyCoinResultListener getCallback() {
        return callback;
    }

    @Override
    public void show(View v) {
        super.show(v);
        Activity activity = getActivity();
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha = 0.5f;
        activity.getWindow().setAttributes(attributes);

        // The fee must be read with getDouble because the builder stores a double; a getInt read
        // of that key would return 0.
        double fee = arguments.getDouble(feeKey);
        float balance = arguments.getFloat(currencyKey);


        TextView engagement_fee = getLayoutView().findViewById(R.id.dialog_engagement_fee);
        // String.valueOf on a double always prints a decimal part, e.g. a fee of 5 shows as "5.0".
        engagement_fee.setText(String.format(getActivity().getString(R.string.engagement_fee), String.valueOf(fee)));

        TextView remaining_sum = getLayoutView().findViewById(R.id.remaining_sum);
        // The balance reuses the fee format string, placed after a fixed balance label.
        remaining_sum.setText("飞钻余额：" + String.format(getActivity().getString(R.string.engagement_fee), String.valueOf(balance)));

        AppCompatButton lottery = getLayoutView().findViewById(R.id.dialog_engagement_lottery);
        lottery.setOnClickListener(v1 -> {
            dismiss();
            FlyCoinResultListener listener1 = getCallback();
            if (listener1 != null) {
                // The float balance is widened to double for the test; e.g. balance 20 with fee
                // 19.9 gives confirm code 0, and balance 5 with fee 8 gives recharge code 1.
                int code = balance >= fee ? companion.getConfirmCode() : companion.getRechargeCode();
                listener1.onChoice(code);
            }

        });
        // The label and the click use the same test, so the button text matches the code that is
        // reported.
        if (balance >= fee) {
            getLayoutView().<AppCompatButton>findViewById(R.id.dialog_engagement_lottery)
                    .setText("确认支付");
        } else {
            getLayoutView().<AppCompatButton>findViewById(R.id.dialog_engagement_lottery)
                    .setText(getActivity().getString(R.string.fly_currency_insufficient) + " " + getActivity().getString(R.string.recharge));
        }
    }

    /**
     * 选择结果监听
     */
    public interface FlyCoinResultListener {
        void onChoice(int code);
    }

    /**
     * 弹窗构建器
     */
    public static final class FlyCoinBuilder {

        private double fee;

        private float balance;

        private FlyCoinResultListener callback;

        public FlyCoinBuilder setFee(double fee) {
            this.fee = fee;
            return this;
        }

        public FlyCoinBuilder setBalance(float balance) {
            this.balance = balance;
            return this;
        }

        public FlyCoinBuilder setCallback(FlyCoinResultListener listener) {
            this.callback = listener;
            return this;
        }

        /**
         * The Bundle types here (double and float) must match getDouble and getFloat in show; the
         * returned dialog still needs a call to show to appear.
         */
        public FlyCoinDialog build(Activity activity) {
            Bundle bundle = org.jetbrains.anko.BundleKt.bundleOf(
                    kotlin.TuplesKt.to(feeKey, this.fee),
                    kotlin.TuplesKt.to(currencyKey, this.balance));
            FlyCoinDialog dialog = new FlyCoinDialog(activity, bundle);
            dialog.setCallback(this.callback);
            return dialog;
        }
    }


    public static final class FlyCoinCompanion {
        private FlyCoinCompanion() {
        }

        public final int getConfirmCode() {
            return confirmCode;
        }

        public final int getRechargeCode() {
            return rechargeCode;
        }
    }

}
