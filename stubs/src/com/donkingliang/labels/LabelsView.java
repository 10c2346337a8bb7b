/*
 * Stand-in for LabelsView (not served by any registry here): a flow layout of text labels that wrap
 * onto new lines; tapping a label selects or unselects it as the select type allows and tells the
 * OnLabelSelectChangeListener about every label whose state changed.
 */
package com.donkingliang.labels;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class LabelsView extends ViewGroup {

    public enum SelectType {
        NONE, SINGLE, SINGLE_IRREVOCABLY, MULTI
    }

    public interface OnLabelSelectChangeListener {
        void onLabelSelectChange(View label, String labelText, boolean isSelect, int position);
    }

    public interface OnLabelClickListener {
        void onLabelClick(View label, String labelText, int position);
    }

    private final List<String> labels = new ArrayList<>();
    private final List<Integer> selected = new ArrayList<>();
    private SelectType selectType = SelectType.NONE;
    private OnLabelSelectChangeListener selectChangeListener;
    private OnLabelClickListener clickListener;
    private final int spacing;

    public LabelsView(Context context) {
        this(context, null);
    }

    public LabelsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The attrs are only handed to ViewGroup here, so no label styling is read from XML, unlike
     * the library, which reads its own label attributes (such as text colour, size and background)
     * from them.
     */
    public LabelsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spacing = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
    }

    public void setLabels(List<String> labels) {
        clearAllSelect();
        this.labels.clear();
        removeAllViews();
        if (labels == null) {
            return;
        }
        this.labels.addAll(labels);
        int padH = spacing;
        int padV = spacing / 2;
        for (int i = 0; i < labels.size(); i++) {
            final int position = i;
            final TextView label = new TextView(getContext());
            label.setText(labels.get(i));
            label.setGravity(Gravity.CENTER);
            label.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            label.setTextColor(Color.DKGRAY);
            label.setPadding(padH, padV, padH, padV);
            label.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLabelClicked(label, position);
                }
            });
            addView(label);
        }
    }

    public List<String> getLabels() {
        return labels;
    }

    public void setSelectType(SelectType selectType) {
        this.selectType = selectType == null ? SelectType.NONE : selectType;
        clearAllSelect();
    }

    public SelectType getSelectType() {
        return selectType;
    }

    public void setOnLabelSelectChangeListener(OnLabelSelectChangeListener listener) {
        this.selectChangeListener = listener;
    }

    public void setOnLabelClickListener(OnLabelClickListener listener) {
        this.clickListener = listener;
    }

    /** Positions of the selected labels, in the order they were selected. */
    public List<Integer> getSelectLabels() {
        return new ArrayList<>(selected);
    }

    public void setSelects(int... positions) {
        clearAllSelect();
        for (int position : positions) {
            if (selectType == SelectType.NONE) {
                break;
            }
            if (selectType != SelectType.MULTI) {
                clearAllSelect();
            }
            setSelect(position, true);
        }
    }

    public void clearAllSelect() {
        for (Integer position : new ArrayList<>(selected)) {
            setSelect(position, false);
        }
    }

    private void onLabelClicked(TextView label, int position) {
        if (clickListener != null) {
            clickListener.onLabelClick(label, labels.get(position), position);
        }
        boolean isSelected = selected.contains(position);
        switch (selectType) {
            case SINGLE:
                if (isSelected) {
                    setSelect(position, false);
                } else {
                    clearAllSelect();
                    setSelect(position, true);
                }
                break;
            case SINGLE_IRREVOCABLY:
                if (!isSelected) {
                    clearAllSelect();
                    setSelect(position, true);
                }
                break;
            case MULTI:
                setSelect(position, !isSelected);
                break;
            default:
                break;
        }
    }

    private void setSelect(int position, boolean select) {
        if (position < 0 || position >= getChildCount() || selected.contains(position) == select) {
            return;
        }
        if (select) {
            selected.add(position);
        } else {
            selected.remove(Integer.valueOf(position));
        }
        View label = getChildAt(position);
        label.setSelected(select);
        if (selectChangeListener != null) {
            selectChangeListener.onLabelSelectChange(label, labels.get(position), select, position);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int lineWidth = 0;
        int lineHeight = 0;
        int usedWidth = 0;
        int totalHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (lineWidth > 0 && !unbounded && lineWidth + spacing + w > maxWidth) {
                totalHeight += lineHeight + spacing;
                usedWidth = Math.max(usedWidth, lineWidth);
                lineWidth = w;
                lineHeight = h;
            } else {
                lineWidth += (lineWidth > 0 ? spacing : 0) + w;
                lineHeight = Math.max(lineHeight, h);
            }
        }
        usedWidth = Math.max(usedWidth, lineWidth);
        totalHeight += lineHeight;
        setMeasuredDimension(resolveSize(usedWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(totalHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxRight = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
