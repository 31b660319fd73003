/*
 * An Android screen for adjusting a Bluetooth-connected machine: cutting force, return (home)
 * distance, X/Y mirroring, centre-cut display and a rotation angle. On resume it hands its handler
 * to ReceiverDevicesThread and sends GETVF;. The reply arrives as message 2037 and is parsed in
 * handleMachineData, which then requests GETHOMEDIST; and refreshes the return-distance bar from
 * that reply. Each force or return button change sends a THCF or HOMEDIST command and calls
 * sendForceDelay. That clears isSetOk, shows a progress dialog and schedules a delay through
 * getComm.onDelay. While isSetOk is false, the handler's 2038 case is what restores it, and until
 * then further edits and navigating away are ignored. Current values are shared through static
 * ParmUtil fields and shared preferences.
 */
package com.ixderex.zeroplotter;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
import com.ixderex.view.ProDialogView;
import com.ixderex.view.SlipButton;

import java.lang.ref.WeakReference;

import me.jessyan.autosize.internal.CustomAdapt;

public class FineAdjustActivity extends AppCompatActivity implements CustomAdapt, View.OnClickListener {

	private TextView tv_go_home, tv_show_force;
	private EditText ed_rotate;
	private SlipButton sb_xmirror, sb_ymirror, sb_center_cut;
	private LinearLayout Layout_back;

	private ImageButton bt_force_add, bt_force_less, bt_return_add, bt_return_less;
	private SeekBar sb_force, sb_return;
	/**
	 * Force in units where one seek-bar step equals 10, so progress is always forceNum/10 (for
	 * example 250 gives 25).
	 */
	private int forceNum;
	/**
	 * Return distance; the bar maps it as progress = (returnNum + 4) * 5, so progress 0..80 covers
	 * -4.0..12.0 in steps of 0.2.
	 */
	private float returnNum;

	private CommonTool getComm;
	private MyHandler mHandler;

	/**
	 * isSetOk is false while a sent setting waits for the delay message. isRunning stops a second
	 * dialog and delay from starting. isChangeNum alternates on each release of the return bar.
	 */
	private boolean isSetOk = true, isRunning = false, isChangeNum = false;
	private BluetoothMonitorReceiver bleListenerReceiver = null;
	/**
	 * Cleared in onDestroy so the handler drops messages that arrive after the screen is gone.
	 */
	private boolean isInpage = true;
	private ProDialogView proDialog = new ProDialogView();

	/**
	 * Holds the activity only weakly, so queued messages do not keep a destroyed activity
	 * reachable.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<FineAdjustActivity> mWeakReference;
		private String backData;

		public MyHandler(FineAdjustActivity cut) {
			mWeakReference = new WeakReference<FineAdjustActivity>(cut);
		}

		@Override
		public void handleMessage(final Message msg) {
			super.handleMessage(msg);
			if (mWeakReference.get() == null) {
				return;
			}
			final FineAdjustActivity fineActivity=mWeakReference.get();
			if(fineActivity==null){
				return;
			}
			// Messages are ignored once onDestroy has run.
			if(!fineActivity.isInpage){
				return;
			}
			switch (msg.what) {
				// bluetooth connected
				case 2056:
					ParmUtil.isConnectBle = true;
					break;

				// bluetooth connection lost
				case 2055:
					ParmUtil.isConnectBle = false;
					fineActivity.getComm.showText(fineActivity.getString(R.string.show_state27));
					break;

				// data received from the machine
				case 2037:
					backData = (String) msg.obj;
					if (backData != null) {
						fineActivity.handleMachineData(backData);
					}
					break;

				// delay after a setting command has elapsed
				case 2038:
					// Reached after the delay started by sendForceDelay; closes the progress
					// dialog if it is still visible.
					if(fineActivity.proDialog!=null){
						if(fineActivity.proDialog.isShowing()){
							fineActivity.proDialog.cancel();
						}
					}
					// Only resets the flags when a setting was actually pending, re-enabling the
					// controls and back navigation.
					if(!fineActivity.isSetOk){
						fineActivity.isSetOk=true;
						fineActivity.isRunning=false;
					}
					break;
				default:
					break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard hidden when the screen opens, so the rotation field does not pop it
		// up; panning keeps the focused field visible.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_adjust);
		initParm();
		InitView();
		registerReceiverBle();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isInpage = true;
		// The handler is attached and values requested only while connected, so a disconnected
		// screen just shows the cached ParmUtil values.
		if (ParmUtil.isConnectBle) {
			ReceiverDevicesThread.getInstance().setHandler(mHandler);
			getParm();
		}
	}

	private void getParm() {
		if (ParmUtil.isConnectBle) {
			// The reply is delivered as message 2037 and parsed in handleMachineData.
			getComm.sendCmd("GETVF;");
		}
	}

	private void initParm() {
		StatusBarUtil.setRootViewFitsSystemWindows(this, true);
		StatusBarUtil.setTranslucentStatus(this);
		CrashHandler.getInstance().init(getApplicationContext(), FineAdjustActivity.this);
		getComm = new CommonTool(FineAdjustActivity.this);
		mHandler = new MyHandler(FineAdjustActivity.this);
	}

	private void InitView() {
		Layout_back = (LinearLayout) findViewById(R.id.LinearLayout_back);
		bt_force_add = (ImageButton) findViewById(R.id.bt_force_add);
		bt_force_less = (ImageButton) findViewById(R.id.bt_force_less);
		bt_return_less = (ImageButton) findViewById(R.id.bt_return_less);
		bt_return_add = (ImageButton) findViewById(R.id.bt_return_add);
		tv_go_home = (TextView) findViewById(R.id.tv_show_return);
		tv_show_force = (TextView) findViewById(R.id.tv_show_force);
		ed_rotate = (EditText) findViewById(R.id.ed_rotate_angle);
        sb_force=(SeekBar)findViewById(R.id.sb_force);
		sb_return=(SeekBar)findViewById(R.id.sb_return);

		Layout_back.setOnClickListener(this);
		bt_force_add.setOnClickListener(this);
		bt_force_less.setOnClickListener(this);
		bt_return_less.setOnClickListener(this);
		bt_return_add.setOnClickListener(this);
		tv_show_force.setText(getString(R.string.force) + ParmUtil.nowForce);
		// ParmUtil.nowForce and nowBack must hold numeric strings here, or parsing throws during
		// onCreate.
		forceNum=Integer.parseInt(ParmUtil.nowForce);
		returnNum= Float.parseFloat(ParmUtil.nowBack);
		sb_force.setProgress(Integer.parseInt(ParmUtil.nowForce)/10);
		sb_force.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// User drags are refused while disconnected or while a send is pending; the bar
				// snaps back to forceNum/10. Programmatic setProgress calls pass fromUser false,
				// so they are not blocked.
				if (fromUser && !(ParmUtil.isConnectBle && isSetOk)) {
					seekBar.setProgress(forceNum/10);
					return;
				}
				forceNum=progress*10;
				ParmUtil.nowForce=String.valueOf(forceNum);
				tv_show_force.setText(getString(R.string.force) + ParmUtil.nowForce);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				if (ParmUtil.isConnectBle&&isSetOk) {
					// Force 10 is the minimum: dragging to progress 0 gives forceNum 0, which is
					// raised to 10 with a warning before sending.
					if(forceNum>=10){
						getComm.sendCmd("THCF" + String.valueOf(forceNum) + ";");
					}else{
						getComm.showText(getString(R.string.show_state73));
						forceNum=10;
						sb_force.setProgress(forceNum/10);
						ParmUtil.nowForce=String.valueOf(forceNum);
						getComm.sendCmd("THCF" + String.valueOf(forceNum) + ";");
					}
					sendForceDelay();
				}
			}
		});
		// Must run after nowBack is set, since it parses it to place the return bar.
		initBackState();

		sb_xmirror = (SlipButton) findViewById(R.id.sb_xmirror);
		sb_ymirror = (SlipButton) findViewById(R.id.sb_ymirror);
		sb_center_cut = (SlipButton) findViewById(R.id.sb_center_cut);

		if (ParmUtil.isXmirror) {
			sb_xmirror.setCheck(true);
		} else {
			sb_xmirror.setCheck(false);
		}
		if (ParmUtil.isYmirror) {
			sb_ymirror.setCheck(true);
		} else {
			sb_ymirror.setCheck(false);
		}
		if (ParmUtil.isCentertShow) {
			sb_center_cut.setCheck(true);
		} else {
			sb_center_cut.setCheck(false);
		}
		setListener();
		// A stored rotation of zero is shown as an empty field; any other stored value is shown as
		// saved.
		if (ParmUtil.GetSharedPreferences(FineAdjustActivity.this, "rotateNum").length() > 0) {
			if (Double.parseDouble(ParmUtil.GetSharedPreferences(FineAdjustActivity.this, "rotateNum")) == 0) {
				ParmUtil.rotateNum = 0.0;
				ed_rotate.setText("");
			}else{
				ParmUtil.rotateNum = Double.parseDouble(ParmUtil.GetSharedPreferences(FineAdjustActivity.this, "rotateNum"));
				ed_rotate.setText(ParmUtil.GetSharedPreferences(FineAdjustActivity.this, "rotateNum"));
			}
		}
		ed_rotate.clearFocus();
	}

	private void sendForceDelay(){
		// isSetOk is cleared on every send, even when a dialog and delay are already running.
		isSetOk=false;
		if(!isRunning){
			proDialog = new ProDialogView();
			proDialog.init(FineAdjustActivity.this,
					"...",
					false);
			proDialog.start();
			isRunning=true;
			// Only the first send in a burst schedules the delay that the handler's 2038 case uses
			// to close the dialog and clear the pending state.
			getComm.onDelay(mHandler, 700);
		}
	}

	private void setListener() {

		// Stores "1" when checked and "0" when unchecked.
		sb_xmirror.SetOnChangedListener(new SlipButton.OnChangedListener() {

			@Override
			public void OnChanged(boolean checkState) {
				if (!checkState) {
					ParmUtil.SetSharedPreferences(FineAdjustActivity.this, "xmirror", "0");
					ParmUtil.isXmirror=false;
				} else {
					ParmUtil.SetSharedPreferences(FineAdjustActivity.this, "xmirror", "1");
					ParmUtil.isXmirror=true;
				}
			}
		});

		sb_ymirror.SetOnChangedListener(new SlipButton.OnChangedListener() {

			@Override
			public void OnChanged(boolean checkState) {
				// Unlike xmirror, this stores "1" when unchecked and "0" when checked; the same
				// inverted mapping is used for cut_center below.
				if (!checkState) {
					ParmUtil.SetSharedPreferences(FineAdjustActivity.this, "ymirror", "1");
					ParmUtil.isYmirror=false;
				} else {
					ParmUtil.SetSharedPreferences(FineAdjustActivity.this, "ymirror", "0");
					ParmUtil.isYmirror=true;
				}
			}
		});

		sb_center_cut.SetOnChangedListener(new SlipButton.OnChangedListener() {

			@Override
			public void OnChanged(boolean checkState) {
				if (!checkState) {
					ParmUtil.SetSharedPreferences(FineAdjustActivity.this, "cut_center", "1");
					ParmUtil.isCentertShow=false;
				} else {
					ParmUtil.SetSharedPreferences(FineAdjustActivity.this, "cut_center", "0");
					ParmUtil.isCentertShow=true;
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.LinearLayout_back:
				// The rotation is saved when leaving. For example, "400" is clamped to 360.0 and
				// stored as "360.0". Text that fails to parse, or an empty field, is stored as
				// "0.0" and the field is cleared.
				String rotateStr = ed_rotate.getText().toString().trim();
				if (rotateStr.length() > 0) {
					try {
						ParmUtil.rotateNum = Double.parseDouble(rotateStr);
						if (ParmUtil.rotateNum > 360.0) {
							ParmUtil.rotateNum = 360.0;
							rotateStr = String.valueOf(ParmUtil.rotateNum);
							ed_rotate.setText(rotateStr);
							ParmUtil.SetSharedPreferences(FineAdjustActivity.this, "rotateNum", rotateStr);
						} else {
							ParmUtil.SetSharedPreferences(FineAdjustActivity.this, "rotateNum", rotateStr);
						}
					} catch (Exception e) {
						ParmUtil.rotateNum = 0.0;
						ed_rotate.setText("");
						ParmUtil.SetSharedPreferences(FineAdjustActivity.this, "rotateNum", "0.0");
					}

				} else {
					ParmUtil.rotateNum = 0.0;
					ed_rotate.setText("");
					ParmUtil.SetSharedPreferences(FineAdjustActivity.this, "rotateNum", "0.0");
				}
				// The rotation is saved either way, but the screen only closes when no setting is
				// pending.
				if(isSetOk){
					startActivity(new Intent(FineAdjustActivity.this, ModelCutActivity.class));
					finish();
				}
				break;
			case R.id.bt_force_add:
				if(ParmUtil.isConnectBle&&isSetOk){
					// Steps up by 10, and anything from 990 upward lands on 1000 (progress 100).
					if(forceNum<990){
						forceNum+=10;
						sb_force.setProgress(forceNum/10);
						ParmUtil.nowForce=String.valueOf(forceNum);
						getComm.sendCmd("THCF" + String.valueOf(forceNum) + ";");
					}else{
						forceNum=1000;
						sb_force.setProgress(forceNum/10);
						ParmUtil.nowForce=String.valueOf(forceNum);
						getComm.sendCmd("THCF" + String.valueOf(forceNum) + ";");
					}
					sendForceDelay();
				}
				break;

			case R.id.bt_force_less:
				if(ParmUtil.isConnectBle&&isSetOk){
					// Steps down by 10; below 20 the value is pinned to 10 with the same
					// minimum-force warning.
					if(forceNum>=20){
						forceNum-=10;
						sb_force.setProgress(forceNum/10);
						ParmUtil.nowForce=String.valueOf(forceNum);
						getComm.sendCmd("THCF" + String.valueOf(forceNum) + ";");
					}else{
						getComm.showText(getString(R.string.show_state73));
						forceNum=10;
						sb_force.setProgress(forceNum/10);
						ParmUtil.nowForce=String.valueOf(forceNum);
						getComm.sendCmd("THCF" + String.valueOf(forceNum) + ";");
					}
					sendForceDelay();
				}
				break;

			case R.id.bt_return_add:
				if(ParmUtil.isConnectBle&&isSetOk){
					// Steps of 0.2 are rounded to one decimal to remove float drift. For example,
					// 3.0 becomes 3.2 and the bar goes to (3.2 + 4) * 5 = 36.
					if(returnNum<12){
						returnNum+=0.2;
						returnNum=(float) (Math.round(returnNum*10)/10.0);
						// This setProgress triggers the return bar's onProgressChanged, which
						// recomputes the same returnNum from progress 36.
						sb_return.setProgress(Math.round((returnNum+4)*5));
						ParmUtil.nowBack=String.valueOf(returnNum);
						tv_go_home.setText(getString(R.string.return_distance) + ParmUtil.nowBack);
						getComm.sendCmd("HOMEDIST:" + ParmUtil.nowBack + ";");
						sendForceDelay();
					}
				}
				break;

			case R.id.bt_return_less:
				if(ParmUtil.isConnectBle&&isSetOk){
					// Lower bound: -3.8 steps to -4.0, which is progress 0.
					if(returnNum>=-3.8){
						returnNum-=0.2;
						returnNum=(float) (Math.round(returnNum*10)/10.0);
						sb_return.setProgress(Math.round((returnNum+4)*5));
						ParmUtil.nowBack=String.valueOf(returnNum);
						tv_go_home.setText(getString(R.string.return_distance) + ParmUtil.nowBack);
						getComm.sendCmd("HOMEDIST:" + ParmUtil.nowBack + ";");
						sendForceDelay();
					}
				}
				break;
		}
	}

	private void registerReceiverBle() {
		// The receiver gets the handler and listens only for ACL disconnection broadcasts.
		bleListenerReceiver = new BluetoothMonitorReceiver(mHandler);
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		registerReceiver(bleListenerReceiver, filter);
	}

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		//仅允许竖屏
		super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				// The back key is always consumed; it only leaves for ModelCutActivity when no
				// setting is pending.
				if(isSetOk){
					startActivity(new Intent(FineAdjustActivity.this, ModelCutActivity.class));
					finish();
				}
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void handleMachineData(String cmd) {
		// Speed is taken from after the first V to the first ';', and force from after the first F
		// to the last character minus one. For example, "V300;F250;" gives V "300" and F "250".
		if (cmd.indexOf("V") != -1 && cmd.indexOf("F") != -1 && cmd.indexOf(";") != -1) {
			String V = cmd.substring(cmd.indexOf("V") + 1, cmd.indexOf(";"));
			String F = cmd.substring(cmd.indexOf("F") + 1, cmd.length() - 1);
			ParmUtil.nowForce = F;
			ParmUtil.nowSpeed = V;
			tv_show_force.setText(getString(R.string.force) + ParmUtil.nowForce);
			// F must parse as an integer, or this throws.
			sb_force.setProgress(Integer.parseInt(ParmUtil.nowForce)/10);
			if (ParmUtil.isConnectBle) {
				// Chains the home-distance request only after the speed/force reply, so the two
				// replies come back in sequence.
				getComm.sendCmd("GETHOMEDIST;");
			}
		}
		if (cmd.contains("HOMEDIST:") && cmd.contains(";")) {
			// Takes the text between the first ':' and the first ';'. For example, "HOMEDIST:2.4;"
			// gives "2.4".
			ParmUtil.nowBack = cmd.substring(cmd.indexOf(":") + 1, cmd.indexOf(";"));
			initBackState();
		}
	}

	private void initBackState(){
		tv_go_home.setText(getString(R.string.return_distance) + ParmUtil.nowBack);
		// A max of 80 matches the -4..12 range at 0.2 per step.
		sb_return.setMax(80);
		// The cast truncates rather than rounds; for example, "0" gives (0 + 4) * 5 = 20.
		sb_return.setProgress((int)((Float.parseFloat(ParmUtil.nowBack)+4)*5));
		// A new listener replaces the previous one each time initBackState runs, including after
		// every HOMEDIST reply.
		sb_return.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener(){
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				Log.e("progress11==",""+progress);
				// Inverse of the mapping above: progress 36 gives 36 / 5 * 10 - 40 = 32, and 32 /
				// 10 = 3.2.
				returnNum=(float) (Math.round((progress/5.0)*10-40)/10.0);
				Log.e("returnNum11==",""+returnNum);
				ParmUtil.nowBack=String.valueOf(returnNum);
				tv_go_home.setText(getString(R.string.return_distance) + ParmUtil.nowBack);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Unlike the buttons, releasing this bar is not gated on isSetOk and shows no
				// progress dialog.
				if (ParmUtil.isConnectBle) {
					// Releases alternate. One release sends and saves homeDistance immediately and
					// sets isChangeNum; the next posts the same work 1200 ms later and clears it.
					if(isChangeNum){
						new Handler().postDelayed(new Runnable() {
							@Override
							public void run() {
								// nowBack is read when the delayed task runs, so the latest bar
								// value is what gets sent.
								getComm.sendCmd("HOMEDIST:" + ParmUtil.nowBack + ";");
								ParmUtil.SetSharedPreferences(FineAdjustActivity.this,"homeDistance",ParmUtil.nowBack);
							}
						},1200);
						isChangeNum=false;
					}else{
						getComm.sendCmd("HOMEDIST:" + ParmUtil.nowBack + ";");
						ParmUtil.SetSharedPreferences(FineAdjustActivity.this,"homeDistance",ParmUtil.nowBack);
						isChangeNum=true;
					}

				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		isInpage = false;
		// Drops pending delay and data messages; isInpage covers any message already being
		// dispatched.
		mHandler.removeCallbacksAndMessages(null);
		// Pairs with the registration in onCreate.
		unregisterReceiver(bleListenerReceiver);
	}

	@Override
	public float getSizeInDp() {
		// With isBaseOnWidth false, AndroidAutoSize scales this screen against a design height of
		// 750 dp.
		return 750;
	}

	@Override
	public boolean isBaseOnWidth() {
		return false;
	}
}
