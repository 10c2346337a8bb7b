/*
 * Handles identify and cancel clicks like the other tip dialogs, but its only constructor sets no
 * content view and registers no listeners. onClick therefore runs only if a caller attaches this
 * dialog as the listener of views holding those ids.
 */
package com.zaltaria.flightbible.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.zaltaria.flightbible.R;

public final class TreasureMatchingDialog extends Dialog implements View.OnClickListener {

    public TreasureMatchingDialog(Context context) {
        super(context);
    }

    /**
     * Identify runs the callback without dismissing; cancel dismisses.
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

    public TreasureMatchingDialog setIdentifyCallback(IdentifyClickListener identifyClickCallBack) {
        this.identifyCallback = identifyClickCallBack;
        return this;
    }

    public interface IdentifyClickListener {
        /**
         * 认证点击回调
         */
        void onIdentify();
    }

    private IdentifyClickListener identifyCallback;
}
