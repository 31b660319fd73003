package me.jessyan.autosize.internal;

/**
 * Stand-in for AndroidAutoSize's CustomAdapt (not served by any registry): only the members this
 * app calls. The activities implement it to give their design size; nothing here scales layouts.
 */
public interface CustomAdapt {

    /** True when getSizeInDp is a design width, false when it is a design height. */
    boolean isBaseOnWidth();

    float getSizeInDp();
}
