package com.ixderex.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CommonParmUtil {
    /**
     * Shared pool for Bluetooth connect/send, delays and print-server requests. Cached, so a long
     * SleepThread or a blocking connect never holds up a sendCmd.
     */
    public static ExecutorService mExecutorService = Executors.newCachedThreadPool();
}
