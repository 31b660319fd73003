/*
 * A Runnable that blocks its worker thread for the given number of milliseconds, then sends an
 * empty message to the stored handler.
 */
package com.ixderex.thread;

import android.os.Handler;

/**
 * 延时后通知handler（消息2038）
 */
public class SleepThread implements Runnable {
    private Handler mHandler;
    private long time;

    public SleepThread(Handler handler, long time) {
        this.mHandler = handler;
        this.time = time;
    }

    public void run() {
        try {
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mHandler.sendEmptyMessage(2038);
    }
}
