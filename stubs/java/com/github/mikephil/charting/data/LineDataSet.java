// Stand-in for MPAndroidChart's LineDataSet: the points of one line.
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.Utils;

import java.util.List;

public class LineDataSet extends DataSet<Entry> {
    private float lineWidth = Utils.convertDpToPixel(1f);

    public LineDataSet(List<Entry> yVals, String label) {
        super(yVals, label);
    }

    /** The width in dp. */
    public void setLineWidth(float width) {
        lineWidth = Utils.convertDpToPixel(width);
    }

    public float getLineWidth() {
        return lineWidth;
    }
}
