package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart 3.0.x's Legend (not served by any registry): only the members this
 * app calls. The charts draw it as one row of colour boxes and labels below the chart, which is
 * the only placement the app asks for, so the placement setters change nothing.
 */
public class Legend {

    public enum LegendVerticalAlignment {
        BOTTOM
    }

    public enum LegendHorizontalAlignment {
        LEFT
    }

    private boolean enabled = true;

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
    }

    public void setDrawInside(boolean drawInside) {
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
