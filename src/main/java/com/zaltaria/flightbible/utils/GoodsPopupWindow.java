/*
 * Builds a full-width popup from R.layout.popupwindow_good with two single-choice label groups,
 * each holding four fixed entries, plus minus, add and cancel controls. The caller's click
 * listener gets clicks on the minus, add and cancel views only. Label selection is handled inside
 * the popup by changing the tapped label's background. A touch released above the top of the
 * pop_layout view dismisses the popup, which is focusable, full width and as tall as its content.
 */
package com.zaltaria.flightbible.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.donkingliang.labels.LabelsView;
import com.zaltaria.flightbible.R;

import java.util.ArrayList;

public class GoodsPopupWindow extends PopupWindow {
    private final View minusRelative;
    private final View addRelative;
    private final LabelsView colorLabels;
    private final LabelsView sizeLabels;
    private ImageView  cancelIcon;

    private View popupView;
    public GoodsPopupWindow(Context context, View.OnClickListener onClickListener) {
        // With a null parent, the root layout's own layout_ size attributes are not applied; the
        // window size set further down governs instead.
        popupView = LayoutInflater.from(context).inflate(R.layout.popupwindow_good, null);
        minusRelative = popupView.findViewById(R.id.goodsRule_minusRelative);
        addRelative = popupView.findViewById(R.id.goodsRule_addRelative);
        colorLabels = (LabelsView) popupView.findViewById(R.id.labels);
        cancelIcon  = (ImageView) popupView.findViewById(R.id.iv_cancel);

        // One listener serves all three views, so the caller must tell them apart by view id, for
        // example R.id.goodsRule_minusRelative.
        minusRelative.setOnClickListener(onClickListener);
        addRelative.setOnClickListener(onClickListener);
        cancelIcon.setOnClickListener(onClickListener);
        ArrayList<String> colorLabelsData = new ArrayList<>();
        colorLabelsData.add("黑色");
        colorLabelsData.add("白色");
        colorLabelsData.add("藏青");
        colorLabelsData.add("深灰");
        colorLabels.setLabels(colorLabelsData);
        // SINGLE limits the group to one selected label at a time; the listener only repaints the
        // label whose state changed.
        colorLabels.setSelectType(LabelsView.SelectType.SINGLE);
        colorLabels.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onLabelSelectChange(View label, String labelText, boolean isSelect, int position) {
                if (isSelect){
                    // getColor turns the resource id into an ARGB value, because
                    // setBackgroundColor takes a colour, not a resource id.
                    label.setBackgroundColor(label.getResources().getColor(R.color.orange));
                }else {
                    label.setBackgroundColor(label.getResources().getColor(R.color.jh));
                }
            }
        });
        sizeLabels = (LabelsView) popupView.findViewById(R.id.labels2);
        ArrayList<String> sizeLabelsData = new ArrayList<>();
        sizeLabelsData.add("L");
        sizeLabelsData.add("XL");
        sizeLabelsData.add("XXL");
        sizeLabelsData.add("XXXL");
        sizeLabels.setLabels(sizeLabelsData);
        // The size group has the same single-select rule and the same two background colours as
        // the colour group above.
        sizeLabels.setSelectType(LabelsView.SelectType.SINGLE);
        sizeLabels.setOnLabelSelectChangeListener(new LabelsView.OnLabelSelectChangeListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void onLabelSelectChange(View label, String labelText, boolean isSelect, int position) {
                if (isSelect){
                    label.setBackgroundColor(label.getResources().getColor(R.color.orange));
                }else {
                    label.setBackgroundColor(label.getResources().getColor(R.color.jh));
                }
            }
        });


        this.setOutsideTouchable(true);
        this.popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The top of pop_layout and event.getY() are both relative to popupView, so y <
                // height means the finger lifted in the part of the popup above pop_layout.
                // Returning true consumes every touch on the root view, including the ones that do
                // not dismiss.
                int height = popupView.findViewById(R.id.pop_layout).getTop();
                int y=(int) event.getY();
                if(event.getAction() == MotionEvent.ACTION_UP){
                    if(y<height){
                        dismiss();
                    }
                }
                return true;
            }
        });
        this.setContentView(popupView);

        //设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        //设置弹出窗体可点击
        this.setFocusable(true);
        // Gives the window a non-null background, which PopupWindow on older Android versions
        // needs before outside touches and the back key can dismiss it.
        this.setBackgroundDrawable(new BitmapDrawable());

        //设置弹出窗体动画效果
        this.setAnimationStyle(R.style.MyDialogStyle);

    }
}
