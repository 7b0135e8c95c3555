/*
 * Draws the selection mark for a MagicIndicator tab strip. The navigator hands over tab bounds
 * through onPositionDataProvide, and each onPageScrolled call moves mCenterX between the centres
 * of the current and next tab. onDraw paints an upward triangle on the bottom edge at mCenterX.
 * Nothing is drawn until positions have arrived. Selection and scroll-state callbacks do nothing,
 * so the mark follows scrolling alone.
 */
package com.galdefen.Common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData;

import java.util.List;

/**
 * Tab strip indicator: a small white triangle ("angle") under the selected title that slides
 * along while the pager scrolls.
 */
public class AnglePageIndicator extends View implements IPagerIndicator {

    private final float mDensity;
    /**
     * Protected so that a subclass can change how the triangle is filled, for example by setting a
     * shader.
     */
    protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private List<PositionData> mPositions;
    /**
     * Horizontal centre in view pixels. The value 0 means it has not been placed yet.
     */
    private float mCenterX;

    public AnglePageIndicator(Context context) {
        super(context);
        mDensity = context.getResources().getDisplayMetrics().density;
        mPaint.setColor(Color.WHITE);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (mPositions == null || mPositions.isEmpty()) {
            return;
        }
        // Both indices are clamped to the last tab, so on the last page next equals current and
        // the mark stays put.
        PositionData current = mPositions.get(Math.min(position, mPositions.size() - 1));
        PositionData next = mPositions.get(Math.min(position + 1, mPositions.size() - 1));
        float from = current.mLeft + current.width() / 2f;
        float to = next.mLeft + next.width() / 2f;
        // With the current tab at left 0 and width 100 (centre 50), the next at left 100 and width
        // 120 (centre 160), and an offset of 0.5, the result is 50 + 110 × 0.5 = 105.
        mCenterX = from + (to - from) * positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPositionDataProvide(List<PositionData> dataList) {
        mPositions = dataList;
        // Centres the mark on the first tab only while it is still unplaced, so new position data
        // does not pull it back from a scrolled position.
        if (!dataList.isEmpty() && mCenterX == 0) {
            mCenterX = dataList.get(0).mLeft + dataList.get(0).width() / 2f;
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mPositions == null || mPositions.isEmpty()) {
            return;
        }
        // The half base and the height are both 6dp. At density 3 that is 18px, so the triangle is
        // 36px wide and 18px tall.
        float half = 6 * mDensity;
        float bottom = getHeight();
        // The one Path is reset and reused each frame, so onDraw allocates no new path.
        mPath.reset();
        mPath.moveTo(mCenterX - half, bottom);
        mPath.lineTo(mCenterX, bottom - half);
        mPath.lineTo(mCenterX + half, bottom);
        mPath.close();
        canvas.drawPath(mPath, mPaint);
    }
}
