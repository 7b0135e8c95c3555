/*
 * Lays the first child across the row's full width with the other children side by side to its
 * right, then scrolls the whole group sideways by up to the combined width of those right-hand
 * children. onMeasure computes that width into mMenuWidth, which the touch handlers use as the
 * drag limit and smoothOpen uses as its target. A gesture records its start in
 * onInterceptTouchEvent or onTouchEvent and drags by the finger's movement. On release, mScroller
 * starts an animation whose steps computeScroll applies frame by frame until it finishes.
 */
package com.Utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * List row that slides left to uncover menu buttons. The first child is the row's content and
 * fills the width; the other children are the menu, laid out to its right. A swipe past half the
 * menu width opens it, a shorter one closes it again.
 */
public class SwipeMenuLayout extends ViewGroup {

    /**
     * Holds the open or close animation; computeScroll reads its position on every frame until
     * computeScrollOffset reports it done.
     */
    private final Scroller mScroller;
    private final int mTouchSlop;
    /**
     * Sum of the measured widths of visible children after the first, recomputed on each measure
     * pass; it is zero when the row has no menu, which pins every drag and animation at scroll 0.
     */
    private int mMenuWidth;
    /**
     * mDownX is where the gesture started and is used only for the slop test; mLastX is the x of
     * the previous event, so each move scrolls by the change since then.
     */
    private float mDownX, mLastX;

    public SwipeMenuLayout(Context context) {
        this(context, null);
    }

    public SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mScroller = new Scroller(context);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = 0;
        // Reset first because a view can be measured many times, and the loop only adds to it.
        mMenuWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            // The first child gets exactly the row's width, so the menu, laid out after it, starts
            // just past the right edge and stays hidden at scroll 0.
            int childWidthSpec = i == 0
                    ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
                    : getChildMeasureSpec(widthMeasureSpec, 0, lp.width);
            // A MATCH_PARENT height is measured as WRAP_CONTENT because the row's own height is
            // not known yet; children report their natural height and the row takes the tallest.
            child.measure(childWidthSpec, getChildMeasureSpec(heightMeasureSpec, 0, lp.height == LayoutParams.MATCH_PARENT ? LayoutParams.WRAP_CONTENT : lp.height));
            height = Math.max(height, child.getMeasuredHeight());
            if (i > 0) {
                mMenuWidth += child.getMeasuredWidth();
            }
        }
        // resolveSize fits the tallest child into the parent's height spec: with children of 80px,
        // AT_MOST 100 gives 80 and EXACTLY 120 gives 120.
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
        // Menu buttons take the row's full height.
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Second pass for the menu children only, now that the row height is final: the
                // width stays what it was and the height becomes exactly the row's height.
                child.measure(MeasureSpec.makeMeasureSpec(child.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // With a row 1080px wide and two 200px buttons, the buttons land at x 1080 and 1280,
            // mMenuWidth is 400, and scrollX 400 shows both of them.
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // Only horizontal travel is compared with the touch slop. Returning true takes the
                // gesture away from the children, which receive ACTION_CANCEL, and the parent is
                // told not to intercept the rest of it.
                if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = ev.getX();
                // Claiming ACTION_DOWN keeps the MOVE and UP events coming when no child consumed
                // the touch.
                return true;
            case MotionEvent.ACTION_MOVE:
                // A finger moving left lowers x and raises scrollX, which reveals the menu: with
                // scrollX 100, mLastX 500 and x 470 the target is 130, which is then clamped to
                // the range 0 to mMenuWidth.
                int target = getScrollX() + (int) (mLastX - ev.getX());
                scrollTo(Math.max(0, Math.min(target, mMenuWidth)), 0);
                mLastX = ev.getX();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The threshold is half the menu width: with a 400px menu, scrollX 201 opens and
                // 200 closes. CANCEL is handled like UP so the row never stays half open.
                if (getScrollX() > mMenuWidth / 2) {
                    smoothOpen();
                } else {
                    smoothClose();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void smoothOpen() {
        // Scrolls by the distance that remains, so the animation ends exactly at mMenuWidth
        // wherever the drag stopped; the Scroller's default duration applies.
        mScroller.startScroll(getScrollX(), 0, mMenuWidth - getScrollX(), 0);
        // The redraw this requests is what calls computeScroll and moves the animation forward.
        invalidate();
    }

    /** Slides the menu shut. */
    public void smoothClose() {
        mScroller.startScroll(getScrollX(), 0, -getScrollX(), 0);
        invalidate();
    }

    /** Shuts the menu at once, without animation. */
    public void quickClose() {
        // Stopping the animation first keeps a running computeScroll from scrolling the row back
        // out after the jump.
        mScroller.forceFinished(true);
        scrollTo(0, 0);
    }

    @Override
    public void computeScroll() {
        // computeScrollOffset returns false once the animation has finished, which ends the cycle
        // of redraws.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), 0);
            invalidate();
        }
    }
}
