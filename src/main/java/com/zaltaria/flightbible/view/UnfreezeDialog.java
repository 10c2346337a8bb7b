/*
 * Full-screen dialog where the user types an amount that is checked against the value passed to
 * setAmount and then handed to the UnfreezeListener. Create it with Builder, which packs an
 * argument bundle and sets the listener. Then call setAmount before the view is created, because
 * onCreateView writes the two-decimal amount label once and the commit check reads the same field.
 * The commit button validates the trimmed entry, and either reports it and dismisses or shows a
 * prompt through the app-wide toast kept in AppHelper. Views are fetched through getViewById,
 * whose id cache is dropped in onDestroyView.
 */
package com.zaltaria.flightbible.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.FBApplication;
import com.zaltaria.flightbible.toast.AppHelper;

import java.text.DecimalFormat;
import java.util.HashMap;

@kotlin.Metadata
public final class UnfreezeDialog extends DialogFragment {
    public static final UnfreezeDialog.Companion Companion = new UnfreezeDialog.Companion((kotlin.jvm.internal.DefaultConstructorMarker) null);

    /**
     * Bundle key under which Builder stores the phase string; assigned once in the static
     * initialiser.
     */
    private static String phaseKey;
    /**
     * Upper limit for an accepted entry; stays 0.0 until setAmount is called.
     */
    private double amount2;
    /**
     * Maps view ids to views found under getView(); created lazily by getViewById.
     */
    private HashMap viewCache;
    private UnfreezeDialog.UnfreezeListener listener;

    public static final String getPhaseKey() {
        return phaseKey;
    }

    public final UnfreezeDialog.UnfreezeListener getListener() {
        return this.listener;
    }

    public final void setListener(UnfreezeDialog.UnfreezeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No title bar. A theme of 0 lets DialogFragment pick its default theme for that style.
        this.setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Dialog dialog = this.getDialog();
        // Throws if the fragment has no dialog, as happens when it is shown as an embedded
        // fragment rather than as a dialog.
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(dialog, "dialog");
        dialog.getWindow().setLayout(-1, -1);
        dialog = this.getDialog();
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(dialog, "dialog");
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A null inflater falls back to the superclass, and no buttons get wired.
        if (inflater != null) {
            View view = inflater.inflate(R.layout.dialog_unfreeze, container);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(view, "view");
            TextView tvCanUnfreeze = (TextView) view.findViewById(R.id.tv_can_unfreeze);
            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(tvCanUnfreeze, "view.tv_can_unfreeze");
            // Pattern #0.00 always prints two decimals with half-even rounding, so 5 shows as 5.00
            // and 0.125 as 0.12.
            tvCanUnfreeze.setText((CharSequence)("可解冻飞钻：" + (new DecimalFormat("#0.00")).format(this.amount2)));
            ((TextView) view.findViewById(R.id.commit_choose)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    Toast toast;
                    // Fetched through getViewById, which needs getView() to be set; that holds by
                    // the time a click can happen.
                    EditText editText = (EditText)UnfreezeDialog.this.getViewById(R.id.et_unfreeze);
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(editText, "et_unfreeze");
                    Editable text = editText.getText();
                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(text, "et_unfreeze.text");
                    // Three checks run in turn on the trimmed text: non-empty, numerically
                    // non-zero, and not above the allowed amount. Example with amount 10: " 3 "
                    // passes all three and reports 3.0. "12.5" fails the last check and gets the
                    // over-limit prompt. "", "0" and "abc" all get the entry prompt at the bottom.
                    if (!TextUtils.isEmpty(kotlin.text.StringsKt.trim((CharSequence) text))) {
                        editText = (EditText)UnfreezeDialog.this.getViewById(R.id.et_unfreeze);
                        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(editText, "et_unfreeze");
                        text = editText.getText();
                        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(text, "et_unfreeze.text");
                        // A zero or unparseable entry skips the inner block and falls through to
                        // the same prompt as empty input.
                        if (UnfreezeDialog.parseOrZero(kotlin.text.StringsKt.trim((CharSequence) text).toString()) != (double)0.0F) {
                            editText = (EditText)UnfreezeDialog.this.getViewById(R.id.et_unfreeze);
                            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(editText, "et_unfreeze");
                            text = editText.getText();
                            kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(text, "et_unfreeze.text");
                            // Re-parsing cannot throw here, because text parseOrZero could not
                            // read never reaches this line. An entry equal to the amount is
                            // accepted; only a larger one is refused.
                            if (!(Double.parseDouble(kotlin.text.StringsKt.trim((CharSequence) text).toString()) > UnfreezeDialog.getAmount(UnfreezeDialog.this))) {
                                UnfreezeDialog.UnfreezeListener unfreezeListener = UnfreezeDialog.this.getListener();
                                if (unfreezeListener != null) {
                                    EditText input = (EditText)UnfreezeDialog.this.getViewById(R.id.et_unfreeze);
                                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(input, "et_unfreeze");
                                    Editable inputText = input.getText();
                                    kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(inputText, "et_unfreeze.text");
                                    // The listener is optional; without one, the dialog just
                                    // closes.
                                    unfreezeListener.onUnfreeze(Double.parseDouble(kotlin.text.StringsKt.trim((CharSequence) inputText).toString()));
                                }

                                UnfreezeDialog.this.dismiss();
                            } else {
                                // The toast object is shared through AppHelper. The first prompt
                                // creates it from the application context, and later prompts only
                                // replace its text, so repeated taps reuse one toast.
                                if (AppHelper.getToast() == null) {
                                    FBApplication application = FBApplication.companion.getInstance();
                                    if (application == null) {
                                        kotlin.jvm.internal.Intrinsics.throwNpe();
                                    }

                                    AppHelper.setToast(Toast.makeText((Context)application, (CharSequence)"没有足够的飞钻可以解冻！", Toast.LENGTH_SHORT));
                                } else {
                                    toast = AppHelper.getToast();
                                    if (toast != null) {
                                        toast.setText((CharSequence)"没有足够的飞钻可以解冻！");
                                    }
                                }

                                toast = AppHelper.getToast();
                                if (toast != null) {
                                    toast.show();
                                }
                            }

                            // Returns so that the entry prompt below is shown only for empty, zero
                            // or unreadable input.
                            return;
                        }
                    }

                    if (AppHelper.getToast() == null) {
                        FBApplication application = FBApplication.companion.getInstance();
                        if (application == null) {
                            kotlin.jvm.internal.Intrinsics.throwNpe();
                        }

                        AppHelper.setToast(Toast.makeText((Context)application, (CharSequence)"请输入要解冻的飞钻金额！", Toast.LENGTH_SHORT));
                    } else {
                        toast = AppHelper.getToast();
                        if (toast != null) {
                            toast.setText((CharSequence)"请输入要解冻的飞钻金额！");
                        }
                    }

                    toast = AppHelper.getToast();
                    if (toast != null) {
                        toast.show();
                    }

                }
            }));
            ((ImageView) view.findViewById(R.id.join_vip_close)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                @Override
                public final void onClick(View it) {
                    UnfreezeDialog.this.dismiss();
                }
            }));
            return view;
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    /**
     * A null amount throws a NullPointerException. Call this before onCreateView so the label
     * shows the value.
     */
    public final UnfreezeDialog setAmount(Double amount) {
        if (amount == null) {
            kotlin.jvm.internal.Intrinsics.throwNpe();
        }

        this.amount2 = amount.doubleValue();
        return this;
    }

    // Looks a view up once and caches it by id.
    public View getViewById(int id) {
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View)this.viewCache.get(Integer.valueOf(id));
        // A stored null still reads as a miss, so an id absent from the layout is searched again
        // on each call.
        if (view == null) {
            View root = this.getView();
            // Before the view exists, or after it is destroyed, there is no root; null is returned
            // and nothing is cached.
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(Integer.valueOf(id), view);
        }

        return view;
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the cache so a later view hierarchy is not served views from the destroyed one.
        this.clearViewCache();
    }

    /**
     * Static accessor the commit handler uses to read amount2 at click time.
     */
    public static final double getAmount(UnfreezeDialog dialog) {
        return dialog.amount2;
    }

    // Parses the entry, treating text that is not a number as zero.
    private static double parseOrZero(String value) {
        // For instance, "1e2" parses to 100.0, while "1,5" is not a number here and yields 0.0.
        try {
            return Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0.0;
        }
    }

    static {
        phaseKey = "param_phase";
    }

    @kotlin.Metadata
    public interface UnfreezeListener {
        void onUnfreeze(double amount);
    }

    @kotlin.Metadata
    public static final class Builder {
        /**
         * Nothing here changes phase, so build always stores an empty string under phaseKey.
         */
        private String phase = "";
        private UnfreezeDialog.UnfreezeListener listener;

        public final UnfreezeDialog.Builder setListener(UnfreezeDialog.UnfreezeListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Arguments go through a Bundle so the framework can restore them when it recreates the
         * fragment. The listener is set directly on the instance and is not part of that bundle.
         */
        public final UnfreezeDialog build() {
            Bundle arguments = new Bundle();
            arguments.putString(UnfreezeDialog.getPhaseKey(), this.phase);
            UnfreezeDialog dialog = new UnfreezeDialog();
            dialog.setArguments(arguments);
            dialog.setListener(this.listener);
            return dialog;
        }
    }

    @kotlin.Metadata
    public static final class Companion {
        private Companion() {
        }

        public Companion(kotlin.jvm.internal.DefaultConstructorMarker marker) {
            this();
        }
    }
}
