package com.zaltaria.flightbible.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * ViewPager for answering questions page by page. The current question stays in place while the
 * next one slides in over it from the right, like a card laid on a stack; the answer screen moves
 * its shadow image along the incoming page's left edge.
 */
public class AnswerPager extends ViewPager {

    public AnswerPager(Context context) {
        this(context, null);
    }

    public AnswerPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Pages are drawn in position order, so the incoming (right) page is drawn on top.
        setPageTransformer(false, new StackTransformer());
    }

    private static final class StackTransformer implements PageTransformer {
        @Override
        public void transformPage(View page, float position) {
            if (position < 0 && position > -1) {
                // The page leaving to the left is held still under the incoming page.
                page.setTranslationX(-position * page.getWidth());
            } else {
                page.setTranslationX(0);
            }
        }
    }
}
