/*
 * Builds small JSON request bodies and hands each one to a background HttpRequestPhoneThread,
 * along with a request-type code and the caller's Handler. Each public request method follows the
 * same path: it creates a JSONObject, puts its fields, and passes the serialized string to
 * sendHttpOther. sendHttpOther queues the work on one static cached thread pool that every
 * instance shares. The methods return void as soon as the task is queued, so nothing comes back to
 * the caller directly. The int constants are the type codes passed along, and PrintServerOrderUtil
 * reuses three of them.
 */
package com.ixderex.util;

import android.os.Handler;

import com.ixderex.thread.HttpRequestPhoneThread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneFilmServerOrderUtil
{
	/**
	 * Integer codes from 1996 through 2060, one apart and each distinct. The request methods below
	 * pass one of them as the type argument to sendHttpOther.
	 */
	public static final int GET_DATA = 1996;//获取网站信息
	public static final int GET_PC_DATA = 1997;//获取pc数据
	public static final int SEND_DATA = 1998;//提交视频名称
	public static final int SOCKET_TIME_OUT = 1999;//连接超时
	public static final int ERROR_CODE = 2000;
	public static final int LOGIN = 2001;//登录请求
	public static final int REGISTER = 2002;//注册请求
	public static final int SEARCH_BRAND_KEYWORD = 2003;
	public static final int LOCATION = 2004;
	public static final int SET_PASS = 2005;//修改密码
	public static final int GET_BRAND = 2006;//获取品牌
	public static final int GET_MODEL = 2007;//获取机型
	public static final int GET_MODEL_NUMBER = 2008;//获取型号
	public static final int GET_PAGE = 2009;//获取所有页
	public static final int GET_PNG = 2010;//获取图形
	public static final int GET_PLT = 2011;//获取plt指令
	public static final int GET_USABLE = 2012;//剩余的量
	public static final int USE_KEY = 2013;//充值卡
	public static final int GET_FAST_PLT = 2014;
	public static final int SEARCH_ALL_KEYWORD = 2015;//快速搜索
	/**
	 * The declaration continues onto the next line, but the value is still 2016 and keeps the
	 * sequence unbroken.
	 */
	public static final int GET_ALL_PAGE = 2016
			;//快速搜索,所有的页数
	public static final int SEND_ACCOUNT = 2017;//发送帐号
	public static final int GET_PASS = 2018;//获取上次识别的图片密码
	public static final int GET_ALL_NUM = 2019;//获取所有的图片张数
	public static final int GET_CAT= 2020;//获取手机壳类型
	public static final int GET_BRAND_LIST= 2021;//获取品牌列表
	public static final int GET_MODEL_LIST= 2022;//获取机型列表
	public static final int GET_MEMBRANE_LIST= 2023;//获取菲林列表
	public static final int USE_CUT= 2024;//裁剪使用接口
	public static final int SEARCH_IN_BRAND= 2025;//品牌内搜索
	public static final int SEARCH_IN_ALL= 2026;//全部搜索
	public static final int GET_CUT_RECORD= 2027;//裁剪记录
	public static final int GET_PRINT_PARM= 2028;//打印参数
	public static final int GET_PIC_TK= 2029;//获取图片
	public static final int GET_PIC_TYPE= 2030;//获取图片种类
	public static final int SEARCH_PIC= 2031;//获取搜索的图片资源
	public static final int CHECK_TOKEN= 2032;//检测token是否有效
	public static final int NEW_PHONE_CASE= 2033;//手机壳类型
	public static final int NEW_PHONE_CASE_FILM= 2034;//手机壳菲林
	public static final int NEW_PHONE_CASE_SEARCH= 2035;//手机壳菲林搜索
	public static final int NEW_PHONE_CASE_CUT= 2036;//手机壳裁剪
	public static final int REC_MACHINE_DATA= 2037;//接收机器数据
	public static final int SLEEP_OVER= 2038;//是否显示结束界面
	public static final int CHECK_UPDATE_APK= 2039;//检测更新apk
	public static final int MSG_GET_STATUS= 2040;//分割获取打印机信息
	public static final int MSG_STOP_DISCOVERY= 2041;//检测打印机结束
	public static final int SEND_FILE_CANON= 2042;//发送文件给打印机
	public static final int GET_HTML_PIC_IMAGE= 2043;//获取在线图片
	public static final int SHOW_OVER= 2044;//获取是否是结束页面
	public static final int REFRESH_PRINTER_INFORMATION= 2045;//刷新佳能的打印机
	public static final int GET_PRINTER_LIST= 2046;//获取打印机list
	public static final int COMMIT_PRINT= 2047;//提交打印
	public static final int CANCLE_PRINTER_JOB= 2048;//取消打印
	public static final int SHOW_PIC_NAME= 2049;//显示名字
	public static final int SHOW_PIC_IMAGE= 2050;//显示图片
	public static final int UPDATE_APP= 2051;//更新app
	public static final int SHOW_DATA_TO_VIEW= 2052;//显示mView
	public static final int ERROR_NETWORK= 2053;//没有网络连接
	public static final int ERROR_CONNECT_SERVER= 2054;//连接服务器失败
	public static final int BLE_CLOSE = 2055;//蓝牙关闭
	public static final int BLE_CONNECTED = 2056;//蓝牙连接
	public static final int BLE_CONNECTFAILE = 2057;//蓝牙连接失败
	public static final int TYPE_PHONE = 2058;//设备为手机
	public static final int TYPE_IPAD = 2059;//设备为ipad
	public static final int TYPE_OTHER = 2060;//设备为其它
	 /**
	  * Unlike the constants above, this is a mutable static that starts at 0. Any code can change
	  * it, and the one value is shared process-wide across all instances.
	  */
	 public static int REC_STATE = 0;

	/**
	 * This pool is static, so every instance queues onto the same one. A cached pool starts a new
	 * thread when none is idle and reuses idle ones, so queued requests run in parallel and finish
	 * in no fixed order relative to the order they were sent.
	 */
	private static ExecutorService mExecutorService = Executors.newCachedThreadPool();
	/**
	 * 检测更新
	 */
	public void checkUpdateApp(Handler handler,String urlStr)
	{
		try
		{
			JSONObject json = new JSONObject();
			// With org.json, putting a null value removes the key instead of storing null. A null
			// urlStr therefore sends {} rather than {"url":null}.
			json.put("url", urlStr);
			sendHttpOther(handler, CHECK_UPDATE_APK, json.toString());
		}
		catch (JSONException e)
		{
			// If building the JSON fails, the stack trace is printed and no request is queued; the
			// caller is not told. Every request method below handles the exception the same way.
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 发送请求给其他的返回json格式的数据
	 *
	 * @param handler
	 * @param type
	 * @param json
	 */
	public void sendHttpOther(Handler handler, int type, String json)
	{
		// No checks are made on handler, type or json. The thread object receives all three
		// unchanged and runs later on a pool thread, so this call returns at once.
		mExecutorService.execute(new HttpRequestPhoneThread(handler, type, json));

	}

	/**
	 * 登录
	 */
	public void Login(Handler handler, String user, String pass, String loginVer)
	{
		try
		{
			// The keys written here are exactly what the request carries. JSON keys are
			// case-sensitive, so renaming one changes what is sent.
			JSONObject json = new JSONObject();
			json.put("loginVer", loginVer);
			json.put("user", user);
			json.put("pass", pass);

			sendHttpOther(handler, LOGIN, json.toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 注册
	 */
	public void registerAccount(Handler handler, String user, String name,
								String phone, String key, String pass)
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put("user", user);
			// The name is sent under name1 and the phone number under Phone with a capital P.
			// These spellings are what leave the device, so keep them when editing.
			json.put("name1", name);
			json.put("Phone", phone);
			json.put("key", key);
			json.put("pass", pass);

			sendHttpOther(handler, REGISTER, json.toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * @param handler
	 * @param user
	 * @param type
	 */
	public void getAccount(Handler handler, String user, String type)
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put("user", user);
			// The parameter called type is sent under the token key. The request is tagged
			// GET_USABLE.
			json.put("token", type);
			sendHttpOther(handler, GET_USABLE, json.toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	public void checkToken(Handler handler,String token)
	{
		try
		{
			JSONObject json = new JSONObject();
			// This is a one-field request, {"token": token}, tagged CHECK_TOKEN.
			json.put("token", token);
			sendHttpOther(handler, CHECK_TOKEN, json.toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}



	/**
	 * 充值
	 */
	public void rechargeAccount(Handler handler, String user, String type, String key)
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put("user", user);
			// Like getAccount, it maps the type parameter onto token, and it adds the card key
			// under key.
			json.put("token", type);
			json.put("key", key);
			sendHttpOther(handler, USE_KEY, json.toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * 修改密码
	 */
	public void changePass(Handler handler, String user, String type, String newPass)
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put("user", user);
			json.put("token", type);
			// The new password goes under the all-lowercase key newpass; the current password is
			// not part of this request.
			json.put("newpass", newPass);
			sendHttpOther(handler, SET_PASS, json.toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * 发送帐号
	 *
	 * @param handler
	 * @param type
	 */
	public void snedAccount(Handler handler,String user, String pass, String type)
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put("user", user);
			json.put("pass", pass);
			// Here type stays under its own key, type, rather than being mapped to token as in the
			// account methods above.
			json.put("type", type);
			sendHttpOther(handler, SEND_ACCOUNT, json.toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}


	public void getCarPass(Handler handler, String url)
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put("url", url);
			// The body is just {"url": url}. getAllNum below is identical apart from the
			// GET_ALL_NUM code, so the type code is the only thing that tells the two requests
			// apart.
			sendHttpOther(handler, GET_PASS, json.toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	public void getAllNum(Handler handler, String url)
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put("url", url);
			sendHttpOther(handler, GET_ALL_NUM, json.toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 获取类型
	 *
	 * @param handler
	 */
	public void getCat(Handler handler, String type)
	{
		try
		{
			JSONObject json = new JSONObject();
			// The type parameter goes out as token, with no other field.
			json.put("token", type);
			sendHttpOther(handler, GET_CAT, json.toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 手机壳裁剪
	 *
	 * @param handler
	 * @param type
	 * @param mobile_id
	 */
	public void getPhoneCaseCut(Handler handler, String type, String mobile_id)
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put("token", type);
			// mobile_id arrives as a String and is stored as a JSON string. The list and cut
			// methods further down take int ids and store them as JSON numbers.
			json.put("mobile_id", mobile_id);
			sendHttpOther(handler, NEW_PHONE_CASE_CUT
					, json.toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 手机壳搜索
	 *
	 * @param handler
	 * @param type
	 * @param cat_id
	 * @param key
	 */
	public void getPhoneCaseSearch(Handler handler, String type, String cat_id, String key)
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put("token", type);
			json.put("cat_id", cat_id);
			// The search text goes under keywords, plural, whereas searchInAll and searchInBrand
			// use keyword. Each search keeps its own spelling.
			json.put("keywords", key);
			sendHttpOther(handler, NEW_PHONE_CASE_SEARCH, json.toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 获取手机壳的型号
	 *
	 * @param handler
	 * @param type
	 * @param cat
	 */
	public void getPhoneCaseCat(Handler handler, String type, String cat)
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put("token", type);
			// The parameter cat is sent under cat_id.
			json.put("cat_id", cat);
			sendHttpOther(handler, NEW_PHONE_CASE, json.toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 获取手机壳菲林List
	 *
	 * @param handler
	 * @param type
	 */
	public void getPhoneCaseFilm(Handler handler, String type, String cat_id, String pageSize, String pages)
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put("token", type);
			json.put("cat_id", cat_id);
			// limit and page arrive as strings and are stored as JSON strings. For example,
			// pageSize "20" and pages "1" produce "limit":"20","page":"1" rather than numbers.
			// getBrandList below sends numbers under different keys.
			json.put("limit", pageSize);
			json.put("page", pages);
			sendHttpOther(handler, NEW_PHONE_CASE_FILM, json.toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 获取品牌List
	 *
	 * @param handler
	 * @param type
	 */
	public void getBrandList(Handler handler, String type, int catId, int pageSize, int pages)
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put("token", type);
			// Ints are stored as JSON numbers: catId 3, pageSize 20 and pages 1 give cat_id 3,
			// page_size 20 and page 1. Zero or negative values are passed through unchanged.
			json.put("cat_id", catId);
			json.put("page_size", pageSize);
			json.put("page", pages);
			sendHttpOther(handler, GET_BRAND_LIST, json.toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 获取机型List
	 *
	 * @param handler
	 * @param type
	 */
	public void getModelList(Handler handler, String type, int brandId, int pageSize, int pages)
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put("token", type);
			// Uses the same paging fields as getBrandList, but is keyed by brand_id instead of
			// cat_id.
			json.put("brand_id", brandId);
			json.put("page_size", pageSize);
			json.put("page", pages);
			sendHttpOther(handler, GET_MODEL_LIST, json.toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 获取菲林List
	 *
	 * @param handler
	 * @param type
	 */
	public void getMembraneList(Handler handler, String type, int modelId, int pageSize)
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put("token", type);
			json.put("model_id", modelId);
			// Carries page_size but no page field, unlike the two list methods above.
			json.put("page_size", pageSize);
			sendHttpOther(handler, GET_MEMBRANE_LIST, json.toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 开始裁剪
	 *
	 * @param handler
	 * @param type
	 * @param membrane_id
	 */
	public void useCut(Handler handler, String type, int membrane_id)
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put("token", type);
			// membrane_id is stored as a JSON number next to the token.
			json.put("membrane_id", membrane_id);
			sendHttpOther(handler, USE_CUT, json.toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 全部搜索
	 *
	 * @param handler
	 * @param type
	 * @param cat_id
	 * @param key
	 */
	public void searchInAll(Handler handler, String type, int cat_id, String key)
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put("token", type);
			// Scoped by cat_id only. searchInBrand below adds brand_id on top of the same token,
			// cat_id and keyword fields.
			json.put("cat_id", cat_id);
			json.put("keyword", key);
			sendHttpOther(handler, SEARCH_IN_ALL, json.toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 品牌内搜索
	 *
	 * @param handler
	 * @param type
	 * @param cat_id
	 * @param brand_id
	 * @param key
	 */
	public void searchInBrand(Handler handler, String type, int cat_id, int brand_id, String key)
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put("token", type);
			json.put("cat_id", cat_id);
			json.put("brand_id", brand_id);
			json.put("keyword", key);
			sendHttpOther(handler, SEARCH_IN_BRAND, json.toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * The size key here is pageSize in camel case, not page_size as in the list methods. The two
	 * date strings are sent as given, with no format check or ordering check between start and
	 * end.
	 */
	public void getCutRecord(Handler handler, String type, int pageSize, int pageNum, String beginTime, String endTime)
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put("token", type);
			json.put("pageSize", pageSize);
			json.put("page", pageNum);
			json.put("start_date", beginTime);
			json.put("end_date", endTime);
			sendHttpOther(handler, GET_CUT_RECORD, json.toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * 获取打印参数
	 *
	 * @param handler
	 * @param url
	 */
	public void getPrintParm(Handler handler, String url)
	{
		try
		{
			JSONObject json = new JSONObject();
			// This and the three url-only methods below it differ only in their type code:
			// GET_PRINT_PARM, GET_PIC_TYPE, SEARCH_PIC and GET_PIC_TK.
			json.put("url", url);
			sendHttpOther(handler, GET_PRINT_PARM, json.toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * 获取图库种类
	 *
	 * @param handler
	 * @param url
	 */
	public void getImageResourcesType(Handler handler, String url)
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put("url", url);
			sendHttpOther(handler, GET_PIC_TYPE, json.toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * 搜索图库
	 *
	 * @param handler
	 * @param url
	 */
	public void getSearchImageResources(Handler handler, String url)
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put("url", url);
			// This method adds no keyword field, so any search terms must already be inside url.
			sendHttpOther(handler, SEARCH_PIC, json.toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	/**
	 * 获取图库
	 *
	 * @param handler
	 * @param url
	 */
	public void getImageResources(Handler handler, String url)
	{
		try
		{
			JSONObject json = new JSONObject();
			json.put("url", url);
			sendHttpOther(handler, GET_PIC_TK, json.toString());
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
}
