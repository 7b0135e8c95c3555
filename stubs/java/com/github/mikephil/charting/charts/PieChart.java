// Stand-in for MPAndroidChart's PieChart: one slice per entry of the data set, with values (or percents),
// an optional hole with centre text.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public class PieChart extends Chart<PieData> {
    private boolean drawHole = true;
    private boolean usePercentValues;
    private boolean drawSliceText = true;
    private float holeRadiusPercent = 50f;
    private String centerText = "";
    private float centerTextSize = Utils.convertDpToPixel(12f);
    private final RectF circle = new RectF();

    public PieChart(Context context) {
        super(context);
    }

    public PieChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PieChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDrawHoleEnabled(boolean enabled) {
        drawHole = enabled;
    }

    public void setUsePercentValues(boolean enabled) {
        usePercentValues = enabled;
    }

    /** The slices stay where they are drawn: there is no rotating by touch to turn off. */
    public void setRotationEnabled(boolean enabled) {
    }

    public void setDrawSliceText(boolean enabled) {
        drawSliceText = enabled;
    }

    /** The hole's radius in percent of the pie's radius. */
    public void setHoleRadius(float percent) {
        holeRadiusPercent = percent;
    }

    public void setCenterText(String text) {
        centerText = text;
    }

    /** The size in dp. */
    public void setCenterTextSize(float size) {
        centerTextSize = Utils.convertDpToPixel(size);
    }

    private PieDataSet set() {
        return mData.getDataSets().isEmpty() ? null : mData.getDataSets().get(0);
    }

    private float total() {
        float total = 0;
        for (Entry e : set().getYVals()) total += Math.abs(e.getVal());
        return total;
    }

    @Override
    protected void drawData(Canvas canvas, RectF area) {
        PieDataSet set = set();
        float r = Math.min(area.width(), area.height()) / 2f;
        circle.set(area.centerX() - r, area.centerY() - r, area.centerX() + r, area.centerY() + r);
        float total = total();
        if (total <= 0) return;
        List<Entry> entries = set.getYVals();
        float angle = 270f;
        mPaint.setStyle(Paint.Style.FILL);
        for (int j = 0; j < entries.size(); j++) {
            float sweep = Math.abs(entries.get(j).getVal()) / total * 360f * mPhaseY;
            mPaint.setColor(set.getColor(j));
            canvas.drawArc(circle, angle, sweep, true, mPaint);
            angle += sweep;
        }
        float hole = drawHole ? r * holeRadiusPercent / 100f : 0f;
        angle = 270f;
        mPaint.setTextSize(set.getValueTextSize());
        for (int j = 0; j < entries.size(); j++) {
            Entry e = entries.get(j);
            float sweep = Math.abs(e.getVal()) / total * 360f * mPhaseY;
            double mid = Math.toRadians(angle + sweep / 2f);
            float dist = (r + hole) / 2f;
            float x = (float) (circle.centerX() + dist * Math.cos(mid));
            float y = (float) (circle.centerY() + dist * Math.sin(mid));
            String text = formatValue(set, usePercentValues ? e.getVal() / total * 100f : e.getVal(), e, 0);
            mPaint.setColor(Color.WHITE);
            canvas.drawText(text, x - mPaint.measureText(text) / 2f, y, mPaint);
            List<String> xVals = mData.getXVals();
            if (drawSliceText && e.getXIndex() < xVals.size() && xVals.get(e.getXIndex()) != null) {
                String label = xVals.get(e.getXIndex());
                canvas.drawText(label, x - mPaint.measureText(label) / 2f, y + mPaint.getTextSize(), mPaint);
            }
            angle += sweep;
        }
        // Only the solid hole is drawn here. With the hole on, the library also draws a
        // half-transparent ring around it by default.
        if (drawHole) {
            mPaint.setColor(Color.WHITE);
            canvas.drawCircle(circle.centerX(), circle.centerY(), hole, mPaint);
            if (centerText != null && centerText.length() > 0) {
                mPaint.setColor(Color.BLACK);
                mPaint.setTextSize(centerTextSize);
                canvas.drawText(centerText, circle.centerX() - mPaint.measureText(centerText) / 2f,
                        circle.centerY() + centerTextSize / 3f, mPaint);
            }
        }
    }

    @Override
    protected Highlight getHighlightByTouchPoint(float x, float y) {
        if (set() == null || total() <= 0) return null;
        float dx = x - circle.centerX(), dy = y - circle.centerY();
        double dist = Math.sqrt(dx * dx + dy * dy);
        float r = circle.width() / 2f;
        if (dist > r || (drawHole && dist < r * holeRadiusPercent / 100f)) return null;
        double touch = (Math.toDegrees(Math.atan2(dy, dx)) - 270 + 720) % 360;
        float angle = 0, total = total();
        for (Entry e : set().getYVals()) {
            angle += Math.abs(e.getVal()) / total * 360f;
            if (touch <= angle) return new Highlight(e.getXIndex(), 0);
        }
        return null;
    }
}
