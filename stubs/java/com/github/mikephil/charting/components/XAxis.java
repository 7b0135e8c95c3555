// Stand-in for MPAndroidChart's XAxis: where the x labels go, how many are skipped and their angle.
package com.github.mikephil.charting.components;

public class XAxis {
    public enum XAxisPosition { TOP, BOTTOM }

    private XAxisPosition position = XAxisPosition.TOP;
    private int labelsToSkip = -1;
    private float labelRotationAngle;

    public void setPosition(XAxisPosition position) {
        this.position = position;
    }

    public XAxisPosition getPosition() {
        return position;
    }

    /** Labels left out between two drawn ones; without a call they are thinned to fit. */
    public void setLabelsToSkip(int count) {
        labelsToSkip = Math.max(0, count);
    }

    public int getLabelsToSkip() {
        return labelsToSkip;
    }

    public void setLabelRotationAngle(float angle) {
        labelRotationAngle = angle;
    }

    public float getLabelRotationAngle() {
        return labelRotationAngle;
    }
}
