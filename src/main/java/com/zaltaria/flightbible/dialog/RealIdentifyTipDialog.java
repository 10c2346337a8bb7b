/*
 * Asks the user to pass real-person identification, showing an HTML-formatted notice with identify
 * and cancel buttons handled by one click listener. The two-argument constructor inflates the
 * layout, turns off dismissal by touches outside, sets the notice text and wires the buttons. The
 * callback from setIdentifyCallback runs on identify.
 */
package com.zaltaria.flightbible.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zaltaria.flightbible.R;

/**
 * Description：实名认证弹框
 */

public final class RealIdentifyTipDialog extends Dialog implements View.OnClickListener {

    public RealIdentifyTipDialog(Context context) {
        super(context);
    }

    public RealIdentifyTipDialog(Context context, int style) {
        super(context, style);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_real_identify_tip, null);
        bindViews(view);
        setContentView(view);
    }


    private void bindViews(View view) {
        setCanceledOnTouchOutside(false);
        TextView tvContent = (TextView) view.findViewById(R.id.tv_content);
        // Html.fromHtml turns the br tags into line breaks and the font and b tags into black bold
        // styling over the middle sentence.
        tvContent.setText(Html.fromHtml("为保证用户资产安全，<br/>" +
                " 此功能需进行实人认证，<br/>" +
                "<font color='#000000'><b>请确保趣飞手机账号实名与认证人一致，</font></b>否则将无法通过"));
        // 认证
        view.findViewById(R.id.tv_identify)
                .setOnClickListener(this);
        // 取消
        view.findViewById(R.id.tv_cancel)
                .setOnClickListener(this);

    }


    public RealIdentifyTipDialog setIdentifyCallback(IdentifyClickListener identifyClickCallBack) {
        this.identifyCallback = identifyClickCallBack;
        return this;
    }


    /**
     * Identify only runs the callback and leaves the dialog showing, so closing it after
     * identification is up to the caller; cancel dismisses.
     */
    @Override
    public void onClick(View v) {
        if (v == this.findViewById(R.id.tv_identify)) {
            if (identifyCallback != null) {
                identifyCallback.onIdentify();
            }
        } else if (v == this.findViewById(R.id.tv_cancel)) {
            dismiss();
        }
    }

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
