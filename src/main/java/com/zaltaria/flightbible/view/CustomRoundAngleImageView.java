/*
 * Clips an image view to a rectangle whose four corners are rounded with separate radii read from
 * XML attributes. initAttributes fills the radii, onLayout records the current size, and onDraw
 * builds a clip path from both before the image view draws inside it. Any corner left at zero
 * falls back to the shared default radius.
 */
package com.zaltaria.flightbible.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.os.Build;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

import com.zaltaria.flightbible.R;

public class CustomRoundAngleImageView extends AppCompatImageView {
    private int defaultValue = 0;
    private int defaultRadius; // 默认的圆角半径
    private int topLeftRadius; // 左上角圆角半径
    private int topRightRadius; // 右上角圆角半径
    private int bottomLeftRadius; // 左下角圆角半径
    private int bottomRightRadius; // 右下角圆角半径

    float viewWidth;
    float viewHeight;

    public CustomRoundAngleImageView(Context context) {
        this(context, null);
        initAttributes(context, null);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        initAttributes(context, attrs);
    }

    public CustomRoundAngleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs) {
        // Before API 18, clipPath is not supported on hardware-accelerated canvases, so on those
        // versions the view switches to a software layer.
        if (Build.VERSION.SDK_INT < 18) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        TypedArray attribute = context.obtainStyledAttributes(attrs, R.styleable.Custom_Round_Image_View);
        // Styleable indices map as coded: 2 is the default radius, 1 top-left, 4 top-right, 3
        // bottom-right and 0 bottom-left. An attribute that is absent reads as 0 (defaultValue).
        defaultRadius = attribute.getDimensionPixelOffset(2, defaultValue);
        topLeftRadius = attribute.getDimensionPixelOffset(1, defaultValue);
        topRightRadius = attribute.getDimensionPixelOffset(4, defaultValue);
        bottomRightRadius = attribute.getDimensionPixelOffset(3, defaultValue);
        bottomLeftRadius = attribute.getDimensionPixelOffset(0, defaultValue);
        // A corner equal to 0 takes the default, so an explicit zero cannot be kept once a default
        // is set. For example, a default of 16 with only top-left set to 8 gives 8, 16, 16, 16.
        if (defaultValue == topLeftRadius) {
            topLeftRadius = defaultRadius;
        }
        if (defaultValue == topRightRadius) {
            topRightRadius = defaultRadius;
        }
        if (defaultValue == bottomRightRadius) {
            bottomRightRadius = defaultRadius;
        }
        if (defaultValue == bottomLeftRadius) {
            bottomLeftRadius = defaultRadius;
        }
        attribute.recycle();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The size is cached for onDraw, which runs after layout has sized the view.
        viewWidth = getWidth();
        viewHeight = getHeight();

    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 获取四个角的最大值
        int defaultRadius = Math.max(topLeftRadius, bottomLeftRadius) + Math.max(topRightRadius, bottomRightRadius);
        // Together with the width sum above, these set the smallest size that gets rounded. The
        // width must reach the larger left radius plus the larger right radius, and the height
        // must exceed the larger top radius plus the larger bottom radius. With all radii at 20, a
        // 100 by 30 view is drawn unclipped because 30 is not above 40.
        int defaultHeight = Math.max(topLeftRadius, topRightRadius) +
                Math.max(bottomLeftRadius, bottomRightRadius);

        if (viewWidth >= defaultRadius && viewHeight >defaultHeight) {

            // Each corner is a quadratic curve whose control point is the corner itself. Starting
            // at (topLeftRadius, 0), the path runs clockwise and ends where it began.
            Path path = new Path();
            path.moveTo(topLeftRadius, 0);
            path.lineTo(viewWidth - topRightRadius, 0);
            path.quadTo(viewWidth, 0, viewWidth, topRightRadius);
            path.lineTo(viewWidth, viewHeight - bottomRightRadius);
            path.quadTo(viewWidth, viewHeight, viewWidth - bottomRightRadius, viewHeight);
            path.lineTo(bottomLeftRadius, viewHeight);
            path.quadTo(0, viewHeight, 0, viewHeight - bottomLeftRadius);
            path.lineTo(0, topLeftRadius);
            path.quadTo(0, 0, topLeftRadius, 0);
            // Adds anti-aliasing and bitmap filtering to everything drawn on this canvas.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.clipPath(path);

        }
        // This runs after clipPath, so the image is drawn only inside the rounded outline.
        super.onDraw(canvas);
    }


}
