// Stand-in for MPAndroidChart's ChartData: the x labels and the data sets of a chart.
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public abstract class ChartData<T extends DataSet<? extends Entry>> {
    private final List<String> xVals;
    private final List<T> dataSets = new ArrayList<>();

    public ChartData(List<String> xVals) {
        this.xVals = xVals == null ? new ArrayList<String>() : xVals;
    }

    public ChartData(List<String> xVals, T dataSet) {
        this(xVals);
        addDataSet(dataSet);
    }

    public void addDataSet(T dataSet) {
        if (dataSet != null) dataSets.add(dataSet);
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public List<String> getXVals() {
        return xVals;
    }

    /** The number of x slots: the labels, or more when an entry lies beyond them. */
    public int getXValCount() {
        int n = xVals.size();
        for (T set : dataSets) {
            for (Entry e : set.getYVals()) n = Math.max(n, e.getXIndex() + 1);
        }
        return n;
    }

    public int getEntryCount() {
        int n = 0;
        for (T set : dataSets) n += set.getEntryCount();
        return n;
    }
}
