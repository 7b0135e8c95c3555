// Stand-in for MPAndroidChart's BarLineChartBase: a chart with an x axis of labelled slots and value axes.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.utils.Utils;

import java.text.DecimalFormat;
import java.util.List;

public abstract class BarLineChartBase<T extends ChartData<? extends DataSet<? extends Entry>>> extends Chart<T> {
    private static final int Y_LABELS = 5;
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private final DecimalFormat axisFormat = new DecimalFormat("###,###,##0.##");
    /** The plot area and value range of the last drawing, for drawing the data and for taps. */
    protected final RectF mPlot = new RectF();
    protected float mYMin, mYMax, mSlotWidth;

    public BarLineChartBase(Context context) {
        super(context);
    }

    public BarLineChartBase(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BarLineChartBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    /** The plain chart shows all its data at once: there is nothing to drag or zoom. */
    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    /**
     * Ignored here; in the library it keeps the chart zoomed in to at least these factors.
     */
    public void setScaleMinima(float scaleX, float scaleY) {
    }

    /** Borders are off, as in the library by default, so their colour is not used. */
    public void setBorderColor(int color) {
    }

    /** The y of a value in the plot area. */
    protected float yPos(float value) {
        return mPlot.bottom - (value - mYMin) / (mYMax - mYMin) * mPlot.height();
    }

    @Override
    protected void drawData(Canvas canvas, RectF area) {
        float dataMin = Float.MAX_VALUE, dataMax = -Float.MAX_VALUE;
        for (DataSet<? extends Entry> set : mData.getDataSets()) {
            for (Entry e : set.getYVals()) {
                dataMin = Math.min(dataMin, e.getVal());
                dataMax = Math.max(dataMax, e.getVal());
            }
        }
        mYMin = axisLeft.getAxisMin(dataMin);
        mYMax = Math.max(dataMax, mYMin);
        // The headroom here is 15% of the range above the top value; the library's y axis leaves
        // 10% by default.
        mYMax += (mYMax - mYMin) * 0.15f;
        if (mYMax <= mYMin) mYMax = mYMin + 1f;

        Paint p = mPaint;
        p.setTextSize(Utils.convertDpToPixel(10f));
        p.setColor(Color.DKGRAY);
        float textH = p.getTextSize();
        float yLabelW = 0;
        for (int i = 0; i <= Y_LABELS; i++) {
            yLabelW = Math.max(yLabelW, p.measureText(axisFormat.format(mYMin + (mYMax - mYMin) * i / Y_LABELS)));
        }
        List<String> xVals = mData.getXVals();
        int slots = Math.max(1, mData.getXValCount());
        float xLabelW = 0;
        for (String s : xVals) xLabelW = Math.max(xLabelW, s == null ? 0 : p.measureText(s));
        float angle = xAxis.getLabelRotationAngle();
        double rad = Math.toRadians(angle);
        float xLabelH = (float) (Math.abs(Math.sin(rad)) * xLabelW + Math.abs(Math.cos(rad)) * textH) + textH / 2f;
        boolean top = xAxis.getPosition() == XAxis.XAxisPosition.TOP;

        float gap = Utils.convertDpToPixel(4f);
        mPlot.set(area.left + (axisLeft.isEnabled() ? yLabelW + gap : 0), area.top + (top ? xLabelH : textH),
                area.right - (axisRight.isEnabled() ? yLabelW + gap : 0), area.bottom - (top ? 0 : xLabelH));
        mSlotWidth = mPlot.width() / slots;

        // value axes: grid lines and labels
        for (int i = 0; i <= Y_LABELS; i++) {
            // Labels split the range into five equal steps without rounding, so a range of 0 to
            // 11.5 gives 0, 2.3, 4.6, 6.9, 9.2 and 11.5; the library rounds its label steps to
            // nice numbers.
            float v = mYMin + (mYMax - mYMin) * i / Y_LABELS;
            float y = yPos(v);
            p.setColor(Color.LTGRAY);
            canvas.drawLine(mPlot.left, y, mPlot.right, y, p);
            p.setColor(Color.DKGRAY);
            String label = axisFormat.format(v);
            if (axisLeft.isEnabled()) {
                canvas.drawText(label, mPlot.left - gap - p.measureText(label), y + textH / 3f, p);
            }
            // The right axis repeats the left axis's labels; in the library each axis works out
            // its own range from the data sets bound to it.
            if (axisRight.isEnabled()) canvas.drawText(label, mPlot.right + gap, y + textH / 3f, p);
        }
        float axisY = top ? mPlot.top : mPlot.bottom;
        canvas.drawLine(mPlot.left, axisY, mPlot.right, axisY, p);

        // x labels, thinned so that they do not overlap unless a skip count was given
        int skip = xAxis.getLabelsToSkip();
        if (skip < 0) {
            float need = angle == 0 ? xLabelW + gap : textH + gap;
            skip = Math.max(0, (int) Math.ceil(need / mSlotWidth) - 1);
        }
        for (int i = 0; i < xVals.size(); i += skip + 1) {
            String s = xVals.get(i);
            if (s == null) continue;
            float cx = mPlot.left + mSlotWidth * (i + 0.5f);
            float w = p.measureText(s);
            canvas.save();
            if (top) {
                canvas.rotate(-angle, cx, mPlot.top - gap);
                canvas.drawText(s, angle == 0 ? cx - w / 2f : cx - w, mPlot.top - gap, p);
            } else {
                canvas.rotate(-angle, cx, mPlot.bottom + textH);
                canvas.drawText(s, angle == 0 ? cx - w / 2f : cx - w, mPlot.bottom + textH, p);
            }
            canvas.restore();
        }
        drawValues(canvas);
    }

    /** Draws the data sets in the plot area. */
    protected abstract void drawValues(Canvas canvas);
}
