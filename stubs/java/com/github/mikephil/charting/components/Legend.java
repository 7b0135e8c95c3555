// Stand-in for MPAndroidChart's Legend: a colour mark and label per data set (or per slice/colour), drawn
// below the chart or inside it at the right.
package com.github.mikephil.charting.components;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class Legend {
    public enum LegendPosition { BELOW_CHART_LEFT, BELOW_CHART_CENTER, RIGHT_OF_CHART_INSIDE }

    public enum LegendDirection { LEFT_TO_RIGHT, RIGHT_TO_LEFT }

    public enum LegendForm { SQUARE, CIRCLE }

    private boolean enabled = true;
    private float textSize = Utils.convertDpToPixel(9f);
    private int textColor = Color.BLACK;
    private LegendPosition position = LegendPosition.BELOW_CHART_LEFT;
    private LegendDirection direction = LegendDirection.LEFT_TO_RIGHT;
    private LegendForm form = LegendForm.SQUARE;
    private float xEntrySpace = Utils.convertDpToPixel(6f);
    private float yEntrySpace = 0f;
    private float formToTextSpace = Utils.convertDpToPixel(5f);
    private float xOffset = Utils.convertDpToPixel(5f);
    private boolean wordWrap;
    private int[] colors = new int[0];
    private String[] labels = new String[0];

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * No bounds are applied here. The library holds the legend text size between 6 and 24 dp.
     */
    public void setTextSize(float sizeDp) {
        textSize = Utils.convertDpToPixel(sizeDp);
    }

    public void setTextColor(int color) {
        textColor = color;
    }

    public void setPosition(LegendPosition position) {
        this.position = position;
    }

    public void setDirection(LegendDirection direction) {
        this.direction = direction;
    }

    public void setForm(LegendForm form) {
        this.form = form;
    }

    public void setXEntrySpace(float spaceDp) {
        xEntrySpace = Utils.convertDpToPixel(spaceDp);
    }

    public void setYEntrySpace(float spaceDp) {
        yEntrySpace = Utils.convertDpToPixel(spaceDp);
    }

    public void setFormToTextSpace(float spaceDp) {
        formToTextSpace = Utils.convertDpToPixel(spaceDp);
    }

    public void setXOffset(float offsetDp) {
        xOffset = Utils.convertDpToPixel(offsetDp);
    }

    /** Bars are never stacked in this stand-in, so there is no stack spacing to set. */
    public void setStackSpace(float spaceDp) {
    }

    public void setWordWrapEnabled(boolean enabled) {
        wordWrap = enabled;
    }

    /** Replaces the labels worked out from the data; the colours stay. */
    public void setComputedLabels(List<String> labels) {
        this.labels = labels.toArray(new String[0]);
    }

    public int[] getColors() {
        return colors;
    }

    /** Works out the colours and labels from the chart's data; called when the data is set. */
    public void computeLegend(ChartData<?> data) {
        List<Integer> c = new ArrayList<>();
        List<String> l = new ArrayList<>();
        List<String> xVals = data.getXVals();
        for (DataSet<?> set : data.getDataSets()) {
            List<Integer> setColors = set.getColors();
            String[] stack = set instanceof BarDataSet ? ((BarDataSet) set).getStackLabels() : null;
            if (set instanceof PieDataSet) {
                for (int j = 0; j < set.getEntryCount(); j++) {
                    c.add(set.getColor(j));
                    l.add(j < xVals.size() ? xVals.get(j) : null);
                }
            } else if (stack != null) {
                for (int j = 0; j < setColors.size() && j < stack.length; j++) {
                    c.add(setColors.get(j));
                    l.add(stack[j]);
                }
            } else if (setColors.size() > 1) {
                int n = Math.min(setColors.size(), set.getEntryCount());
                for (int j = 0; j < n; j++) {
                    c.add(setColors.get(j));
                    l.add(j == n - 1 ? set.getLabel() : null);
                }
            } else {
                c.add(set.getColor(0));
                l.add(set.getLabel());
            }
        }
        colors = new int[c.size()];
        for (int i = 0; i < colors.length; i++) colors[i] = c.get(i);
        labels = l.toArray(new String[0]);
    }

    /** Height the legend takes below the chart in this width (0 when it sits inside or is off). */
    public float getBelowHeight(Paint paint, float width) {
        if (!enabled || colors.length == 0 || position == LegendPosition.RIGHT_OF_CHART_INSIDE) return 0f;
        return rows(paint, width) * (textSize + yEntrySpace + Utils.convertDpToPixel(4f));
    }

    /** Draws the legend in the chart's area (below it, or inside at its right). */
    public void draw(Canvas canvas, Paint paint, RectF area) {
        if (!enabled || colors.length == 0) return;
        paint.setTextSize(textSize);
        // The colour mark is nine tenths of the text size here. The library draws it at a fixed 8
        // dp by default.
        float formSize = textSize * 0.9f;
        float lineH = textSize + yEntrySpace + Utils.convertDpToPixel(4f);
        boolean inside = position == LegendPosition.RIGHT_OF_CHART_INSIDE;
        float x = area.left, y = inside ? area.top : area.bottom - rows(paint, area.width()) * lineH;
        if (inside) {
            float widest = 0;
            for (int i = 0; i < colors.length; i++) widest = Math.max(widest, entryWidth(paint, i));
            x = area.right - xOffset - widest;
        } else if (position == LegendPosition.BELOW_CHART_CENTER && !wordWrap) {
            x = area.left + Math.max(0, (area.width() - lineWidth(paint)) / 2f);
        }
        float startX = x;
        for (int k = 0; k < colors.length; k++) {
            int i = direction == LegendDirection.RIGHT_TO_LEFT ? colors.length - 1 - k : k;
            float w = entryWidth(paint, i);
            if (!inside && wordWrap && x > startX && x + w > area.right) {
                x = startX;
                y += lineH;
            }
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(colors[i]);
            float top = y + (textSize - formSize) / 2f;
            if (form == LegendForm.CIRCLE) {
                canvas.drawCircle(x + formSize / 2f, top + formSize / 2f, formSize / 2f, paint);
            } else {
                canvas.drawRect(x, top, x + formSize, top + formSize, paint);
            }
            if (i < labels.length && labels[i] != null) {
                paint.setColor(textColor);
                canvas.drawText(labels[i], x + formSize + formToTextSpace, y + textSize * 0.85f, paint);
            }
            if (inside) {
                y += lineH;
            } else {
                x += w + xEntrySpace;
            }
        }
    }

    private float entryWidth(Paint paint, int i) {
        float w = textSize * 0.9f;
        if (i < labels.length && labels[i] != null) w += formToTextSpace + paint.measureText(labels[i]);
        return w;
    }

    private float lineWidth(Paint paint) {
        float w = 0;
        for (int i = 0; i < colors.length; i++) w += entryWidth(paint, i) + xEntrySpace;
        return w;
    }

    private int rows(Paint paint, float width) {
        if (!wordWrap) return 1;
        paint.setTextSize(textSize);
        int rows = 1;
        float x = 0;
        for (int i = 0; i < colors.length; i++) {
            float w = entryWidth(paint, i);
            if (x > 0 && x + w > width) {
                rows++;
                x = 0;
            }
            x += w + xEntrySpace;
        }
        return rows;
    }
}
