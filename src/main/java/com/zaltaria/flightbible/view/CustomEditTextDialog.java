/*
 * Builds a dialog whose content is the edit_dialog layout, with a title, a text field and confirm
 * and cancel buttons that initView looks up once from the constructor. Callers chain setTitle,
 * attach click listeners to either button and read the field through getEditText. Nothing here
 * dismisses the dialog, so the listeners must do that themselves.
 */
package com.zaltaria.flightbible.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zaltaria.flightbible.R;

public class CustomEditTextDialog extends Dialog {
    Context context;
    private EditText editText;
    private TextView titleView;
    private TextView confirmButton;
    private TextView cancelButton;

    public CustomEditTextDialog(@NonNull Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public void initView() {
        View view = LayoutInflater.from(context).inflate(R.layout.edit_dialog, null);
        // The title id comes from com.gxz.R rather than the app's own R class.
        titleView = (TextView) view.findViewById(com.gxz.R.id.title);
        editText = (EditText) view.findViewById(R.id.edittext);
        confirmButton = (TextView) view.findViewById(R.id.dialog_confirm_sure);
        cancelButton = (TextView) view.findViewById(R.id.dialog_confirm_cancle);
        super.setContentView(view);
    }

    /**
     * This overloads Dialog's setTitle(CharSequence) rather than overriding it. A String argument
     * sets the layout's title view and returns this for chaining, while any other CharSequence
     * argument still reaches the platform method.
     */
    public CustomEditTextDialog setTitle(String titleText) {
        titleView.setText(titleText);
        return this;
    }

    /**
     * The field is returned typed as View, so callers cast it to EditText to read its text.
     */
    public View getEditText() {
        return editText;
    }

    public void setConfirmClickListener(View.OnClickListener onClickListener) {
        confirmButton.setOnClickListener(onClickListener);
    }

    public void setCancelClickListener(View.OnClickListener onClickListener) {
        cancelButton.setOnClickListener(onClickListener);
    }
}
