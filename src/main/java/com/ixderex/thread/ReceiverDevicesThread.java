package com.ixderex.thread;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixderex.util.ParmUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * 接收机器数据的线程（单例）
 * Reads ParmUtil.bleIs and posts every chunk as message 2037 (obj = String) to the handler set
 * last when the main thread comes to it. It never writes to bleOs.
 */
public class ReceiverDevicesThread extends Thread {
    private static ReceiverDevicesThread mThread = null;
    // Static, so the page's handler survives close() and a reconnect.
    private static volatile Handler mHandler = null;
    private volatile boolean isRun = true;

    public static synchronized ReceiverDevicesThread getInstance() {
        if (mThread == null) {
            mThread = new ReceiverDevicesThread();
        }
        return mThread;
    }

    /**
     * 停止接收，下次getInstance()得到一个新的未启动的线程
     */
    public static synchronized void close() {
        if (mThread != null) {
            mThread.isRun = false;
            mThread = null;
        }
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void run() {
        byte[] buffer = new byte[1024];
        Handler main = new Handler(Looper.getMainLooper());
        while (isRun) {
            // Read the field every time: disConnBle closes and nulls it without calling close().
            InputStream is = ParmUtil.bleIs;
            if (is == null) {
                break;
            }
            int len;
            try {
                len = is.read(buffer);
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
            if (len < 0 || !isRun) {
                break;
            }
            if (len > 0) {
                final String data = new String(buffer, 0, len);
                // The handler is taken when the main thread comes to the chunk, so a page that is
                // opening (its onResume sets the handler) gets the replies to what its onCreate
                // asked.
                main.post(new Runnable() {
                    public void run() {
                        Handler handler = mHandler;
                        if (handler != null) {
                            Message msg = handler.obtainMessage();
                            msg.what = 2037;//接收机器数据
                            msg.obj = data;
                            handler.sendMessage(msg);
                        }
                    }
                });
            }
        }
    }
}
