/*
 * Shows a two-second fade-in splash while copying saved settings into ParmUtil's static fields and
 * sending one server request, then opens MainActivity and finishes. onCreate sets the language and
 * layout. initParm then builds the CommonTool and MyHandler, and initState loads SharedPreferences
 * values into ParmUtil and the ParameterDataUtil instance. Last, getParam sends either an account
 * request or a total-count request. Replies come back to MyHandler, which parses them into
 * ParmUtil and ParameterDataUtil only while isInpage is true. onStop and onDestroy clear that
 * flag, and onDestroy also drops queued messages.
 */
package com.ixderex.zeroplotter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.ixderex.util.CommonTool;
import com.ixderex.util.CrashHandler;
import com.ixderex.util.ParameterDataUtil;
import com.ixderex.util.ParmUtil;
import com.ixderex.util.PhoneFilmServerOrderUtil;
import com.ixderex.util.ServerDataUtil;
import com.ixderex.util.StatusBarUtil;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

	private CommonTool getComm;
	private String appPathstr;
	private Activity mActivity;
	/**
	 * Set true by a 2012 reply and false by a 1999 or 2000 reply.
	 */
	private boolean isLoginSucc = false;
	private static final String TAG = "Splash";
	private PhoneFilmServerOrderUtil getOrder = new PhoneFilmServerOrderUtil();
	private ServerDataUtil getData = new ServerDataUtil();
	private ParameterDataUtil getParam = new ParameterDataUtil();
	private ParmUtil getParam2 = new ParmUtil();
	private MyHandler mHandler;
	/**
	 * Gate for MyHandler: replies are ignored while false, which holds from onStop until the next
	 * onResume and after onDestroy.
	 */
	private boolean isInpage = true;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getParam2.initLanguage(this);
		View view = View.inflate(this,  R.layout.activity_splash, null);
		setContentView(view);
		// Order matters: initParm creates mHandler, and initState loads ParmUtil.user and
		// nowtoken. getParam then uses both to send its request.
		initParm();
		initState();
		getParam();
		// Fades the whole layout from 30% to full opacity. The end of this animation, not the
		// server reply, decides when the splash leaves.
		AlphaAnimation alphaAnimation = new AlphaAnimation(0.3f, 1.0f);
		alphaAnimation.setDuration(2000);// 设置时间
		view.startAnimation(alphaAnimation);
		alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
			// Runs after the 2000 ms fade whether or not a reply has arrived. The following onStop
			// clears isInpage, so late replies are dropped.
			public void onAnimationEnd(Animation animation) {
				Intent localIntent = new Intent(SplashActivity.this, MainActivity.class);
				SplashActivity.this.startActivity(localIntent);
				SplashActivity.this.finish();
			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}

		});
	}

	private void getParam() {
		// The account call needs a stored token longer than 10 characters and
		// ParmUtil.isGetAccoutSucc still false; otherwise only the count is fetched. A 2012
		// account reply triggers the count request afterwards, so both branches end by asking for
		// it.
		if (!ParmUtil.isGetAccoutSucc&&ParmUtil.nowtoken
				.length() > 10) {
			getOrder.getAccount(mHandler, ParmUtil.user, ParmUtil.nowtoken);
		} else {
			getOrder.getAllNum(mHandler,  "http://vendor.example/app/data/num.txt");
		}
	}
	private void initParm() {
		Activity act = this;
		StatusBarUtil.setRootViewFitsSystemWindows(act, true);
		//设置状态栏透明
		StatusBarUtil.setTranslucentStatus(act);
		CrashHandler catchHandler = CrashHandler.getInstance();
		// 注册crashHandler
		catchHandler.init(getApplicationContext(),this);
		getComm = new CommonTool(this);
		// Holds the activity weakly, so pending replies don't keep a finished splash reachable.
		mHandler 	= new MyHandler(this);
	}
	protected void onResume(){
		super.onResume();
		isInpage = true;
	}
	protected void onStop(){
		super.onStop();
		isInpage = false;
	}
	private void initState() {
		mActivity = this;
		appPathstr = this.getFilesDir().toString();
		// Several stored flags are inverted. "0" means on for cut_center, isAutoLogin, rotate and
		// ymirror, but off for sort and xmirror, and openled "1" means off. SwitchSetting2Activity
		// writes these same encodings for the keys it shares.
		String sys_centershow = ParmUtil.GetSharedPreferences(mActivity, "cut_center");
		if (sys_centershow.equals("0")) {
			ParmUtil.isCentertShow = true;
		} else {
			ParmUtil.isCentertShow = false;
		}
		String sys_backNow = ParmUtil.GetSharedPreferences(this, "homeDistance");
		if (sys_backNow.equals("0")) {
			ParmUtil.nowBack = "0";
		} else {
			ParmUtil.nowBack = sys_backNow;
		}
		String sys_led = ParmUtil.GetSharedPreferences(mActivity, "openled");
		if (sys_led.equals("1")) {
			ParmUtil.isOpenLed = false;
		} else {
			ParmUtil.isOpenLed = true;
		}
		String sys_autologin = ParmUtil.GetSharedPreferences(mActivity,
				"isAutoLogin");
		if (sys_autologin.equals("0")) {
			ParmUtil.isAutoLogin = true;
		} else {
			ParmUtil.isAutoLogin = false;
		}
		String sys_sort = ParmUtil.GetSharedPreferences(mActivity, "sort");
		if (sys_sort.equals("0")) {
			ParmUtil.isSort = false;
		} else {
			ParmUtil.isSort = true;
		}
		String sys_rotate = ParmUtil.GetSharedPreferences(mActivity, "rotate");
		if (sys_rotate.equals("0")) {
			ParmUtil.isExchange = true;
		} else {
			ParmUtil.isExchange = false;
		}
		String sys_xmirror = ParmUtil.GetSharedPreferences(mActivity, "xmirror");
		if (sys_xmirror.equals("0")) {
			ParmUtil.isXmirror = false;
		} else {
			ParmUtil.isXmirror = true;
		}
		String sys_ymirror = ParmUtil.GetSharedPreferences(mActivity, "ymirror");
		if (sys_ymirror.equals("0")) {
			ParmUtil.isYmirror = true;
		} else {
			ParmUtil.isYmirror = false;
		}
		String sys_cutHeadUasageTime = ParmUtil.GetSharedPreferences(mActivity, "cutHeadUasageTime");
		if (sys_cutHeadUasageTime.equals("0")) {
			// Example: a stored "0" becomes the default "500", while "800" is kept as "800".
			ParmUtil.cutHeadUasageTime = "500";
		} else {
			ParmUtil.cutHeadUasageTime = sys_cutHeadUasageTime;
		}

		// Parsed only when the stored text is non-empty, so "12.5" gives 12.5. Text that is not a
		// number throws NumberFormatException out of onCreate.
		if (ParmUtil.GetSharedPreferences(mActivity, "formfeed_distance").length() > 0){
			if(Double.parseDouble(ParmUtil.GetSharedPreferences(mActivity, "formfeed_distance"))==0.0){
				ParmUtil.formfeedDistanceNum = 0.0;
			}else{
				ParmUtil.formfeedDistanceNum = Double.parseDouble(ParmUtil.GetSharedPreferences(mActivity, "formfeed_distance"));
			}

		}
		if (ParmUtil.GetSharedPreferences(mActivity, "rotateNum").length() > 0){
			if(Double.parseDouble(ParmUtil.GetSharedPreferences(mActivity, "rotateNum"))==0.0){
				ParmUtil.rotateNum =  0.0;
			}else{
				ParmUtil.rotateNum = Double.parseDouble(ParmUtil.GetSharedPreferences(mActivity, "rotateNum"));
			}

		}
		ParmUtil.agNum = Double.parseDouble(ParmUtil.GetSharedPreferences(mActivity, "agNum"));
		ParmUtil.csNum = Double.parseDouble(ParmUtil.GetSharedPreferences(mActivity, "csNum"));

		String sys_typeline = ParmUtil.GetSharedPreferences(mActivity,
				"line");
		// Only "0" and "1" change the line type; any other stored value leaves getParam's current
		// setting.
		if (sys_typeline.equals("0")) {
			getParam.setTypeLine(0);
		} else if(sys_typeline.equals("1")){
			getParam.setTypeLine(1);
		}
		ParmUtil.user = ParmUtil.GetSharedPreferences(mActivity, "user");
		ParmUtil.pass = ParmUtil.GetSharedPreferences(mActivity, "pass");
		// 打印机连接的地址（机器）
		ParmUtil.deviceAddress = ParmUtil.GetSharedPreferences(mActivity,
				"deviceAddress");
		// 打印机机器的名称
		ParmUtil.deviceName = ParmUtil.GetSharedPreferences(mActivity, "deviceName");
		getParam.setDeviceID(	ParmUtil.GetSharedPreferences(mActivity,
				"deviceID"));
		getParam.setDeviceKey(	ParmUtil.GetSharedPreferences(mActivity,
				"deviceKey"));
		getParam.setPrintIp(	ParmUtil.GetSharedPreferences(mActivity,
				"printIp"));
		getParam.setPrintName(	ParmUtil.GetSharedPreferences(mActivity,
				"printName"));
		// Read here so that getParam can check its length right after initState returns.
		ParmUtil.nowtoken = ParmUtil.GetSharedPreferences(mActivity, "token");
		// Loads the saved cut records from the app's files directory off the main thread,
		// replacing the list's contents. appPathstr is assigned above before the thread starts.
		new Thread(new Runnable() {
			public void run() {
				getParam.getModifiedProductInfo().clear();
				getParam.getModifiedProductInfo().addAll(
						getParam.readCutRecordToList(
								appPathstr,// 保存路径
								"modified_info"));// 读取文件
			}
		}).start();
	}

	/**
	 * Stores the reply's getNum field as text. A reply that isn't JSON or lacks the field is only
	 * logged, and nowTotalData keeps its old value.
	 */
	private void handleGetAllNum(String backData){
		JSONObject objResponse;
		try {
			objResponse = new JSONObject(backData);
			ParmUtil.nowTotalData = objResponse.getString("getNum");
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	/**
	 * "data" fills both nowUsable and usableNum, so "35" gives 35. A non-numeric "data" stops at
	 * parseInt and is only logged, with nowUsable already set. The recharge fields have their own
	 * try: if either is missing or not an int, the state falls back to off with "0" days. A
	 * negative auto_recharge_time leaves the days value unchanged.
	 */
	private void handleAccount(String backData){
		JSONObject objResponse;
		try {
			objResponse = new JSONObject(backData);
			String toastStr = objResponse.getString("data");
			ParmUtil.nowUsable = toastStr;
			if (toastStr != null) {
				ParmUtil.usableNum = Integer.parseInt(toastStr);
			}
			try {
				int daysRemaining = objResponse.getInt("auto_recharge_open_status");
				if(daysRemaining == 1){
					getParam.setIsDaysRemainingState(true);
				}else{
					getParam.setIsDaysRemainingState(false);
				}
				int daysNum = objResponse.getInt("auto_recharge_time");
				if(daysNum >= 0){
					getParam.setDaysRemaining(String.valueOf(daysNum));
				}
			}catch(Exception e){
				e.printStackTrace();
				getParam.setIsDaysRemainingState(false);
				getParam.setDaysRemaining(String.valueOf(0));
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		} catch (NumberFormatException e2) {
			e2.printStackTrace();
		}
	}

	private static class MyHandler extends Handler {
		private WeakReference<SplashActivity> mWeakReference;
		private String backData;
		public MyHandler(SplashActivity activity) {
			this.mWeakReference = new WeakReference<SplashActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Drops the message if the activity has been collected.
			if (mWeakReference.get() == null) {
				return;
			}
			SplashActivity activity = mWeakReference.get();
			if (activity == null) {
				return;
			}
			// Drops the message between onStop and the next onResume, and after destroy.
			if(activity.isInpage != true) {return;}
			switch (msg.what){
				case 2055:
					ParmUtil.isConnectBle = false;
					activity.getComm.showText(activity.getString(R.string.show_state27));
					break;
				case 2019:
					backData = (String) msg.obj;
					Log.e(TAG, "backData--->" +backData);
					if (backData != null) {
						activity.handleGetAllNum(backData);
					}
					break;
				case 1999:
				case 2000:
					activity.isLoginSucc = false;
					break;
				case 2012:
					activity.isLoginSucc = true;
					backData = (String) msg.obj;
					Log.e(TAG, "backData--->" +backData);
					activity.handleAccount(backData);
					// Chains the count request after the account reply, so the login path also
					// fills nowTotalData.
					activity.getOrder.getAllNum(activity.mHandler,  "http://vendor.example/app/data/num.txt");
					break;
				case 2056: // 蓝牙连接上了
					ParmUtil.isConnectBle = true;
					break;
			}
		}
	}
	public void setRequestedOrientation(int orientation) {
		// Ignores the argument and always passes 1, which Android's ActivityInfo defines as
		// portrait.
		super.setRequestedOrientation(1);
	}

	protected void onDestroy(){
		super.onDestroy();
		isInpage = false;
		// Clears queued replies so none run against the destroyed activity.
		mHandler.removeCallbacksAndMessages(null);
	}
}
