/*
 * Lets the user enter a new password twice, sends it to the server and acts on the reply, while
 * also watching for Bluetooth disconnects. onCreate builds the helpers and the handler first, then
 * the views, then hands that same handler to a BluetoothMonitorReceiver, so server replies and
 * Bluetooth messages share one MyHandler. Tapping OK checks the two fields, shows a progress
 * dialog and calls changePass. The handler closes the dialog and passes message 2005 to
 * handleSetPass, which on success saves the password and opens LoginActivity. The isInpage flag
 * decides which messages the handler still processes once the screen is no longer visible.
 */
package com.ixderex.zeroplotter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.ixderex.util.BluetoothMonitorReceiver;
import com.ixderex.util.CommonTool;
import com.ixderex.util.CrashHandler;
import com.ixderex.util.ParmUtil;
import com.ixderex.util.PhoneFilmServerOrderUtil;
import com.ixderex.util.StatusBarUtil;
import com.ixderex.view.ProDialogView;

import java.lang.ref.WeakReference;

import me.jessyan.autosize.internal.CustomAdapt;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangePassActivity extends AppCompatActivity implements  CustomAdapt, View.OnClickListener{

	private Context mContext;
	private LinearLayout Layout_back;
	private EditText ed_pass,ed_pass_ok;
	private Button bt_ok;
	private String pass;
	private String passok;
	private ImageButton bt_hide1,bt_hide2;
	private CommonTool getComm;
	private BluetoothMonitorReceiver bleListenerReceiver = null;
	private MyHandler mHandler;
	/**
	 * False means the next tap on the matching eye button masks the field; true means the next tap
	 * reveals it.
	 */
	private boolean isHide1 = false,isHide2 = false;
	private final String TAG = "ChangePass";
	private PhoneFilmServerOrderUtil getOrder = new PhoneFilmServerOrderUtil();
	/**
	 * True from onResume until onStop; MyHandler reads it to drop Bluetooth messages while the
	 * screen is not visible.
	 */
	private boolean isInpage = true;
	/**
	 * Replaced on every OK tap; this first instance is never started, so the handler's isShowing
	 * check skips cancelling it.
	 */
	private ProDialogView proDialog = new ProDialogView();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);//隐藏软键盘
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_change_pass);
			StatusBarUtil.setRootViewFitsSystemWindows(this, true);
			StatusBarUtil.setTranslucentStatus(this);

		// Order matters: registerReceiverBle passes mHandler to the receiver, so initParm must
		// create the handler before it runs.
		initParm();
		initView();
		registerReceiverBle();
	}

	private void initParm() {
		this.mContext = this.getApplicationContext();
		//获取未捕获的异常
		CrashHandler.getInstance().init(getApplicationContext(), this);
		getComm = new CommonTool(this);
		mHandler = new MyHandler(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isInpage = true;
	}
	@Override
	protected void onStop() {
		super.onStop();
		isInpage = false;
	}

	private void registerReceiverBle() {
		bleListenerReceiver = new BluetoothMonitorReceiver(mHandler);
		IntentFilter mIntentFilter = new IntentFilter();
				// Only ACL disconnect broadcasts are registered, so the receiver hears nothing
				// about new connections through this filter.
				mIntentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		registerReceiver(bleListenerReceiver,mIntentFilter);
	}
	private void initView() {
		bt_hide1 = (ImageButton) findViewById(R.id.bt_hide1);
		bt_hide2 = (ImageButton) findViewById(R.id.bt_hide2);
		ed_pass = (EditText) findViewById(R.id.ed_change_pass);
		ed_pass_ok = (EditText) findViewById(R.id.ed_change_passok);
		Layout_back = (LinearLayout) findViewById(R.id.LinearLayout_back);
		bt_ok = (Button)findViewById(R.id.bt_ok);

		bt_ok.setOnClickListener(this);
		Layout_back.setOnClickListener(this);
		bt_hide1.setOnClickListener(this);
		bt_hide2.setOnClickListener(this);
		ed_pass.clearFocus();
		ed_pass_ok.clearFocus();
	}
	//解析修改结果
	private void handleSetPass(String msg ) {
		try {
			JSONObject  json = new JSONObject(msg);
			String succ = json.getString("succ");
			if(succ.equals("0")){
				// pass holds the trimmed value captured when OK was tapped, so edits made while
				// the request was pending are not what gets saved.
				ParmUtil.pass = pass;
				ParmUtil.SetSharedPreferences(ChangePassActivity.this, "pass",pass);

				getComm.showText(getString(R.string.show_state76));
				Intent it = new Intent(ChangePassActivity.this, LoginActivity.class);
				startActivity(it);
				finish();
			}else{
				getComm.showText(getString(R.string.show_state77));
			}
		} catch (JSONException e) {

			e.printStackTrace();
			getComm.showText(getString(R.string.show_state77));
		}catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			// Behaves the same as the hardware back key in onKeyDown: it opens ClassifyActivity
			// with id 2, then closes this screen.
			case R.id.LinearLayout_back:
					Bundle mBundle = new Bundle();
					mBundle.putInt("id", 2);   // 设置Tab ID
					Intent mIntent = new Intent();
					mIntent.putExtras(mBundle);
					mIntent.setClass(v.getContext(), ClassifyActivity.class);
					v.getContext().startActivity(mIntent);
					finish();
				break;
			case R.id.bt_hide1:
				// When isHide1 is true the field switches to plain text, otherwise to dots; focus
				// and the caret move to the end so typing continues after the last character.
				if(isHide1 == true){
					bt_hide1.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.mipmap.open,null));
					this.ed_pass.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					isHide1 = false;
					this.ed_pass.requestFocus();
					ed_pass.setSelection(ed_pass.getText().length());
				}else{
					bt_hide1.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.mipmap.close,null));
					this.ed_pass.setTransformationMethod(PasswordTransformationMethod.getInstance());
					isHide1 = true;
					this.ed_pass.requestFocus();
					ed_pass.setSelection(ed_pass.getText().length());
				}

				break;
			case R.id.bt_hide2:
				if(isHide2 == true){
					bt_hide2.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.mipmap.open,null));
					this.ed_pass_ok.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					isHide2 = false;
					this.ed_pass_ok.requestFocus();
					ed_pass_ok.setSelection(ed_pass_ok.getText().length());
				}else{
					bt_hide2.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.mipmap.close,null));
					this.ed_pass_ok.setTransformationMethod(PasswordTransformationMethod.getInstance());
					isHide2 = true;
					this.ed_pass_ok.requestFocus();
					ed_pass_ok.setSelection(ed_pass_ok.getText().length());
				}
				break;
			case R.id.bt_ok:
				// Both fields are trimmed, so a field holding only spaces counts as empty and
				// shows show_state56.
				pass = this.ed_pass.getText().toString().trim();
				passok = this.ed_pass_ok.getText().toString().trim();
				if(pass.length()>0){
					// The comparison uses the trimmed values, so " abc" and "abc " match and "abc"
					// is sent.
					if(pass.equals(passok)){
						//修改密码
						proDialog = new ProDialogView();
						proDialog.init(this, getString(R.string.show_state35)+"...",false);
						proDialog.start();
						// The result arrives later through mHandler as 2005 (reply), 2000 (error)
						// or 1999 (no response), each of which closes the dialog.
						getOrder.changePass(mHandler, ParmUtil.user, ParmUtil.nowtoken,pass);
					}else{
						getComm.showText(getString(R.string.show_state70));
					}
				}else{
					getComm.showText(getString(R.string.show_state56));
				}

				break;
			default:
				break;
		}
		}
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// Whatever orientation a caller asks for, portrait is applied.
		requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
		super.setRequestedOrientation(requestedOrientation);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				Bundle mBundle = new Bundle();
				mBundle.putInt("id", 2);   // 设置Tab ID
				Intent mIntent = new Intent();
				mIntent.putExtras(mBundle);
				mIntent.setClass(this, ClassifyActivity.class);
				startActivity(mIntent);
				finish();
				return true;
			default:
				return super.onKeyDown(keyCode, event);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		isInpage = false;
		// Pending messages are cleared so that no queued server reply reaches an activity that is
		// being torn down.
		mHandler.removeCallbacksAndMessages(null);
		unregisterReceiver(bleListenerReceiver);
	}

	@Override
	public float getSizeInDp() {
		// With isBaseOnWidth returning false, AutoSize scales the layout so the screen height
		// equals 750 design dp.
		return 750;
	}
	@Override
	public boolean isBaseOnWidth() {
		return false;
	}

	/**
	 * Static, holding only a weak reference, so queued messages do not keep a finished activity in
	 * memory.
	 */
	private static class MyHandler extends Handler{
		private WeakReference<ChangePassActivity> mWeakReference;
		private String backData;

		public MyHandler(ChangePassActivity activity) {
			mWeakReference = new WeakReference<ChangePassActivity>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if(mWeakReference.get() == null){
				return;
			}
			ChangePassActivity activity = mWeakReference.get();
			if (activity != null) {
				// While the screen is visible, every code is handled. After onStop but before
				// destruction, only 2005, 2000 and 1999 pass. For example, a password reply that
				// arrives while the app is in the background still closes the dialog and runs
				// handleSetPass, but 2055 and 2056 are dropped, so ParmUtil.isConnectBle is not
				// updated then.
				if(activity.isInpage || (!activity.isDestroyed() && (msg.what == 2005 || msg.what == 2000 || msg.what == 1999))){
					switch(msg.what){
						case 2000:
							//错误返回
							if(activity.proDialog!=null&&activity.proDialog.isShowing()==true){
								activity.proDialog.cancel();
							}
							// msg.obj is expected to be the server's text; any other type would
							// throw ClassCastException here.
							backData = (String) msg.obj;
							activity.getComm.showError(backData);
							break;
						case 1999:
							//服务器无响应
							if(activity.proDialog!=null&&activity.proDialog.isShowing()==true){
								activity.proDialog.cancel();
							}
							activity.getComm.showText(activity.getString(R.string.show_state49));
							break;
						case 2005:
							//修改密码返回
							if(activity.proDialog!=null&&activity.proDialog.isShowing()==true){
								activity.proDialog.cancel();
							}
							backData = (String) msg.obj;
							// handleSetPass may finish this activity and start LoginActivity, so
							// nothing after this call should use the activity's views.
							activity.handleSetPass(backData);
							break;

						case 2055:
							//蓝牙连接断开
							ParmUtil.isConnectBle = false;
							activity.getComm.showText(activity.getString(R.string.show_state27));
							break;
						case 2056:
							ParmUtil.isConnectBle = true;
							break;
					}
				}
			}
		}

	}

}
