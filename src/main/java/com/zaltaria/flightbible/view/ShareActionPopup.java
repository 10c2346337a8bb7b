/*
 * Action sheet with three share rows and a cancel row. Tapping a share row dismisses the popup and
 * then passes an int type code, 0, 1 or 2, to the optional listener. The codes can be read through
 * the static getters or through the Companion instance, which forwards to them. As in the other
 * popups, show dims the activity window to alpha 0.5 and the dismiss listener restores alpha 1.0,
 * so a choice and cancel both undo the dimming.
 */
package com.zaltaria.flightbible.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltaria.flightbible.R;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

/**
 * 分享方式选择弹窗（微信会话、微信朋友圈、QQ）。
 */
public final class ShareActionPopup extends BasePopupWindow {
    /**
     * Codes for the share_action_wx_session, share_action_wx_time_line and share_action_qq rows
     * are 0, 1 and 2.
     */
    private static final int TYPE_WX_SESSION =0;
    private  static  int TYPE_WX_TIMELINE=1;
    private  static int TYPE_QQ=2;
    /**
     * Shared accessor; Companion.getTYPE_TIMELINE-style calls return the same values as the static
     * getters.
     */
    public static final ShareActionTypes Companion=new ShareActionTypes(null);

    public static final int getWxSessionType() {
        return TYPE_WX_SESSION;
    }

    public static final int getWxTimelineType() {
        return TYPE_WX_TIMELINE;
    }

    public static final int getQqType() {
        return TYPE_QQ;
    }

    /**
     * Holds no state; each getter forwards to the matching static getter of the outer class.
     */
    public static final class ShareActionTypes {
        private ShareActionTypes() {
        }

        public final int getTYPE_WX_SESSION() {
            return ShareActionPopup.getWxSessionType();
        }

        public final int getTYPE_WX_TIMELINE() {
            return ShareActionPopup.getWxTimelineType();
        }

        public final int getTYPE_QQ() {
            return ShareActionPopup.getQqType();
        }

        /**
         * The marker argument is ignored; this overload only calls the private no-argument
         * constructor.
         */
        public ShareActionTypes(DefaultConstructorMarker marker) {
            this();
        }
    }


    public ShareActionPopup(@NotNull Activity activity, ShareActionListener listener) {
        super(activity, R.layout.view_share_action_sheet);
        Intrinsics.checkParameterIsNotNull(activity, "activity");
        // The uncolored ColorDrawable makes the popup background fully transparent.
        this.setBackgroundDrawable((Drawable) (new ColorDrawable()));
        View  layoutView = this.getLayoutView();
        TextView action ;
        if (layoutView!=null) {
            action=(TextView) layoutView.findViewById(R.id.share_action_wx_session);
            if (action!=null) {
                action.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    public final void onClick(View it) {
                        // The popup is dismissed before the listener hears the choice.
                        dismiss();
                        // A null listener is allowed: the row still closes the popup.
                        if (listener!=null) {
                            listener.onShareSelected(Companion.getTYPE_WX_SESSION());
                        }
                    }
                }));
            }
        }

        // Each row is wired only when both the layout view and that row exist; a missing row stays
        // inert and nothing throws.
        layoutView = this.getLayoutView();
        if (layoutView!=null) {
            action=(TextView) layoutView.findViewById(R.id.share_action_wx_time_line);
            if (action!=null) {
                action.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    public final void onClick(View it) {
                        dismiss();
                        if (listener!=null) {
                            listener.onShareSelected(Companion.getTYPE_WX_TIMELINE());
                        }
                    }
                }));
            }
        }

        layoutView = this.getLayoutView();
        if (layoutView!=null) {
            action=(TextView) layoutView.findViewById(R.id.share_action_qq);
            if (action!=null) {
                action.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    public final void onClick(View it) {
                        dismiss();
                        if (listener!=null) {
                            listener.onShareSelected(Companion.getTYPE_QQ());
                        }
                    }
                }));
            }
        }

        layoutView = this.getLayoutView();
        if (layoutView!=null) {
            // Cancel only dismisses; the listener is not called.
            action=(TextView) layoutView.findViewById(R.id.share_action_cancel);
            if (action!=null) {
                action.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    public final void onClick(View it) {
                        dismiss();
                    }
                }));
            }
        }

        // Restores alpha 1.0 on the activity window, undoing the 0.5 set in show.
        this.setOnDismissListener((PopupWindow.OnDismissListener) (new PopupWindow.OnDismissListener() {
            public final void onDismiss() {
                Window window = activity.getWindow();
                Intrinsics.checkExpressionValueIsNotNull(window, "window");
                WindowManager.LayoutParams params = window.getAttributes();
                params.alpha = 1.0F;
                window = activity.getWindow();
                Intrinsics.checkExpressionValueIsNotNull(window, "window");
                window.setAttributes(params);
            }
        }));
    }

    @Override
    public void show(@NotNull View view) {
        Intrinsics.checkParameterIsNotNull(view, "view");
        super.show(view);
        Activity activity = this.getActivity();
        Window window = activity.getWindow();
        Intrinsics.checkExpressionValueIsNotNull(window, "window");
        WindowManager.LayoutParams params = window.getAttributes();
        // Half-transparent activity window while the sheet is up; reset to 1.0 when the popup is
        // dismissed.
        params.alpha = 0.5F;
        window = activity.getWindow();
        Intrinsics.checkExpressionValueIsNotNull(window, "window");
        window.setAttributes(params);
    }

    /**
     * type is one of the codes 0, 1 or 2, as returned by the static getters.
     */
    public interface ShareActionListener {
        void onShareSelected(int type);
    }

}
