package com.ixderex.thread;

import android.os.Handler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *打印服务器HTTP请求线程类
 *
 */
public class HttpRequestPrintThread implements Runnable {
	private Handler mHandler=null;//消息传递句柄
	private int otherNum=0;//自定义消息号
	private String sendStr=null;//发送的数据

	/**
	 * 构造函数
	 * @param mHandler 发送消息句柄
	 * @param otherNum 消息号 2045/2046/2047
	 * @param sendStr  发送的数据（json）
	 */
	public HttpRequestPrintThread(Handler mHandler,int otherNum,String sendStr){
		this.otherNum=otherNum;
		this.sendStr=sendStr;
		this.mHandler=mHandler;
	}

	public void run() {
		String name;
		switch(otherNum){
		case 2045://刷新打印机信息 {deviceId}
			name="refreshPrinter";
			break;
		case 2046://获取打印机list {deviceId, deviceKey}
			name="getPrinterList";
			break;
		case 2047://提交打印 {deviceName, deviceId, deviceKey, filePath, headerStr, isLocaSendPc}
			name="commitPrint";
			break;
		default:
			return;
		}
		try {
			// Same API, "name" convention and replies as HttpRequestPhoneThread; the keys go out unchanged.
			JSONObject jsonObject=new JSONObject(sendStr);
			jsonObject.put("name", name);
			new HttpRequestPhoneThread(mHandler,otherNum,null).postRequest(jsonObject.toString(),otherNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
