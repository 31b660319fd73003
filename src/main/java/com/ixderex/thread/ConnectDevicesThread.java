/*
 * Opens a Bluetooth RFCOMM connection to the device held in ParmUtil.device on a worker thread and
 * reports the result to a Handler: 2056 after success, 2057 after a failed connect or an
 * interrupted wait. On success it stores the socket's streams in ParmUtil's shared static fields,
 * then closes ReceiverDevicesThread and starts its instance. ParmUtil.device must be set before
 * run() starts.
 */
package com.ixderex.thread;

import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Message;

import com.ixderex.util.ParmUtil;

import java.io.IOException;
import java.util.UUID;

public class ConnectDevicesThread  implements Runnable{
	/*串口通讯的UUID:SPP*/
	private final UUID MY_UUID=UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
	private Handler mHandler=null;
	private BluetoothSocket bTSocket=null;
	
	public ConnectDevicesThread(Handler handler){
		this.mHandler=handler;
	}
	
	public void run() {
		try {
			// With no device set, run() returns without sending any message, so the Handler hears
			// nothing.
			if(ParmUtil.device!=null){
				bTSocket=ParmUtil.device.createRfcommSocketToServiceRecord(MY_UUID);
				bTSocket.connect();
				//连接后稍等再检查连接状态
				Thread.sleep(300);
				if(bTSocket==null||bTSocket.isConnected()==false){
					Message msg=new Message();
					msg.what=2057;//连接失败
					mHandler.sendMessage(msg);
					return;
				}
				ParmUtil.bleOs=bTSocket.getOutputStream();
				ParmUtil.bleIs=bTSocket.getInputStream();
				
				ReceiverDevicesThread.close();
				ReceiverDevicesThread.getInstance().start();
				
				Message msg=new Message();
				msg.what=2056;//连接成功
				mHandler.sendMessage(msg);
			}
			
		} catch (IOException e) {
			Message msg=new Message();
			msg.what=2057;//连接失败
			mHandler.sendMessage(msg);
			e.printStackTrace();
		} catch (InterruptedException e) {
			Message msg=new Message();
			msg.what=2057;//连接失败
			mHandler.sendMessage(msg);
			e.printStackTrace();
		}
	}
	
}
