/*
 * Drives the picture through an image matrix while dragging is enabled, and otherwise leaves it to
 * the plain fit-centre scale type. Every touch event goes first to the pinch detector, which
 * scales mMatrix around the fingers. The switch below then pans mMatrix for single-finger moves,
 * using mLastX and mLastY as the previous finger position. fitCenter resets mMatrix whenever the
 * picture, the view size or the mode changes.
 */
package com.galdefen.Common;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view for full-screen photo previews. With dragging enabled (EnableDrag(true)) one finger
 * moves the picture and two fingers zoom it; otherwise it behaves as a plain centred image.
 */
public class MatrixImageView extends AppCompatImageView {

    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private boolean mDragEnabled;
    private float mLastX, mLastY;

    public MatrixImageView(Context context) {
        this(context, null);
    }

    public MatrixImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The scale factor is the change since the previous pinch event: 1.1 enlarges the current
        // picture by 10%.
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // Scaling around the focus point keeps the spot between the fingers in place on
                // screen.
                mMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                setImageMatrix(mMatrix);
                return true;
            }
        });
    }

    public void EnableDrag(boolean enable) {
        mDragEnabled = enable;
        if (enable) {
            // The MATRIX scale type must be set before fitCenter, or the view ignores the matrix
            // that fitCenter installs.
            setScaleType(ScaleType.MATRIX);
            fitCenter();
        } else {
            setScaleType(ScaleType.FIT_CENTER);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true below consumes ACTION_DOWN, which the view needs in order to receive the
        // later moves.
        if (!mDragEnabled) {
            return super.onTouchEvent(event);
        }
        mScaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // A move during a pinch, or with two fingers down, must not also pan the picture.
                if (event.getPointerCount() == 1 && !mScaleDetector.isInProgress()) {
                    mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
                    setImageMatrix(mMatrix);
                }
                // The last position is updated even when nothing moved, so the next one-finger
                // move does not jump.
                mLastX = event.getX();
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // When one of two fingers lifts, panning continues from the other finger: if index
                // 0 lifts, index 1 remains.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                mLastX = event.getX(remaining);
                mLastY = event.getY(remaining);
                break;
            case MotionEvent.ACTION_UP:
                // Touches are consumed here, so click listeners and accessibility only see the
                // click through performClick.
                performClick();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        fitCenter();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitCenter();
    }

    /** With dragging on, starts the picture fitted and centred in the view. */
    private void fitCenter() {
        Drawable drawable = getDrawable();
        // The view has no size before layout, and a drawable without intrinsic size (reported as
        // -1) cannot be mapped.
        if (!mDragEnabled || drawable == null || getWidth() == 0 || drawable.getIntrinsicWidth() <= 0) {
            return;
        }
        // This replaces any earlier pan or zoom: a 2000x1000 picture in a 1000x1000 view gets
        // scale 0.5 and sits 250 pixels down.
        mMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
                new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
        setImageMatrix(mMatrix);
    }
}
