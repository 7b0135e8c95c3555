// Stand-in for MPAndroidChart's BarChart: one bar per entry, the data sets side by side in each x slot,
// with the value above each bar.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.List;

public class BarChart extends BarLineChartBase<BarData> {
    public BarChart(Context context) {
        super(context);
    }

    public BarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private float barWidth() {
        return mSlotWidth * 0.8f / Math.max(1, mData.getDataSets().size());
    }

    @Override
    protected void drawValues(Canvas canvas) {
        List<BarDataSet> sets = mData.getDataSets();
        float barW = barWidth();
        float base = yPos(Math.max(mYMin, 0f));
        int shownSlots = (int) Math.ceil(mData.getXValCount() * mPhaseX);
        mPaint.setStyle(Paint.Style.FILL);
        for (int d = 0; d < sets.size(); d++) {
            BarDataSet set = sets.get(d);
            List<BarEntry> entries = set.getYVals();
            for (int j = 0; j < entries.size(); j++) {
                BarEntry e = entries.get(j);
                if (e.getXIndex() >= shownSlots) continue;
                float left = mPlot.left + mSlotWidth * (e.getXIndex() + 0.1f) + d * barW;
                float top = yPos(mYMin + (e.getVal() - mYMin) * mPhaseY);
                // The shadow is drawn whenever the set has a non-zero shadow colour; the library
                // draws it only after setDrawBarShadow(true) on the chart.
                if (set.getBarShadowColor() != Color.TRANSPARENT && set.getBarShadowColor() != 0) {
                    mPaint.setColor(set.getBarShadowColor());
                    canvas.drawRect(left, mPlot.top, left + barW, base, mPaint);
                }
                mPaint.setColor(set.getColors().size() > 1 ? set.getColor(j) : set.getColor(0));
                canvas.drawRect(left, Math.min(top, base), left + barW, Math.max(top, base), mPaint);
                // Value text is always black and sits above the bar's upper end, negative bars
                // included; the library uses the set's value text colour and puts labels of
                // negative values below the bar.
                mPaint.setColor(Color.BLACK);
                mPaint.setTextSize(set.getValueTextSize());
                String text = formatValue(set, e.getVal(), e, d);
                canvas.drawText(text, left + (barW - mPaint.measureText(text)) / 2f, Math.min(top, base) - 4f, mPaint);
            }
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (!mPlot.contains(x, y) || mSlotWidth <= 0) return null;
        int slot = (int) ((x - mPlot.left) / mSlotWidth);
        int set = (int) ((x - mPlot.left - mSlotWidth * (slot + 0.1f)) / barWidth());
        return new Highlight(slot, Math.min(Math.max(set, 0), mData.getDataSets().size() - 1));
    }
}
