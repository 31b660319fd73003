package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart 3.0.x's Description (not served by any registry): only the members
 * this app calls.
 */
public class Description {

    public void setEnabled(boolean enabled) {
        // The stand-in charts draw no description text, so there is nothing to switch.
    }
}
