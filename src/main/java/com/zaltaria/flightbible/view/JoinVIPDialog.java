/*
 * A popup that invites the user to join VIP, built through Builder, which packs a phase text and a
 * from tag into the fragment arguments and attaches an optional listener. onCreateView shows the
 * phase as the body text and wires three buttons. Go opens MemberPayActivity and more opens
 * VipDetailActivity, both passing from as the pay_from extra, while close only dismisses. Each
 * button then reports its action code to the listener if one is set.
 */
package com.zaltaria.flightbible.view;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.MemberPayActivity;
import com.zaltaria.flightbible.activity.VipDetailActivity;

import java.util.HashMap;

public final class JoinVIPDialog extends DialogFragment {
    public static final Companion Companion = new Companion();
    /**
     * Codes handed to OnActionListener.onClick and read through Companion: go is 0, more is 1,
     * close is 2.
     */
    private static int actionClose = 2;
    private static final int actionGo = 0;
    private static int actionMore = 1;
    /**
     * Keys shared by Builder.build and onCreateView; both sides must use the same string or the
     * lookup returns null.
     */
    private static String fromKey = "param_from";
    private static String phaseKey = "param_phase";
    private HashMap viewCache;

    public static final class Builder {
        /**
         * Both strings default to empty, so an unset phase shows a blank body and an unset from
         * sends an empty pay_from.
         */
        private String from = "";
        private OnActionListener listener;
        private String phase = "";

        public final Builder setPhase(String str) {
            this.phase = str;
            return this;
        }

        public final Builder setFrom(String str) {
            this.from = str;
            return this;
        }

        public final Builder setListener(OnActionListener onActionListener) {
            this.listener = onActionListener;
            return this;
        }

        /**
         * Only phase and from go into the arguments bundle; the listener lives in an instance
         * field, so a fragment the system recreates from its arguments comes back without one.
         */
        public final JoinVIPDialog build() {
            Bundle bundle = new Bundle();
            bundle.putString(JoinVIPDialog.phaseKey, this.phase);
            bundle.putString(JoinVIPDialog.fromKey, this.from);
            JoinVIPDialog joinVIPDialog = new JoinVIPDialog();
            joinVIPDialog.setArguments(bundle);
            joinVIPDialog.setListener(this.listener);
            return joinVIPDialog;
        }
    }

    public interface OnActionListener {
        void onClick(int action);
    }

    public static final class Companion {
        private Companion() {
        }

        public final int getActionGo() {
            return JoinVIPDialog.actionGo;
        }

        public final int getActionMore() {
            return JoinVIPDialog.actionMore;
        }

        public final int getActionClose() {
            return JoinVIPDialog.actionClose;
        }
    }

    private OnActionListener listener;

    public final OnActionListener getListener() {
        return this.listener;
    }

    public final void setListener(OnActionListener onActionListener) {
        this.listener = onActionListener;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Style 1 is DialogFragment.STYLE_NO_TITLE; theme 0 keeps the style's default theme.
        setStyle(1, 0);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        Dialog dialog = getDialog();
        // -2 is WRAP_CONTENT on both axes, so the window sizes to the inflated layout; the empty
        // ColorDrawable set next is transparent, leaving only the layout's own background.
        dialog.getWindow().setLayout(-2, -2);
        Dialog backgroundDialog = getDialog();
        backgroundDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
        // With both flags false, neither an outside touch nor the back key closes it; of its own
        // buttons, only go and close dismiss it.
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Without an inflater there is nothing to inflate, so the base DialogFragment view is
        // returned.
        if (layoutInflater == null) {
            return super.onCreateView(layoutInflater, viewGroup, bundle);
        }
        View view = layoutInflater.inflate(R.layout.dialog_join_vip, viewGroup);
        String phase = getArguments().getString(phaseKey);
        String from = getArguments().getString(fromKey);
        // Go dismisses first and then notifies, so the callback runs while the dialog is already
        // closing.
        view.findViewById(R.id.join_vip_go).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                FragmentActivity activity = getActivity();
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(activity, MemberPayActivity.class, new kotlin.Pair[]{kotlin.TuplesKt.to("pay_from", from)});
                dismiss();
                OnActionListener actionListener = getListener();
                if (actionListener != null) {
                    actionListener.onClick(JoinVIPDialog.Companion.getActionGo());
                }
            }
        });
        // More does not dismiss, so the dialog stays showing beneath VipDetailActivity.
        view.findViewById(R.id.join_vip_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                FragmentActivity activity = getActivity();
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(activity, VipDetailActivity.class, new kotlin.Pair[]{kotlin.TuplesKt.to("pay_from", from)});
                OnActionListener actionListener = getListener();
                if (actionListener != null) {
                    actionListener.onClick(JoinVIPDialog.Companion.getActionMore());
                }
            }
        });
        // Close notifies the listener before dismissing, the reverse of go's order.
        view.findViewById(R.id.join_vip_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                OnActionListener actionListener = getListener();
                if (actionListener != null) {
                    actionListener.onClick(JoinVIPDialog.Companion.getActionClose());
                }
                dismiss();
            }
        });
        TextView textView = (TextView) view.findViewById(R.id.join_vip_content);
        textView.setText(phase);
        return view;
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    /**
     * Clears viewCache as the view is torn down; a null cache is skipped.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
