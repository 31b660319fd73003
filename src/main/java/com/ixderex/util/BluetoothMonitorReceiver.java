/*
 * A broadcast receiver that turns a Bluetooth ACL disconnect into message 2055 on the handler
 * given at construction. It skips the message when the dropped link belongs to another device
 * while the plotter's streams are open, and it ignores every other action.
 */
package com.ixderex.util;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

/**
 * 蓝牙断开监听，断开时发送消息2055
 */
public class BluetoothMonitorReceiver extends BroadcastReceiver {
    private Handler mHandler;

    public BluetoothMonitorReceiver(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            return;
        }
        switch (action) {
            case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                // A disconnect of some other paired device must not be reported as losing the
                // plotter.
                if (isAnotherDevicesLink(intent)) {
                    break;
                }
                Log.e("ble", "close");
                Message msg = new Message();
                msg.what = 2055;
                mHandler.sendMessage(msg);
                break;
        }
    }

    /**
     * Whether an ACL_DISCONNECTED broadcast is another device's link dropping while the plotter's
     * streams are open, which leaves the plotter connected.
     */
    public static boolean isAnotherDevicesLink(Intent intent) {
        BluetoothDevice aclDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // The link counts as another device's only if the broadcast names a device, a plotter
        // device is known, the output stream is open and the addresses differ. With no stream
        // open, any disconnect is reported.
        return aclDevice != null && ParmUtil.device != null && ParmUtil.bleOs != null
                && !aclDevice.getAddress().equals(ParmUtil.device.getAddress());
    }
}
