/*
 * Bottom popup that shows a recognised sum and lets the user confirm it. The constructor inflates
 * the layout through BasePopupWindow and wires two controls: the close icon dismisses, and the
 * confirm button calls the listener and then dismisses. setSum fills the sum text and returns the
 * popup, so it can be chained before show. show dims the host activity's window to half opacity.
 * The dismiss listener installed in the constructor sets it back to full opacity, so every path
 * that closes the popup, including an outside touch, undoes the dimming.
 */
package com.zaltaria.flightbible.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltaria.flightbible.R;

@kotlin.Metadata
public final class AmountRecognizedPopup extends BasePopupWindow {
    private ConfirmListener listener;

    /**
     * Looks the text view up in the inflated layout on each call. If the layout or the view is
     * absent, the text is left unchanged, but the popup is still returned for chaining.
     */
    public final AmountRecognizedPopup setSum(String sum) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(sum, "sum");
        View view = this.getLayoutView();
        if (view != null) {
            TextView tvSum = (TextView) view.findViewById(R.id.tv_sum);
            if (tvSum != null) {
                tvSum.setText((CharSequence) sum);
            }
        }

        return this;
    }

    /**
     * Static accessor the confirm handler uses to read the listener at click time.
     */
    public static final ConfirmListener getListener(AmountRecognizedPopup popup) {
        return popup.listener;
    }

    public AmountRecognizedPopup(final Activity activity, ConfirmListener listener) {
        super(activity, R.layout.amount_recognized_window);
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(activity, "activity");
        // May be null; the confirm click then only dismisses.
        this.listener = listener;
        // restore the activity's brightness once the popup closes
        this.setOnDismissListener((PopupWindow.OnDismissListener)(new PopupWindow.OnDismissListener() {
            @Override
            public final void onDismiss() {
                Window window = activity.getWindow();
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(window, "window");
                // The attributes object is changed and then handed back through setAttributes,
                // because changing the field alone does not update the window.
                WindowManager.LayoutParams lp = window.getAttributes();
                lp.alpha = 1.0F;
                window = activity.getWindow();
                kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(window, "window");
                window.setAttributes(lp);
            }
        }));
        View contentView = this.getLayoutView();
        if (contentView != null) {
            ImageView close = (ImageView) contentView.findViewById(R.id.close);
            if (close != null) {
                close.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        AmountRecognizedPopup.this.dismiss();
                    }
                }));
            }
        }

        // Uses a ColorDrawable with no colour set as the popup background, so only the layout's
        // own drawing is visible.
        this.setBackgroundDrawable((Drawable)(new ColorDrawable()));
        contentView = this.getLayoutView();
        if (contentView != null) {
            Button btnChoose = (Button) contentView.findViewById(R.id.btn_transfer_next);
            if (btnChoose != null) {
                btnChoose.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    @Override
                    public final void onClick(View it) {
                        // The listener runs before dismiss, so onConfirm sees the popup still open
                        // and the activity still dimmed.
                        ConfirmListener confirmListener = AmountRecognizedPopup.getListener(AmountRecognizedPopup.this);
                        if (confirmListener != null) {
                            confirmListener.onConfirm();
                        }

                        AmountRecognizedPopup.this.dismiss();
                    }
                }));
            }
        }

    }

    @Override
    public void show(View view) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(view, "view");
        // super.show places the popup first, so if showing throws, the activity is not left
        // dimmed.
        super.show(view);
        // dim the activity while the popup is shown
        Window window = this.getActivity().getWindow();
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(window, "window");
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = 0.5F;
        window = this.getActivity().getWindow();
        kotlin.jvm.internal.Intrinsics.checkExpressionValueIsNotNull(window, "window");
        window.setAttributes(lp);
    }

    @kotlin.Metadata
    public interface ConfirmListener {
        void onConfirm();
    }
}
