package com.ixderex.util;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps a line chart with one line per name and grows all lines together: each addEntry adds one
 * point to every line at the next x and gives that x its label.
 */
public class DynamicLineChartManager {

    private LineChart lineChart;
    private LineData lineData;
    private final List<String> xLabels = new ArrayList<String>();

    /**
     * Replaces the chart's data. A name gets a line only if it has a colour, so the line count is
     * the smaller of the two list sizes.
     */
    public DynamicLineChartManager(LineChart mLineChart, List<String> names, List<Integer> colors) {
        this.lineChart = mLineChart;
        lineData = new LineData();
        int count = Math.min(names.size(), colors.size());
        for (int i = 0; i < count; i++) {
            LineDataSet set = new LineDataSet(null, names.get(i));
            set.setAxisDependency(YAxis.AxisDependency.LEFT);
            set.setColor(colors.get(i));
            set.setLineWidth(2f);
            set.setCircleColorHole(colors.get(i));
            set.setDrawValues(false);
            lineData.addDataSet(set);
        }
        lineChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                int index = (int) value;
                if (index < 0 || index >= xLabels.size()) {
                    return "";
                }
                return xLabels.get(index);
            }
        });
        lineChart.setData(lineData);
    }

    /** Fixes the Y axis to min..max with count evenly spaced labels. */
    public void setYAxis(float max, float min, int count) {
        YAxis axis = lineChart.getAxisLeft();
        axis.setAxisMaximum(max);
        axis.setAxisMinimum(min);
        axis.setLabelCount(count, false);
        lineChart.invalidate();
    }

    /**
     * values.get(i) goes to line i; lines without a value get no point. The values are copied, so
     * the caller may reuse the list.
     */
    public void addEntry(List<Integer> values, String xLabel) {
        int x = xLabels.size();
        xLabels.add(xLabel);
        for (int i = 0; i < values.size(); i++) {
            lineData.addEntry(new Entry(x, values.get(i)), i);
        }
        lineChart.notifyDataSetChanged();
        lineChart.invalidate();
    }
}
