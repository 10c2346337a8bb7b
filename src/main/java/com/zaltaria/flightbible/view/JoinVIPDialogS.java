/*
 * A full-screen, title-less VIP sign-up dialog that, unlike JoinVIPDialog, keeps the default
 * cancelable setting, so the back key still closes it. Builder stores a phase string in the
 * arguments under param_phase. onCreateView wires three views: sign-up opens MemberPayActivity,
 * message opens VipDetailActivity, and close_dia does nothing but dismiss. Each of the three
 * dismisses the dialog after acting.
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

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.MemberPayActivity;
import com.zaltaria.flightbible.activity.VipDetailActivity;

import java.util.HashMap;

public final class JoinVIPDialogS extends DialogFragment {
    public static final Companion Companion = new Companion();
    /**
     * Passed to setStyle; 1 is DialogFragment.STYLE_NO_TITLE.
     */
    private static final int dialogStyle = 1;
    private static String phaseKey = "param_phase";
    private HashMap viewCache;

    public static final class Builder {
        private OnDialogActionListener listener;
        /**
         * Defaults to empty, so build stores a string unless setPhase was given null.
         */
        private String phase = "";

        public final Builder setPhase(String str) {
            this.phase = str;
            return this;
        }

        /**
         * The arguments carry only the phase; the listener is put on the instance field and is not
         * rebuilt if the system recreates the fragment.
         */
        public final JoinVIPDialogS build() {
            Bundle bundle = new Bundle();
            bundle.putString(JoinVIPDialogS.phaseKey, this.phase);
            JoinVIPDialogS joinVIPDialogS = new JoinVIPDialogS();
            joinVIPDialogS.setArguments(bundle);
            joinVIPDialogS.setListener(this.listener);
            return joinVIPDialogS;
        }
    }

    public interface OnDialogActionListener {
    }

    public static final class Companion {
        private Companion() {
        }
    }

    private OnDialogActionListener listener;

    public final void setListener(OnDialogActionListener onDialogActionListener) {
        this.listener = onDialogActionListener;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(dialogStyle, 0);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        Dialog dialog = getDialog();
        // -1 is MATCH_PARENT on both axes, so the window fills the screen, and the transparent
        // ColorDrawable lets the layout draw its own backdrop.
        dialog.getWindow().setLayout(-1, -1);
        Dialog backgroundDialog = getDialog();
        backgroundDialog.getWindow().setBackgroundDrawable(new ColorDrawable());
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Falls back to the base view when no inflater is given.
        if (layoutInflater == null) {
            return super.onCreateView(layoutInflater, viewGroup, bundle);
        }
        View view = layoutInflater.inflate(R.layout.dialog_join_vip_mine, viewGroup);
        view.findViewById(R.id.dialog_sign_up_vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                FragmentActivity activity = getActivity();
                // pay_from is the literal "withdraw" here rather than a Builder value, so both
                // purchase paths from this dialog report the same source.
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(activity, MemberPayActivity.class, new kotlin.Pair[]{kotlin.TuplesKt.to("pay_from", "withdraw")});
                dismiss();
            }
        });
        view.findViewById(R.id.dialog_sign_up_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                FragmentActivity activity = getActivity();
                org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(activity, VipDetailActivity.class, new kotlin.Pair[]{kotlin.TuplesKt.to("pay_from", "withdraw")});
                dismiss();
            }
        });
        view.findViewById(R.id.close_dia).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                dismiss();
            }
        });
        return view;
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    /**
     * Clears any cached views when the view hierarchy goes away; a null cache is skipped.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }
}
