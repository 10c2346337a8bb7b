/*
 * A popup whose join button opens VipDetailActivity, with texts and intent extras that depend on
 * payType. The constructor fills the texts for payType 1 and wires the close, return and join
 * clicks on the inflated layout. Every click dismisses the popup. Show dims the activity, and the
 * dismiss listener registered in the constructor restores full opacity. Only the return click
 * reports back to the caller, through OnBackListener.
 */
package com.zaltaria.flightbible.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.VipDetailActivity;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.jvm.internal.Intrinsics;
import org.jetbrains.anko.internals.AnkoInternals;

public final class VipJoinPopup extends BasePopupWindow implements View.OnTouchListener {

    /**
     * Set once in the constructor. It is read by the return button's click handler and by the
     * static getListener.
     */
    private OnBackListener listener;


    public interface OnBackListener {
        void onBack();
    }

    /**
     * Static accessor for a given popup's listener; the popup argument is dereferenced directly.
     */
    public static final OnBackListener getListener(VipJoinPopup popup) {
        return popup.listener;
    }

    // Dims the activity while the popup is showing
    public void show(final View view) {
        // The base class shows the popup first, and then the activity window is dimmed to alpha
        // 0.5 until dismissal resets it to 1.0.
        super.show(view);
        final Activity activity = this.getActivity();
        final Window window = activity.getWindow();
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = 0.5F;
        window.setAttributes(layoutParams);
    }

    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning false marks a touch as not consumed.
        return false;
    }

    public VipJoinPopup(final Activity activity, OnBackListener listener, int payType) {
        super(activity, R.layout.sign_up_join_vip);
        this.listener = listener;

        // Only payType 1 replaces the title and join-button texts. Any other value keeps the texts
        // from the layout.
        if (payType == 1) {
            View item = this.getContentView();
            if (item != null) {
                final TextView itemView = (TextView) item.findViewById(R.id.title);
                if (itemView != null) {

                    itemView.setText("此价格为超级会员专属价");
                }
            }

            item = this.getContentView();
            if (item != null) {
                final TextView itemView = (TextView) item.findViewById(R.id.goto_vip);
                if (itemView != null) {

                    itemView.setText("我要成为超级会员");
                }
            }
        }

        // Registered before any click handler exists, so every dismissal, whichever button causes
        // it, resets the window alpha.
        this.setOnDismissListener((PopupWindow.OnDismissListener) (new VipJoinDismissListener(activity)));
        View item = this.getContentView();
        if (item != null) {
            final ImageView itemView = (ImageView) item.findViewById(R.id.close);
            if (itemView != null) {
                itemView.setOnClickListener(new View.OnClickListener() {

                    public final void onClick(View it) {

                        // Close only dismisses the popup and tells no listener.
                        VipJoinPopup.this.dismiss();

                    }
                });
            }
        }
        item = this.getContentView();
        if (item != null) {
            final ImageView itemView = (ImageView) item.findViewById(R.id.iv_return);
            if (itemView != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Return dismisses the popup first and then calls onBack on the listener
                        // passed to the constructor.
                        VipJoinPopup.this.dismiss();
                        listener.onBack();
                    }
                });
            }
        }
        this.setBackgroundDrawable(new ColorDrawable());

        item = this.getContentView();
        TextView itemView = null;
        if (item != null) {
            itemView = (TextView) item.findViewById(R.id.goto_vip);
        }

        // The goto_vip button must exist. If the content view or the button is missing,
        // Intrinsics.throwNpe ends construction with an exception.
        if (itemView == null) {
            Intrinsics.throwNpe();
        }

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both branches pass pay_from=Task as an intent extra, and payType 1 also adds
                // checkSVIP=true. For example, payType 0 starts VipDetailActivity with only the
                // pay_from extra.
                if (payType == 1) {
                    AnkoInternals.internalStartActivity(activity, VipDetailActivity.class
                            , new Pair[]{
                                    TuplesKt.to("pay_from", "Task")
                                    , TuplesKt.to("checkSVIP", true)
                            });
                } else {
                    AnkoInternals.internalStartActivity(activity, VipDetailActivity.class
                            , new Pair[]{
                                    TuplesKt.to("pay_from", "Task")
                            });
                }


                // The popup closes after the new activity is requested, and its dismiss listener
                // then restores the window alpha.
                VipJoinPopup.this.dismiss();
            }
        });
    }
}
