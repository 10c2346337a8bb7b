/*
 * Up to VIEW_COUNT views in cards stand for the cards from showingIndex on, and refreshCards makes
 * them agree with the adapter and rebinds them after setAdapter, after each data change and after
 * each fly-off. onInterceptTouchEvent takes the gesture from the children once a touch that began
 * on the top card's grab rect moves past the touch slop. onTouchEvent then moves that card, and on
 * release calls release, which either springs it back or flies it off. The end of a fly-off calls
 * onTopCardGone, which advances showingIndex and reuses the view at the bottom. The animating flag
 * blocks new drags until the running animation ends.
 */
package com.zaltaria.flightbible.widget.card;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A stack of cards from a CardAdapter, the current card on top and up to three more peeking out
 * below it, each a little smaller and lower. The top card follows the finger; let go far enough
 * (a quarter of the width, or with a fast fling) to the left or right, it flies off that side and
 * the next card comes to the top. Otherwise it springs back.
 */
public class CardSlidePanel extends ViewGroup {

    /** The card flew off to the left. */
    public static final int VANISH_TYPE_LEFT = 0;
    /** The card flew off to the right. */
    public static final int VANISH_TYPE_RIGHT = 1;

    /**
     * At most four views: the top card plus three below it.
     */
    private static final int VIEW_COUNT = 4;
    /**
     * Each level down shrinks by this much, so depth 3 is drawn at scale 0.85.
     */
    private static final float SCALE_STEP = 0.05f;

    public interface CardSwitchListener {
        /** Card index is now on top. */
        void onShow(int index);

        /** Card index left the stack; type is VANISH_TYPE_LEFT or VANISH_TYPE_RIGHT. */
        void onCardVanish(int index, int type);
    }

    private CardAdapter adapter;
    private CardSwitchListener cardSwitchListener;
    // Card views from the top of the stack down; the top one is drawn last.
    private final List<View> cards = new ArrayList<>();
    // Index of the card on top.
    private int showingIndex = 0;
    /**
     * Starts at -1 so that the first refresh with cards reports onShow, and a refresh that leaves
     * the same card on top does not report it again.
     */
    private int lastShownIndex = -1;
    /**
     * 10dp rounded to whole pixels, e.g. 30px at density 3.
     */
    private final int yOffsetStep;
    private final int touchSlop;
    /**
     * Eight times the system minimum, in pixels per second, because release measures velocity per
     * 1000 ms.
     */
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private boolean dragging;
    /**
     * True only when the down landed on the top card's grab rect while no animation ran; without
     * it, moves do not drag.
     */
    private boolean downOnCard;
    private boolean animating;

    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            refreshCards();
        }
    };

    public CardSlidePanel(Context context) {
        this(context, null);
    }

    public CardSlidePanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        yOffsetStep = (int) (10 * context.getResources().getDisplayMetrics().density + 0.5f);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity() * 8;
    }

    public CardAdapter getAdapter() {
        return adapter;
    }

    /**
     * Resets to the first card, and clears the old views so that none keeps data bound by the
     * previous adapter; a null adapter leaves the panel empty.
     */
    public void setAdapter(CardAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        showingIndex = 0;
        lastShownIndex = -1;
        removeAllViews();
        cards.clear();
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
            refreshCards();
        }
    }

    public void setCardSwitchListener(CardSwitchListener listener) {
        this.cardSwitchListener = listener;
    }

    /** Makes the card views match the cards from showingIndex on and binds them. */
    private void refreshCards() {
        if (adapter == null) {
            return;
        }
        // With 10 cards and showingIndex 8 this gives 2 views; once showingIndex reaches the
        // total, max gives 0.
        int wanted = Math.max(0, Math.min(VIEW_COUNT, adapter.getTotalCount() - showingIndex));
        // Surplus views come off the end of the list, the bottom of the stack.
        while (cards.size() > wanted) {
            View last = cards.remove(cards.size() - 1);
            removeView(last);
        }
        while (cards.size() < wanted) {
            View card = LayoutInflater.from(getContext()).inflate(adapter.getLayoutId(), this, false);
            cards.add(card);
            // Lower cards are drawn first, so each new (lower) card goes to the front of the list.
            addView(card, 0);
        }
        // Every view is rebound, since after a fly-off each one stands for a different index, and
        // the drag rotation and offset are cleared.
        for (int i = 0; i < cards.size(); i++) {
            View card = cards.get(i);
            adapter.bindView(card, showingIndex + i);
            card.setTranslationX(0);
            card.setRotation(0);
            placeInStack(card, i);
        }
        // Needs at least one card, and a top index that has changed since the last report.
        if (!cards.isEmpty() && lastShownIndex != showingIndex) {
            lastShownIndex = showingIndex;
            if (cardSwitchListener != null) {
                cardSwitchListener.onShow(showingIndex);
            }
        }
    }

    private void placeInStack(View card, int depth) {
        // Example: depth 2, height 1000, step 30 gives scale 0.9 and translationY 60 + 50 = 110;
        // the 50 undoes the shrink at the lower edge, which then shows 60px below the top card.
        float scale = 1f - SCALE_STEP * depth;
        card.setScaleX(scale);
        card.setScaleY(scale);
        // Scaling shrinks the card about its centre; the offset lets its lower edge peek out.
        card.setTranslationY(depth * yOffsetStep + card.getHeight() * (1f - scale) / 2f);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the full size offered whatever the mode, so the panel fills its space.
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int cardWidth = width - getPaddingLeft() - getPaddingRight();
        // Room below the top card for the peeking edges of the cards under it.
        int cardHeight = height - getPaddingTop() - getPaddingBottom() - (VIEW_COUNT - 1) * yOffsetStep;
        // With height 1000, no padding and a 30px step, each card is 910px tall.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(Math.max(0, cardWidth), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(0, cardHeight), MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
        // Placed again after layout because placeInStack reads the card height, which is 0 before
        // the first layout.
        for (int i = 0; i < cards.size(); i++) {
            placeInStack(cards.get(i), i);
        }
    }

    private boolean isOnTopCard(float x, float y) {
        if (cards.isEmpty() || adapter == null) {
            return false;
        }
        Rect rect = adapter.getPaddingRect(cards.get(0));
        return rect != null && rect.contains((int) x, (int) y);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                downOnCard = !animating && isOnTopCard(downX, downY);
                trackVelocity(ev, true);
                break;
            case MotionEvent.ACTION_MOVE:
                // Distance in any direction counts; once it passes the slop the parent is asked
                // not to intercept, so a scrolling parent cannot take the drag.
                if (downOnCard && Math.hypot(ev.getX() - downX, ev.getY() - downY) > touchSlop) {
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                trackVelocity(ev, false);
                break;
            default:
                break;
        }
        // Returning true sends the rest of the gesture to onTouchEvent, and the child that held it
        // gets a cancel.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Reached when no child took the touch: start tracking here.
                downX = ev.getX();
                downY = ev.getY();
                downOnCard = !animating && isOnTopCard(downX, downY);
                trackVelocity(ev, true);
                // Returning false for a down off the card passes the whole gesture up to the
                // parent.
                return downOnCard;
            case MotionEvent.ACTION_MOVE:
                trackVelocity(ev, false);
                if (!downOnCard || cards.isEmpty()) {
                    return false;
                }
                dragging = true;
                View top = cards.get(0);
                // Offsets are measured from the down point, so the card stays under the finger; a
                // drag of half the width tilts it by 10 degrees, and max avoids dividing by zero
                // before layout.
                float dx = ev.getX() - downX;
                float dy = ev.getY() - downY;
                top.setTranslationX(dx);
                top.setTranslationY(dy);
                top.setRotation(dx / Math.max(1, getWidth()) * 20f);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                trackVelocity(ev, false);
                if (dragging && !cards.isEmpty()) {
                    // Only the horizontal distance decides the outcome; vertical movement is
                    // ignored.
                    release(ev.getX() - downX);
                }
                dragging = false;
                downOnCard = false;
                // Freed at the end of each gesture; trackVelocity obtains a new tracker on the
                // next event.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * A reset on each down drops the samples of the previous gesture.
     */
    private void trackVelocity(MotionEvent ev, boolean reset) {
        if (reset && velocityTracker != null) {
            velocityTracker.clear();
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void release(float dx) {
        final View top = cards.get(0);
        float velocityX = 0f;
        if (velocityTracker != null) {
            velocityTracker.computeCurrentVelocity(1000);
            velocityX = velocityTracker.getXVelocity();
        }
        // On a 1080px wide panel, any release more than 270px from the down point flies out,
        // whatever the speed.
        boolean flyOut = Math.abs(dx) > getWidth() / 4f || Math.abs(velocityX) > minFlingVelocity;
        if (!flyOut) {
            animating = true;
            top.animate().translationX(0).translationY(0).rotation(0).setDuration(200)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // The listener is removed because ViewPropertyAnimator keeps it for
                            // later animations of the same view.
                            top.animate().setListener(null);
                            animating = false;
                        }
                    }).start();
            return;
        }
        // A fling released at the down point takes its side from the velocity.
        float direction = dx != 0 ? Math.signum(dx) : Math.signum(velocityX);
        final int type = direction < 0 ? VANISH_TYPE_LEFT : VANISH_TYPE_RIGHT;
        animating = true;
        // Moving 1.5 widths carries the card fully past the panel edge from its resting place.
        top.animate().translationX(direction * getWidth() * 1.5f).rotation(direction * 30f).setDuration(250)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        top.animate().setListener(null);
                        animating = false;
                        onTopCardGone(type);
                    }
                }).start();
    }

    private void onTopCardGone(int type) {
        int vanished = showingIndex;
        // The flown-off view is reused as the new bottom card.
        View gone = cards.remove(0);
        removeView(gone);
        gone.setTranslationX(0);
        gone.setTranslationY(0);
        gone.setRotation(0);
        // The vanish report goes out after the index has advanced, so the listener already sees
        // the next card as current.
        showingIndex++;
        if (cardSwitchListener != null) {
            cardSwitchListener.onCardVanish(vanished, type);
        }
        // The view is kept only while a card beyond the current stack exists: with 10 cards,
        // showingIndex now 7 and 3 views left, 7 + 3 is not below 10, so it is dropped and the
        // stack shrinks.
        if (adapter != null && showingIndex + cards.size() < adapter.getTotalCount()) {
            cards.add(gone);
            addView(gone, 0);
        }
        // Rebinds every view at its new depth and reports onShow for the new top card.
        refreshCards();
    }
}
