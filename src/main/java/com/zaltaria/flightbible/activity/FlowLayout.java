/*
 * Lays out children left to right and starts a new row whenever the next child would push the
 * running row width past the available width. onMeasure and onLayout repeat the same wrapping
 * walk, one to total the height and one to place each child, so the two must change together. Each
 * row is as tall as its tallest child, and rows stack with no spacing.
 */
package com.zaltaria.flightbible.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FlowLayout extends ViewGroup {
    public FlowLayout(Context context) {
        this(context, null);
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //测量所有子view，根据子view及Flowlayout自身的情况来测量自己的大小
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        //wrap_content
        if (modeWidth!=MeasureSpec.EXACTLY||modeHeight!=MeasureSpec.EXACTLY){
            int height = 0;//自己测量的高度
            int lineWidth = 0;//每一行的宽度
            int lineHeight = 0;//每一行的高度
            int cCount = getChildCount();
            int cWidth = 0;//每个子控件宽度
            int cHeight = 0;//每个子控件高度
            int lineCount = 1;

            for(int i=0;i<cCount;i++){

                // Children are measured with UNSPECIFIED, so each takes its natural size
                // regardless of this layout's width.
                View child = getChildAt(i);

                //测量方法并可以得到子view的宽高
                child.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
                //获得子view的测量宽度和测量高度
                cWidth = child.getMeasuredWidth();
                cHeight = child.getMeasuredHeight();

                lineWidth += 	cWidth;
                // Example: width 100 and children 40x30, 40x20, 40x25 give row widths 40, 80, then
                // 120 over 100, so the third child opens row two, height becomes 30 and the final
                // height is 30 + 25 = 55.
                if(lineWidth>sizeWidth){ //如果超过总宽度则换行
                    lineCount++;
                    lineWidth = cWidth;
                    height += lineHeight;
                    lineHeight = 0;
                }
                lineHeight = Math.max(lineHeight, cHeight);
                // Every line counts as tall as its tallest child. With no children, the
                // height stays 0.
            }
            // Adds the last row, which the loop never folds into height.
            sizeHeight = height + lineHeight;
        }
        setMeasuredDimension(sizeWidth,sizeHeight);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r-l;//控件的宽度(该控件的父控件给该控件分配的宽度)
        int count = getChildCount();//子view设置位置
        int currentLineWidth = 0;  //当前行的总宽度
        int lineCount = 1;  //该控件行数
        int lineTop = 0;
        int lineHeight = 0;

        for (int i = 0; i < count; i++) {

            View child = getChildAt(i);

            int cWidth = child.getMeasuredWidth();
            // The same wrap test as onMeasure, but against the width the parent actually assigned.
            currentLineWidth += cWidth;

            //需要换行
            if(currentLineWidth>width){
                currentLineWidth = cWidth;
                lineCount++;
                lineTop += lineHeight;
                lineHeight = 0;
            }
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
            //每个childView的摆放(以及父控件一起来确定行数row和列数column)
            int cl = currentLineWidth-cWidth;
            int ct = lineTop + child.getMeasuredHeight() ;
            int cr = currentLineWidth;
            int cb = ct - child.getMeasuredHeight();
            child.layout(cl,cb,cr,ct);
        }
    }
}
