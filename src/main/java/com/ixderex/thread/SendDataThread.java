/*
 * Writes one command string to the shared ParmUtil.bleOs stream as bytes in the platform default
 * charset, flushing right after the write.
 */
package com.ixderex.thread;

import com.ixderex.util.ParmUtil;

import java.io.IOException;
import java.io.OutputStream;

/**
 * 发送数据给机器
 */
public class SendDataThread implements Runnable {
    private String cmd;

    public SendDataThread(String cmd) {
        this.cmd = cmd;
    }

    public void run() {
        OutputStream os = ParmUtil.bleOs;
        // A null stream drops the command silently.
        if (os == null) {
            return;
        }
        try {
            os.write(cmd.getBytes());
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
