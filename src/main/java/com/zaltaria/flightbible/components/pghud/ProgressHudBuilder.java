/*
 * Builds and controls a modal, untitled progress dialog that shows a spinning view with an
 * optional text label. The constructor sets the look values (dim amount, background color, corner
 * radius, animation speed) and hands a SpinView to the inner HudDialog. Those values stay in the
 * builder's fields and are read only when the dialog's onCreate runs on first show. Message and
 * cancel settings pass straight through to the dialog, so they may be set before or after showing.
 * show and dismiss are guarded, so a repeated call, or a show against a finishing Activity, does
 * nothing.
 */
package com.zaltaria.flightbible.components.pghud;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zaltaria.flightbible.R;

public class ProgressHudBuilder {

    /**
     * The one dialog this builder drives; it is created in the constructor and reused for every
     * show and dismiss.
     */
    private HudDialog hud;
    /**
     * Read by HudDialog.onCreate; 0 keeps the window behind fully visible even though
     * FLAG_DIM_BEHIND is set. In this class these four look values are assigned only in the
     * constructor.
     */
    private float dimAmount;
    private int color;
    private float animationSpeed;
    private float cornerRadius;


    /**
     * Private so that instances come from create. The SpinView is handed over before the dialog
     * has views, so setCustomView only stores it here and initViews attaches it on first show.
     */
    private ProgressHudBuilder(Context context) {
        hud = new HudDialog(context);
        dimAmount = 0;
        color = context.getResources().getColor(R.color.kprogresshud_default_color);
        animationSpeed = 1;
        cornerRadius = 10;

        SpinView spinView = new SpinView(context);
        hud.setCustomView(spinView);
    }

    public static ProgressHudBuilder create(Context context) {
        return new ProgressHudBuilder(context);
    }


    public ProgressHudBuilder setMessage(String label) {
        hud.setLabel(label);
        return this;
    }


    public ProgressHudBuilder setCancelable(boolean isCancelable) {
        hud.setCancelable(isCancelable);
        return this;
    }

    /**
     * Returns void, unlike the other setters, so it ends a call chain. The listener runs when the
     * dialog is cancelled, for example by the back key while the dialog is cancelable.
     */
    public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
        hud.setOnCancelListener(listener);
    }


    /**
     * Returns the builder, so a chain such as create(ctx).setMessage(text).show2() keeps the
     * builder for a later dismiss.
     */
    public ProgressHudBuilder show2() {
        hud.show();
        return this;
    }

    public void dismiss2() {
        hud.dismiss();
    }

    /**
     * Same as show2.
     */
    public ProgressHudBuilder show() {
        return show2();
    }

    /**
     * Same as dismiss2.
     */
    public void dismiss() {
        dismiss2();
    }

    interface SpeedAnimatable {

        void setAnimationSpeed(Float scale);

    }

    /**
     * Holds the view state. customView and label may be set at any time, but the widgets they go
     * into exist only after onCreate. Each setter therefore stores its value and applies it at
     * once only when the widgets already exist.
     */
    private class HudDialog extends Dialog {

        private View customView;
        private SpeedAnimatable speedView;
        private String label;

        private FrameLayout container;
        private TextView labelView;
        private BackgroundLayout background;


        HudDialog(Context context) {
            super(context);
        }


        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);

            // Must come before setContentView; requesting a window feature after content is set
            // throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.kprogresshud_hud);

            Window window = getWindow();
            if (window != null) {
                // A transparent window background leaves only the layout's rounded
                // BackgroundLayout visible.
                window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                WindowManager.LayoutParams layoutParams = window.getAttributes();
                // dimAmount is copied from the builder when the dialog is created, so it applies
                // from the first show on.
                layoutParams.dimAmount = dimAmount;
                layoutParams.gravity = Gravity.CENTER;
                window.setAttributes(layoutParams);
            }
            // Touches outside the box never close it; only the back key can cancel it, and only
            // while the dialog is cancelable.
            setCanceledOnTouchOutside(false);
            // Runs after setContentView, because initViews looks up views inside the inflated
            // layout.
            initViews();
        }


        @Override
        public void show() {
            // Skips a second show, and any show whose Activity is destroyed or finishing. An
            // exception from super.show is dropped, which leaves the dialog hidden.
            if (!isShowing() && isActivityAlive(getContext())) {
                try {
                    super.show();
                } catch (Exception e) { }
            }
        }


        @Override
        public void dismiss() {
            // Not gated on the activity: a finishing activity (e.g. in onDestroy) must still
            // close its hud.
            if (isShowing()) {
                try {
                    super.dismiss();
                } catch (Exception e) { }
            }
        }

        /**
         * Wrapped contexts are unwrapped first; a context with no Activity behind it fails the
         * cast and counts as alive.
         */
        private boolean isActivityAlive(Context context) {
            // Stops at the first Activity or at a base that is not a wrapper. For example, an
            // Application ends at its non-wrapper base and then fails the cast.
            while (!(context instanceof Activity) && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            try {
                Activity activity = (Activity) context;
                return !activity.isDestroyed() && !activity.isFinishing();
            } catch (Exception e) {
                // If context is not activity context, just return true.
                return true;
            }
        }


        /**
         * Applies the stored state to the freshly inflated views: color and corner radius, then
         * the custom view and its speed, then the label. A null label hides the text view so that
         * it takes no space.
         */
        private void initViews() {
            background = (BackgroundLayout) findViewById(R.id.background);
            background.setBaseColor(color);
            background.setCornerRadius(cornerRadius);

            container = (FrameLayout) findViewById(R.id.container);
            attachContent(customView);
            // speedView is set only when the custom view implements SpeedAnimatable; a plain view
            // gets no speed.
            if (speedView != null) {
                speedView.setAnimationSpeed(animationSpeed);
            }

            labelView = (TextView) findViewById(R.id.label);
            if (label != null) {
                labelView.setText(label);
                labelView.setVisibility(View.VISIBLE);
            } else {
                labelView.setVisibility(View.GONE);
            }
        }

        private void attachContent(View content) {
            if (content == null) {
                return;
            }

            // WRAP_CONTENT in both directions keeps the content at its own size inside the
            // container.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            container.addView(content, params);
        }

        /**
         * A null view is ignored and the current one stays. While showing, the old content is
         * removed before the new view is added, so the container holds one view; before the first
         * show only the field is set.
         */
        public void setCustomView(View customView) {
            if (customView == null) {
                return;
            }

            if (customView instanceof SpeedAnimatable) {
                speedView = (SpeedAnimatable) customView;
            }
            this.customView = customView;

            if (isShowing()) {
                container.removeAllViews();
                attachContent(customView);
            }
        }

        /**
         * labelView is null before onCreate, so an early call only stores the label, and initViews
         * applies it later.
         */
        void setLabel(String label) {
            this.label = label;

            if (labelView != null) {
                if (label != null) {
                    labelView.setText(label);
                    labelView.setVisibility(View.VISIBLE);
                } else {
                    labelView.setVisibility(View.GONE);
                }
            }
        }
    }

}
