/*
 * CircleImageView.onDraw centre-crops the drawable into the largest circle that fits the padded
 * area. It then strokes an optional ring whose outer edge lies on that circle. When vip is above
 * 0, the ring turns gold and gets a default width if none was set, and a "V" badge is drawn over
 * the lower right. Each setter only stores its value and invalidates, so all the geometry is
 * worked out again on every draw.
 */
package com.zaltaria.flightbible.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Avatar image view: the image is cropped to a centred circle, optionally ringed by a border. A
 * VIP level above 0 rings the avatar in gold and puts a small "V" badge at its lower right; level
 * 0 removes both again.
 */
public class CircleImageView extends AppCompatImageView {

    /**
     * Used for both the VIP ring and the badge fill.
     */
    private static final int VIP_COLOR = Color.parseColor("#F5B51C");

    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint badgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint badgeTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw to scale and move the bitmap shader onto the circle.
     */
    private final Matrix shaderMatrix = new Matrix();

    private int borderColor = Color.WHITE;
    /**
     * 0 means no ring, unless a VIP level supplies one.
     */
    private int borderWidth = 0;
    private int vip = 0;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
        badgePaint.setStyle(Paint.Style.FILL);
        badgePaint.setColor(VIP_COLOR);
        badgeTextPaint.setColor(Color.WHITE);
        badgeTextPaint.setTextAlign(Paint.Align.CENTER);
        badgeTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        invalidate();
    }

    /** Border width in pixels; 0 draws no border. */
    public int getBorderWidth() {
        return borderWidth;
    }

    public void setBorderWidth(int borderWidth) {
        // Negative widths are clamped to 0.
        this.borderWidth = Math.max(0, borderWidth);
        invalidate();
    }

    /** The VIP level shown on the avatar; 0 means none. */
    public int isVip() {
        return vip;
    }

    /**
     * Any value above 0 counts as VIP; negative values act like 0.
     */
    public void setVip(int vip) {
        this.vip = vip;
        invalidate();
    }

    public void setVip(boolean vip) {
        // true maps to level 1.
        setVip(vip ? 1 : 0);
    }

    /**
     * A BitmapDrawable hands back its own bitmap. Any other drawable is rendered into a new
     * bitmap, which happens on every onDraw. With no drawable this returns null, and only the ring
     * and badge are drawn.
     */
    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int w = drawable.getIntrinsicWidth();
        int h = drawable.getIntrinsicHeight();
        // Colour drawables have no intrinsic size; one pixel is enough for a flat colour.
        if (w <= 0 || h <= 0) {
            w = 1;
            h = 1;
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, w, h);
        drawable.draw(canvas);
        return bitmap;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int contentW = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentH = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before layout, or when the padding takes all the room, nothing is drawn.
        if (contentW <= 0 || contentH <= 0) {
            return;
        }
        float cx = getPaddingLeft() + contentW / 2f;
        float cy = getPaddingTop() + contentH / 2f;
        // Uses the shorter side, so a non-square view gets a centred circle.
        float radius = Math.min(contentW, contentH) / 2f;

        int ringWidth = borderWidth;
        int ringColor = borderColor;
        if (vip > 0) {
            ringColor = VIP_COLOR;
            if (ringWidth == 0) {
                // Default VIP ring is radius / 16, at least 2 px; e.g. radius 48 gives 3 px, and
                // radius 20 gives 1, raised to 2.
                ringWidth = Math.max(2, (int) (radius / 16));
            }
        }

        Bitmap bitmap = toBitmap(getDrawable());
        // An empty bitmap is skipped, so the scale below never divides by zero.
        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            // Centre-crop the bitmap onto the circle's square.
            float side = radius * 2;
            // The larger scale fills the whole square; e.g. a 200x100 bitmap with side 100 gets
            // scale 1, and its 200 px width is cropped at both sides.
            float scale = Math.max(side / bitmap.getWidth(), side / bitmap.getHeight());
            float dx = cx - bitmap.getWidth() * scale / 2f;
            float dy = cy - bitmap.getHeight() * scale / 2f;
            shaderMatrix.setScale(scale, scale);
            shaderMatrix.postTranslate(dx, dy);
            shader.setLocalMatrix(shaderMatrix);
            bitmapPaint.setShader(shader);
            // The image circle shares the ring's centre line, so the inner half of the ring covers
            // the image's edge.
            canvas.drawCircle(cx, cy, radius - ringWidth / 2f, bitmapPaint);
        }

        if (ringWidth > 0) {
            borderPaint.setColor(ringColor);
            borderPaint.setStrokeWidth(ringWidth);
            // The stroke is centred on radius - width/2, so its outer edge lands exactly on radius
            // and stays inside the content area.
            canvas.drawCircle(cx, cy, radius - ringWidth / 2f, borderPaint);
        }

        if (vip > 0) {
            // Badge on the circle at 45 degrees below right, a quarter of the avatar's size.
            float badgeRadius = radius / 4f;
            // cos 45° ≈ 0.707 places the badge centre on the circle's edge; e.g. radius 40 gives
            // offset 28.3 and a badge radius of 10.
            float offset = (float) (radius * Math.cos(Math.PI / 4));
            // Keeps the whole badge inside the view when the circle reaches the view's edge.
            float bx = Math.min(cx + offset, getWidth() - badgeRadius);
            float by = Math.min(cy + offset, getHeight() - badgeRadius);
            canvas.drawCircle(bx, by, badgeRadius, badgePaint);
            badgeTextPaint.setTextSize(badgeRadius * 1.3f);
            Paint.FontMetrics fm = badgeTextPaint.getFontMetrics();
            // ascent is negative, so subtracting half of (ascent + descent) moves the baseline
            // down and centres the glyph on by.
            canvas.drawText("V", bx, by - (fm.ascent + fm.descent) / 2f, badgeTextPaint);
        }
    }
}
