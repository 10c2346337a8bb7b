/*
 * Shows a dimmed-background popup with a participation count, a total count and a fee, and makes
 * its single button either a confirm or a recharge action depending on whether the caller's
 * balance covers the fee. EngagementBuilder packs the four values into a Bundle under the static
 * keys and attaches the listener. show reads them back, fills the text views and wires the button,
 * whose click dismisses the popup and reports code 0 or 1 to EngagementResultListener. Window
 * alpha is set to 0.5 in show and restored to 1.0 by the dismiss listener, so the dimming relies
 * on show and dismiss pairing up.
 */
package com.zaltaria.flightbible.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltaria.flightbible.R;

/**
 * 参与人数与费用弹窗，按余额是否足够回传选择结果
 */
public final class EngagementDialog2 extends BasePopupWindow {

    /**
     * Bundle keys shared by the builder, which writes them, and show, which reads them; a key
     * changed on only one side makes the read fall back to 0.
     */
    private static String maxEngagementKey = "param_max_engagement";
    private static String maxCountKey = "param_max_count";
    private static String feeKey = "param_fee";
    private static String currencyKey = "param_user_currency";
    /**
     * Result codes passed to onChoice: 0 when the balance covers the fee, 1 when it does not.
     */
    private static final int confirmCode = 0;
    private static int rechargeCode = 1;
    /**
     * Single instance through which callers read the two result codes.
     */
    public static final EngagementCompanion companion = new EngagementCompanion();
    private EngagementResultListener callback;

    private final Bundle arguments;

    /**
     * arguments must hold the builder's keys; the dismiss listener captures activity so it can
     * undo the dimming that show applies.
     */
    public EngagementDialog2(Activity activity, Bundle arguments) {
        super(activity, R.layout.dialog_engagement);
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

    public void setCallback(EngagementResultListener callback) {
        this.callback = callback;
    }

    public EngagementResultListener getCallback() {
        return callback;
    }

    @Override
    public void show(View v) {
        // The popup is displayed first, then the host window is dimmed to half opacity; the
        // dismiss listener set in the constructor sets it back to 1.0.
        super.show(v);
        Activity activity = getActivity();
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha = 0.5f;
        activity.getWindow().setAttributes(attributes);

        // getInt returns 0 for a missing key, so a Bundle not made by the builder shows 0.
        String count = String.valueOf(arguments.getInt(maxEngagementKey));
        String formatted = String.format(getActivity().getString(R.string.max_engagement_count), count);
        CharSequence text = formatted;
        SpannableString spannableString = new SpannableString(text);
        int oran = ContextCompat.getColor(getActivity(), R.color.sign_up_orange);
        // The highlighted range starts at character index 4 and runs for the count's length, so
        // the formatted string must place the count right after four characters; e.g. count 12
        // spans indices 4 to 6. A range past the end of the text makes setSpan throw.
        spannableString.setSpan(new IForegroundSpan(oran, 18), 4, 4 + count.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        TextView person = getLayoutView().findViewById(R.id.dialog_engagement_person_count);
        person.setText(spannableString);

        TextView max_person = getLayoutView().findViewById(R.id.dialog_max_person_count);
        max_person.setText(String.format(getActivity().getString(R.string.engagement_total_count),
                String.valueOf(arguments.getInt(maxCountKey))));

        // The fee is stored as int and the balance as float; the comparisons below widen the fee
        // to float.
        int fee = arguments.getInt(feeKey);
        float balance = arguments.getFloat(currencyKey);

        TextView engagement_fee = getLayoutView().findViewById(R.id.dialog_engagement_fee);
        engagement_fee.setText(String.format(getActivity().getString(R.string.engagement_fee), String.valueOf(fee)));

        AppCompatButton lottery = getLayoutView().findViewById(R.id.dialog_engagement_lottery);
        // dismiss runs before the listener, so the popup is already closing when onChoice fires;
        // with a null listener the click only closes it.
        lottery.setOnClickListener(v1 -> {
            dismiss();
            EngagementResultListener listener1 = getCallback();
            if (listener1 != null) {
                // e.g. fee 10 and balance 9.5 gives recharge code 1, while balance 10.0 gives
                // confirm code 0.
                int code = balance >= fee ? companion.getConfirmCode() : companion.getRechargeCode();
                listener1.onChoice(code);
            }

        });
        // The label uses the same balance >= fee test as the click, so the button text and the
        // reported code always agree.
        if (balance >= fee) {
            getLayoutView().<AppCompatButton>findViewById(R.id.dialog_engagement_lottery)
                    .setText(getActivity().getString(R.string.engagement_lottery));
        } else {
            getLayoutView().<AppCompatButton>findViewById(R.id.dialog_engagement_lottery)
                    .setText(getActivity().getString(R.string.fly_currency_insufficient) + " " + getActivity().getString(R.string.recharge));
        }
    }

    /**
     * 选择结果监听
     */
    public interface EngagementResultListener {
        void onChoice(int code);
    }

    /**
     * 弹窗构建器
     */
    public static final class EngagementBuilder {

        private int maxEngagement;

        private int maxCount;

        private int fee;

        private float currency;

        private EngagementResultListener callback;

        /**
         * Each setter returns the builder for chaining; values never set stay 0 and the callback
         * stays null.
         */
        public EngagementBuilder setMaxEngagement(int maxEngagement) {
            this.maxEngagement = maxEngagement;
            return this;
        }

        public EngagementBuilder setMaxCount(int maxCount) {
            this.maxCount = maxCount;
            return this;
        }

        public EngagementBuilder setFee(int fee) {
            this.fee = fee;
            return this;
        }

        public EngagementBuilder setCurrency(float currency) {
            this.currency = currency;
            return this;
        }

        public EngagementBuilder setCallback(EngagementResultListener listener) {
            this.callback = listener;
            return this;
        }

        /**
         * Keys and types here must match the getInt and getFloat reads in show; the dialog is
         * created but not shown, so the caller still has to call show with an anchor view.
         */
        public EngagementDialog2 build(Activity activity) {
            Bundle bundle = org.jetbrains.anko.BundleKt.bundleOf(
                    kotlin.TuplesKt.to(maxEngagementKey, this.maxEngagement),
                    kotlin.TuplesKt.to(maxCountKey, this.maxCount),
                    kotlin.TuplesKt.to(feeKey, this.fee),
                    kotlin.TuplesKt.to(currencyKey, this.currency));
            EngagementDialog2 dialog = new EngagementDialog2(activity, bundle);
            dialog.setCallback(this.callback);

            return dialog;
        }
    }


    public static final class EngagementCompanion {
        private EngagementCompanion() {
        }

        /**
         * Returns 0, the code sent when the balance covers the fee.
         */
        public final int getConfirmCode() {
            return confirmCode;
        }

        public final int getRechargeCode() {
            return rechargeCode;
        }
    }

}
