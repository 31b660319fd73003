package com.ixderex.thread;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixderex.util.ParameterDataUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *打印服务器HTTP请求线程类
 *
 */
public class HttpRequestPrintThread implements Runnable {
	private Handler mHandler=null;//消息传递句柄
	private ParameterDataUtil getParam=new ParameterDataUtil();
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
			// Same API and "name" convention as HttpRequestPhoneThread; the keys go out unchanged.
			JSONObject jsonObject=new JSONObject(sendStr);
			jsonObject.put("name", name);
			postRequest(jsonObject.toString(),otherNum);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * post方式请求服务器
	 *
	 * @param content 参数
	 * @param otherNum 消息号
	 */
	public void postRequest(String content,int otherNum) {
		String path;
		if(getParam.getTypeLine()==0)
			path=HttpRequestPhoneThread.serverAddress1+"/api/appapi";
		else
			path=HttpRequestPhoneThread.serverAddress2+"/api/appapi";
		try {
			HttpURLConnection conn=(HttpURLConnection) new URL(path).openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setConnectTimeout(18000);
			conn.setReadTimeout(18000);
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			conn.setRequestProperty("accept", "application/json");
			byte[] data = content.getBytes();
			conn.setRequestProperty("Content-Length",String.valueOf(data.length));
			OutputStream os = conn.getOutputStream();
			os.write(data);
			os.flush();
			os.close();

			Message msg=new Message();
			if (conn.getResponseCode() == 200) {
				msg.what=otherNum;
				msg.obj=readAll(conn.getInputStream());
			}else{
				String result=readAll(conn.getErrorStream());
				Log.e("HttpReques error-->",conn.getResponseCode()+":"+result);
				msg.what = 2000;
				msg.obj=result;
			}
			mHandler.sendMessage(msg);
		}catch (SocketTimeoutException e) {
			Message msg=new Message();
			msg.what = 1999;
			mHandler.sendMessage(msg);
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("HTTP", "IO错误");
		}
	}

	private String readAll(InputStream is) throws IOException {
		if(is==null){
			return "";
		}
		StringBuffer strs = new StringBuffer();
		BufferedReader buffer = new BufferedReader(new InputStreamReader(is, "UTF-8"));
		String inputLine;
		while ((inputLine = buffer.readLine()) != null){
			strs.append(inputLine);
		}
		is.close();
		return strs.toString();
	}
}
