/*
 * Shows a full-screen dialog with no title that holds a text message plus save, share and close
 * buttons, and forwards each tap to a listener as an action code. SignUpSuccessDialogBuilder puts
 * the message into the argument Bundle and attaches the listener. onCreateView reads the message
 * back, wires the three buttons and sets the message on the content TextView. onActivityCreated
 * stretches the window and clears its background. The codes are 0 for save, 1 for share and 2 for
 * close, and the dialog never dismisses itself, which leaves that to the listener.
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
import android.widget.TextView;

import com.zaltaria.flightbible.R;

import java.util.HashMap;

public final class SignUpSuccessDialog extends DialogFragment {

    /**
     * The message starts as the empty string, so a dialog built without setContent shows empty
     * text.
     */
    public static final class SignUpSuccessDialogBuilder {
        private String content = "";
        private SignUpSuccessDialogListener listener;

        /**
         * Returns the builder for chaining. The value is stored as given and shown as is in
         * join_vip_content.
         */
        public final SignUpSuccessDialogBuilder setContent(String content) {
            this.content = content;
            return this;
        }

        /**
         * Chainable like setContent. The listener is handed to the fragment directly in build, not
         * through the Bundle.
         */
        public final SignUpSuccessDialogBuilder setListener(
                SignUpSuccessDialogListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Stores the content in a fresh Bundle under paramContentKey, the same key onCreateView
         * reads it back with.
         */
        public final SignUpSuccessDialog build() {
            Bundle arguments = new Bundle();
            arguments.putString(paramContentKey, content);
            SignUpSuccessDialog dialog = new SignUpSuccessDialog();
            dialog.setArguments(arguments);
            dialog.setListener(listener);
            return dialog;
        }
    }

    /**
     * Gives instance access to the three static action codes through the single companion object.
     * Only the outer class can create it because the constructor is private.
     */
    public static final class SignUpSuccessDialogCompanion {
        private SignUpSuccessDialogCompanion() {
        }

        public final int getSaveAction() {
            return SignUpSuccessDialog.getSaveAction();
        }

        public final int getShareAction() {
            return SignUpSuccessDialog.getShareAction();
        }

        public final int getCloseAction() {
            return SignUpSuccessDialog.getCloseAction();
        }
    }

    private SignUpSuccessDialogListener listener;

    private HashMap viewCache;

    public final SignUpSuccessDialogListener getListener() {
        return this.listener;
    }

    public final void setListener(SignUpSuccessDialogListener listener) {
        this.listener = listener;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Style 1 is DialogFragment.STYLE_NO_TITLE with the default theme 0. It is set in
        // onCreate, before the dialog is built.
        setStyle(1, 0);
    }

    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // -1 is MATCH_PARENT for width and height, and the default ColorDrawable is transparent,
        // so the layout covers the screen with no window background behind it.
        getDialog().getWindow().setLayout(-1, -1);
        getDialog().getWindow().setBackgroundDrawable(
                (Drawable) new ColorDrawable());
    }

    public View onCreateView(LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // With no inflater the Fragment default is used, and that gives no content view.
        if (inflater != null) {
            View view = inflater.inflate(R.layout.dialog_sign_up_success, container);
            // Read once from the arguments. It is applied to the TextView only after all three
            // buttons are wired.
            String content = getArguments().getString(paramContentKey);
            ((ImageView) view.findViewById(R.id.dialog_sign_up_save))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View it) {
                            // The listener is fetched on each click, so whichever one is current
                            // receives the event. A null listener means the tap does nothing.
                            SignUpSuccessDialogListener currentListener = SignUpSuccessDialog.this.getListener();
                            if (currentListener != null) {
                                // The save button reports code 0.
                                currentListener.onAction(SignUpSuccessDialog.this,
                                        SignUpSuccessDialog.companion.getSaveAction());
                            }
                        }
                    });
            ((ImageView) view.findViewById(R.id.dialog_sign_up_share))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View it) {
                            SignUpSuccessDialogListener currentListener = SignUpSuccessDialog.this.getListener();
                            if (currentListener != null) {
                                // The share button reports code 1.
                                currentListener.onAction(SignUpSuccessDialog.this,
                                        SignUpSuccessDialog.companion.getShareAction());
                            }
                        }
                    });
            ((ImageView) view.findViewById(R.id.join_vip_close))
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View it) {
                            SignUpSuccessDialogListener currentListener = SignUpSuccessDialog.this.getListener();
                            if (currentListener != null) {
                                // The close button reports code 2. The dialog stays open unless
                                // the listener dismisses it.
                                currentListener.onAction(SignUpSuccessDialog.this,
                                        SignUpSuccessDialog.companion.getCloseAction());
                            }
                        }
                    });
            ((TextView) view.findViewById(R.id.join_vip_content)).setText(content);
            return view;
        } else {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
    }

    /**
     * Gets only the dialog and the action code, 0, 1 or 2, with no image id.
     */
    public interface SignUpSuccessDialogListener {
        void onAction(SignUpSuccessDialog dialog, int action);
    }

    /**
     * Bundle key for the message. Each dialog has its own Bundle, so sharing key text with other
     * dialogs causes no overlap.
     */
    private static String paramContentKey;
    /**
     * A static final field whose single assignment happens in the static block below.
     */
    private static final int saveAction;
    private static int shareAction;
    private static int closeAction;
    public static final SignUpSuccessDialogCompanion companion;

    public static final String getParamContentKey() {
        return paramContentKey;
    }

    public static final int getSaveAction() {
        return saveAction;
    }

    public static final int getShareAction() {
        return shareAction;
    }

    public static final int getCloseAction() {
        return closeAction;
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    /**
     * Clears the view cache once the base class has destroyed the view hierarchy.
     */
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    static {
        // Sets the key and the three distinct codes 0, 1 and 2 before any instance or the
        // companion is used. saveAction is final, so it is assigned only once here.
        paramContentKey = "param_phase";
        saveAction = 0;
        shareAction = 1;
        closeAction = 2;
        companion = new SignUpSuccessDialogCompanion();
        paramContentKey = "param_phase";
        shareAction = 1;
        closeAction = 2;
    }
}
