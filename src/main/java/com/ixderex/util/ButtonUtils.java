package com.ixderex.util;

/**
 * 防止按钮连续点击
 */
public class ButtonUtils {
    private static final long DIFF = 1000;
    private static long lastClickTime = 0;
    private static int lastButtonId = -1;

    /**
     * True for a repeat click on the same view id within 1 s of the last accepted click. Both
     * callers pass false for flag, which changes nothing.
     */
    public static boolean isFastDoubleClick(int buttonId, boolean flag) {
        long time = System.currentTimeMillis();
        if (lastButtonId == buttonId && time - lastClickTime < DIFF) {
            return true;
        }
        lastClickTime = time;
        lastButtonId = buttonId;
        return false;
    }
}
