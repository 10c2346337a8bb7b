/*
 * Popup that lists refund reasons in a recycler list; tapping a row passes that reason's text to
 * the listener and closes the popup. show dims the host activity's window to alpha 0.5, and the
 * dismiss listener set in the constructor restores alpha 1.0. The close button and a row tap both
 * go through dismiss, so both undo the dimming. setReasons replaces the list contents in place and
 * refreshes the adapter, which reads the same field for its count and rows. setReasons returns the
 * popup, so calls can be chained before show.
 */
package com.zaltaria.flightbible.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.network.model.Reason;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Collection;

import kotlin.jvm.internal.Intrinsics;

/**
 * 退款原因选择弹窗，显示时将窗口背景调暗，关闭后恢复。
 */
public final class RefundReasonPopup extends BasePopupWindow {
    /**
     * Assigned in the constructor, so setReasons can refresh it any time after construction.
     */
    private RefundReasonPopup.ReasonAdapter adapter;
    /**
     * A single list owned by the popup; setReasons refills this same object, so the adapter never
     * has to be given a new list.
     */
    private ArrayList<Reason.DataBean> reasons;

    @Override
    public void show(@NotNull View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        // The base popup is shown first; the dimming takes effect only when setAttributes is
        // called with the changed alpha.
        super.show(view);
        Activity activity = this.getActivity();
        Window window = activity.getWindow();
        Intrinsics.checkExpressionValueIsNotNull(window, "window");
        WindowManager.LayoutParams params = window.getAttributes();
        // An alpha of 0.5 makes the activity behind the popup half transparent until the dismiss
        // listener resets it.
        params.alpha = 0.5f;
        Window currentWindow = activity.getWindow();
        Intrinsics.checkExpressionValueIsNotNull(currentWindow, "window");
        currentWindow.setAttributes(params);
    }

    @NotNull
    public final RefundReasonPopup setReasons(@NotNull ArrayList<Reason.DataBean> list) {
        Intrinsics.checkParameterIsNotNull(list, "list");
        ArrayList<Reason.DataBean> current = this.reasons;
        if (current == null) {
            Intrinsics.throwNpe();
        }

        // The old reasons are cleared, then the new ones added. With 3 old reasons and a 5-item
        // list, exactly the 5 new items remain, in the caller's order.
        current.clear();
        current = this.reasons;
        if (current == null) {
            Intrinsics.throwNpe();
        }

        current.addAll((Collection) list);
        // Refreshes every row, since the whole list may have changed.
        this.adapter.notifyDataSetChanged();
        return this;
    }

    private RefundReasonPopup.ReasonSelectListener listener;

    public RefundReasonPopup(@NotNull Activity activity, ReasonSelectListener listeners) {
        super(activity, R.layout.refund_window);
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        this.listener = listeners;
        this.reasons = new ArrayList<>();
        // Every dismissal, whatever triggers it, resets the activity window to full opacity.
        this.setOnDismissListener((PopupWindow.OnDismissListener) (new PopupWindow.OnDismissListener() {
            public final void onDismiss() {
                Window window = activity.getWindow();
                Intrinsics.checkExpressionValueIsNotNull(window, "window");
                WindowManager.LayoutParams params1 = window.getAttributes();
                params1.alpha = 1.0F;
                window = activity.getWindow();
                Intrinsics.checkExpressionValueIsNotNull(window, "window");
                window.setAttributes(params1);
            }
        }));
        View layoutView = getLayoutView();
        Button closeButton;
        if (layoutView != null) {
            closeButton = (Button) layoutView.findViewById(R.id.close);
            if (closeButton != null) {
                // The close button only dismisses; no reason is reported.
                closeButton.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    public final void onClick(View it) {
                        dismiss();
                    }
                }));
            }

        }

        // A ColorDrawable created without a color is fully transparent.
        this.setBackgroundDrawable((Drawable) (new ColorDrawable()));
        this.adapter = new RefundReasonPopup.ReasonAdapter();
        layoutView = this.getLayoutView();
        IRecyclerView recyclerView = null;
        if (layoutView != null) {
            recyclerView = (IRecyclerView) layoutView.findViewById(R.id.list);
        }

        // Throws when the layout has no view with id list, so refund_window must contain one.
        if (recyclerView == null) {
            Intrinsics.throwNpe();
        }

        recyclerView.setAdapter(this.adapter);
    }

    public interface ReasonSelectListener {
        void onReasonSelected(@NotNull String reason);
    }

    /**
     * Row adapter that reads the outer reasons list directly: its size for the count and each
     * entry's text for a row.
     */
    public final class ReasonAdapter extends RecyclerView.Adapter {
        @NotNull
        public RefundReasonPopup.ReasonAdapter.ReasonViewHolder createHolder(@NotNull ViewGroup parent, int viewType) {
            Intrinsics.checkParameterIsNotNull(parent, "parent");
            // Inflated against the parent for layout parameters but not attached; the RecyclerView
            // attaches the row itself.
            View view = LayoutInflater.from((Context) RefundReasonPopup.this.getActivity()).inflate(R.layout.item_reson, parent, false);
            Intrinsics.checkExpressionValueIsNotNull(view, "LayoutInflater.from(\n   \u2026                   false)");
            return new RefundReasonPopup.ReasonAdapter.ReasonViewHolder(view);
        }


        /**
         * Sets the row text and a fresh click listener on each bind. The click reads the reason at
         * the bound position from the current list at click time.
         */
        @RequiresApi(21)
        public void bindHolder(@NotNull RefundReasonPopup.ReasonAdapter.ReasonViewHolder holder, final int position) {
            Intrinsics.checkParameterIsNotNull(holder, "holder");
            View convertView = holder.getConvertView();
            TextView nameView = (TextView) convertView.findViewById(R.id.ticket_name);
            Intrinsics.checkExpressionValueIsNotNull(nameView, "convertView.ticket_name");
            ArrayList<Reason.DataBean> list = reasons;
            if (list == null) {
                Intrinsics.throwNpe();
            }

            nameView.setText(list.get(position).getTx_reson());
            ((RelativeLayout) convertView.findViewById(R.id.rl_ticket)).setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                public final void onClick(View it) {
                    ReasonSelectListener selectListener = listener;
                    if (selectListener == null) {
                        Intrinsics.throwNpe();
                    }
                    ArrayList<Reason.DataBean> currentReasons = reasons;
                    if (currentReasons == null) {
                        Intrinsics.throwNpe();
                    }

                    // A reason with null text throws instead of reaching the listener.
                    String reason = currentReasons.get(position).getTx_reson();
                    if (reason == null) {
                        Intrinsics.throwNpe();
                    }

                    // The listener runs before dismiss, so the window is still dimmed while it
                    // handles the choice.
                    selectListener.onReasonSelected(reason);
                    dismiss();
                }
            }));
        }

        @Override
        public int getItemCount() {
            ArrayList<Reason.DataBean> list = reasons;
            if (list == null) {
                Intrinsics.throwNpe();
            }

            // Zero reasons give an empty list; rows appear after setReasons adds items and
            // notifies.
            return list.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            this.bindHolder((RefundReasonPopup.ReasonAdapter.ReasonViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return (RecyclerView.ViewHolder) this.createHolder(parent, viewType);
        }

        /**
         * Keeps the row's root view for lookups by id in bindHolder.
         */
        public final class ReasonViewHolder extends RecyclerView.ViewHolder {
            @NotNull
            private final View convertView;

            @NotNull
            public final View getConvertView() {
                return this.convertView;
            }

            public ReasonViewHolder(@NotNull View convertView) {
                super(convertView);
                Intrinsics.checkParameterIsNotNull(convertView, "convertView");
                this.convertView = convertView;
            }
        }
    }
}
