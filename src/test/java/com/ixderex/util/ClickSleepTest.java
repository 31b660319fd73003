package com.ixderex.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class ClickSleepTest {

    @Test
    public void busyOnlyInsideTheWindow() throws Exception {
        ClickSleep clickSleep = new ClickSleep();
        assertFalse(clickSleep.isRuning());
        clickSleep.runWithTime(300L);
        assertTrue(clickSleep.isRuning());
        Thread.sleep(450);
        assertFalse(clickSleep.isRuning());
    }
}
