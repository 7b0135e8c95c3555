// Stand-in for MPAndroidChart's LineChart: each data set as a line through its points, with the values.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public class LineChart extends BarLineChartBase<LineData> {
    public LineChart(Context context) {
        super(context);
    }

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Each point sits in the middle of its x slot, so index 0 is drawn half a slot in from the
     * left. The library's line chart puts the first and last x index on the edges of the content
     * area.
     */
    private float xPos(Entry e) {
        return mPlot.left + mSlotWidth * (e.getXIndex() + 0.5f);
    }

    @Override
    protected void drawValues(Canvas canvas) {
        List<LineDataSet> sets = mData.getDataSets();
        int shownSlots = (int) Math.ceil(mData.getXValCount() * mPhaseX);
        float radius = Utils.convertDpToPixel(3f);
        for (int d = 0; d < sets.size(); d++) {
            LineDataSet set = sets.get(d);
            Path path = new Path();
            boolean first = true;
            for (Entry e : set.getYVals()) {
                if (e.getXIndex() >= shownSlots) continue;
                float y = yPos(mYMin + (e.getVal() - mYMin) * mPhaseY);
                if (first) path.moveTo(xPos(e), y);
                else path.lineTo(xPos(e), y);
                first = false;
            }
            mPaint.setColor(set.getColor(0));
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(set.getLineWidth());
            canvas.drawPath(path, mPaint);
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setStrokeWidth(0f);
            for (Entry e : set.getYVals()) {
                if (e.getXIndex() >= shownSlots) continue;
                float y = yPos(mYMin + (e.getVal() - mYMin) * mPhaseY);
                mPaint.setColor(set.getColor(0));
                canvas.drawCircle(xPos(e), y, radius, mPaint);
                mPaint.setColor(Color.BLACK);
                mPaint.setTextSize(set.getValueTextSize());
                String text = formatValue(set, e.getVal(), e, d);
                canvas.drawText(text, xPos(e) - mPaint.measureText(text) / 2f, y - radius * 2f, mPaint);
            }
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (!mPlot.contains(x, y) || mSlotWidth <= 0) return null;
        int slot = (int) ((x - mPlot.left) / mSlotWidth);
        int best = -1;
        float bestDist = Float.MAX_VALUE;
        List<LineDataSet> sets = mData.getDataSets();
        for (int d = 0; d < sets.size(); d++) {
            for (Entry e : sets.get(d).getYVals()) {
                float dist = Math.abs(yPos(e.getVal()) - y);
                if (e.getXIndex() == slot && dist < bestDist) {
                    best = d;
                    bestDist = dist;
                }
            }
        }
        return best < 0 ? null : new Highlight(slot, best);
    }
}
