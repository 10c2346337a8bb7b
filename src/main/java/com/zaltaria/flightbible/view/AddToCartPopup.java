/*
 * An add-to-cart popup. The constructor wires the add button and the count picker in the inflated
 * layout. Show dims the host activity to half opacity, and a dismiss listener set at construction
 * restores it. Clicking add notifies the caller's listener first and then dismisses the popup.
 */
package com.zaltaria.flightbible.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.AppCompatButton;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.zaltaria.flightbible.R;

public final class AddToCartPopup extends BasePopupWindow {

    private final OnAddToCartListener listener;

    /**
     * Sets the add button's label and returns this popup for chaining. It does nothing when the
     * content view or the button is absent.
     */
    public final AddToCartPopup setButtonText(final String text) {
        final View view = this.getContentView();
        if (view != null) {
            final AppCompatButton button = (AppCompatButton) view.findViewById(R.id.action_shop_cart_add);
            if (button != null) {
                button.setText(text);
            }
        }

        return this;
    }

    // Dims the activity while the popup is showing
    public void show(final View view) {
        // The base class shows the popup first. The window params are then read, changed and
        // written back, because the new alpha only takes effect through setAttributes.
        super.show(view);
        final Activity activity = this.getActivity();
        final Window window = activity.getWindow();
        final WindowManager.LayoutParams layoutParams = window.getAttributes();
        // Alpha 0.5 fades the whole activity window behind the popup, and the dismiss listener
        // sets it back to 1.0.
        layoutParams.alpha = 0.5F;
        window.setAttributes(layoutParams);
    }

    public final OnAddToCartListener getListener() {
        return this.listener;
    }

    public AddToCartPopup(final Activity activity, final OnAddToCartListener listener, final CountPickerView.OnCountChangeListener countListener) {
        super(activity, R.layout.view_add_shop_cart);
        this.listener = listener;
        // Registered at construction so that every dismissal resets the 0.5 alpha set by show.
        this.setOnDismissListener((PopupWindow.OnDismissListener) (new AddToCartDismissListener(activity)));
        View item = this.getContentView();
        if (item != null) {
            final AppCompatButton itemView = (AppCompatButton) item.findViewById(R.id.action_shop_cart_add);
            if (itemView != null) {
                itemView.setOnClickListener(new View.OnClickListener() {
                    public final void onClick(View it) {
                        // The listener may be null, in which case a click only dismisses the
                        // popup.
                        OnAddToCartListener listener = AddToCartPopup.this.getListener();
                        if (listener != null) {
                            listener.onAddToCart();
                        }
                        AddToCartPopup.this.dismiss();
                    }
                });
            }
        }

        item = this.getContentView();
        if (item != null) {
            final CountPickerView pickerView = (CountPickerView) item.findViewById(R.id.action_shop_cart_count);
            if (pickerView != null) {
                // Count changes go straight to the caller's listener, and this class keeps no
                // count itself.
                pickerView.setCountPickerViewListener(countListener);
            }
        }

        // A ColorDrawable built with no arguments is fully transparent.
        this.setBackgroundDrawable(new ColorDrawable());
    }

    public interface OnAddToCartListener {
        void onAddToCart();
    }
}
