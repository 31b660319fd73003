/*
 * Second settings screen with seven switches, whose state is kept in ParmUtil's static flags and,
 * for most of them, in SharedPreferences. The reaction and LED switches also send commands over
 * the Bluetooth link, and only while connected. initView sets each switch from the ParmUtil flags
 * before setListener attaches any listener. While connected, onResume hands mHandler to the shared
 * ReceiverDevicesThread and sends GETPSC;. MyHandler then applies any PSC: text it receives to the
 * reaction switch. A disconnect receiver built with mHandler is registered in onCreate and
 * unregistered in onDestroy. Buttons and the back key open neighbouring settings screens and
 * finish this one.
 */
package com.ixderex.zeroplotter;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.ixderex.thread.ReceiverDevicesThread;
import com.ixderex.util.BluetoothMonitorReceiver;
import com.ixderex.util.CommonTool;
import com.ixderex.util.CrashHandler;
import com.ixderex.util.ParmUtil;
import com.ixderex.util.StatusBarUtil;
import com.ixderex.view.SlipButton;

import java.lang.ref.WeakReference;

import me.jessyan.autosize.internal.CustomAdapt;

public class SwitchSetting2Activity extends AppCompatActivity implements
		CustomAdapt, View.OnClickListener {
	private Button bt_3, bt_4, bt_1;
	private SlipButton sb_reaction, sb_led_control, sb_sort, sb_rotate, sb_xmirror, sb_ymirror,sb_center_cut;

	private LinearLayout Layout_next, Layout_back;
	/**
	 * Created in registerReceiverBle and unregistered in onDestroy; these two calls must stay
	 * paired.
	 */
	private BluetoothMonitorReceiver bleListenerReceiver = null;
	private final String TAG = "SwitchSetting2";
	private CommonTool getComm;
	private MyHandler mHandler;
	/**
	 * MyHandler ignores messages while this is false, from onStop until the next onResume.
	 */
	private boolean isInpage = true;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
						| WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		requestWindowFeature(Window.FEATURE_NO_TITLE); // 隐藏标题
		setContentView(R.layout.activity_switch_set);
		initParm();
		initView();
		// Runs after initParm so that the receiver gets a non-null mHandler.
		registerReceiverBle();
	}
	private void getParm(){
		if (ParmUtil.isConnectBle) {
			getComm.sendCmd("GETPSC;");
		}
	}
	protected void onResume(){
		super.onResume();
		isInpage = true;
		// Points the shared ReceiverDevicesThread at this screen's handler each time the screen
		// resumes, then queries the state. Nothing is sent while disconnected.
		if(ParmUtil.isConnectBle){
			ReceiverDevicesThread.getInstance().setHandler(mHandler);
			getParm();
		}
	}
	protected void onStop(){
		super.onStop();
		isInpage = false;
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
		mHandler = new MyHandler(this);
	}
	private void registerReceiverBle(){
		// 监听蓝牙连接情况
		bleListenerReceiver = new BluetoothMonitorReceiver(mHandler);
		IntentFilter filterBle = new IntentFilter();
		// Only ACL disconnects are filtered for; there is no connect action here.
		filterBle.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		registerReceiver(bleListenerReceiver, filterBle);
	}
	private void initView() {
		Layout_next = (LinearLayout) this
				.findViewById(R.id.LinearLayout_next);
		Layout_back = (LinearLayout) this
				.findViewById(R.id.LinearLayout_back);

		bt_1 = (Button) this.findViewById(R.id.bt_1);
		bt_3 = (Button) this.findViewById(R.id.bt_3);
		bt_4 = (Button) this.findViewById(R.id.bt_4);

		sb_reaction = (SlipButton) this.findViewById(R.id.sb_reaction);
		sb_led_control = (SlipButton) this.findViewById(R.id.sb_led_control);

		sb_sort = (SlipButton) this.findViewById(R.id.sb_sort);
		sb_rotate = (SlipButton) this.findViewById(R.id.sb_rotate);
		sb_xmirror = (SlipButton) this.findViewById(R.id.sb_xmirror);
		sb_ymirror = (SlipButton) this.findViewById(R.id.sb_ymirror);
		sb_center_cut = (SlipButton) this.findViewById(R.id.sb_center_cut);

		Layout_next.setOnClickListener(this);
		Layout_back.setOnClickListener(this);
		bt_1.setOnClickListener(this);
		bt_3.setOnClickListener(this);
		bt_4.setOnClickListener(this);

		// Switch positions come from ParmUtil flags, which SplashActivity loaded from preferences
		// and the listeners below keep current.
		if  ( ParmUtil.isReactionOpen) {
			sb_reaction.setCheck(true);
		} else {
			sb_reaction.setCheck(false);
		}
		if  ( ParmUtil.isOpenLed) {
			sb_led_control.setCheck(true);
		} else {
			sb_led_control.setCheck(false);
		}
		if  ( ParmUtil.isExchange) {
			sb_rotate.setCheck(true);
		} else {
			sb_rotate.setCheck(false);
		}
		if  ( ParmUtil.isSort) {
			sb_sort.setCheck(true);
		} else {
			sb_sort.setCheck(false);
		}
		if  ( ParmUtil.isXmirror) {
			sb_xmirror.setCheck(true);
		} else {
			sb_xmirror.setCheck(false);
		}
		if  ( ParmUtil.isYmirror) {
			sb_ymirror.setCheck(true);
		} else {
			sb_ymirror.setCheck(false);
		}
		if  ( ParmUtil.isCentertShow) {
			sb_center_cut.setCheck(true);
		} else {
			sb_center_cut.setCheck(false);
		}
		// Listeners are attached only after every switch has its initial position.
		setListener();
	}
	@Override
	public float getSizeInDp() {
		return 750;
	}
	@Override
	public boolean isBaseOnWidth() {
		return false;
	}

	@Override
	public void onClick(View v) {
		// Each destination calls finish, so this screen is not left on the back stack.
		switch (v.getId()) {
			case R.id.LinearLayout_next:
			case R.id.bt_3:
				Intent intent_3 = new Intent(getApplicationContext(),
						OtherSetting3Activity.class);
				startActivity(intent_3);
				finish();
				break;
			case R.id.LinearLayout_back:
			case R.id.bt_1:
				Intent intent_1 = new Intent(getApplicationContext(),
						ParmSetting1Activity.class);
				startActivity(intent_1);
				finish();
				break;
			case R.id.bt_4:
				Intent intent_4 = new Intent(getApplicationContext(),
						ScaleSetting4Activity.class);
				startActivity(intent_4);
				finish();
				break;
			default:
				break;
		}
	}

	private void setListener() {
		/* 光电 */
		sb_reaction.SetOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean checkState) {
				// The reaction switch only sets ParmUtil.isReactionOpen and sends SETPSC with 0 or
				// 1; it is not saved to preferences. While disconnected, nothing is set or sent.
				if (!checkState) {
					if  (ParmUtil.isConnectBle) {
						// The flag update and command run 50 ms later on a Handler tied to the
						// calling thread's looper.
						new Handler().postDelayed(
								new Runnable() {
									public void run() {
										ParmUtil.isReactionOpen = false;
										getComm.sendCmd("SETPSC:0,30;");
									}
								}, 50);// 50毫秒后执行

					}
				} else {
					if  (ParmUtil.isConnectBle) {
						new Handler().postDelayed(
								new Runnable() {
									public void run() {
										ParmUtil.isReactionOpen = true;
										getComm.sendCmd("SETPSC:1,30;");
									}
								}, 50);// 50毫秒后执行

					}
				}
			}
		});
		/* led控制 */
		sb_led_control.SetOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean checkState) {
				// Off saves openled "1" and sends LEDDT1;, on saves "0" and sends LEDDT0;,
				// matching how SplashActivity reads openled. While disconnected, the preference
				// isn't written either.
				if (!checkState) {
					if  (ParmUtil.isConnectBle) {
						new Handler().postDelayed(
								new Runnable() {
									public void run() {
										ParmUtil.SetSharedPreferences(SwitchSetting2Activity.this,
												"openled", "1");
										ParmUtil.isOpenLed = false;
										getComm.sendCmd("LEDDT1;");
									}
								}, 50);// 50毫秒后执行

					}
				} else {
					if  (ParmUtil.isConnectBle) {
						new Handler().postDelayed(
								new Runnable() {
									public void run() {
										ParmUtil.SetSharedPreferences(SwitchSetting2Activity.this,
												"openled", "0");
										ParmUtil.isOpenLed = true;
										getComm.sendCmd("LEDDT0;");
									}
								}, 50);// 50毫秒后执行

					}
				}
			}
		});
		/* 旋转 */
		sb_rotate.SetOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean checkState) {
				// The rotate, sort, mirror and center-line switches work without a connection,
				// writing their preference and ParmUtil flag at once. Rotate, ymirror and
				// cut_center store "0" for on, while sort and xmirror store "1" for on, as
				// SplashActivity decodes them.
				if (!checkState) {
					ParmUtil.SetSharedPreferences(SwitchSetting2Activity.this,
							"rotate", "1");
					ParmUtil.isExchange = false;
				} else {
					ParmUtil.SetSharedPreferences(SwitchSetting2Activity.this,
							"rotate", "0");
					ParmUtil.isExchange = true;
				}
			}
		});
		/* 分类打印 */
		sb_sort.SetOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean checkState) {
				if (!checkState) {
					ParmUtil.SetSharedPreferences(SwitchSetting2Activity.this,
							"sort", "0");
					ParmUtil.isSort = false;
				} else {
					ParmUtil.SetSharedPreferences(SwitchSetting2Activity.this,
							"sort", "1");
					ParmUtil.isSort = true;
				}
			}
		});
		/* 左右镜像 */
		sb_xmirror.SetOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean checkState) {
				if (!checkState) {
					ParmUtil.SetSharedPreferences(SwitchSetting2Activity.this,
							"xmirror", "0");
					ParmUtil.isXmirror = false;
				} else {
					ParmUtil.SetSharedPreferences(SwitchSetting2Activity.this,
							"xmirror", "1");
					ParmUtil.isXmirror = true;
				}
			}
		});
		/* 上下镜像 */
		sb_ymirror.SetOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean checkState) {
				if (!checkState) {
					ParmUtil.SetSharedPreferences(SwitchSetting2Activity.this,
							"ymirror", "1");
					ParmUtil.isYmirror = false;
				} else {
					ParmUtil.SetSharedPreferences(SwitchSetting2Activity.this,
							"ymirror", "0");
					ParmUtil.isYmirror = true;
				}
			}
		});
		/* 显示中切线 */
		sb_center_cut.SetOnChangedListener(new SlipButton.OnChangedListener() {
			@Override
			public void OnChanged(boolean checkState) {
				if (!checkState) {
					ParmUtil.SetSharedPreferences(SwitchSetting2Activity.this,
							"cut_center", "1");
					ParmUtil.isCentertShow = false;
				} else {
					ParmUtil.SetSharedPreferences(SwitchSetting2Activity.this,
							"cut_center", "0");
					ParmUtil.isCentertShow = true;
				}
			}
		});
	}
	public void setRequestedOrientation(int orientation) {
		super.setRequestedOrientation(1);
	}
	public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
		// Key code 4 is KeyEvent.KEYCODE_BACK. Back opens ParmSetting1Activity and finishes,
		// instead of the default pop.
		if (paramInt == 4) {
			Intent localIntent = new Intent(getApplicationContext(),
					ParmSetting1Activity.class);
			startActivity(localIntent);
			finish();
			return true;
		}
		return super.onKeyDown(paramInt, paramKeyEvent);
	}
	private void handleMachineData(String receiverData) {
		// Takes the text between the first ':' and the first ','. For example, "PSC:1,30;" gives
		// "1" and turns the reaction switch on; any other value turns it off. The data needs a ','
		// after the ':'.
		if (receiverData.contains("PSC:")) {
			String nowState = receiverData.substring(
					receiverData.indexOf(":") + 1,
					receiverData.indexOf(","));
			if (nowState.equals("1")) {// 光电状态
				ParmUtil.isReactionOpen = true;
				sb_reaction.setCheck(true);
			} else {
				ParmUtil.isReactionOpen = false;
				sb_reaction.setCheck(false);
			}
		}
	}
	private static class MyHandler extends Handler {
		private WeakReference<SwitchSetting2Activity> mWeakReference;
		private String backData;
		public MyHandler(SwitchSetting2Activity activity) {
			this.mWeakReference = new WeakReference<SwitchSetting2Activity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mWeakReference.get() == null) {
				return;
			}
			SwitchSetting2Activity activity = mWeakReference.get();
			if (activity == null) {
				return;
			}
			// Dropped unless the screen is between onResume and onStop.
			if(activity.isInpage != true) {return;}
			// 2037 passes machine text to handleMachineData. 2055 and 2056 update
			// ParmUtil.isConnectBle, and 2055 also shows show_state27.
			switch (msg.what){
				case 2055:
					ParmUtil.isConnectBle = false;
					activity.getComm.showText(activity.getString(R.string.show_state27));
					break;
				case 2037:
					backData = (String) msg.obj;
					if (backData != null) {
						activity.handleMachineData(backData);
					}
					break;
				case 2056: // 蓝牙连接上了
					ParmUtil.isConnectBle = true;
					break;
			}
		}
	}
	protected void onDestroy(){
		super.onDestroy();
		isInpage = false;
		// Clears queued messages and removes the receiver built around mHandler, so neither
		// outlives the activity.
		mHandler.removeCallbacksAndMessages(null);
		unregisterReceiver(bleListenerReceiver);
	}
}
