/*
 * Builds one falling particle with random size, start position, speed, rotation and swing from a
 * source bitmap. The bitmap is scaled to the particle's size, and scaled copies are reused by
 * width through a static cache shared by all particles.
 */
package com.zaltaria.flightbible.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

class FallingParticle {

    int width;

    int height;

    Bitmap bitmap;

    float y;

    float x;

    float speed;//飘落速度

    float swing;

    float rotation;//旋转摆幅


    private static SparseArray<Bitmap> bitmapCache = new SparseArray<>();

    // 随机生成一个飘落粒子，缩放后的位图按宽度缓存
    static FallingParticle create(float width, Bitmap bitmap, Context context) {
        FallingParticle drop = new FallingParticle();

        // Screens at least 1080 px wide get widths 5 to 84 plus 60 px of extra height; narrower
        // ones get widths 5 to 54 plus 40 px. E.g. width 40 from a 100x200 bitmap on a narrow
        // screen gives height 40*2+40 = 120.
        if (context.getResources().getDisplayMetrics().widthPixels >= 1080) {
            drop.width = (int) ((float) Math.random() * 80 + 5);
            float h = (float) bitmap.getHeight() / (float) bitmap.getWidth();
            drop.height = (int) (drop.width * h + 60);
        } else {
            drop.width = (int) ((float) Math.random() * 50 + 5);
            float h = (float) bitmap.getHeight() / (float) bitmap.getWidth();
            drop.height = (int) (drop.width * h + 40);
        }
        // The particle starts above the top edge, between one and two of its own heights up, so it
        // enters from off screen.
        drop.x = (float) Math.random() * (width - drop.width);
        drop.y = 0 - (drop.height + (float) Math.random() * drop.height);
        drop.speed = (float) Math.random() * 150 + 50;

        drop.rotation = (float) Math.random() * 180 - 90;
        drop.swing = (float) Math.random() * 90 - 45;


        // The cache key is width only, so the first scaled bitmap made for a width is reused by
        // every later particle of that width.
        drop.bitmap = bitmapCache.get(drop.width);
        if (drop.bitmap == null) {
            drop.bitmap = Bitmap.createScaledBitmap(bitmap, drop.width, drop.height, true);
            bitmapCache.put(drop.width, drop.bitmap);
        }
        return drop;
    }
}
