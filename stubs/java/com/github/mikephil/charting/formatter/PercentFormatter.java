package com.github.mikephil.charting.formatter;

import java.text.DecimalFormat;

/**
 * Stand-in for MPAndroidChart 3.0.x's PercentFormatter (not served by any registry): only the
 * members this app calls. It shows a value that is already a percentage with one decimal.
 */
public class PercentFormatter {

    private final DecimalFormat format = new DecimalFormat("0.0");

    public String getFormattedValue(float value) {
        return format.format(value) + " %";
    }
}
