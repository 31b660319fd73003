/*
 * Shows and edits a plotter's speed, force and return-distance settings plus several text-entry
 * values, and keeps them in step with the machine over Bluetooth. On create it loads saved values
 * from shared preferences and the ParmUtil globals into the views, then, if connected, sends
 * GETVF; each machine reply handled in handleMachineData triggers the next request (GETHOMEDIST;,
 * then GETYGAP;), so the reads run as a chain. Slider releases and +/- buttons update the ParmUtil
 * globals at once and send THCV, THCF or HOMEDIST commands, some at once and some after a delay.
 * Every way of leaving the page saves the text fields first through saveEditTextState.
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
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixderex.thread.ReceiverDevicesThread;
import com.ixderex.util.BluetoothMonitorReceiver;
import com.ixderex.util.CommonTool;
import com.ixderex.util.CrashHandler;
import com.ixderex.util.ParmUtil;
import com.ixderex.util.StatusBarUtil;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import me.jessyan.autosize.internal.CustomAdapt;

public class ParmSetting1Activity extends AppCompatActivity implements CustomAdapt, View.OnClickListener {
	private Button bt_2, bt_3, bt_4;
	
	private LinearLayout Layout_back, Layout_next;
	private CommonTool getComm;

	private EditText ed_ag, ed_cs, ed_rotate, ed_formfeed_distance;
	/**
	 * Static handler that receives Bluetooth status and device data; it is handed to both the
	 * disconnect receiver and the device reader thread.
	 */
	private MyHandler mHandler;
	private SeekBar sb_speed, sb_force, sb_return;
	private TextView tv_go_home, tv_show_speed, tv_show_force;
	private Context mContext;
	private ImageButton bt_speed_add, bt_speed_less, bt_force_add, bt_force_less, bt_return_add, bt_return_less;
	/**
	 * Speed and force in machine units, always ten times the matching seek bar progress.
	 */
	private int speedNum, forceNum;
	private float returnNum;
	private BluetoothMonitorReceiver bleListenerReceiver = null;
	/**
	 * Gates MyHandler: messages arriving while this is false, from onStop until the next onResume,
	 * are dropped.
	 */
	private boolean isInpage = true;
	private boolean isEnterError1 = false, isEnterError2 = false, isEnterError3 = false;
	/**
	 * Toggle shared by the speed, force and return sliders and the speed buttons: each use flips
	 * it, so successive changes alternate between sending at once and sending after a delay.
	 */
	private boolean isChangeNum = false;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 去除标题栏
		setContentView(R.layout.activity_parm_set);
		// Order matters: initParm creates getComm and mHandler, which the view listeners, the
		// receiver and getParm all use.
		initParm();
		InitView();
		registerReceiverBle();
		// Runs last so the views exist when the replies it triggers update them.
		getParm();
	}

	private void initParm() {
		StatusBarUtil.setRootViewFitsSystemWindows(this, true);
		StatusBarUtil.setTranslucentStatus(this);
		CrashHandler.getInstance().init(getApplicationContext(), this);
		mContext = getApplicationContext();
		getComm = new CommonTool(this);
		mHandler = new MyHandler(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isInpage = true;
		if (ParmUtil.isConnectBle){
			// Points the shared reader thread at this page's handler so incoming device data is
			// routed here while it is shown.
			ReceiverDevicesThread.getInstance().setHandler(mHandler);
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		isInpage = false;
	}

	private void getParm() {
		if (ParmUtil.isConnectBle) {
			// Starts the read chain; the reply is parsed by handleMachineData, which then asks for
			// the home distance and the gap.
			getComm.sendCmd("GETVF;");
		}
	}

	private void registerReceiverBle() {
		bleListenerReceiver = new BluetoothMonitorReceiver(mHandler);
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		// Only ACL disconnects are watched; the receiver reports them through mHandler.
		registerReceiver(bleListenerReceiver, filter);
	}

	private void InitView() {
		bt_2 = (Button) findViewById(R.id.bt_2);
		bt_3 = (Button) findViewById(R.id.bt_3);
		bt_4 = (Button) findViewById(R.id.bt_4);

		Layout_back = (LinearLayout) findViewById(R.id.LinearLayout_back);
		Layout_next = (LinearLayout) findViewById(R.id.LinearLayout_next);

		bt_speed_add = (ImageButton) findViewById(R.id.bt_speed_add);
		bt_speed_less = (ImageButton) findViewById(R.id.bt_speed_less);
		bt_force_add = (ImageButton) findViewById(R.id.bt_force_add);
		bt_force_less = (ImageButton) findViewById(R.id.bt_force_less);
		bt_return_less = (ImageButton) findViewById(R.id.bt_return_less);
		bt_return_add = (ImageButton) findViewById(R.id.bt_return_add);

		ed_ag = (EditText) findViewById(R.id.ed_ag);
		ed_cs = (EditText) findViewById(R.id.ed_cs);
		ed_rotate = (EditText) findViewById(R.id.ed_rotate_angle);
		ed_formfeed_distance = (EditText) findViewById(R.id.ed_formfeed_distance);

		tv_go_home = (TextView) findViewById(R.id.tv_show_return);
		tv_show_speed = (TextView) findViewById(R.id.tv_show_speed);
		tv_show_force = (TextView) findViewById(R.id.tv_show_force);
		sb_speed = (SeekBar) findViewById(R.id.sb_speed);
		sb_force = (SeekBar) findViewById(R.id.sb_force);
		sb_return = (SeekBar) findViewById(R.id.sb_return);

		bt_2.setOnClickListener(this);
		bt_3.setOnClickListener(this);
		bt_4.setOnClickListener(this);

		Layout_back.setOnClickListener(this);
		Layout_next.setOnClickListener(this);

		bt_speed_add.setOnClickListener(this);
		bt_speed_less.setOnClickListener(this);
		bt_force_add.setOnClickListener(this);
		bt_force_less.setOnClickListener(this);
		bt_return_less.setOnClickListener(this);
		bt_return_add.setOnClickListener(this);

		// For each saved value, an empty string leaves the field untouched, a value that parses to
		// zero shows a blank field, and any other value is shown as stored; only rotateNum is also
		// copied back into ParmUtil.
		if (ParmUtil.GetSharedPreferences(ParmSetting1Activity.this, "rotateNum").length() > 0) {
			if (Double.parseDouble(ParmUtil.GetSharedPreferences(ParmSetting1Activity.this, "rotateNum")) == 0) {
				ParmUtil.rotateNum = 0.0;
				ed_rotate.setText("");
			} else {
				ParmUtil.rotateNum = Double.parseDouble(ParmUtil.GetSharedPreferences(ParmSetting1Activity.this, "rotateNum"));
				ed_rotate.setText(ParmUtil.GetSharedPreferences(ParmSetting1Activity.this, "rotateNum"));
			}
		}
		if (ParmUtil.GetSharedPreferences(ParmSetting1Activity.this, "agNum").length() > 0) {
			if (Double.parseDouble(ParmUtil.GetSharedPreferences(ParmSetting1Activity.this, "agNum")) == 0) {
				ed_ag.setText("");
			} else {
				ed_ag.setText(ParmUtil.GetSharedPreferences(ParmSetting1Activity.this, "agNum"));
			}
		}
		if (ParmUtil.GetSharedPreferences(ParmSetting1Activity.this, "csNum").length() > 0) {
			if (Double.parseDouble(ParmUtil.GetSharedPreferences(ParmSetting1Activity.this, "csNum")) == 0) {
				ed_cs.setText("");
			} else {
				ed_cs.setText(ParmUtil.GetSharedPreferences(ParmSetting1Activity.this, "csNum"));
			}
		}
		tv_show_speed.setText(getString(R.string.speed) + ParmUtil.nowSpeed);
		tv_show_force.setText(getString(R.string.force) + ParmUtil.nowForce);
		// These parses assume ParmUtil holds integer strings for speed and force and a float
		// string for the return distance.
		speedNum = Integer.parseInt(ParmUtil.nowSpeed);
		forceNum = Integer.parseInt(ParmUtil.nowForce);
		returnNum = Float.parseFloat(ParmUtil.nowBack);
		// Progress is value/10, so a speed of 300 puts the bar at 30.
		sb_speed.setProgress(Integer.parseInt(ParmUtil.nowSpeed) / 10);
		sb_force.setProgress(Integer.parseInt(ParmUtil.nowForce) / 10);
		initBackState();
		sb_speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Fires for user drags and for setProgress calls alike, so every setProgress here
				// also refreshes the label and the global.
				speedNum = progress * 10;
				ParmUtil.nowSpeed = String.valueOf(speedNum);
				tv_show_speed.setText(getString(R.string.speed) + ParmUtil.nowSpeed);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (ParmUtil.isConnectBle) {
					// A release at progress 0 gives speedNum 0, which is below the minimum of 10;
					// the value is then forced back to 10 and that is what gets sent.
					if (speedNum >= 10) {
						if (isChangeNum) {
							// The runnable reads speedNum when it runs two seconds later, so it
							// sends whatever value is current then, not the value at release.
							new Handler().postDelayed(new Runnable() {
								public void run() {
									//执行发送指令的动作
									getComm.sendCmd("THCV" + String.valueOf(speedNum) + ";");
								}
							}, 2000);
							isChangeNum = false;
						} else {
							getComm.sendCmd("THCV" + String.valueOf(speedNum) + ";");
							isChangeNum = true;
						}
					} else {
						getComm.showText(getString(R.string.show_state72));
						speedNum = 10;
						sb_speed.setProgress(speedNum / 10);
						ParmUtil.nowSpeed = String.valueOf(speedNum);
						if (isChangeNum) {
							new Handler().postDelayed(new Runnable() {
								public void run() {
									//执行发送指令的动作
									getComm.sendCmd("THCV" + String.valueOf(speedNum) + ";");
								}
							}, 2000);
							isChangeNum = false;
						} else {
							getComm.sendCmd("THCV" + String.valueOf(speedNum) + ";");
							isChangeNum = true;
						}
					}
				}
			}
		});
		sb_force.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				forceNum = progress * 10;
				ParmUtil.nowForce = String.valueOf(forceNum);
				tv_show_force.setText(getString(R.string.force) + ParmUtil.nowForce);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (ParmUtil.isConnectBle) {
					// Same rules as the speed bar: minimum 10, alternating immediate and delayed
					// sends, with a 1200 ms delay.
					if (forceNum >= 10) {
						if (isChangeNum) {
							new Handler().postDelayed(new Runnable() {
								public void run() {
									//执行发送指令的动作
									getComm.sendCmd("THCF" + String.valueOf(forceNum) + ";");
								}
							}, 1200);
							isChangeNum = false;
						} else {
							getComm.sendCmd("THCF" + String.valueOf(forceNum) + ";");
							isChangeNum = true;
						}
					} else {
						getComm.showText(getString(R.string.show_state73));
						forceNum = 10;
						sb_force.setProgress(forceNum / 10);
						ParmUtil.nowForce = String.valueOf(forceNum);
						if (isChangeNum) {
							new Handler().postDelayed(new Runnable() {
								public void run() {
									//执行发送指令的动作
									getComm.sendCmd("THCF" + String.valueOf(forceNum) + ";");
								}
							}, 1200);
							isChangeNum = false;
						} else {
							getComm.sendCmd("THCF" + String.valueOf(forceNum) + ";");
							isChangeNum = true;
						}
					}
				}
			}
		});
	}

	private void initBackState() {
		tv_go_home.setText(getString(R.string.return_distance) + ParmUtil.nowBack);
		// Set on every call because handleMachineData calls this again when a HOMEDIST reply
		// arrives.
		sb_return.setMax(80);
		// progress 0..80 maps to a return distance of -4..12 in steps of 0.2
		sb_return.setProgress((int) ((Float.parseFloat(ParmUtil.nowBack) + 4) * 5));
		sb_return.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// Inverse of the mapping above, rounded to one decimal: progress 25 gives 25 / 5.0
				// * 10 - 40 = 10, then 10 / 10.0 = 1.0.
				returnNum = (float) (Math.round((progress / 5.0 * 10 - 40)) / 10.0);
				ParmUtil.nowBack = String.valueOf(returnNum);
				tv_go_home.setText(getString(R.string.return_distance) + ParmUtil.nowBack);

			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (ParmUtil.isConnectBle) {
					if (isChangeNum) {
						new Handler().postDelayed(new Runnable() {
							public void run() {
								//执行发送指令的动作
								getComm.sendCmd("HOMEDIST:" + ParmUtil.nowBack + ";");
								// The sent distance is also saved under homeDistance so it
								// outlives the page.
								ParmUtil.SetSharedPreferences(ParmSetting1Activity.this, "homeDistance", ParmUtil.nowBack);
							}
						}, 1200);
						isChangeNum = false;
					} else {
						getComm.sendCmd("HOMEDIST:" + ParmUtil.nowBack + ";");
						ParmUtil.SetSharedPreferences(ParmSetting1Activity.this, "homeDistance", ParmUtil.nowBack);
						isChangeNum = true;
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.LinearLayout_back:
				// Every navigation path saves the text fields first, since finish() discards them.
				saveEditTextState();
				Bundle bl3 = new Bundle();
				// ClassifyActivity receives id 1; the hardware back key in onKeyDown builds the
				// same intent.
				bl3.putInt("id", 1);
				Intent in3 = new Intent();
				in3.putExtras(bl3);
				in3.setClass(v.getContext(), ClassifyActivity.class);
				v.getContext().startActivity(in3);
				finish();
				break;
			case R.id.LinearLayout_next:
			// The next arrow and the second tab both lead to the switch settings page.
			case R.id.bt_2:
				saveEditTextState();
				startActivity(new Intent(getApplicationContext(), SwitchSetting2Activity.class));
				finish();
				break;
			case R.id.bt_3:
				saveEditTextState();
				startActivity(new Intent(getApplicationContext(), OtherSetting3Activity.class));
				finish();
				break;
			case R.id.bt_4:
				saveEditTextState();
				startActivity(new Intent(getApplicationContext(), ScaleSetting4Activity.class));
				finish();
				break;
			case R.id.bt_force_add:
				if (ParmUtil.isConnectBle) {
					// Force rises in steps of 10 up to 1000: below 990 it adds 10, and at 990 or
					// more it is set to 1000 directly.
					if (forceNum < 990) {
						forceNum += 10;
						// setProgress fires onProgressChanged, which refreshes the force label, so
						// no explicit setText is needed here.
						sb_force.setProgress(forceNum / 10);
						ParmUtil.nowForce = String.valueOf(forceNum);
						// The force buttons always send after 1200 ms and leave isChangeNum
						// unchanged.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								//执行发送指令的动作
								getComm.sendCmd("THCF" + String.valueOf(forceNum) + ";");
							}
						}, 1200);
					} else {
						forceNum = 1000;
						sb_force.setProgress(forceNum / 10);
						ParmUtil.nowForce = String.valueOf(forceNum);
						new Handler().postDelayed(new Runnable() {
							public void run() {
								//执行发送指令的动作
								getComm.sendCmd("THCF" + String.valueOf(forceNum) + ";");
							}
						}, 1200);
					}
				}
				break;

			case R.id.bt_force_less:
				if (ParmUtil.isConnectBle) {
					// At 20 or above one step is taken; below that the value is pinned to the
					// minimum of 10 and a warning is shown.
					if (forceNum >= 20) {
						forceNum -= 10;
						sb_force.setProgress(forceNum / 10);
						ParmUtil.nowForce = String.valueOf(forceNum);
						new Handler().postDelayed(new Runnable() {
							public void run() {
								//执行发送指令的动作
								getComm.sendCmd("THCF" + String.valueOf(forceNum) + ";");
							}
						}, 1200);
					} else {
						getComm.showText(getString(R.string.show_state73));
						forceNum = 10;
						sb_force.setProgress(forceNum / 10);
						ParmUtil.nowForce = String.valueOf(forceNum);
						new Handler().postDelayed(new Runnable() {
							public void run() {
								//执行发送指令的动作
								getComm.sendCmd("THCF" + String.valueOf(forceNum) + ";");
							}
						}, 1200);
					}
				}
				break;
			case R.id.bt_return_add:
				if (ParmUtil.isConnectBle) {
					// Steps of 0.2 up to 12; for example 11.8 becomes 12.0 and the bar reaches 80,
					// after which presses are ignored.
					if (returnNum < 12) {
						returnNum += 0.2;
						// Rounding to one decimal removes float drift from repeated 0.2 additions,
						// so the bar position and the sent string stay exact.
						returnNum = (float) (Math.round(returnNum * 10) / 10.0);
						sb_return.setProgress(Math.round((returnNum + 4) * 5));
						ParmUtil.nowBack = String.valueOf(returnNum);
						tv_go_home.setText(getString(R.string.return_distance) + ParmUtil.nowBack);
						// Sends after only 100 ms; the runnable reads ParmUtil.nowBack at run
						// time, so quick presses each send the latest value.
						new Handler().postDelayed(new Runnable() {
							public void run() {
								//执行发送指令的动作
								getComm.sendCmd("HOMEDIST:" + ParmUtil.nowBack + ";");
								ParmUtil.SetSharedPreferences(ParmSetting1Activity.this, "homeDistance", ParmUtil.nowBack);
							}
						}, 100);
					}
				}
				break;
			case R.id.bt_return_less:
				if (ParmUtil.isConnectBle) {
					// Lowest value is -4.0: from -3.8 one step gives -4.0 and progress (−4 + 4) *
					// 5 = 0; below -3.8 presses are ignored.
					if (returnNum >= -3.8) {
						returnNum -= 0.2;
						returnNum = (float) (Math.round(returnNum * 10) / 10.0);
						sb_return.setProgress(Math.round((returnNum + 4) * 5));
						ParmUtil.nowBack = String.valueOf(returnNum);
						tv_go_home.setText(getString(R.string.return_distance) + ParmUtil.nowBack);
						new Handler().postDelayed(new Runnable() {
							public void run() {
								//执行发送指令的动作
								getComm.sendCmd("HOMEDIST:" + ParmUtil.nowBack + ";");
								ParmUtil.SetSharedPreferences(ParmSetting1Activity.this, "homeDistance", ParmUtil.nowBack);
							}
						}, 100);
					}
				}
				break;
			case R.id.bt_speed_add:
				if (ParmUtil.isConnectBle) {
					// Same 10..1000 range as force, but speed changes follow the isChangeNum
					// alternation like the sliders.
					if (speedNum < 990) {
						speedNum += 10;
						sb_speed.setProgress(speedNum / 10);
						ParmUtil.nowSpeed = String.valueOf(speedNum);
						if (isChangeNum) {
							new Handler().postDelayed(new Runnable() {
								public void run() {
									//执行发送指令的动作
									getComm.sendCmd("THCV" + String.valueOf(speedNum) + ";");
								}
							}, 1200);
							isChangeNum = false;
						} else {
							getComm.sendCmd("THCV" + String.valueOf(speedNum) + ";");
							isChangeNum = true;
						}
					} else {
						speedNum = 1000;
						sb_speed.setProgress(speedNum / 10);
						ParmUtil.nowSpeed = String.valueOf(speedNum);
						if (isChangeNum) {
							new Handler().postDelayed(new Runnable() {
								public void run() {
									//执行发送指令的动作
									getComm.sendCmd("THCV" + String.valueOf(speedNum) + ";");
								}
							}, 1200);
							isChangeNum = false;
						} else {
							getComm.sendCmd("THCV" + String.valueOf(speedNum) + ";");
							isChangeNum = true;
						}
					}
				}
				break;
			case R.id.bt_speed_less:
				if (ParmUtil.isConnectBle) {
					if (speedNum >= 20) {
						speedNum -= 10;
						sb_speed.setProgress(speedNum / 10);
						ParmUtil.nowSpeed = String.valueOf(speedNum);
						if (isChangeNum) {
							new Handler().postDelayed(new Runnable() {
								public void run() {
									//执行发送指令的动作
									getComm.sendCmd("THCV" + String.valueOf(speedNum) + ";");
								}
							}, 1200);
							isChangeNum = false;
						} else {
							getComm.sendCmd("THCV" + String.valueOf(speedNum) + ";");
							isChangeNum = true;
						}
					} else {
						getComm.showText(getString(R.string.show_state72));
						speedNum = 10;
						sb_speed.setProgress(speedNum / 10);
						ParmUtil.nowSpeed = String.valueOf(speedNum);
						if (isChangeNum) {
							new Handler().postDelayed(new Runnable() {
								public void run() {
									//执行发送指令的动作
									getComm.sendCmd("THCV" + String.valueOf(speedNum) + ";");
								}
							}, 1200);
							isChangeNum = false;
						} else {
							getComm.sendCmd("THCV" + String.valueOf(speedNum) + ";");
							isChangeNum = true;
						}
					}
				}
				break;
		}
	}

	/**
	 * Accepts non-negative decimals with no leading zero and at most two decimals: "0.25" and
	 * "12." match, "01" and "-1" do not.
	 */
	public boolean isDouble(String str) {
		Pattern pattern = Pattern.compile("^(([1-9]{1}\\d*)|([0]{1}))(\\.(\\d){0,2})?$");
		Matcher matcher = pattern.matcher(str);
		return matcher.matches();
	}

	private void saveEditTextState() {
		String agStr = ed_ag.getText().toString().trim();
		String csStr = ed_cs.getText().toString().trim();
		String rotateStr = ed_rotate.getText().toString().trim();
		String formfeedStr = ed_formfeed_distance.getText().toString().trim();

		// The gap is only checked as parseable and sent as SETYGAP when connected; it is not
		// written to preferences here.
		if (formfeedStr.length() > 0) {
			try {
				Double.parseDouble(formfeedStr);
				ed_formfeed_distance.setText(formfeedStr);
				if (ParmUtil.isConnectBle) {
					getComm.sendCmd("SETYGAP:" + formfeedStr + ";");
				}
			} catch (Exception n) {
				ed_formfeed_distance.setText("");
			}
		} else {
			ed_formfeed_distance.setText("");
		}

		if (rotateStr.length() > 0) {
			try {
				// Values above 360 are clamped and the clamped text written back; other values are
				// saved exactly as typed.
				ParmUtil.rotateNum = Double.parseDouble(rotateStr);
				if (ParmUtil.rotateNum > 360) {
					ParmUtil.rotateNum = 360.0;
					String rotateNum = String.valueOf(ParmUtil.rotateNum);
					ed_rotate.setText(rotateNum);
					ParmUtil.SetSharedPreferences(ParmSetting1Activity.this, "rotateNum", rotateNum);
				} else {
					ParmUtil.SetSharedPreferences(ParmSetting1Activity.this, "rotateNum", rotateStr);
				}
			} catch (Exception n) {
				// Unparseable or empty input resets rotation to 0 and stores "0.0", which InitView
				// later shows as a blank field.
				ParmUtil.rotateNum = 0.0;
				ed_rotate.setText("");
				ParmUtil.SetSharedPreferences(ParmSetting1Activity.this, "rotateNum", "0.0");
			}
		} else {
			ParmUtil.rotateNum = 0.0;
			ed_rotate.setText("");
			ParmUtil.SetSharedPreferences(ParmSetting1Activity.this, "rotateNum", "0.0");
		}

		if (agStr.length() > 0) {
			try {
				ParmUtil.agNum = Double.parseDouble(agStr);
				// The ag and cs values are capped at 0.5; bad or empty input stores "0", which
				// parses to zero and so reloads as blank.
				if (ParmUtil.agNum > 0.5) {
					ParmUtil.agNum = 0.5;
					String agNum = String.valueOf(ParmUtil.agNum);
					ed_ag.setText(agNum);
					ParmUtil.SetSharedPreferences(ParmSetting1Activity.this, "agNum", agNum);
				} else {
					ParmUtil.SetSharedPreferences(ParmSetting1Activity.this, "agNum", agStr);
				}
			} catch (Exception n) {
				ParmUtil.agNum = 0.0;
				ed_ag.setText("");
				ParmUtil.SetSharedPreferences(ParmSetting1Activity.this, "agNum", "0");
			}
		} else {
			ParmUtil.agNum = 0.0;
			ed_ag.setText("");
			ParmUtil.SetSharedPreferences(ParmSetting1Activity.this, "agNum", "0");
		}

		if (csStr.length() > 0) {
			try {
				ParmUtil.csNum = Double.parseDouble(csStr);
				if (ParmUtil.csNum > 0.5) {
					ParmUtil.csNum = 0.5;
					String csNum = String.valueOf(ParmUtil.csNum);
					ed_cs.setText(csNum);
					ParmUtil.SetSharedPreferences(ParmSetting1Activity.this, "csNum", csNum);
				} else {
					ParmUtil.SetSharedPreferences(ParmSetting1Activity.this, "csNum", csStr);
				}
			} catch (Exception n) {
				ParmUtil.csNum = 0.0;
				ed_cs.setText("");
				ParmUtil.SetSharedPreferences(ParmSetting1Activity.this, "csNum", "0");
			}
		} else {
			ParmUtil.csNum = 0.0;
			ed_cs.setText("");
			ParmUtil.SetSharedPreferences(ParmSetting1Activity.this, "csNum", "0");
		}

	}

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// Ignores the requested orientation and always locks the page to portrait.
		super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public float getSizeInDp() {
		// Design size for the screen adaptation library; with isBaseOnWidth returning false it is
		// taken as the screen height in dp.
		return 750;
	}

	@Override
	public boolean isBaseOnWidth() {
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Handles back the same way as the back arrow instead of the default, so the fields are
		// saved and ClassifyActivity is reopened.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			saveEditTextState();
			Bundle bl3 = new Bundle();
			bl3.putInt("id", 1);
			Intent in3 = new Intent();
			in3.putExtras(bl3);
			in3.setClass(ParmSetting1Activity.this, ClassifyActivity.class);
			startActivity(in3);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void handleMachineData(String receiveBackDadata){
		String receiveData = receiveBackDadata;
		// A speed/force reply is found by containing V, F and ';'. For a reply such as V300;F500;
		// speed is taken from after V to the first ';' and force from after F to just before the
		// last character, giving 300 and 500.
		if (receiveData.contains("V") && receiveData.contains("F") && receiveData.contains(";")) {
			String speed = receiveData.substring(receiveData.indexOf("V") + 1, receiveData.indexOf(";"));
			ParmUtil.nowForce = receiveData.substring(receiveData.indexOf("F") + 1, receiveData.length() - 1);
			ParmUtil.nowSpeed = speed;
			tv_show_speed.setText(getString(R.string.speed) + ParmUtil.nowSpeed);
			tv_show_force.setText(getString(R.string.force) + ParmUtil.nowForce);
			// Assumes both parsed parts are plain integers; the bars move to value/10.
			sb_speed.setProgress(Integer.parseInt(ParmUtil.nowSpeed) / 10);
			sb_force.setProgress(Integer.parseInt(ParmUtil.nowForce) / 10);
			if (ParmUtil.isConnectBle){
				// Second step of the read chain, sent only once the speed and force reply has been
				// handled.
				getComm.sendCmd("GETHOMEDIST;");
			}
		}

		if (receiveData.contains("HOMEDIST:")) {
			if (receiveData.contains(";")) {
				// The distance runs from the first ':' to the first ';'; initBackState then
				// refreshes the label and bar from it.
				ParmUtil.nowBack = receiveData.substring(receiveData.indexOf(":") + 1, receiveData.indexOf(";"));
				initBackState();
			}
			// The gap request is sent whenever a HOMEDIST reply arrives, even one without ';' that
			// was not parsed.
			if (ParmUtil.isConnectBle){
				getComm.sendCmd("GETYGAP;");
			}
		}

		if (receiveData.contains("GAP:")) {
			if (receiveData.contains(";")) {
				String formfeedStrs = receiveData.substring(receiveData.indexOf(":") + 1, receiveData.indexOf(";"));
				// Shows the gap as sent by the machine; clearing focus keeps the field from
				// staying in edit mode.
				ed_formfeed_distance.setText(formfeedStrs);
				ed_formfeed_distance.clearFocus();
			}
		}
	}

	/**
	 * Static and holding only a weak reference, so messages still queued do not keep a finished
	 * activity in memory.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<ParmSetting1Activity> mWeakReference;
		private String backData;

		public MyHandler(ParmSetting1Activity activity) {
			mWeakReference = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mWeakReference.get() == null) {
				return;
			}
			ParmSetting1Activity mActivity = mWeakReference.get();
			// Messages are ignored while the page is hidden, so status toasts and data updates
			// only reach a visible page.
			if (mActivity != null&&mActivity.isInpage) {
				switch (msg.what) {
					// bluetooth disconnected
					case 2055:
						ParmUtil.isConnectBle = false;
						mActivity.getComm.showText(mActivity.getString(R.string.show_state27));
						break;
					// bluetooth connected
					case 2056:
						ParmUtil.isConnectBle = true;
						break;
					// data received from the device
					case 2037:
						backData = (String) msg.obj;
						if (backData != null) {
							mActivity.handleMachineData(backData);
						}
						break;
				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isInpage = false;
		// Clears queued messages on mHandler so none reach handleMessage after destruction, then
		// removes the receiver registered in onCreate.
		mHandler.removeCallbacksAndMessages(null);
		unregisterReceiver(bleListenerReceiver);
	}
}
