/*
 * Draws a string as text that scrolls upward through the view and restarts from the bottom once it
 * has fully left the top. Each updateUI call starts a worker that posts an invalidate through
 * mHandler every 100 ms, and each onDraw moves the text up 2 px, so the scroll speed follows the
 * redraw rate. onSizeChanged sets the start position, detaching interrupts every worker, and
 * reattaching after that starts a fresh worker in each slot.
 */
package com.galdefen.Common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("AppCompatCustomView")
public class VerticalScrollTextView extends TextView {



    /**
     * Paint used to draw the scrolling text, created in init
     */
    private TextPaint mPaint;

    /**
     * Offset of the text's top edge: onSizeChanged sets it to the view height and each onDraw
     * lowers it by 2.
     */
    private int mY;
    public float mTouchHistoryY;
    public int index =0;

    private float mX;
    private String viewString;

    public void SetViewText(String s) {
        this.viewString = s;
    }

    private final List<Thread> mThreads = new ArrayList<>();
    private boolean mStoppedByDetach;

    Handler mHandler =new Handler ();
    Runnable mUpdateResults = new Runnable() {
        public void run() {
            invalidate();
        }
    };

    public VerticalScrollTextView(Context context, AttributeSet attrs,int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public VerticalScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerticalScrollTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        setFocusable(true);

        mPaint = new TextPaint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.BLACK);
        mPaint.setTypeface(Typeface.SERIF);
    }

    @Override protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(viewString== null) return;
        canvas.drawColor(0x0efeffff);

        final TextPaint paint =  mPaint;
        paint.setTextSize(getTextSize());
        paint.setTextAlign(Paint.Align.LEFT);

        mY -= 2;

        StaticLayout layout =new StaticLayout(viewString, paint, getWidth(),
                Layout.Alignment.ALIGN_NORMAL, 1, 0, true);
        canvas.save();
        canvas.translate(mX, mY);
        layout.draw(canvas);
        canvas.restore();

        // Restarts once the last line has passed the top: with a 300 px view and a 120 px layout,
        // mY falls from 300 to -120 after 210 frames, about 21 s with one worker, then resets to
        // 300.
        if (mY <= 0-layout.getHeight())
        {
            mY = getHeight();

        }

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mX = getPaddingLeft();
        mY = h;


    }
    public long updateIndex(int nIndexV)
    {
        if(nIndexV==-1)
        {
            return -1;
        }
        else
        {
            index =nIndexV;
           return index;
        }
    }

    public void updateUI()
    {
        // Every worker posts its own invalidate, so two updateUI calls double the redraw rate and
        // with it the scroll speed.
        Thread thread =new Thread(new updateThread());
        mThreads.add(thread);
        thread.start();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mStoppedByDetach) {
            mStoppedByDetach = false;
            // The old thread is interrupted before a new one takes its slot, so the list keeps one
            // thread per updateUI call.
            for (int n = 0; n < mThreads.size(); n++) {
                mThreads.get(n).interrupt();
                Thread thread = new Thread(new updateThread());
                mThreads.set(n, thread);
                thread.start();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        for (Thread thread : mThreads) {
            thread.interrupt();
        }
        mStoppedByDetach = true;
        mHandler.removeCallbacks(mUpdateResults);
        super.onDetachedFromWindow();
    }


    class updateThread implements Runnable{
        //睡眠时间 ms
        long time = 100;
        int i =0;
        @Override
        public void run() {
            // 循环执行，直到线程被中断
            while(!Thread.currentThread().isInterrupted())
            {
                // Posting to mHandler makes invalidate run on the thread that built the view, not
                // on this worker; an interrupt ends the loop.
                mHandler.post(mUpdateResults);
                try {
                    Thread.sleep(time);
                    i++;
                } catch (InterruptedException e) {
                    // A throwing sleep clears the interrupt flag, so the loop test would not see
                    // it; this return is what ends the worker.
                    return;
                }
            }
        }
    }


}
