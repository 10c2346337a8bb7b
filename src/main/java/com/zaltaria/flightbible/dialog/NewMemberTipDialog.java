/*
 * Prompts a new member to identify, offering identify and cancel buttons that share one click
 * handler. The two-argument constructor inflates the layout, turns off dismissal by touches
 * outside and wires both buttons. A listener set through setIdentifyCallback runs on identify
 * before the dialog closes, while cancel just closes it.
 */
package com.zaltaria.flightbible.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.zaltaria.flightbible.R;

/**
 * Description：新会员提示弹框
 */

public final class NewMemberTipDialog extends Dialog implements View.OnClickListener {

    public NewMemberTipDialog(Context context) {
        super(context);
    }

    public NewMemberTipDialog(Context context, int style) {
        super(context, style);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_new_member_tip, null);
        bindViews(view);
        setContentView(view);
    }


    private void bindViews(View view) {
        setCanceledOnTouchOutside(false);
        // 认证
        view.findViewById(R.id.tv_identify)
                .setOnClickListener(this);
        // 取消
        view.findViewById(R.id.tv_cancel)
                .setOnClickListener(this);

    }


    public NewMemberTipDialog setIdentifyCallback(IdentifyClickListener identifyClickCallBack) {
        this.identifyCallback = identifyClickCallBack;
        return this;
    }


    /**
     * Matches the clicked view against the dialog's own lookups by id. Either button ends with
     * dismiss, and when no callback was set, identify simply closes the dialog.
     */
    @Override
    public void onClick(View v) {
        if (v == this.findViewById(R.id.tv_identify)) {
            if (identifyCallback != null) {
                identifyCallback.onIdentify();
            }
            dismiss();
        } else if (v == this.findViewById(R.id.tv_cancel)) {
            dismiss();
        }
    }

    /**
     * Only forwards to Dialog; bindViews calls it with false.
     */
    @Override
    public void setCanceledOnTouchOutside(boolean cancel) {
        super.setCanceledOnTouchOutside(cancel);
    }

    public interface IdentifyClickListener {
        /**
         * 认证点击回调
         */
        void onIdentify();
    }

    private IdentifyClickListener identifyCallback;
}
