/*
 * Runs one HTTP exchange per instance on a worker thread and reports the outcome to a Handler.
 * run() picks a request by the otherNum code, reads fields from the sendStr JSON and builds a new
 * JSON body, mostly with a fixed "name" field and Base64-encoded free-text values. It then hands
 * the body to postRequest, postSendData or getGetData. On success they send a Message whose what
 * is otherNum and whose obj is the response text; HTTP errors send 2000 with the error body, and
 * the two POST methods send 1999 on timeouts or I/O errors. Input JSON that fails to parse is only
 * printed, and no Message is sent.
 */
package com.ixderex.thread;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.ixderex.util.Base64Utils;
import com.ixderex.util.ParameterDataUtil;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 *HTTP请求线程类
 *
 */
public class HttpRequestPhoneThread implements Runnable {
	/**
	 * Hosts for postRequest: the first is used when getParam.getTypeLine() returns 0, the second
	 * for any other value.
	 */
	public static final String serverAddress1="http://service-one.example";
	public static final String serverAddress2="http://cn.service-one.example";
	private Handler mHandler=null;//消息传递句柄
	/**
	 * Read only in postRequest, to choose between the two server addresses.
	 */
	private ParameterDataUtil getParam=new ParameterDataUtil();
	/**
	 * Selects the case in run() and is returned as Message.what when the request succeeds.
	 */
	private int otherNum=0;//自定义
	/**
	 * Rebuilt by each case in run() from the parsed sendStr right before it is posted.
	 */
	private String sendBuf=null;
	/**
	 * Must be a JSON object string; each case reads the keys it needs, and a missing key throws
	 * JSONException, which drops the request without any Message.
	 */
	private String sendStr=null;//发送的数据
	
	
	/**
	 * 构造函数
	 * @param mHandler 发送消息句柄
	 * @param otherNum 自定义消息号
	 * @param sendStr  发送的数据
	 */
	public HttpRequestPhoneThread(Handler mHandler,int otherNum,String sendStr){
		this.otherNum=otherNum;
		this.sendStr=sendStr;
		this.mHandler=mHandler;
	}

	/**
	 * run() blocks on network I/O until the exchange finishes; codes not listed reach default and
	 * send nothing.
	 */
	public void run() {
		//解析数据

			switch(otherNum){
			// These codes carry a full URL under "url" in sendStr and are fetched with GET;
			// getGetData then picks the text charset from the code.
			case 2018:
			case 2019:
			case 2028:
			case 2029:
			case 2030:
			case 2031:
			case 2039:
				//从数据中取出url，用GET请求

					try {
						JSONObject o=new JSONObject(sendStr);
						getGetData(o.getString("url"),otherNum);
					} catch (JSONException e1) {
						e1.printStackTrace();
					}
			
				break;
				
			case 2001:
				// Login: the "name" value sent is the caller's loginVer, not a fixed string as in
				// the other cases.
				try {
					JSONObject o=new JSONObject(sendStr);
					String loginVer=o.getString("loginVer");
					String username=o.getString("user");
					String pass=o.getString("pass");
					
					 JSONObject jsonObject = new JSONObject();
					 jsonObject.put("name", loginVer);
					 jsonObject.put("user", username);
					 jsonObject.put("pass", pass);
					 sendBuf=jsonObject.toString();
					postRequest(sendBuf,otherNum);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				//注册
			case 2002:
				// Registration: only the display name name1 is Base64-encoded; user, phone, key
				// and pass are sent as given.
				try {
					JSONObject o=new JSONObject(sendStr);
					String user=o.getString("user");
					String name1=o.getString("name1");
					String phone=o.getString("Phone");
					String key=o.getString("key");
					String pass=o.getString("pass");
					
					 JSONObject jsonObject = new JSONObject();
					 jsonObject.put("name", "register");
					 jsonObject.put("user", user);
					 jsonObject.put("name1", Base64Utils.encodeToString(name1));
					 jsonObject.put("Phone", phone);
					 jsonObject.put("key", key);
					 jsonObject.put("pass", pass);
					 sendBuf=jsonObject.toString();
					postRequest(sendBuf,2002);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				//定位数据
			case 2004:
				// Location report: the four place names are Base64-encoded, while latitude,
				// longitude and precision are passed on as the strings received.
				try {
					JSONObject o=new JSONObject(sendStr);
					String country=o.getString("country");
					String province=o.getString("province");
					String city=o.getString("city");
					String street=o.getString("street");
					String latitude=o.getString("latitude");
					String longitude=o.getString("longitude");
					String precision=o.getString("precision");
					String user=o.getString("user");
					
					 JSONObject jsonObject = new JSONObject();
					 jsonObject.put("name", "location");
					 jsonObject.put("country", Base64Utils.encodeToString(country));
					 jsonObject.put("province", Base64Utils.encodeToString(province));
					 jsonObject.put("city", Base64Utils.encodeToString(city));
					 jsonObject.put("street", Base64Utils.encodeToString(street));
					 jsonObject.put("latitude",latitude);
					 jsonObject.put("longitude",longitude);
					 jsonObject.put("precision",precision);
					 jsonObject.put("user",user);
					 
					 sendBuf=jsonObject.toString();
					postRequest(sendBuf,2004);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				
			case 2005:
				// Password change: user and token identify the account, and newpass is forwarded
				// unchanged.
				try {
					JSONObject o=new JSONObject(sendStr);
					String user=o.getString("user");
					String token=o.getString("token");
					String newpass=o.getString("newpass");
					
					 JSONObject jsonObject = new JSONObject();
					 jsonObject.put("name", "setpass");
					 jsonObject.put("user", user);
					 jsonObject.put("token", token);
					 jsonObject.put("newpass",newpass);
					 
					 sendBuf=jsonObject.toString();
					postRequest(sendBuf,2005);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				
			case 2012:
				// Account query: needs only user and token.
				try {
					JSONObject o=new JSONObject(sendStr);
					String user=o.getString("user");
					String token=o.getString("token");
					
					 JSONObject jsonObject = new JSONObject();
					 jsonObject.put("name", "account");
					 jsonObject.put("user", user);
					 jsonObject.put("token", token);
					 
					 sendBuf=jsonObject.toString();
					postRequest(sendBuf,2012);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
				
			case 2013:
				// Sends user, token and key under the "use" operation.
				try {
					JSONObject o=new JSONObject(sendStr);
					String user=o.getString("user");
					String token=o.getString("token");
					String key=o.getString("key");
					
					 JSONObject jsonObject = new JSONObject();
					 jsonObject.put("name", "use");
					 jsonObject.put("user", user);
					 jsonObject.put("token", token);
					 jsonObject.put("key", key);
					 
					 sendBuf=jsonObject.toString();
					postRequest(sendBuf,2013);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case 2017:
				// Unlike the other cases, 2017 renames user/pass to username/password, sends no
				// "name" field and goes to postSendData's fixed endpoint instead of postRequest.
				try {
					JSONObject o=new JSONObject(sendStr);
					String user=o.getString("user");
					String pass=o.getString("pass");
					String type=o.getString("type");

					JSONObject jsonObject = new JSONObject();
					jsonObject.put("username", user);
					jsonObject.put("password", pass);
					jsonObject.put("type", type);

					sendBuf=jsonObject.toString();
					postSendData(sendBuf,2017);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case 2020:
				try {
					// Category request: the token is the only input.
					JSONObject o=new JSONObject(sendStr);
					String token=o.getString("token");

					JSONObject jsonObject = new JSONObject();
					jsonObject.put("name", "getCat");
					jsonObject.put("token", token);

					sendBuf=jsonObject.toString();
					postRequest(sendBuf,2020);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case 2021:
				// getInt throws JSONException if page_size, cat_id or page is missing or not
				// convertible to a number, so the whole request is dropped.
				try {
					JSONObject o=new JSONObject(sendStr);
					String token=o.getString("token");
					int page_size=o.getInt("page_size");
					int cat_id=o.getInt("cat_id");
					int page=o.getInt("page");

					JSONObject jsonObject = new JSONObject();
					jsonObject.put("name", "getBrandList");
					jsonObject.put("token", token);
					jsonObject.put("page_size", page_size);
					jsonObject.put("cat_id", cat_id);
					jsonObject.put("page", page);

					sendBuf=jsonObject.toString();
					postRequest(sendBuf,2021);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case 2022:
				// Same paging keys as 2021, but filtered by brand_id instead of cat_id.
				try {
					JSONObject o=new JSONObject(sendStr);
					String token=o.getString("token");
					int page_size=o.getInt("page_size");
					int page=o.getInt("page");
					int brand_id=o.getInt("brand_id");

					JSONObject jsonObject = new JSONObject();
					jsonObject.put("name", "getModelList");
					jsonObject.put("token", token);
					jsonObject.put("page_size", page_size);
					jsonObject.put("brand_id", brand_id);
					jsonObject.put("page", page);

					sendBuf=jsonObject.toString();
					postRequest(sendBuf,2022);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case 2023:
				// No page number is sent here, only page_size and model_id.
				try {
					JSONObject o=new JSONObject(sendStr);
					String token=o.getString("token");
					int page_size=o.getInt("page_size");
					int model_id=o.getInt("model_id");

					JSONObject jsonObject = new JSONObject();
					jsonObject.put("name", "getMembraneList");
					jsonObject.put("token", token);
					jsonObject.put("page_size", page_size);
					jsonObject.put("model_id", model_id);

					sendBuf=jsonObject.toString();
					postRequest(sendBuf,2023);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case 2024:
				// Requests "cut" data for one membrane_id.
				try {
					JSONObject o=new JSONObject(sendStr);
					String token=o.getString("token");
					int membrane_id=o.getInt("membrane_id");

					JSONObject jsonObject = new JSONObject();
					jsonObject.put("name", "cut");
					jsonObject.put("token", token);
					jsonObject.put("membrane_id", membrane_id);

					sendBuf=jsonObject.toString();
					postRequest(sendBuf,2024);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case 2025:
				// 2025 and 2026 both send the "searchKeyword" operation; 2026 leaves out brand_id,
				// and the caller tells the replies apart only by Message.what.
				try {
					JSONObject o=new JSONObject(sendStr);
					String token=o.getString("token");
					int cat_id=o.getInt("cat_id");
					int brand_id=o.getInt("brand_id");
					String keyword=o.getString("keyword");

					JSONObject jsonObject = new JSONObject();
					jsonObject.put("name", "searchKeyword");
					jsonObject.put("token", token);
					jsonObject.put("cat_id", cat_id);
					jsonObject.put("brand_id", brand_id);
					// The keyword is Base64-encoded so that non-ASCII search text passes through
					// the JSON body as plain ASCII.
					jsonObject.put("keyword", Base64Utils.encodeToString(keyword));

					sendBuf=jsonObject.toString();
					postRequest(sendBuf,2025);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case 2026:
				try {
					JSONObject o=new JSONObject(sendStr);
					String token=o.getString("token");
					int cat_id=o.getInt("cat_id");
					String keyword=o.getString("keyword");

					JSONObject jsonObject = new JSONObject();
					jsonObject.put("name", "searchKeyword");
					jsonObject.put("token", token);
					jsonObject.put("cat_id", cat_id);
					jsonObject.put("keyword", Base64Utils.encodeToString(keyword));

					sendBuf=jsonObject.toString();
					postRequest(sendBuf,2026);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case 2027:
				// This case reads and sends "pageSize" in camel case, while 2021 and 2022 use
				// "page_size", so the caller's key must match exactly.
				try {
					JSONObject o=new JSONObject(sendStr);
					String token=o.getString("token");
					int pageSize=o.getInt("pageSize");
					int page=o.getInt("page");
					String start_date=o.getString("start_date");
					String end_date=o.getString("end_date");

					JSONObject jsonObject = new JSONObject();
					jsonObject.put("name", "cutRecord");
					jsonObject.put("token", token);
					jsonObject.put("pageSize", pageSize);
					jsonObject.put("page", page);
					jsonObject.put("start_date", start_date);
					jsonObject.put("end_date", end_date);

					sendBuf=jsonObject.toString();
					postRequest(sendBuf,2027);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case 2033:
				// From 2033 on, ids and paging values are read with getString and sent as JSON
				// strings, not numbers.
				try {
					JSONObject o=new JSONObject(sendStr);
					String token=o.getString("token");
					String cat_id=o.getString("cat_id");

					JSONObject jsonObject = new JSONObject();
					jsonObject.put("name", "getPhoneCaseCat");
					jsonObject.put("token", token);
					jsonObject.put("cat_id", cat_id);

					sendBuf=jsonObject.toString();
					postRequest(sendBuf,2033);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case 2034:
				try {
					JSONObject o=new JSONObject(sendStr);
					String token=o.getString("token");
					String cat_id=o.getString("cat_id");
					String limit=o.getString("limit");
					String page=o.getString("page");

					JSONObject jsonObject = new JSONObject();
					jsonObject.put("name", "getPhoneCaseFilm");
					jsonObject.put("token", token);
					jsonObject.put("cat_id", cat_id);
					jsonObject.put("limit", limit);
					jsonObject.put("page", page);

					sendBuf=jsonObject.toString();
					postRequest(sendBuf,2034);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case 2035:
				try {
					JSONObject o=new JSONObject(sendStr);
					String token=o.getString("token");
					String cat_id=o.getString("cat_id");
					String keywords=o.getString("keywords");

					JSONObject jsonObject = new JSONObject();
					jsonObject.put("name", "getPhoneCaseSearch");
					jsonObject.put("token", token);
					jsonObject.put("cat_id", cat_id);
					// As in 2025, the search text is Base64-encoded, here under the plural key
					// "keywords".
					jsonObject.put("keywords", Base64Utils.encodeToString(keywords));

					sendBuf=jsonObject.toString();
					postRequest(sendBuf,2035);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			case 2036:
				try {
					JSONObject o=new JSONObject(sendStr);
					String token=o.getString("token");
					String mobile_id=o.getString("mobile_id");

					JSONObject jsonObject = new JSONObject();
					jsonObject.put("name", "getPhoneCaseCut");
					jsonObject.put("token", token);
					jsonObject.put("mobile_id", mobile_id);

					sendBuf=jsonObject.toString();
					postRequest(sendBuf,2036);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;

			// Unknown codes do nothing, so the Handler gets no Message for them.
			default:
				break;
			}

	}

	/**
	 * 获取字符串的长度，ASCII字符为1,其他字符为4<br>
	 * 
	 * @param str
	 * @return
	 */
	public int length(String str) {
		// A null string counts as length 0.
		if (str == null)
			return 0 ;
		char[] chars = str.toCharArray() ;
		int len = 0 ;
			// Each char below 0x80 adds 1 and every other char adds 4, e.g. "ab中" gives 1+1+4 = 6.
			for (int i = 0; i < chars.length; i++) {
				len++ ;
				if(!isLetter(chars[i])){
					len+=3;
				}
			}
		return len ;
	}

	/**
	 * 判断字符是否为ASCII字符<br>
	 * 
	 * @param c
	 * @return
	 */
	public boolean isLetter(char c) {
		// c / 0x80 is 0 exactly when c is below 128, so 'A' (65) gives true and any char of 128 or
		// more gives false.
		int k = 0x80 ;
		return c / k == 0 ? true : false ;
	}

	/**
	 * post方式请求服务器
	 *
	 * @param content 参数
	 * @param otherNum 消息号
	 */
	public void postRequest(String content,int otherNum)   {
		String path=null;
				HttpURLConnection conn=null;
		try {
			// getTypeLine() of 0 selects serverAddress1, any other value serverAddress2; both use
			// the same /api/appapi path.
			if(getParam.getTypeLine()==0)
				path=serverAddress1+"/api/appapi";
			else
				path=serverAddress2+"/api/appapi";
			
			// 创建URL
			URL url = new URL(path);
			// 创建连接
			conn =(HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			
			conn.setDoOutput(true);//发送POST请求必须设置允许输出
			conn.setDoInput(true);
			conn.setUseCaches(false);//不使用Cache
			// Connect and read each time out after 18 s; a timeout arrives as
			// SocketTimeoutException and is reported as 1999.
			conn.setConnectTimeout(18000);
			conn.setReadTimeout(18000);

			conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			conn.setRequestProperty("accept", "application/json");
			// A null or empty content skips the write entirely, so the POST goes out with no
			// payload and no Content-Length header.
			if(null == content || TextUtils.isEmpty(content)){
			}else{
				// Content-Length is the byte count of getBytes(), which exceeds content.length()
				// whenever multi-byte chars are present.
				byte[] data = content.getBytes();
				conn.setRequestProperty("Content-Length",String.valueOf(data.length));
				
				OutputStream os = conn.getOutputStream();
				
				os.write(data);
				os.flush();
				os.close();	
				Log.i("HttpSendPost","Post: "+data.length+" bytes");
			}
			
			// Only 200 counts as success; getResponseCode() is what actually sends the request and
			// waits for the reply.
			if (conn.getResponseCode() == 200) {
				StringBuffer strs = new StringBuffer();

				InputStream is = conn.getInputStream();
				InputStreamReader in = new InputStreamReader(is, "UTF-8");
				BufferedReader buffer = new BufferedReader(in);
				String inputLine  = "";
				// readLine strips line endings, so a multi-line body arrives joined into one line
				// with no separators.
				while ((inputLine = buffer.readLine()) != null){
					strs.append(inputLine);
				}
				String result = strs.toString();
				is.close();

				Message msg=new Message();
				msg.what=otherNum;
				msg.obj=result;
				mHandler.sendMessage(msg);
				
			}else if(conn.getResponseCode()>=400){
				StringBuffer strs = new StringBuffer();

				InputStream is = conn.getErrorStream();
				// getErrorStream() can return null when the server sent no body; an empty byte
				// stream is used instead, so the loop ends at once and result is "".
				if (is == null) is = new ByteArrayInputStream(new byte[0]);
				InputStreamReader in = new InputStreamReader(is, "UTF-8");
				BufferedReader buffer = new BufferedReader(in);
				String inputLine  = "";
				while ((inputLine = buffer.readLine()) != null){
					strs.append(inputLine);
				}
				String result = strs.toString();
				is.close();
				Log.e("HttpReques error-->",conn.getResponseCode()+":"+result);

				Message msg=new Message();
				msg.what = 2000;
				msg.obj=result;
				mHandler.sendMessage(msg);

			}
	
		}catch (SocketTimeoutException e) {
			
				Message msg=new Message();
				msg.what = 1999;
				mHandler.sendMessage(msg);
			
		} catch (UnsupportedEncodingException e) {
			
			e.printStackTrace();
			Log.e("HTTP", "编码格式不支持");
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("HTTP", "IO错误");
			Message msg=new Message();
			msg.what = 1999;
			mHandler.sendMessage(msg);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}

	}
	
	
	/**
	 * 发送服务器数据
	 * @param content 以字符串为单位发送
	 * @param otherNum 消息号
	 */
	public void postSendData(String content,int otherNum){
		String path=null;
		HttpURLConnection conn = null;
		
		try {
			 // 创建URL
			path="http://www.account-host.example:9012/user";
			
			// Same flow as postRequest, but to a fixed account endpoint with 12 s timeouts and no
			// choice of server line.
			URL url = new URL(path);
			// 创建连接
			conn = (HttpURLConnection) url.openConnection();
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);//发送POST请求必须设置允许输出
			conn.setDoInput(true);
			conn.setUseCaches(false);//不使用Cache
			conn.setConnectTimeout(12000);
			conn.setReadTimeout(12000);
			conn.setRequestProperty("Connection", "Keep-Alive");// 维持长连接
			conn.setRequestProperty("Charset", "UTF-8");
			conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
			conn.setRequestProperty("accept", "application/json");
			if(null == content || TextUtils.isEmpty(content)){
			}else{
				byte[] data = content.getBytes();
				conn.setRequestProperty("Content-Length",String.valueOf(data.length));
				OutputStream os = conn.getOutputStream();
				
				os.write(data);
				os.flush();
				os.close();	
				Log.i("HttpSendPost","Post: "+data.length+" bytes");
			}
			
			// On 200 the body is logged along with the status code before being sent with what =
			// otherNum.
			if (conn.getResponseCode() == 200) {
				StringBuffer strs = new StringBuffer();

				InputStream is = conn.getInputStream();
				InputStreamReader in = new InputStreamReader(is, "UTF-8");
				BufferedReader buffer = new BufferedReader(in);
				String inputLine  = "";
				while ((inputLine = buffer.readLine()) != null){
					strs.append(inputLine);
				}
				String result = strs.toString();
				is.close();
				Log.i("HttpReques-->",conn.getResponseCode()+":"+result);
				
				Message msg=new Message();
				msg.what=otherNum;
				msg.obj=result;
				mHandler.sendMessage(msg);
				
			}else{
				// Unlike postRequest, every status other than 200 lands here, so a 201 or a 3xx
				// also yields a 2000 Message.
				StringBuffer strs = new StringBuffer();
				InputStream is = conn.getErrorStream();
				// A null error stream becomes an empty one, so the Message then carries an empty
				// string.
				if (is == null) is = new ByteArrayInputStream(new byte[0]);
				BufferedReader buffer = new BufferedReader(new InputStreamReader(is, "UTF-8"));
				String inputLine;
				while ((inputLine = buffer.readLine()) != null){
					strs.append(inputLine);
				}
				Message msg=new Message();
				msg.what = 2000;
				msg.obj=strs.toString();
				mHandler.sendMessage(msg);
			}
		
		
		}catch (SocketTimeoutException e) {
			e.printStackTrace();
			Message msg=new Message();
			msg.what = 1999;
			mHandler.sendMessage(msg);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			Log.e("HTTP", "编码格式不支持");
		} catch (IOException e) {
			e.printStackTrace();
			Log.e("HTTP", "IO错误");
			Message msg=new Message();
			msg.what = 1999;
			mHandler.sendMessage(msg);
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
	
	
	/**
	 * 此方法用于通过HttpURLConnection连接，get请求网络数据
	 *
	 */

	public void getGetData(String url, int otherNum2) {
		  // The URL comes straight from the caller's JSON, and no connect or read timeout is set
		  // on this connection.
		  BufferedReader br = null;
		  StringBuffer sb=new StringBuffer();
		  try {
		   HttpURLConnection con=null;
		             // 得到一个URL对象
		             URL url2 = new URL(url);
		             con = (HttpURLConnection) url2.openConnection();
		             con.setRequestMethod("GET");


		   // 如果访问URL成功(得到响应码)
		   if (con.getResponseCode() == HttpURLConnection.HTTP_OK) {
			   // Codes 2028–2031 decode the body as UTF-8; the other GET codes (2018, 2019, 2039)
			   // decode it as GB2312, so a new GET code must be added to the branch it needs.
			   if(otherNum2==2028
					   ||otherNum2==2030
					   ||otherNum2==2029
					   ||otherNum2==2031){
				   InputStream ins = con.getInputStream();

				   br = new BufferedReader(new InputStreamReader(ins,"UTF-8"));


				   // 开始循环
				   String line;
				   while ((line = br.readLine()) != null) {
					   // 在读取到的时候直接拼接sb
					   sb.append(line);
				   }
				   // 得到字符串
				   String result = sb.toString();
				   // trim() removes leading and trailing whitespace, so a body of only whitespace
				   // arrives as an empty string.
				   result=result.trim();

				   Message msg=new Message();
				   msg.what=otherNum2;
				   msg.obj=result;
				   mHandler.sendMessage(msg);
			   }else {
				   InputStream ins = con.getInputStream();

				   br = new BufferedReader(new InputStreamReader(ins,"GB2312"));
				   StringBuffer sb2 = new StringBuffer();

				   // 开始循环
				   String line;
				   while ((line = br.readLine()) != null) {
					   // 在读取到的时候直接拼接sb
					   sb2.append(line);
				   }
				   // 得到字符串
				   String result = sb2.toString();
				   result = result.trim();
				   // Only this GB2312 branch logs the full result text.
				   Log.e("result", result);

				   Message msg = new Message();
				   msg.what = otherNum2;
				   msg.obj = result;
				   mHandler.sendMessage(msg);
			   }

		   }else{
		    	// Any status other than 200 reports 2000 with the error body, as in postSendData.
		    	StringBuffer strs = new StringBuffer();

				InputStream is = con.getErrorStream();
				if (is == null) is = new ByteArrayInputStream(new byte[0]);
				InputStreamReader in = new InputStreamReader(is, "UTF-8");
				BufferedReader buffer = new BufferedReader(in);
				String inputLine  = "";
				while ((inputLine = buffer.readLine()) != null){
					strs.append(inputLine);
				}
				String result = strs.toString();
				is.close();
				Log.e("HttpReques error-->",con.getResponseCode()+":"+result);

				Message msg=new Message();
				msg.what = 2000;
				msg.obj=result;
				mHandler.sendMessage(msg);
			}
		  
		  } catch (Exception e) {
		   e.printStackTrace();
		  } finally {
		   // 关闭输入流
		   if (br != null) {
		    try {
		     br.close();
		    } catch (Exception e) {
		     e.printStackTrace();
		    }
		   }
		  }

		 
		 }
	 
	 


}
