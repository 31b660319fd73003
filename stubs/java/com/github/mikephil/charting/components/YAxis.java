package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart 3.0.x's YAxis (not served by any registry): only the members this
 * app calls. LineChart draws only a left axis.
 */
public class YAxis extends AxisBase {

    public enum AxisDependency {
        LEFT
    }
}
