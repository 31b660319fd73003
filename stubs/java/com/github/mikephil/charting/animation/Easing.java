package com.github.mikephil.charting.animation;

/**
 * Stand-in for MPAndroidChart 3.0.x's Easing (not served by any registry): only the members this
 * app calls.
 */
public class Easing {

    public enum EasingOption {
        EaseInOutQuad
    }
}
