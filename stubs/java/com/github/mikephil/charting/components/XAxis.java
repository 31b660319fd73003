package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart 3.0.x's XAxis (not served by any registry): only the members this
 * app calls. LineChart draws its labels below the chart, one per whole x value.
 */
public class XAxis extends AxisBase {
}
