/*
 * Minus/plus number picker limited to 1 through 99. Each click in onClick moves count by one
 * within the limits, refreshes the label and button states through updateViews, and then notifies
 * the listener. setCount stores any value as given, without clamping, and does not notify.
 */
package com.zaltaria.flightbible.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zaltaria.flightbible.R;

public class CountPickerView extends LinearLayout implements View.OnClickListener {
    private int minCount = 1;
    private int maxCount = 99;
    private int count;
    private TextView countView;
    private TextView reduceView;
    private TextView increaseView;
    private OnCountChangeListener listener;

    public CountPickerView(Context context) {
        this(context, (AttributeSet) null);
    }

    public CountPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_count_picker, this);
        this.countView = (TextView) this.findViewById(R.id.count_value);
        this.reduceView = (TextView) this.findViewById(R.id.reduce);
        this.reduceView.setOnClickListener(this);
        this.increaseView = (TextView) this.findViewById(R.id.increase);
        this.increaseView.setOnClickListener(this);
        // Starts at the minimum, so the minus button begins disabled.
        this.setCount(this.minCount);
    }

    public void setCountPickerViewListener(OnCountChangeListener listener) {
        this.listener = listener;
    }

    public void setCount(int count) {
        this.count = count;
        this.updateViews();
    }

    public int getCount() {
        return this.count;
    }

    /**
     * Disables minus at the minimum and plus at the maximum, and enables both for any other value.
     * Example: count 99 turns plus off, and 98 turns both on.
     */
    private void updateViews() {
        this.countView.setText(String.valueOf(this.count));
        if(this.count == this.minCount) {
            this.reduceView.setEnabled(false);
            this.increaseView.setEnabled(true);
        } else if(this.count == this.maxCount) {
            this.increaseView.setEnabled(false);
            this.reduceView.setEnabled(true);
        } else {
            this.reduceView.setEnabled(true);
            this.increaseView.setEnabled(true);
        }

    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.increase:
                if(this.count < this.maxCount) {
                    ++this.count;
                    this.updateViews();
                    if(this.listener != null) {
                        this.listener.onCountChanged(this.count);
                    }

                    return;
                }

                return;
            case R.id.reduce:
                if(this.count > this.minCount) {
                    --this.count;
                    this.updateViews();
                    if(this.listener != null) {
                        this.listener.onCountChanged(this.count);
                    }

                    return;
                }
            default:
        }
    }

    public interface OnCountChangeListener {
        void onCountChanged(int count);
    }
}
