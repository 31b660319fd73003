package com.github.mikephil.charting.components;

import com.github.mikephil.charting.formatter.IAxisValueFormatter;

import java.text.DecimalFormat;

/**
 * Stand-in for MPAndroidChart 3.0.x's AxisBase (not served by any registry): only the members this
 * app calls. A limit the caller sets stays fixed; otherwise calculate takes it from the data.
 */
public abstract class AxisBase {

    public float mAxisMinimum = 0f;
    public float mAxisMaximum = 0f;
    private boolean customMinimum = false;
    private boolean customMaximum = false;
    private int labelCount = 6;
    private IAxisValueFormatter valueFormatter;
    private final DecimalFormat defaultFormat = new DecimalFormat("0.#");

    public void setAxisMinimum(float min) {
        customMinimum = true;
        mAxisMinimum = min;
    }

    public void setAxisMaximum(float max) {
        customMaximum = true;
        mAxisMaximum = max;
    }

    /** The stand-in always spreads the labels evenly from minimum to maximum, as if forced. */
    public void setLabelCount(int count, boolean force) {
        labelCount = count;
    }

    public int getLabelCount() {
        return labelCount;
    }

    public void setValueFormatter(IAxisValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public String getFormattedLabel(float value) {
        return valueFormatter != null ? valueFormatter.getFormattedValue(value, this) : defaultFormat.format(value);
    }

    public void calculate(float dataMin, float dataMax) {
        if (!customMinimum) {
            mAxisMinimum = dataMin;
        }
        if (!customMaximum) {
            mAxisMaximum = dataMax;
        }
    }
}
