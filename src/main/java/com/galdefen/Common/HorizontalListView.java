/*
 * Lays out every adapter item as a child, left to right in one row, and scrolls by shifting all of
 * them by a pixel offset. Each measure pass rebuilds the children from the adapter, handing back
 * the view it returned last time for the same position as convertView. So child index equals
 * adapter position, which the tap handler and setSelection rely on. Drags reported by the
 * GestureDetector change mOffset through scrollToOffset, which clamps it and requests a layout.
 * onLayout then places the children starting at the left padding minus that offset.
 */
package com.galdefen.Common;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list laid out left to right in one row, scrolled by dragging sideways. A tap on an item calls
 * the OnItemClickListener; setSelection scrolls that item to the left edge.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter mAdapter;
    /**
     * Pixels the row is scrolled past its start; setAdapter resets it to 0.
     */
    private int mOffset;
    /**
     * Last position passed to setSelection, stored even when it has no child and nothing scrolls.
     */
    private int mSelection;
    /**
     * Views returned by the adapter, by position, handed back as convertView on the next pass and
     * trimmed to the adapter count after it.
     */
    private final List<View> mItemViews = new ArrayList<>();
    private final GestureDetector mGestureDetector;

    private final DataSetObserver mObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            // requestLayout leads to onMeasure, where fillViews asks the adapter for every view
            // again.
            requestLayout();
            invalidate();
        }

        @Override
        public void onInvalidated() {
            // Dropping the kept views makes the adapter build fresh ones, since there is no
            // convertView to reuse.
            mItemViews.clear();
            requestLayout();
        }
    };

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Returning true from onDown lets the detector receive the rest of the gesture;
                // otherwise no scroll or tap would be reported.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is the previous x minus the current x, so dragging left is positive,
                // raises the offset and moves the items left.
                scrollToOffset(mOffset + (int) distanceX);
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    // Hit test on x only; the loop index is the adapter position because fillViews
                    // adds children in adapter order.
                    if (e.getX() >= child.getLeft() && e.getX() < child.getRight()) {
                        performItemClick(child, i, mAdapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        if (mAdapter != null) {
            // Unregisters from the old adapter so its changes no longer trigger layouts here.
            mAdapter.unregisterDataSetObserver(mObserver);
        }
        mAdapter = adapter;
        // Views from the previous adapter must not be offered as convertView to the new one.
        mItemViews.clear();
        mOffset = 0;
        if (adapter != null) {
            adapter.registerDataSetObserver(mObserver);
        }
        requestLayout();
    }

    @Override
    public View getSelectedView() {
        return mSelection < getChildCount() ? getChildAt(mSelection) : null;
    }

    @Override
    public void setSelection(int position) {
        mSelection = position;
        // Before the first measure there are no children, so the position is only recorded.
        if (position >= 0 && position < getChildCount()) {
            // The child's left plus the current offset is its place in the content. With widths
            // 100, 100 and 100, offset 50 and no padding, child 2 has left 150, so the target is
            // 200.
            scrollToOffset(getChildAt(position).getLeft() + mOffset);
        }
    }

    private void scrollToOffset(int offset) {
        int contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            contentWidth += getChildAt(i).getMeasuredWidth();
        }
        // Clamped to [0, content width minus view width]: with content 300 and width 250, a target
        // of 200 becomes 50 and -10 becomes 0. Content narrower than the view always gives 0.
        mOffset = Math.max(0, Math.min(offset, contentWidth - getWidth()));
        requestLayout();
    }

    /** Gets the adapter's views (reusing the previous ones) and measures them. */
    private void fillViews(int heightMeasureSpec) {
        // Every pass detaches all children and adds one per adapter item, so each item has a child
        // view whether or not it is visible.
        removeAllViewsInLayout();
        int count = mAdapter == null ? 0 : mAdapter.getCount();
        for (int i = 0; i < count; i++) {
            View convert = i < mItemViews.size() ? mItemViews.get(i) : null;
            View child = mAdapter.getView(i, convert, this);
            if (i < mItemViews.size()) {
                mItemViews.set(i, child);
            } else {
                mItemViews.add(child);
            }
            LayoutParams params = child.getLayoutParams();
            // Default params: the width wraps the content and the height fills the row.
            if (params == null) {
                params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            }
            addViewInLayout(child, i, params, true);
            // The width is unconstrained, so each item takes its natural width; the height follows
            // this view's spec minus the vertical padding.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                    getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), params.height));
        }
        // Drops kept views for positions past the new count after the adapter shrinks.
        while (mItemViews.size() > count) {
            mItemViews.remove(mItemViews.size() - 1);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        fillViews(heightMeasureSpec);
        // The height is the tallest child plus padding, limited by the parent's spec through
        // resolveSize; the width takes what the parent offers through getDefaultSize.
        int height = 0;
        for (int i = 0; i < getChildCount(); i++) {
            height = Math.max(height, getChildAt(i).getMeasuredHeight());
        }
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Starts left of the padding by the scroll offset: padding 10 and offset 50 put the first
        // child at x = -40.
        int x = getPaddingLeft() - mOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, getPaddingTop(), x + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Falls back to the AdapterView handling only when the detector does not consume the
        // event.
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
