/*
 * Draws a vertical picker that shows the adapter's items in rows twice the text size tall. The
 * current item is bold and black in a tinted middle band, and its neighbours are grey above and
 * below it. onMeasure sizes the view to visibleItems rows and to the longest item times the text
 * size. onDraw redraws from currentItem and dragOffset after each invalidate. Touch moves add to
 * dragOffset, and each time it passes half a row, step shifts currentItem by one and the offset is
 * pulled back by a row, so the text follows the finger while the index changes.
 */
package com.galdefen.Common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical picker wheel: shows the adapter's items around the current one, which sits in the
 * middle band. Dragging up or down moves the current item one row per row height; a cyclic wheel
 * wraps around at its ends.
 */
public class WheelView extends View {

    /**
     * Source of the item count, the item texts and the longest text length. It is null until
     * setAdapter, and onMeasure, onDraw, onTouchEvent and setCurrentItem each check for that.
     */
    private WheelAdapter adapter;
    /**
     * Rows that the measured height holds; onDraw draws a few more than this, so rows shifted in
     * from the edge during a drag are not blank.
     */
    private int visibleItems = 5;
    private boolean cyclic;
    /**
     * Index of the item in the middle band. setAdapter resets it to 0, and setCurrentItem and step
     * move it within the item count.
     */
    private int currentItem;
    private float textSize;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bandPaint = new Paint();
    /**
     * Y of the previous touch event, so each move adds only the distance travelled since then.
     */
    private float lastY;
    /**
     * Drag distance in pixels that has not yet become a step. After each move it lies strictly
     * between minus and plus half a row, and down, up and cancel reset it to 0.
     */
    private float dragOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Default text size: 18sp converted to pixels for this screen.
        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 18,
                context.getResources().getDisplayMetrics());
        textPaint.setTextAlign(Paint.Align.CENTER);
        bandPaint.setColor(Color.rgb(224, 236, 250));
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        requestLayout();
        invalidate();
    }

    public void setVisibleItems(int count) {
        visibleItems = count;
        requestLayout();
        invalidate();
    }

    public void setCyclic(boolean isCyclic) {
        cyclic = isCyclic;
        invalidate();
    }

    /** Text size in pixels. */
    public void SetTextSize(int size) {
        textSize = size;
        // Row height follows the text size, so the layout is redone as well as the drawing.
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Out-of-range indexes wrap on a cyclic wheel and are ignored otherwise.
     */
    public void setCurrentItem(int index) {
        // With no adapter or no items there is nothing to select, so the call does nothing.
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        if (index < 0 || index >= count) {
            if (!cyclic) {
                return;
            }
            // The double modulo gives a result in 0..count-1 for negatives too: with count 5, -1
            // gives (-1 % 5 + 5) % 5 = 4, and 7 gives (2 + 5) % 5 = 2.
            index = ((index % count) + count) % count;
        }
        currentItem = index;
        invalidate();
    }

    private int getItemHeight() {
        // Each row is twice the text size, so 54px text gives 108px rows.
        return (int) (textSize * 2);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxLength = adapter == null ? 0 : adapter.getMaximumLength();
        // Width allows one text size per character of the longest item, with at least two, plus
        // padding; resolveSize then fits the width and height to the parent's limits.
        int width = (int) (Math.max(maxLength, 2) * textSize) + getPaddingLeft() + getPaddingRight();
        int height = getItemHeight() * visibleItems + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int itemHeight = getItemHeight();
        float centerY = getHeight() / 2f;
        // The band is drawn before the empty check, so it shows even when there are no items.
        canvas.drawRect(0, centerY - itemHeight / 2f, getWidth(), centerY + itemHeight / 2f, bandPaint);
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        int count = adapter.getItemsCount();
        // With visibleItems 5, half is 5 / 2 + 1 = 3, so rows -3..3 are drawn. The outer row on
        // each side lies past the measured height and only comes into view while dragging.
        int half = visibleItems / 2 + 1;
        textPaint.setTextSize(textSize);
        // Offset from the row centre to the baseline: ascent is negative and descent positive, so
        // minus half their sum centres the glyphs on the row.
        float baseline = -(textPaint.ascent() + textPaint.descent()) / 2f;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                // The same wrap as setCurrentItem, so above the first item a cyclic wheel shows
                // the last items.
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            textPaint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            textPaint.setFakeBoldText(i == 0);
            // Row i is drawn i row heights from the centre, shifted by the drag that has not yet
            // been stepped.
            canvas.drawText(text, getWidth() / 2f, centerY + i * itemHeight + dragOffset + baseline, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false when disabled or without an adapter leaves the touch to other views.
        if (!isEnabled() || adapter == null) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                dragOffset = 0;
                // Stops the parent from intercepting the rest of this gesture, so vertical drags
                // stay with the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                int itemHeight = getItemHeight();
                // Dragging up by one row height shows the next item in the middle.
                while (dragOffset <= -itemHeight / 2f) {
                    step(1);
                    dragOffset += itemHeight;
                }
                // Mirror of the loop above for dragging down. Example with 108px rows: a single
                // move of -170 steps at -54 or below, giving -62, then steps again, giving 46,
                // which is inside ±54 and ends the loops.
                while (dragOffset >= itemHeight / 2f) {
                    step(-1);
                    dragOffset -= itemHeight;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // The leftover offset is dropped, so on release the rows snap to the current item.
                dragOffset = 0;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    /**
     * Moves the selection by delta. A cyclic wheel wraps; a non-cyclic one stays at its end,
     * although the caller still takes a row off dragOffset, so the text jumps back.
     */
    private void step(int delta) {
        int count = adapter.getItemsCount();
        int index = currentItem + delta;
        if (cyclic && count > 0) {
            currentItem = ((index % count) + count) % count;
        } else if (index >= 0 && index < count) {
            currentItem = index;
        }
    }
}
