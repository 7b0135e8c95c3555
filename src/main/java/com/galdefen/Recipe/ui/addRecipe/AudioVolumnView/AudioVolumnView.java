package com.galdefen.Recipe.ui.addRecipe.AudioVolumnView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.galdefen.suzhou.R;

/**
 * Animated level bars shown while voice input listens. The bars grow towards one side: to the
 * right by default, to the left after setLeftToRight(false), so two views can mirror each other
 * around the microphone. start() sets them moving while the view is shown.
 */
public class AudioVolumnView extends View {

    private static final int BAR_COUNT = 8;
    private static final long FRAME_MS = 120;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean mLeftToRight = true;
    private boolean mRunning;
    private int mFrame;

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mRunning && getVisibility() == VISIBLE && isAttachedToWindow()) {
                mFrame++;
                invalidate();
                postDelayed(this, FRAME_MS);
            } else {
                mRunning = false;
            }
        }
    };

    public AudioVolumnView(Context context) {
        this(context, null);
    }

    public AudioVolumnView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(ContextCompat.getColor(context, R.color.colorStart));
    }

    public void setLeftToRight(boolean leftToRight) {
        mLeftToRight = leftToRight;
        invalidate();
    }

    public void start() {
        if (!mRunning) {
            mRunning = true;
            post(mTick);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        mRunning = false;
        removeCallbacks(mTick);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float slot = getWidth() / (float) BAR_COUNT;
        float barWidth = slot / 2;
        int height = getHeight();
        for (int i = 0; i < BAR_COUNT; i++) {
            // Bars get taller away from the microphone and pulse with the frame count.
            float level = (i + 1f) / BAR_COUNT * (0.5f + 0.5f * Math.abs((float) Math.sin((mFrame + i) * 0.7)));
            float barHeight = Math.max(2, height * level);
            int slotIndex = mLeftToRight ? i : BAR_COUNT - 1 - i;
            float left = slotIndex * slot + (slot - barWidth) / 2;
            float top = (height - barHeight) / 2;
            canvas.drawRect(left, top, left + barWidth, top + barHeight, mPaint);
        }
    }
}
