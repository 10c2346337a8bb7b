/*
 * Shows a purchase result whose outcome is drawn only as the root layout's background, success or
 * failure, with one confirm button that dismisses it. Only the two-argument constructor inflates
 * and binds the layout, so setResultState has an effect only on a dialog built that way.
 */
package com.zaltaria.flightbible.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.zaltaria.flightbible.R;

public final class BuyResultDialog extends Dialog {

    private FrameLayout rootLayout;

    public BuyResultDialog(Context context) {
        super(context);
    }

    public BuyResultDialog(Context context, int style) {
        super(context, style);
        this.context = context;

        // Inflated with a null parent because setContentView attaches it right after.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_buy_result, null);
        bindViews(view);

        setContentView(view);
    }


    private void bindViews(View view) {
        rootLayout = (FrameLayout) view.findViewById(R.id.fl_root);
        view.findViewById(R.id.tv_sure).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                    }
                }
        );

    }


    /**
     * Returns this so the call can be chained with show(); while rootLayout is unbound, for
     * example after the one-argument constructor, nothing changes.
     */
    public BuyResultDialog setResultState(boolean isSuccess) {
        if (isSuccess) {
            if (rootLayout != null) {
                rootLayout.setBackgroundResource(R.drawable.buy_success);
            }
        } else {
            if (rootLayout != null) {
                rootLayout.setBackgroundResource(R.drawable.buy_fail);
            }
        }
        return this;
    }

    private Context context;
}
