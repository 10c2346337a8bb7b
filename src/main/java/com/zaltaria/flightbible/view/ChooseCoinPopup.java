/*
 * Bottom popup that shows two balances and reports which row the user tapped as a number. The
 * constructor wires the close icon to dismiss, and each balance row to the listener followed by
 * dismiss. setBalances stores both amounts, writes them into their labels and returns the popup
 * for chaining before show. show halves the activity window's opacity, and the dismiss listener
 * set in the constructor restores it to full when the popup closes by any path.
 */
package com.zaltaria.flightbible.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zaltaria.flightbible.R;

@kotlin.Metadata
public final class ChooseCoinPopup extends BasePopupWindow {
    private double coinBalance;
    private double freezeBalance;
    private CoinChooseListener listener;

    /**
     * Argument order is frozen balance first, then coin balance. Each label gets a fixed prefix
     * followed by Java's default double text, with no rounding: 12.5 shows as 12.5 and 3 as 3.0.
     */
    public final ChooseCoinPopup setBalances(double freezeBalance, double coinBalance) {
        this.freezeBalance = freezeBalance;
        this.coinBalance = coinBalance;
        View view = this.getLayoutView();
        if (view != null) {
            TextView freezeBtn = (TextView) view.findViewById(R.id.freeze_balance);
            if (freezeBtn != null) {
                freezeBtn.setText((CharSequence)("余额：" + freezeBalance));
            }
        }

        view = this.getLayoutView();
        if (view != null) {
            TextView coinBtn = (TextView) view.findViewById(R.id.coin_balance);
            if (coinBtn != null) {
                coinBtn.setText((CharSequence)("余额：" + coinBalance));
            }
        }

        return this;
    }

    /**
     * Static accessor the row handlers use to read the listener at click time.
     */
    public static final CoinChooseListener getListener(ChooseCoinPopup popup) {
        return popup.listener;
    }

    public ChooseCoinPopup(final Activity activity, CoinChooseListener listener) {
        super(activity, R.layout.choose_coin_window);
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(activity, "activity");
        // Unlike the confirm popup, the row clicks do not tolerate a null listener.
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
                    public final void onClick(View v) {
                        ChooseCoinPopup.this.dismiss();
                    }
                }));
            }
        }

        this.setBackgroundDrawable((Drawable)(new ColorDrawable()));
        contentView = this.getLayoutView();
        if (contentView != null) {
            LinearLayout llFreeze = (LinearLayout) contentView.findViewById(R.id.ll_freeze);
            if (llFreeze != null) {
                llFreeze.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        CoinChooseListener chooseListener = ChooseCoinPopup.getListener(ChooseCoinPopup.this);
                        // With no listener, a NullPointerException is thrown here before dismiss
                        // is reached, so the popup stays on screen.
                        if (chooseListener == null) {
                            kotlin.jvm.internal.Intrinsics.throwNpe();
                        }

                        // 2: frozen balance
                        chooseListener.onChoose(2);
                        ChooseCoinPopup.this.dismiss();
                    }
                }));
            }
        }

        contentView = this.getLayoutView();
        if (contentView != null) {
            LinearLayout llCoin = (LinearLayout) contentView.findViewById(R.id.ll_coin);
            if (llCoin != null) {
                llCoin.setOnClickListener((View.OnClickListener) (new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        CoinChooseListener chooseListener = ChooseCoinPopup.getListener(ChooseCoinPopup.this);
                        if (chooseListener == null) {
                            kotlin.jvm.internal.Intrinsics.throwNpe();
                        }

                        // 1: coin balance
                        chooseListener.onChoose(1);
                        ChooseCoinPopup.this.dismiss();
                    }
                }));
            }
        }

    }

    @Override
    public void show(View view) {
        kotlin.jvm.internal.Intrinsics.checkParameterIsNotNull(view, "view");
        // Dimming happens only after super.show returns.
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
    public interface CoinChooseListener {
        /**
         * Only the two row handlers call this, so type is always 1 or 2.
         */
        void onChoose(int type);
    }
}
