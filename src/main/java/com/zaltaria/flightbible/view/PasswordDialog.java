/*
 * Popup that collects a transaction password and passes it to a PasswordCallback. The constructor
 * wires the close icon to dismiss and the confirm button to a check: empty input shows a shared
 * toast and keeps the popup open, while non-empty input goes to the callback and then closes the
 * popup. show dims the host window to 0.5 alpha and the dismiss listener restores 1.0.
 * setPasswordTip fills an optional hint line and returns the dialog for chaining.
 */
package com.zaltaria.flightbible.view;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.FBApplication;
import com.zaltaria.flightbible.toast.AppHelper;

/**
 * 输入交易密码dialog
 */
public final class PasswordDialog extends BasePopupWindow {

    /**
     * May be null; in that case the confirm button just dismisses on non-empty input.
     */
    private PasswordDialog.PasswordCallback callback;


    /**
     * Listeners are attached once, here; when the layout view, the close icon or the confirm
     * button is absent, that wiring is skipped.
     */
    public PasswordDialog(Activity activity, PasswordDialog.PasswordCallback callback) {
        super(activity, R.layout.input_password_window);
        this.callback = callback;
        setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
                attributes.alpha = 1f;
                activity.getWindow().setAttributes(attributes);
            }
        });

        View contentView = getLayoutView();
        if (contentView != null) {
            ImageView imageView = contentView.findViewById(R.id.close);
            if (imageView != null) {
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                });
            }
        }
        setBackgroundDrawable(new ColorDrawable());

        View contentView2 = getLayoutView();
        if (contentView2 != null) {
            Button btnTransferNext = contentView2.findViewById(R.id.btn_transfer_next);
            if (btnTransferNext != null) {
                btnTransferNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The text field is looked up again on each click, so the current text is
                        // read.
                        View contentView1 = PasswordDialog.this.getLayoutView();
                        EditText et_password = null;
                        if (contentView1 != null) {
                            et_password = (EditText) contentView1.findViewById(R.id.et_password);
                        }

                        // Only zero-length input counts as empty; whitespace alone is passed on as
                        // a password.
                        if (TextUtils.isEmpty(et_password.getText().toString())) {
                            // One toast stored in AppHelper is reused: it is created once with the
                            // application context, and afterwards only its text is updated before
                            // it is shown again.
                            if (AppHelper.getToast() == null) {
                                FBApplication application = FBApplication.companion.getInstance();

                                AppHelper.setToast(Toast.makeText(application, "请输入交易密码！", Toast.LENGTH_SHORT));
                            } else {
                                Toast toast = AppHelper.getToast();
                                if (toast != null) {
                                    toast.setText("请输入交易密码！");
                                }
                            }

                            Toast toast = AppHelper.getToast();
                            if (toast != null) {
                                toast.show();
                            }
                        } else {
                            // The callback runs before dismiss, so it runs while the popup is
                            // still showing; the password is read from a fresh lookup of the
                            // field.
                            if (PasswordDialog.this.callback != null) {
                                PasswordDialog.PasswordCallback passwordCallback = PasswordDialog.this.callback;
                                View contentView3 = PasswordDialog.this.getLayoutView();
                                EditText et_password3 = null;
                                if (contentView3 != null) {
                                    et_password3 = (EditText) contentView3.findViewById(R.id.et_password);
                                }

                                passwordCallback.onPasswordEntered(et_password3.getText().toString());
                            }

                            // Runs whether or not a callback is set, so any non-empty entry closes
                            // the popup.
                            dismiss();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void show(View view) {
        // Dimming happens after display; the listener set in the constructor undoes it on any
        // dismissal, including the close icon.
        super.show(view);
        Activity activity = getActivity();
        WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
        attributes.alpha = 0.5f;
        activity.getWindow().setAttributes(attributes);
    }

    /**
     * Prefixes the tip with a fixed label, does nothing when the tip view is absent, and returns
     * this so it can be chained after the constructor.
     */
    public final PasswordDialog setPasswordTip(String passwordTip) {
        View contentView = getLayoutView();
        if (contentView != null) {
            TextView textView = contentView.findViewById(R.id.tv_passwordTip);
            if (textView != null) {
                textView.setText(("提示信息：" + passwordTip));
            }
        }

        return this;
    }


    /**
     * 密码输入结果回调
     */
    public interface PasswordCallback {
        /**
         * Receives the entered text exactly as typed; it is never empty.
         */
        void onPasswordEntered(String password);
    }
}
