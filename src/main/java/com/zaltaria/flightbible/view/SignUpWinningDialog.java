/*
 * Shows a full-screen dialog with no title that states an amount of money and a phase number, each
 * highlighted with its own colour span, plus save and share buttons reported to a listener.
 * SignUpWinningDialogBuilder stores both values as strings in the argument Bundle, defaulting to
 * "10" and "8". onCreateView formats each value into a string resource, spans the inserted value
 * at a fixed offset and wires the buttons. Save reports 0 and share reports 1. There is no close
 * action and the dialog never dismisses itself.
 */
package com.zaltaria.flightbible.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltaria.flightbible.R;

import java.util.Arrays;
import java.util.HashMap;

public final class SignUpWinningDialog extends DialogFragment {

    /**
     * Holds the values for build. The constructor defaults keep both values non-null, which
     * onCreateView relies on when it reads their length.
     */
    public static final class SignUpWinningDialogBuilder {
        private String money;
        private String phase;
        private SignUpWinningDialogListener listener;

        /**
         * Without setters, the title uses "10" and the phase text uses "8".
         */
        public SignUpWinningDialogBuilder() {
            money = "10";
            phase = "8";
        }

        public final SignUpWinningDialogBuilder setMoney(String money) {
            this.money = money;
            return this;
        }

        /**
         * Stored as given. A null here would make phase.length() throw when the view is built.
         */
        public final SignUpWinningDialogBuilder setPhase(String phase) {
            this.phase = phase;
            return this;
        }

        public final SignUpWinningDialogBuilder setListener(
                SignUpWinningDialogListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Puts both values into the Bundle under their own keys, which onCreateView reads back
         * with the same keys.
         */
        public final SignUpWinningDialog build() {
            Bundle arguments = new Bundle();
            arguments.putString(paramMoneyKey, this.money);
            arguments.putString(paramPhaseKey, this.phase);
            SignUpWinningDialog dialog = new SignUpWinningDialog();
            dialog.setArguments(arguments);
            dialog.setListener(listener);
            return dialog;
        }
    }

    /**
     * Gives instance access to the save and share codes through the single companion. The private
     * constructor means only the outer class creates it.
     */
    public static final class SignUpWinningDialogCompanion {
        private SignUpWinningDialogCompanion() {
        }

        public final int getSaveAction() {
            return SignUpWinningDialog.getSaveAction();
        }

        public final int getShareAction() {
            return SignUpWinningDialog.getShareAction();
        }
    }

    private SignUpWinningDialogListener listener;

    private HashMap viewCache;

    public final SignUpWinningDialogListener getListener() {
        return this.listener;
    }

    public final void setListener(SignUpWinningDialogListener listener) {
        this.listener = listener;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 1 is DialogFragment.STYLE_NO_TITLE with the default theme 0, and it is set before
        // the dialog is created.
        setStyle(1, 0);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // -1 is MATCH_PARENT for both width and height, and the default ColorDrawable is
        // transparent, so the layout fills the screen with no window frame behind it.
        getDialog().getWindow().setLayout(-1, -1);
        getDialog().getWindow().setBackgroundDrawable(
                (Drawable) new ColorDrawable());
    }

    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Without an inflater the Fragment default is returned, and it gives no content view.
        if (inflater != null) {
            View view = inflater.inflate(R.layout.dialog_sign_up_winning, container);
            // The amount fills the format argument of the sign_up_winning_dialog string.
            // Arrays.copyOf passes String.format a copy of the one-element argument array.
            String money = getArguments().getString(paramMoneyKey);
            String titleFormat = this.getString(R.string.sign_up_winning_dialog);
            Object[] titleArgs = new Object[]{money};
            String title = String.format(titleFormat, Arrays.copyOf(titleArgs, titleArgs.length));
            SpannableString spannableStr = new SpannableString((CharSequence) title);
            // Second argument for the title span. The phase span below uses 40.
            int styleDefault = 18;
            Context activity = (Context) this.getActivity();
            int color = ContextCompat.getColor(activity, R.color.color_333333);
            // The span assumes the amount begins at index 4 of the formatted title, so the
            // resource text must have exactly four characters before it. With money "10", the span
            // covers indexes 4 up to 6, exactly the two digits.
            int start = 4;
            // Flag 34 is Spanned.SPAN_INCLUSIVE_INCLUSIVE, so text inserted at either edge of the
            // range would get the same styling.
            spannableStr.setSpan(new IForegroundSpan(color, styleDefault), start,
                    start + money.length(), 34);
            TextView dialogSignUpTitle = (TextView) view.findViewById(R.id.dialog_sign_up_title);
            dialogSignUpTitle.setText(spannableStr);
            // The phase goes through the same steps, with its own format string, the colour FF3BA1
            // and the value 40.
            String phase = getArguments().getString(paramPhaseKey);
            String phaseFormat = this.getString(R.string.sign_up_success_phase);
            Object[] phaseArgs = new Object[]{phase};
            String phaseText = String.format(phaseFormat, Arrays.copyOf(phaseArgs, phaseArgs.length));
            SpannableString phaseSpannable = new SpannableString((CharSequence) phaseText);
            styleDefault = 40;
            activity = (Context) this.getActivity();
            color = ContextCompat.getColor(activity, R.color.color_FF3BA1);
            // The phase is expected at index 2 of its formatted text. With the default "8", the
            // span covers indexes 2 up to 3, that is one character.
            start = 2;
            phaseSpannable.setSpan(new IForegroundSpan(color, styleDefault), start,
                    start + phase.length(), 34);
            TextView dialogSignUpPhase = (TextView) view.findViewById(R.id.dialog_sign_up_phase);
            dialogSignUpPhase.setText(phaseSpannable);
            ((TextView) view.findViewById(R.id.dialog_sign_up_save))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View it) {
                            // The listener is read at click time, and a null listener makes the
                            // tap a no-op.
                            SignUpWinningDialogListener currentListener = SignUpWinningDialog.this.getListener();
                            if (currentListener != null) {
                                // The save button reports code 0.
                                currentListener.onAction(SignUpWinningDialog.this,
                                        SignUpWinningDialog.companion.getSaveAction());
                            }
                        }
                    });
            ((TextView) view.findViewById(R.id.dialog_sign_up_share)).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public final void onClick(View it) {
                            SignUpWinningDialogListener currentListener = SignUpWinningDialog.this.getListener();
                            if (currentListener != null) {
                                // The share button reports code 1. The dialog stays open either
                                // way.
                                currentListener.onAction(SignUpWinningDialog.this,
                                        SignUpWinningDialog.companion.getShareAction());
                            }
                        }
                    });
            return view;
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    /**
     * Receives the dialog and an action code, 0 for save or 1 for share.
     */
    public interface SignUpWinningDialogListener {
        void onAction(SignUpWinningDialog dialog, int action);
    }

    /**
     * Bundle keys written by the builder and read in onCreateView. Each must match on both sides.
     */
    private static String paramMoneyKey;
    private static String paramPhaseKey;
    private static final int saveAction;
    private static int shareAction;
    public static final SignUpWinningDialogCompanion companion;

    public static final String getParamMoneyKey() {
        return paramMoneyKey;
    }

    public static final String getParamPhaseKey() {
        return paramPhaseKey;
    }

    public static final int getSaveAction() {
        return saveAction;
    }

    public static final int getShareAction() {
        return shareAction;
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    static {
        // Sets both keys and the two distinct codes before any instance or the companion is used.
        // saveAction is final, so it is assigned only once.
        paramMoneyKey = "param_money";
        paramPhaseKey = "param_phase";
        saveAction = 0;
        shareAction = 1;
        companion = new SignUpWinningDialogCompanion();
        paramMoneyKey = "param_money";
        paramPhaseKey = "param_phase";
        shareAction = 1;
    }
}
