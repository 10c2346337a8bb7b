/*
 * Collects feedback text in a dialog and sends it. onCreateView builds a FeedbackRequestManager
 * with this fragment as its RequestListener and opens the keyboard on the input field. Pressing
 * commit either prompts for input when the field is empty, or fills the request with the current
 * user's id, session, login id and the text, runs it and dismisses. Results return through
 * onSuccess, which shows a confirmation toast; onFailure is empty. Toasts go through the single
 * Toast kept by AppHelper and are reused by changing their text.
 */
package com.zaltaria.flightbible.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zaltaria.flightbible.R;
import com.zaltaria.flightbible.activity.FBApplication;
import com.zaltaria.flightbible.database.User;
import com.zaltaria.flightbible.manager.UserManager;
import com.zaltaria.flightbible.network.RequestListener;
import com.zaltaria.flightbible.network.api.BaseApiRequest;
import com.zaltaria.flightbible.network.api.FeedbackRequestManager;
import com.zaltaria.flightbible.toast.AppHelper;

import java.util.HashMap;

public final class FeedbackDialog extends DialogFragment implements RequestListener {
    /**
     * Created in onCreateView, which the commit handler relies on having run.
     */
    private FeedbackRequestManager feedbackManager;
    /**
     * Kept so the commit handler and onDismiss can release input focus. It is assigned at the end
     * of onCreateView.
     */
    private TextFiled inputField;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        final Dialog dialog = this.getDialog();
        // Full width and wrapped height.
        dialog.getWindow().setLayout(-1, -2);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        if (null == inflater) return super.onCreateView(inflater, container, savedInstanceState);

        this.feedbackManager = new FeedbackRequestManager(this.getActivity(), this);
        final View view = inflater.inflate(R.layout.dialog_feedback, container);
        ((TextFiled) view.findViewById(R.id.dialog_feedback_input)).showKeyboard();
        ((TextView) view.findViewById(R.id.dialog_feedback_commit)).setOnClickListener(new View.OnClickListener() {

            @Override
            public final void onClick(final View v) {
                // Empty text only shows the prompt and keeps the dialog open. Any non-empty text,
                // even spaces alone, is sent.
                if (((TextFiled) view.findViewById(R.id.dialog_feedback_input)).getText().length() == 0) {
                    // The shared toast is created from the application context on first use; after
                    // that only its text is replaced, so repeated messages reuse one toast.
                    if (AppHelper.getToast() == null) {
                        AppHelper.setToast(Toast.makeText(FBApplication.Companion.getInstance(), "请输入反馈内容", Toast.LENGTH_SHORT));
                    } else {
                        final Toast toast = AppHelper.getToast();
                        if (toast != null) {
                            toast.setText("请输入反馈内容");
                        }
                    }
                    final Toast toast = AppHelper.getToast();
                    if (toast != null) {
                        toast.show();
                    }
                } else {
                    final TextFiled textFiled = FeedbackDialog.this.inputField;
                    if (textFiled != null) {
                        textFiled.releaseFocus();
                    }
                    final FeedbackRequestManager feedbackManager1 = FeedbackDialog.this.feedbackManager;
                    // Each field reads the current user again. With nobody logged in, cid,
                    // sessionId and tel are all sent as null.
                    final User user = UserManager.Companion.getInstance().getUser();
                    feedbackManager1.setCid(user != null ? user.getUserId() : null);
                    final FeedbackRequestManager feedbackManager2 = FeedbackDialog.this.feedbackManager;
                    final User user2 = UserManager.Companion.getInstance().getUser();
                    feedbackManager2.setSessionId(user2 != null ? user2.getSessionId() : null);
                    final FeedbackRequestManager feedbackManager3 = FeedbackDialog.this.feedbackManager;
                    final User user3 = UserManager.Companion.getInstance().getUser();
                    feedbackManager3.setTel(user3 != null ? user3.getLoginId() : null);
                    final FeedbackRequestManager feedbackManager4 = FeedbackDialog.this.feedbackManager;
                    // The text is sent raw, without trimming.
                    feedbackManager4.setContent(((TextFiled) view.findViewById(R.id.dialog_feedback_input)).getText().toString());
                    final FeedbackRequestManager feedbackManager5 = FeedbackDialog.this.feedbackManager;
                    // All fields must be set before execute() is called. The dialog closes right
                    // away without waiting for the result.
                    feedbackManager5.execute();
                    FeedbackDialog.this.dismiss();
                }
            }
        });
        this.inputField = (TextFiled) view.findViewById(R.id.dialog_feedback_input);
        return view;
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // Releases input focus before the superclass handles the dismissal. This covers both
        // commit and any other way the dialog closes.
        final TextFiled inputField = this.inputField;
        if (inputField != null) {
            inputField.releaseFocus();
        }
        super.onDismiss(dialog);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.clearViewCache();
    }

    @Override
    public void onSuccess(final BaseApiRequest<?> requestManager) {
        if (AppHelper.getToast() == null) {
            AppHelper.setToast(Toast.makeText(FBApplication.Companion.getInstance(), "提交反馈成功", Toast.LENGTH_SHORT));
        } else {
            final Toast toast = AppHelper.getToast();
            if (toast != null) {
                toast.setText("提交反馈成功");
            }
        }
        final Toast toast = AppHelper.getToast();
        if (toast != null) {
            toast.show();
        }
    }

    @Override
    public void onFailure(final BaseApiRequest<?> requestManager) {
    }

    private HashMap viewCache;

    public void clearViewCache() {
        if (this.viewCache != null) {
            viewCache.clear();
        }
    }
}
