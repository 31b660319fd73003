package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for MPAndroidChart 3.0.x's LineData (not served by any registry): only the members
 * this app calls. The data sets of one LineChart.
 */
public class LineData {

    private final List<LineDataSet> dataSets = new ArrayList<LineDataSet>();

    public LineData() {
    }

    public void addDataSet(LineDataSet set) {
        dataSets.add(set);
    }

    public void addEntry(Entry entry, int dataSetIndex) {
        dataSets.get(dataSetIndex).addEntry(entry);
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }

    public int getDataSetCount() {
        return dataSets.size();
    }
}
