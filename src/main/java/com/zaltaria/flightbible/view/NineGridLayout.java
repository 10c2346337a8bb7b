package com.zaltaria.flightbible.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows up to nine image urls as a grid: one image alone at a size the subclass picks, four as
 * two by two, any other count in rows of three. Subclasses load the images and hear the taps.
 * An empty or missing list hides the view.
 */
public abstract class NineGridLayout extends ViewGroup {

    private static final int MAX_COUNT = 9;

    private final int spacing;
    private final List<String> urlList = new ArrayList<>();
    private boolean singleLoadPending;

    public NineGridLayout(Context context) {
        this(context, null);
    }

    public NineGridLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        spacing = (int) (3 * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Loads the single image of a one-image list. columnWidth is the full width of this view.
     * Returns true to show the image at the default size (one cell of the grid); false when the
     * subclass sizes it itself through resizeImageView, e.g. once the bitmap has loaded.
     */
    protected abstract boolean loadImage(ImageView imageView, String url, int columnWidth);

    /** Loads one image of a list with two or more images into its grid cell. */
    protected abstract void loadGlideImage(ImageView imageView, String url);

    /** Called when image i of urlList was tapped. */
    protected abstract void notifyImageClick(int i, String url, List<String> urlList, ImageView imageView);

    public void setUrlList(List<String> urls) {
        removeAllViews();
        urlList.clear();
        singleLoadPending = false;
        if (urls == null || urls.isEmpty()) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        for (int i = 0; i < urls.size() && i < MAX_COUNT; i++) {
            urlList.add(urls.get(i));
        }
        for (int i = 0; i < urlList.size(); i++) {
            addView(createImageView(i), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        if (urlList.size() == 1) {
            // The single image needs this view's width, so it is loaded once that is known.
            singleLoadPending = true;
            if (getWidth() > 0) {
                loadSingle();
            } else {
                requestLayout();
            }
        } else {
            for (int i = 0; i < urlList.size(); i++) {
                loadGlideImage((ImageView) getChildAt(i), urlList.get(i));
            }
        }
    }

    private ImageView createImageView(final int index) {
        final ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (index < urlList.size()) {
                    notifyImageClick(index, urlList.get(index), new ArrayList<>(urlList), imageView);
                }
            }
        });
        return imageView;
    }

    private void loadSingle() {
        if (!singleLoadPending || getChildCount() != 1) {
            return;
        }
        singleLoadPending = false;
        ImageView imageView = (ImageView) getChildAt(0);
        int totalWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (loadImage(imageView, urlList.get(0), totalWidth)) {
            resizeImageView(imageView, cellSize(totalWidth), cellSize(totalWidth));
        }
    }

    /** Sets the size of an image shown alone; the grid grows or shrinks to it. */
    protected void resizeImageView(ImageView imageView, int width, int height) {
        LayoutParams params = imageView.getLayoutParams();
        if (params == null) {
            params = new LayoutParams(width, height);
        } else {
            params.width = width;
            params.height = height;
        }
        imageView.setLayoutParams(params);
    }

    private int cellSize(int totalWidth) {
        return Math.max(0, (totalWidth - spacing * 2) / 3);
    }

    private int columnCount() {
        int count = getChildCount();
        if (count == 4) {
            return 2;
        }
        return Math.min(count, 3);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int totalWidth = width - getPaddingLeft() - getPaddingRight();
        int count = getChildCount();
        int height = 0;
        if (count == 1) {
            View child = getChildAt(0);
            LayoutParams params = child.getLayoutParams();
            int cell = cellSize(totalWidth);
            // Until its size is set, the single image takes one grid cell.
            int w = params.width > 0 ? Math.min(params.width, totalWidth) : cell;
            int h = params.height > 0 ? params.height : cell;
            child.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
            height = h;
        } else if (count > 1) {
            int cell = cellSize(totalWidth);
            int columns = columnCount();
            int rows = (count + columns - 1) / columns;
            int cellSpec = MeasureSpec.makeMeasureSpec(cell, MeasureSpec.EXACTLY);
            for (int i = 0; i < count; i++) {
                getChildAt(i).measure(cellSpec, cellSpec);
            }
            height = rows * cell + (rows - 1) * spacing;
        }
        setMeasuredDimension(width, height + getPaddingTop() + getPaddingBottom());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        if (count == 1) {
            View child = getChildAt(0);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        } else {
            int columns = columnCount();
            for (int i = 0; i < count; i++) {
                View child = getChildAt(i);
                int cell = child.getMeasuredWidth();
                int x = left + (i % columns) * (cell + spacing);
                int y = top + (i / columns) * (cell + spacing);
                child.layout(x, y, x + cell, y + cell);
            }
        }
        if (singleLoadPending && getWidth() > 0) {
            // Loading may resize the image, which must not happen inside this layout pass.
            post(new Runnable() {
                @Override
                public void run() {
                    loadSingle();
                }
            });
        }
    }
}
