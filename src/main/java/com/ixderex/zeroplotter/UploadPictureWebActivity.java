/*
 * Hosts a progress web view that loads the address from ParameterDataUtil.getPrintIp, using the
 * "/en" path for every language except Chinese. It returns to CustomPicPrintServerActivity when
 * the user goes back or the page does not load in time. onCreate's order matters: initParm creates
 * the handler that the Bluetooth receiver and the countdown post to, and initLanguageState sets
 * the English flag before loadUrlToView reads it. A 20-second Timer posts message 2038 unless the
 * page first finishes without error. isInpage, set in onResume and cleared in onStop, gates every
 * handler message.
 */
package com.ixderex.zeroplotter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ixderex.util.BluetoothMonitorReceiver;
import com.ixderex.util.CommonTool;
import com.ixderex.util.CrashHandler;
import com.ixderex.util.ParameterDataUtil;
import com.ixderex.util.ParmUtil;
import com.ixderex.util.StatusBarUtil;
import com.ixderex.view.ProgressWebView;

import java.lang.ref.WeakReference;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import me.jessyan.autosize.internal.CustomAdapt;

public class UploadPictureWebActivity extends AppCompatActivity implements View.OnClickListener,CustomAdapt {
	private ProgressWebView mWebView;
	private LinearLayout LinearLayout_back;
	private CommonTool getComm;
	private MyHandler mHandler;
	/**
	 * Load timeout in milliseconds, used as the Timer's first delay; 20000 gives 20 seconds.
	 */
	private long timeout=20000;
	private Timer timer;
	private ParameterDataUtil getParam=new ParameterDataUtil();
	private BluetoothMonitorReceiver bleListenerReceiver=null;
	private boolean isInpage=true;
	/**
	 * Set by any reported load error and never reset. After one failure, onPageFinished leaves the
	 * timer running and the timeout path ends the page.
	 */
	private boolean loadFailed=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this activity's window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_upload);
        initParm();
        initLanguageState();
        loadUrlToView();
        registerReceiverBle();
        addCountDown();
    }
    @Override
	protected void onResume() {
		super.onResume();
		// isInpage is true only between onResume and onStop. A message arriving while the activity
		// is stopped, such as a timeout firing in the background, is dropped by MyHandler rather
		// than deferred.
		isInpage = true;
	}
	@Override
	protected void onStop() {
		super.onStop();
		isInpage = false;
	}
    private void initParm(){
		StatusBarUtil.setRootViewFitsSystemWindows(this, true);
		StatusBarUtil.setTranslucentStatus(this);
		// Hands the crash handler both the application context and this activity.
		CrashHandler.getInstance().init(this.getApplicationContext(),
				UploadPictureWebActivity.this);
		getComm=new CommonTool(UploadPictureWebActivity.this);
		mHandler=new MyHandler(this);
    }
    private void initLanguageState(){
    	// A stored "1" under "language" selects Chinese and the page without "/en". Any other
    	// value falls through to the "lg_state" preference.
    	String language = ParmUtil.GetSharedPreferences(this,"language");
		if(language.equals("1")){
			switchLanguage("zh");
			ParmUtil.selectName=getString(R.string.chinese);
			getParam.setEnglishState(false);
		} else {
			// Every code not listed, for example "fr", falls back to English. English state is set
			// for all of these, so each one loads the "/en" page.
			language = ParmUtil.GetSharedPreferences(this,"lg_state");
			Log.e("splash", language);
			if (language.equals("en")) {
				switchLanguage("en");
			}else if (language.equals("ru")) {
				switchLanguage("ru");
			}else if (language.equals("ko")) {
				switchLanguage("ko");
			}else if (language.equals("ar")) {
				switchLanguage("ar");
			}else if(language.equals("pt")){
				switchLanguage("pt");
			}else if(language.equals("es")){
				switchLanguage("es");
			}else if(language.equals("it")){
				switchLanguage("it");
			}else if(language.equals("th")){
				switchLanguage("th");
			}else if(language.equals("vi")){
				switchLanguage("vi");
			}else if(language.equals("uk")){
				switchLanguage("uk");
			}else if(language.equals("iw")){
				switchLanguage("iw");
			}else if(language.equals("hu")){
				switchLanguage("hu");
			}else if(language.equals("ka")){
				switchLanguage("ka");
			}else if(language.equals("tr")){
				switchLanguage("tr");
			}else {
				switchLanguage("en");
			}
			getParam.setEnglishState(true);
		}
    }
	/**
	 * Rebuilds the locale of this activity's resources from a short code. On API 24 and up it sets
	 * both the process default LocaleList and the configuration's locale list; below that it sets
	 * the older single locale field. An unknown code leaves the configuration as it is, but
	 * updateConfiguration still runs.
	 */
	protected void switchLanguage(String language) {
		// 设置语言类型
		int SDK_INT = android.os.Build.VERSION.SDK_INT;
		Resources resources = getResources();
		DisplayMetrics metrics = resources.getDisplayMetrics();
		Configuration configuration = getResources().getConfiguration();
		// LocaleList exists only from API 24, hence the split between the two ways of setting the
		// locale.
		if(SDK_INT >= 24){
		   if (language.equals("en")) {
			  LocaleList localeList = new LocaleList(Locale.ENGLISH);
			  LocaleList.setDefault(localeList);
			  configuration.setLocales(localeList);
		   }else if (language.equals("zh")) {
			  LocaleList localeList = new LocaleList(Locale.SIMPLIFIED_CHINESE);
			  LocaleList.setDefault(localeList);
			  configuration.setLocales(localeList);
		   }
		   
		   else if (language.equals("es")) {
			  // Each branch pairs the language with one fixed country, e.g. "es" gives es_ES and
			  // "pt" gives pt_PT.
			  Locale locale_es = new Locale("es","ES");
			  LocaleList localeList = new LocaleList(locale_es);
			  LocaleList.setDefault(localeList);
			  configuration.setLocales(localeList);
		   }
		   else if (language.equals("it")) {
			  Locale locale_es = new Locale("it","IT");
			  LocaleList localeList = new LocaleList(locale_es);
			  LocaleList.setDefault(localeList);
			  configuration.setLocales(localeList);
		   }
		   else if (language.equals("ar")) {///阿拉伯语
			  Locale locale_es = new Locale("ar","AR");
			  LocaleList localeList = new LocaleList(locale_es);
			  LocaleList.setDefault(localeList);
			  configuration.setLocales(localeList);
		   }
		   
		   else if (language.equals("ko")) {///韩语
			  Locale locale_es = new Locale("ko","KR");
			  LocaleList localeList = new LocaleList(locale_es);
			  LocaleList.setDefault(localeList);
			  configuration.setLocales(localeList);
		   }
		   else if (language.equals("pt")) {///葡萄牙语
			  Locale locale_es = new Locale("pt","PT");
			  LocaleList localeList = new LocaleList(locale_es);
			  LocaleList.setDefault(localeList);
			  configuration.setLocales(localeList);
		   }
		   else if (language.equals("ru")) {///俄语
			  Locale locale_es = new Locale("ru", "RU");
			  LocaleList localeList = new LocaleList(locale_es);
			  LocaleList.setDefault(localeList);
			  configuration.setLocales(localeList);
		   }
		   else if (language.equals("th")) {///泰语
			  Locale locale_es = new Locale("th","TH");
			  LocaleList localeList = new LocaleList(locale_es);
			  LocaleList.setDefault(localeList);
			  configuration.setLocales(localeList);
		   }
		   else if (language.equals("vi")) {///越南语
			  Locale locale_es = new Locale("vi", "VN");
			  LocaleList localeList = new LocaleList(locale_es);
			  LocaleList.setDefault(localeList);
			  configuration.setLocales(localeList);
		   }
		   else if (language.equals("uk")) {///乌克兰语
			  Locale locale_es = new Locale("uk", "UA");
			  LocaleList localeList = new LocaleList(locale_es);
			  LocaleList.setDefault(localeList);
			  configuration.setLocales(localeList);
		   }
		   else if (language.equals("iw")) {///希伯来语
			  Locale locale_es = new Locale("iw", "IL");
			  LocaleList localeList = new LocaleList(locale_es);
			  LocaleList.setDefault(localeList);
			  configuration.setLocales(localeList);
		   }
		   else if (language.equals("hu")) {///匈牙利语
			  Locale locale_es = new Locale("hu", "HU");
			  LocaleList localeList = new LocaleList(locale_es);
			  LocaleList.setDefault(localeList);
			  configuration.setLocales(localeList);
		   }
		   else if (language.equals("ka")) {///格鲁吉亚语
			  Locale locale_es = new Locale("ka", "GE");
			  LocaleList localeList = new LocaleList(locale_es);
			  LocaleList.setDefault(localeList);
			  configuration.setLocales(localeList);
		   }
		   else if (language.equals("tr")) {///土尔其语
			  Locale locale_es = new Locale("tr", "TR");
			  LocaleList localeList = new LocaleList(locale_es);
			  LocaleList.setDefault(localeList);
			  configuration.setLocales(localeList);
		   }
		   
		   else if (language.equals("in")) {///印尼语
			  Locale locale_es = new Locale("in", "ID");
			  LocaleList localeList = new LocaleList(locale_es);
			  LocaleList.setDefault(localeList);
			  configuration.setLocales(localeList);
		   }
		   else if (language.equals("ms")) {//ms-rMY///马来
			  Locale locale_es = new Locale("ms", "MY");
			  LocaleList localeList = new LocaleList(locale_es);
			  LocaleList.setDefault(localeList);
			  configuration.setLocales(localeList);
		   }
		   else if (language.equals("ph")) {//ph-rPH///菲律宾
			  Locale locale_es = new Locale("ph", "PH");
			  LocaleList localeList = new LocaleList(locale_es);
			  LocaleList.setDefault(localeList);
			  configuration.setLocales(localeList);
		   }
		   
		}else{
		   // Same mapping as the branch above, written to the single locale field.
		   if (language.equals("en")) {
			  configuration.locale = Locale.ENGLISH;
		   }else if (language.equals("zh")) {
			  configuration.locale = Locale.SIMPLIFIED_CHINESE;
		   }
		   
		   else if (language.equals("es")) {
			  configuration.locale = new Locale("es","ES");
		   }
		   else if (language.equals("it")) {
			  configuration.locale = new Locale("it","IT");
		   }
		   else if (language.equals("ar")) {///阿拉伯语
			  configuration.locale = new Locale("ar","AR");
		   }
		   
		   else if (language.equals("ko")) {///韩语
			  configuration.locale = new Locale("ko","KR");
		   }
		   else if (language.equals("pt")) {///葡萄牙语
			  configuration.locale = new Locale("pt","PT");
		   }
		   else if (language.equals("ru")) {///俄语
			  configuration.locale = new Locale("ru", "RU");
		   }
		   else if (language.equals("th")) {///泰语
			  configuration.locale = new Locale("th","TH");
		   }
		   else if (language.equals("vi")) {///越南语
			  configuration.locale = new Locale("vi", "VN");
		   }
		   else if (language.equals("uk")) {///乌克兰语
			  configuration.locale = new Locale("uk", "UA");
		   }
		   else if (language.equals("iw")) {///希伯来语
			  configuration.locale = new Locale("iw", "IL");
		   }
		   else if (language.equals("hu")) {///匈牙利语
			  configuration.locale = new Locale("hu", "HU");
		   }
		   else if (language.equals("ka")) {///格鲁吉亚语
			  configuration.locale = new Locale("ka", "GE");
		   }
		   else if (language.equals("tr")) {///土尔其语
			  configuration.locale = new Locale("tr", "TR");
		   }
		   
		   else if (language.equals("in")) {///印尼语
			  configuration.locale = new Locale("in", "ID");
		   }
		   else if (language.equals("ms")) {//ms-rMY///马来
			  configuration.locale = new Locale("ms", "MY");
		   }
		   else if (language.equals("ph")) {//ph-rPH///菲律宾
			  configuration.locale = new Locale("ph", "PH");
		   }
		}

		// Applies the changed configuration to these resources, so later getString calls use the
		// new language.
		resources.updateConfiguration(configuration, metrics);
	}
	private void loadUrlToView(){
		LinearLayout_back=(LinearLayout)this.findViewById(R.id.LinearLayout_back);
		LinearLayout_back.setOnClickListener(this);
		mWebView = (ProgressWebView)this.findViewById(R.id.webView1);
		// Tracks the load outcome: an error marks the load as failed, and a page finish with no
		// earlier error stops the countdown.
		mWebView.setWebViewClient(new WebViewClient(){
			@SuppressLint("NewApi")
			@Override
			public boolean shouldOverrideUrlLoading(
					WebView view,
					WebResourceRequest request) {
				return super.shouldOverrideUrlLoading(view, request);
			}
			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				loadFailed=true;
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// page loaded in time: stop the load timeout
				if(!loadFailed){
					timer.cancel();
					timer.purge();
				}
			}
		});
		// With English state on, the view loads the getPrintIp address followed by "/en"; in
		// Chinese it loads the address unchanged.
		String printIp=getParam.getPrintIp();
		if(getParam.getEnglishState()){
			mWebView.loadUrl(printIp+"/en");
		}else{
			mWebView.loadUrl(printIp);
		}
	}
	private void addCountDown(){
		// The first run comes after timeout milliseconds. The task cancels its own timer, so it
		// fires once even though a 1 ms period is given.
		timer=new Timer();
        TimerTask timerTask=new TimerTask() {
			
			@Override
			public void run() {
				Message message= new Message();      
                message.what = 2038;      
                // Sent from the timer thread; the handler was created on the main thread in
                // initParm, so the navigation runs there.
                mHandler.sendMessage(message); 
                timer.cancel();
                timer.purge();
			}
		};
		timer.schedule(timerTask, timeout,1);
	}
    @Override  
    protected void onActivityResult(int requestCode, int resultCode,  
            Intent intent) {  
        // Only a successful result for request code 2 with an intent is handled. Its Uri goes to
        // the web view's onActivityCallBack; a missing Uri only shows a toast.
        if (resultCode== Activity.RESULT_OK && requestCode== 2 && intent != null) {
            Uri data= intent.getData();

            if (data!= null) {
            	mWebView.onActivityCallBack(data);
            } else {
                Toast.makeText(this, "data null!", Toast.LENGTH_LONG).show();
            }
        }  
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens CustomPicPrintServerActivity with image position 0 and finishes this
		// activity, the same as the back layout and the timeout path.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent=new Intent(UploadPictureWebActivity.this,CustomPicPrintServerActivity.class); 
			intent.putExtra("GET_IMAGE_POSITION", 0);
			startActivity(intent); 
	    	UploadPictureWebActivity.this.finish();
		}
		return false;
	}
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.LinearLayout_back){
	    	Intent intent=new Intent(UploadPictureWebActivity.this,CustomPicPrintServerActivity.class); 
			intent.putExtra("GET_IMAGE_POSITION", 0);
			startActivity(intent); 
	    	UploadPictureWebActivity.this.finish();
		}
	}
	private void registerReceiverBle(){
    	// The receiver is given the handler and is registered only for ACL disconnect broadcasts;
    	// onDestroy unregisters it.
    	bleListenerReceiver=new BluetoothMonitorReceiver(mHandler);
		IntentFilter mFilter=new IntentFilter();
		mFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		registerReceiver(bleListenerReceiver, mFilter);
    }	
	private static class MyHandler extends Handler {
		private String backData;
		private WeakReference<UploadPictureWebActivity> mWeakReference;
		public MyHandler(UploadPictureWebActivity activity) {
			mWeakReference = new WeakReference<UploadPictureWebActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mWeakReference.get() == null) {
				return;
			}
			UploadPictureWebActivity activity = mWeakReference.get();
			// Drops the message when the activity is gone or stopped.
			if (activity == null || !activity.isInpage) {
				return;
			}
			switch (msg.what) {
			case 2055:
				// 2055 and 2056 turn the shared Bluetooth connection flag off or on; only 2055
				// also shows a notice.
				ParmUtil.isConnectBle=false;
				activity.getComm.showText(activity.getString(R.string.show_state27));
				break;
			case 2056:
				ParmUtil.isConnectBle=true;
				break;
			case 2038:
				// Load timeout: tell the user, then leave for CustomPicPrintServerActivity with
				// image position 0.
				Toast.makeText(activity, activity.getString(R.string.faile_load_tip), Toast.LENGTH_LONG).show();
				Intent intent=new Intent(activity,CustomPicPrintServerActivity.class); 
				intent.putExtra("GET_IMAGE_POSITION", 0);
				activity.startActivity(intent); 
				activity.finish();
				break;
			default:
				break;
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isInpage = false;
		// Cancelling a Timer that already cancelled itself has no effect, so this matters only
		// when the countdown is still pending.
		timer.cancel();
		timer.purge();
		mHandler.removeCallbacksAndMessages(null);
		// Pairs with the registration in registerReceiverBle, so the receiver does not outlive the
		// activity.
		unregisterReceiver(bleListenerReceiver);
	}
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// Ignores the requested value and always passes portrait to the superclass.
		super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	@Override
	public float getSizeInDp() {
		// With isBaseOnWidth false, AndroidAutoSize treats 750 as the design height in dp and
		// scales layouts to the screen height.
		return 750;
	}
	@Override
	public boolean isBaseOnWidth() {
		return false;
	}
}
