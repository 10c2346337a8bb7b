/*
 * Shows a full-screen dialog with no title, made of one image and a close button, and reports each
 * tap to a listener as an integer action code. A caller creates it through NewYearDialogBuilder,
 * which puts the arguments into a Bundle and attaches the listener. setImageResId may change the
 * picture before the view is built. onCreate sets the style, onCreateView inflates the layout and
 * wires both clicks, and onActivityCreated then stretches the window. The fragment must be shown
 * through a fragment manager for these callbacks to run in that order.
 */
package com.zaltaria.flightbible.view;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zaltaria.flightbible.R;

import java.util.HashMap;

public final class NewYearDialog extends DialogFragment {

    /**
     * Gathers the arguments and listener for a new dialog. setListener returns the builder so
     * calls can be chained before build.
     */
    public static final class NewYearDialogBuilder {
        private String phase = "";
        private NewYearDialogListener listener;

        public final NewYearDialogBuilder setListener(
                NewYearDialogListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Attaches the argument Bundle and the listener to a fresh fragment, so onCreateView can
         * read the arguments back under the same key.
         */
        public final NewYearDialog build() {
            Bundle arguments = new Bundle();
            arguments.putString(paramPhaseKey, phase);
            NewYearDialog dialog = new NewYearDialog();
            dialog.setArguments(arguments);
            dialog.setListener(listener);
            return dialog;
        }
    }

    /**
     * Lets callers read the static action codes through the single companion instance. The private
     * constructor leaves the outer class as the only place that creates it.
     */
    public static final class NewYearDialogCompanion {
        private NewYearDialogCompanion() {
        }

        public final int getConfirmAction() {
            return NewYearDialog.getConfirmAction();
        }

        public final int getCloseAction() {
            return NewYearDialog.getCloseAction();
        }
    }

    private NewYearDialogListener listener;

    private HashMap viewCache;

    public final NewYearDialogListener getListener() {
        return this.listener;
    }

    public final void setListener(NewYearDialogListener listener) {
        this.listener = listener;
    }

    /**
     * The drawable shown in newyear_bg and passed back with every action. The constructor sets it
     * to dialog_help_fly.
     */
    private int imageResId;

    public final int getImageResId() {
        return this.imageResId;
    }

    public NewYearDialog() {
        imageResId = R.drawable.dialog_help_fly;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 1 is DialogFragment.STYLE_NO_TITLE and theme 0 keeps the default theme. This has
        // to run in onCreate, before the dialog itself is created.
        setStyle(1, 0);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs once the dialog window exists. -1 is MATCH_PARENT for both width and height, and a
        // ColorDrawable with no colour is transparent, so only the inflated layout shows across
        // the screen.
        getDialog().getWindow().setLayout(-1, -1);
        getDialog().getWindow().setBackgroundDrawable(
                (Drawable) new ColorDrawable());
    }

    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // Without an inflater the call falls back to the Fragment default, which supplies no
        // content view.
        if (inflater != null) {
            // Passing container as root attaches the layout to it when it is non-null. For a
            // dialog shown on its own, container is null and the inflated root is returned.
            View view = inflater.inflate(R.layout.dialog_new_year, container);
            getArguments().getString(paramPhaseKey);
            ((ImageView) view.findViewById(R.id.newyear_bg)).setImageResource(this.imageResId);
            ((ImageView) view.findViewById(R.id.newyear_bg)).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public final void onClick(View it) {
                            // The listener is read at click time, so one set after the view was
                            // built still gets the event. With no listener the tap is ignored.
                            // Neither handler dismisses the dialog, so the listener decides
                            // whether it closes.
                            NewYearDialogListener currentListener = NewYearDialog.this.getListener();
                            if (currentListener != null) {
                                // Sends confirm code 1 with the current image id, so the listener
                                // knows which picture was tapped.
                                currentListener.onAction(NewYearDialog.this,
                                        NewYearDialog.companion.getConfirmAction(),
                                        NewYearDialog.this.getImageResId());
                            }
                        }
                    });
            ((ImageView) view.findViewById(R.id.join_vip_close))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View it) {
                            NewYearDialogListener currentListener = NewYearDialog.this.getListener();
                            if (currentListener != null) {
                                // Sends close code 2 with the same image id.
                                currentListener.onAction(NewYearDialog.this,
                                        NewYearDialog.companion.getCloseAction(),
                                        NewYearDialog.this.getImageResId());
                            }
                        }
                    });
            return view;
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    /**
     * Receives the dialog, the action code (1 confirm, 2 close) and the image resource id shown at
     * the time of the tap.
     */
    public interface NewYearDialogListener {
        void onAction(NewYearDialog dialog,
                int action,
                int imageResId);
    }

    /**
     * Bundle key under which the builder stores the phase.
     */
    private static String paramPhaseKey;
    private static int confirmAction;
    private static int closeAction;
    public static final NewYearDialogCompanion companion;

    public static final String getParamPhaseKey() {
        return paramPhaseKey;
    }

    public static final int getConfirmAction() {
        return confirmAction;
    }

    public static final int getCloseAction() {
        return closeAction;
    }

    /**
     * Returns this for chaining. The image view reads the id only once, while onCreateView runs,
     * so a later call changes only the id reported to the listener.
     */
    public final NewYearDialog setImageResId(int imgId) {
        this.imageResId = imgId;
        return this;
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    /**
     * Clears the view cache after the base class has torn down the view hierarchy.
     */
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    static {
        // Sets the argument key and the action codes before any instance or the companion is used.
        // The codes are distinct, so a listener can switch on them.
        paramPhaseKey = "param_phase";
        confirmAction = 1;
        closeAction = 2;
        companion = new NewYearDialogCompanion();
        paramPhaseKey = "param_phase";
        confirmAction = 1;
        closeAction = 2;
    }
}
