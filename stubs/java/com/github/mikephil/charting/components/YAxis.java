// Stand-in for MPAndroidChart's YAxis: whether a value axis shows and where its range starts.
package com.github.mikephil.charting.components;

public class YAxis {
    private boolean enabled = true;
    private float axisMinValue = Float.NaN;
    private boolean startAtZero = true;

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setAxisMinValue(float min) {
        axisMinValue = min;
    }

    public void setStartAtZero(boolean startAtZero) {
        this.startAtZero = startAtZero;
    }

    /** The lowest value shown, given the lowest value of the data. */
    public float getAxisMin(float dataMin) {
        if (!Float.isNaN(axisMinValue)) return axisMinValue;
        return startAtZero ? Math.min(0f, dataMin) : dataMin;
    }
}
