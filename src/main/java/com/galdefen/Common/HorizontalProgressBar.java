/*
 * Draws a grey track across the whole view, then a blue rectangle over it from the left edge, as
 * wide as the progress percentage of the view width.
 */
package com.galdefen.Common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A flat horizontal bar that fills from the left to the current progress (0-100).
 */
public class HorizontalProgressBar extends View {
    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int mCurrentProgress;

    public HorizontalProgressBar(Context context) {
        this(context, null);
    }

    public HorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTrackPaint.setColor(Color.parseColor("#E0E0E0"));
        mProgressPaint.setColor(Color.parseColor("#1976D2"));
    }

    public void setCurrentProgress(int progress) {
        // Clamped to 0..100, so 150 becomes 100 and -5 becomes 0; invalidate schedules a redraw.
        mCurrentProgress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawRect(0, 0, getWidth(), getHeight(), mTrackPaint);
        // Dividing by 100f keeps fractional widths: width 301 at progress 33 fills 99.33 px.
        canvas.drawRect(0, 0, getWidth() * mCurrentProgress / 100f, getHeight(), mProgressPaint);
    }
}
