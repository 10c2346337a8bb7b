/*
 * A dialog fragment that shows engagement limits and a fee and offers a lottery button. Its
 * arguments bundle supplies four ints under the static keys: maximum engagements, total count, fee
 * and the user's currency. onCreateView formats these into the dialog_engagement layout and
 * enables the button only when the currency covers the fee; a click is passed to the listener if
 * one is set. onCreate sets the style, onActivityCreated widens the window, and onDestroyView
 * empties the cache map.
 */
package com.zaltaria.flightbible.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatButton;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.zaltaria.flightbible.R;

import java.util.Arrays;
import java.util.HashMap;

public final class EngagementDialog extends DialogFragment {

    public final OnLotteryClickListener getListener() {
        return listener;
    }
    /**
     * Bundle keys for the four int arguments, assigned in the static block at the end of the
     * class.
     */
    private  static String KEY_MAX_ENGAGEMENT;
    private  static String KEY_MAX_COUNT;
    private  static  String KEY_FEE;
    private  static  String KEY_USER_CURRENCY;
    
    
    private OnLotteryClickListener listener;
    /**
     * Emptied by clearCache when the view is destroyed.
     */
    private HashMap cache;

    @Override
    public void onCreate( Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 1 is STYLE_NO_TITLE, so the dialog window has no title bar.
        this.setStyle(1, 0);
    }

    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = this.getDialog();
        Window window = dialog.getWindow();
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: the dialog spans the screen width and its
        // height fits the content. This runs once the dialog exists, which getDialog needs.
        window.setLayout(-1, -2);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null inflater falls back to the DialogFragment default view.
        if (inflater != null) {
            View view = inflater.inflate(R.layout.dialog_engagement,container);
            // getArguments must return a bundle here; Bundle.getInt yields 0 for any missing key.
            String engagements = String.valueOf(this.getArguments().getInt(KEY_MAX_ENGAGEMENT));
            // The highlight below assumes this format places the number right after four
            // characters. With 12 engagements, the span covers offsets 4 up to 6.
            String format = this.getString(R.string.max_engagement_count);
            Object[] args = new Object[] { engagements };
            String text = String.format(format, Arrays.copyOf(args, args.length));
            format = text;
            SpannableString spannable = new SpannableString((CharSequence)format);
            FragmentActivity activity = this.getActivity();
            Context context = (activity);
            int color = ContextCompat.getColor(context, R.color.sign_up_orange);
            // highlights the count that follows the 4-character prefix
            spannable.setSpan(new IForegroundSpan(color, 18), 4, engagements.length() + 4, 34);
            TextView textView = (TextView)view.findViewById(R.id.dialog_engagement_person_count);
            textView.setText(spannable);
            textView = (TextView)view.findViewById(R.id.dialog_max_person_count);
            format = this.getString(R.string.engagement_total_count);
            args = new Object[] { String.valueOf(this.getArguments().getInt(KEY_MAX_COUNT)) };
            text = String.format(format, Arrays.copyOf(args, args.length));
            format = text;
            textView.setText(format);
            int fee = this.getArguments().getInt(KEY_FEE);
            int userCurrency = this.getArguments().getInt(KEY_USER_CURRENCY);
            textView = (TextView)view.findViewById(R.id.dialog_engagement_fee);
            format = this.getString(R.string.engagement_fee);
            args = new Object[] { String.valueOf(fee) };
            text = String.format(format, Arrays.copyOf(args, args.length));
            format = text;
            textView.setText(format);
            AppCompatButton lotteryButton = (AppCompatButton)view.findViewById(R.id.dialog_engagement_lottery);
            // Enabled when userCurrency is at least fee: a currency of 50 with a fee of 50 enables
            // the button, while 49 does not. Missing arguments read as 0 and 0, which enables it.
            lotteryButton.setEnabled(userCurrency < fee ? false : true);
            ((AppCompatButton)view.findViewById(R.id.dialog_engagement_lottery)).setOnClickListener((View.OnClickListener)(new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    EngagementDialog.OnLotteryClickListener clickListener = EngagementDialog.this.getListener();
                    if (clickListener != null) {
                        clickListener.onLotteryClick();
                    }

                }
            }));
            return view;
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    /**
     * Empties the cache map if it exists and does nothing when it is null.
     */
    public void clearCache() {
        if (this.cache != null) {
            this.cache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearCache();
    }

    public static final Companion COMPANION = new Companion();

    /**
     * Callback for the lottery button; getListener returns the current one.
     */
    public interface OnLotteryClickListener {
        void onLotteryClick();
    }

    public static final class Companion {
        private Companion() {
        }
    }

    static {
        // The static block runs at class load, so the keys are set before any instance reads its
        // arguments.
        KEY_MAX_ENGAGEMENT = "param_max_engagement";
        KEY_MAX_COUNT = "param_max_count";
        KEY_FEE = "param_fee";
        KEY_USER_CURRENCY = "param_user_currency";
    }
}
