package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart 3.0.x's PieEntry (not served by any registry): only the members this
 * app calls. One slice: its value and its label.
 */
public class PieEntry extends Entry {

    private final String label;

    public PieEntry(float value, String label) {
        super(0f, value);
        this.label = label;
    }

    public float getValue() {
        return getY();
    }

    public String getLabel() {
        return label;
    }
}
