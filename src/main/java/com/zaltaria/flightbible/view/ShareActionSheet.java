/*
 * A share sheet with two share entries and a cancel entry, shown over a half-transparent activity.
 * Clicking a share entry dismisses the sheet and then reports that entry's int code to the
 * optional OnShareListener. Cancel only dismisses. The dismiss listener set at the end of the
 * constructor brings the activity's alpha back to 1.0 on every dismissal, including the ones these
 * clicks cause.
 */
package com.zaltaria.flightbible.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.zaltaria.flightbible.R;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ShareActionSheet extends BasePopupWindow {

    /**
     * These are the codes passed to onShareSelected: the session entry sends 0 and the timeline
     * entry sends 1.
     */
    private final static int WX_SESSION_CODE = 0, CANCEL_CODE = 2;

    private static int WX_TIMELINE_CODE = 1;

    public interface OnShareListener {

        void onShareSelected(int code);
    }

    /**
     * Exposes the share codes through the static companion instance, so callers can compare a
     * received code with getWxSessionCode or getWxTimelineCode.
     */
    public static final class Companion2 {
        private Companion2() {
        }

        public Companion2(DefaultConstructorMarker marker) {
            this();
        }

        public final int getWxSessionCode() {
            return WX_SESSION_CODE;
        }

        public final int getWxTimelineCode() {
            return WX_TIMELINE_CODE;
        }
    }

    public ShareActionSheet(final Activity activity, final OnShareListener listener) {
        super(activity, R.layout.view_share_action_sheet1);

        setBackgroundDrawable(new ColorDrawable());
        View view = getContentView();

        if (view != null) {
            TextView t = (TextView) view.findViewById(R.id.share_action_wx_session);
            if (t != null) {
                t.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public final void onClick(View v) {
                        // The sheet is dismissed before the listener is told, which is the reverse
                        // of AddToCartPopup's order, where the callback runs first.
                        dismiss();
                        if (listener != null) listener.onShareSelected(WX_SESSION_CODE);
                    }
                });
            }
        }

        view = getContentView();
        if(view != null) {
            TextView t = (TextView) view.findViewById(R.id.share_action_wx_time_line);
            if (t != null) {
                t.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public final void onClick(View v) {
                        dismiss();
                        // Uses the same order as the session entry but reports the timeline code,
                        // 1.
                        if (listener != null) listener.onShareSelected(WX_TIMELINE_CODE);
                    }
                });
            }
        }

        view = getContentView();
        if (view != null) {
            TextView t = (TextView) view.findViewById(R.id.share_action_cancel);
            if (t != null) {
                t.setOnClickListener(new View.OnClickListener() {

                     public final void onClick(View v) {
                        // Cancel calls no listener method, so the caller sees no share code for
                        // it.
                        dismiss();
                    }
                });
            }
        }
            // Every dismissal, whatever its cause, restores the alpha that show lowered.
            setOnDismissListener(new ShareDismissListener(activity));
    }


    // Dims the activity while the sheet is showing
    @Override
    public void show(final View view) {
        // After the base class shows the sheet, the activity window's alpha drops to 0.5. It stays
        // there until the dismiss listener resets it.
        super.show(view);
        final Activity activity = getActivity();
        final Window window = activity.getWindow();
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.alpha = 0.5f;
        window.setAttributes(layoutParams);
    }

    public static final Companion2 companion;

    static {
        // The companion is created once, when the class is loaded.
        companion = new ShareActionSheet.Companion2((DefaultConstructorMarker) null);
        WX_TIMELINE_CODE = 1;
    }
}
