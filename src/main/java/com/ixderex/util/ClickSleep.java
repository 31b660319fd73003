/*
 * Holds one deadline. A later runWithTime replaces it, so a call can shorten the window as well as
 * extend it.
 */
package com.ixderex.util;

/**
 * 防止重复点击：runWithTime后的ms毫秒内isRuning()为true
 */
public class ClickSleep {
    private volatile long endTime = 0;

    public boolean isRuning() {
        return System.currentTimeMillis() < endTime;
    }

    public void runWithTime(long ms) {
        endTime = System.currentTimeMillis() + ms;
    }
}
