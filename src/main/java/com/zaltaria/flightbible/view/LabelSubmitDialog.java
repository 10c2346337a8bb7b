/*
 * A dialog for typing a label, assembled by Builder.create, which inflates the layout into a
 * Dialog themed with R.style.Dialog. The negative button dismisses the dialog. The positive button
 * passes the trimmed text to OnSubmitListener. setListener has to be called before create, because
 * the positive button is wired only when a listener is present at that moment.
 */
package com.zaltaria.flightbible.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.zaltaria.flightbible.R;

public class LabelSubmitDialog extends Dialog {

    public static class Builder {
        private Context context;
        private OnSubmitListener listener;


        public Builder(Context context) {
            this.context = context;
        }


        public Builder setListener(OnSubmitListener listener) {
            this.listener = listener;
            return this;
        }


        public LabelSubmitDialog create() {
            // instantiate the dialog with the custom Theme
            LabelSubmitDialog dialog = new LabelSubmitDialog(context, R.style.Dialog);
            // Inflated with a null root because the dialog, not a parent view, receives it through
            // setContentView below.
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_rabel_commit_layout, null);
            Button negativeButton = (Button) layout.findViewById(R.id.negativeButton);
            Button positiveButton = (Button) layout.findViewById(R.id.positiveButton);
            EditText labelText=(EditText)layout.findViewById(R.id.et_label);

            negativeButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });
            // Without a listener the positive button gets no click handler and does nothing.
            if (listener != null) {

                positiveButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // Blank input is ignored and the dialog stays open: "  tag " is trimmed
                        // and delivered as "tag", while "   " trims to empty and is dropped.
                        if(listener!=null && !"".equals(labelText.getText().toString().trim())) {
                            listener.onClick( labelText.getText().toString().trim());
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                        }
                    }
                });
            }

            dialog.setContentView(layout);
            // Cancelable, so the back key also closes it without calling the listener.
            dialog.setCancelable(true);

            return dialog;
        }


        public interface OnSubmitListener {
            void onClick(String text);
        }
    }

    public LabelSubmitDialog(Context context, int theme) {
        super(context, theme);
    }


}
