/*
 * Packs printer device and print-job fields into JSON and queues each request as an
 * HttpRequestPrintThread on the executor held in CommonParmUtil. Each request is tagged with a
 * type code taken from PhoneFilmServerOrderUtil. Each method returns as soon as the task is
 * queued.
 */
package com.ixderex.util;

import android.os.Handler;

import com.ixderex.thread.HttpRequestPrintThread;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发送给服务器
 */
public class PrintServerOrderUtil
{

	/**
	 * 发送给服务器的值
	 *
	 * @param handler
	 * @param type
	 * @param json
	 */
	public void sendOrderToServer(Handler handler, int type, String json)
	{
		CommonParmUtil.mExecutorService
				.execute(new HttpRequestPrintThread(handler, type, json));
	}

	/**
	 * 刷新佳能信息
	 */
	public void refreshPrinterInformation(Handler handler, String json)
	{
		try
		{
			JSONObject orderJson = new JSONObject();

			// The parameter named json is a plain device id string stored under deviceId; it is
			// not parsed as JSON.
			orderJson.put("deviceId", json);

			sendOrderToServer(handler, PhoneFilmServerOrderUtil.REFRESH_PRINTER_INFORMATION, orderJson.toString());
			
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 获取list
	 */
	public void getPrinterList(Handler handler, String deviceId,String device)
	{

		try
		{
			JSONObject orderJson = new JSONObject();

			orderJson.put("deviceId", deviceId);
			orderJson.put("deviceKey", device);

			sendOrderToServer(handler, PhoneFilmServerOrderUtil.GET_PRINTER_LIST, orderJson.toString());
			
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 提交打印
	 */
	public void commitPrint(Handler handler,String deviceName, String deviceId, String deviceKey, String filePath, String fileHeader
	, int localPc)
	{

		try
		{
			JSONObject orderJson = new JSONObject();

			orderJson.put("deviceName",deviceName);
			orderJson.put("deviceId", deviceId);
			orderJson.put("deviceKey", deviceKey);
			orderJson.put("filePath", filePath);
			orderJson.put("headerStr", fileHeader);
			// The int localPc is stored as a JSON number under the key isLocaSendPc, spelled
			// exactly as shown.
			orderJson.put("isLocaSendPc", localPc);

			sendOrderToServer(handler, PhoneFilmServerOrderUtil.COMMIT_PRINT, orderJson.toString());
			
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
