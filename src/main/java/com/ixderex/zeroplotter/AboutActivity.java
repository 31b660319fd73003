/*
 * An Android screen that shows the app and machine versions, the machine model, the bound user and
 * a cut-head usage counter, and lets the user cycle the machine model over Bluetooth. While
 * connected, onResume hands mHandler to ReceiverDevicesThread and sends GETVER; replies arrive as
 * message 2037, and handleMachineData chains the queries: a VER reply triggers GETTYPE and a TYPE
 * reply triggers GETUSER. A model change sends SETTYPE and starts a timed worker thread that posts
 * 2038, which closes the loading dialog and allows the next change. The flags isInpage, isSetOk
 * and isRunning are shared between lifecycle callbacks, the handler and that worker.
 */
package com.ixderex.zeroplotter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixderex.thread.ReceiverDevicesThread;
import com.ixderex.util.BluetoothMonitorReceiver;
import com.ixderex.util.CommonTool;
import com.ixderex.util.CrashHandler;
import com.ixderex.util.ParmUtil;
import com.ixderex.util.StatusBarUtil;
import com.ixderex.view.ProDialogView;

import java.lang.ref.WeakReference;

import me.jessyan.autosize.internal.CustomAdapt;

public class AboutActivity extends AppCompatActivity implements CustomAdapt, View.OnClickListener {

    private Button bt_io,bt_reset_time;
    private TextView tv_version, tv_machine_version, tx_usage_time, tv_show_model, tv_bind_user;
    private MyHandler mHandler;
    private CommonTool getComm;
    private Context mContext;
    private LinearLayout Layout_back;
    /**
     * Model codes that changeModel cycles through; nowModelTypeId indexes this array, its value is
     * sent in SETTYPE, and TYPE replies are matched against it.
     */
    private final String[] routeType = {"180","230","290","320","350","600"};
    private BluetoothMonitorReceiver bleListenerReceiver = null;
    private String nowModelType, setType;
    /**
     * True from onResume until onStop; while false, the handler drops every message except 2038.
     */
    private boolean isInpage = true;
    private ProDialogView proDialog = new ProDialogView();
    private int nowModelTypeId = 0;
    /**
     * False while a model-change delay window is open; changeModel only advances the model when
     * this is true.
     */
    private boolean isSetOk = true;
    private Thread setDelayTimeThread;
    /**
     * Stops sendForceDelay from starting a second worker while one is pending; the 2038 handler
     * resets it.
     */
    private boolean isRunning = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Must run before setContentView, because Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);// 无标题
        setContentView(R.layout.activity_about);
        // initParm must come first: initView reads mContext for the version name, and
        // registerReceiverBle needs mHandler.
        initParm();//初始化
        initView();
        registerReceiverBle();
    }

    private void initParm() {
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        //设置状态栏透明
        StatusBarUtil.setTranslucentStatus(this);
        CrashHandler.getInstance().init(getApplicationContext(), this);
        getComm = new CommonTool(this);
        mHandler = new MyHandler(this);
        mContext = getApplicationContext();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInpage = true;
        // Registering the handler routes machine replies to this screen, and getState then starts
        // the GETVER, GETTYPE, GETUSER chain.
        if (ParmUtil.isConnectBle) {
            ReceiverDevicesThread.getInstance().setHandler(mHandler);
            getState();
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        isInpage = false;
    }

    private void getState() {
        if (ParmUtil.isConnectBle) {
            getComm.sendCmd("GETVER;");
        }
    }


    //监听系统蓝牙状态变化接收器注册
    private void registerReceiverBle() {
        // The receiver gets mHandler and is registered only for ACL disconnect broadcasts.
        bleListenerReceiver = new BluetoothMonitorReceiver(mHandler);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(bleListenerReceiver, filter);
    }

    private void initView() {
        tx_usage_time = (TextView) findViewById(R.id.tx_usage_time);
        tv_bind_user = (TextView) findViewById(R.id.tv_bind_user);
        tv_show_model = (TextView) findViewById(R.id.tv_show_model);
        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_machine_version = (TextView) findViewById(R.id.tv_machine_version);
        bt_io = (Button) findViewById(R.id.bt_io);
        bt_reset_time = (Button) findViewById(R.id.bt_reset_usage_time);
        Layout_back = (LinearLayout) findViewById(R.id.LinearLayout_back);
        Layout_back.setOnClickListener(this);
        bt_reset_time.setOnClickListener(this);
        bt_io.setOnClickListener(this);
        tv_show_model.setOnClickListener(this);
        tv_version.setText(getString(R.string.software_version) + getVersionName(mContext));
        tx_usage_time.setText(ParmUtil.cutHeadUasageTime);
    }

    //切换型号
    private void changeModel() {
        if (ParmUtil.isConnectBle) {
            if (isSetOk) {
                // Advances the index with wrap-around: index 2 ("290") becomes 3 ("320"), and
                // index 5 ("600") wraps to 0 ("180").
                if (nowModelTypeId < routeType.length - 1) {
                    nowModelTypeId += 1;
                } else {
                    nowModelTypeId = 0;
                }

                // The label changes before the machine answers, so it shows the requested model
                // rather than a confirmed one.
                tv_show_model.setText(getString(R.string.model) + ":" + routeType[nowModelTypeId]);
                getComm.sendCmd("SETTYPE:" + routeType[nowModelTypeId] + ";");
            }
            // Taps during an open window change nothing: isSetOk is already false and isRunning is
            // true, so this call only clears isSetOk again.
            sendForceDelay(false);

        } else {
            getComm.showText(getString(R.string.ble_stat_disconnect));
        }
    }

    /**
     * 延时 并显示加载框，超时后停止延时
     */
    private void sendForceDelay(final boolean isTest) {
        // Cleared before the isRunning check, so changes stay blocked even when a worker is
        // already pending.
        isSetOk = false;
        if (!isRunning) {
            proDialog = new ProDialogView();
            proDialog.init(this, "......", false);//显示加载框
            proDialog.start();
            setDelayTimeThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        if (isTest) {
                            // Waits 3000 ms when isTest is true; changeModel always passes false,
                            // which gives the 1800 ms wait.
                            Thread.sleep(3000);
                        } else {
                            Thread.sleep(1800);//延时1.8秒设定为不执行命令
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                    // 2038 is posted whether the sleep finishes or is interrupted, so the dialog
                    // and flags are always released.
                    Message message = mHandler.obtainMessage();
                    message.what = 2038;
                    mHandler.sendMessage(message);
                }
            });
            setDelayTimeThread.start();
            // Set on the main thread right after start; the handler also runs on the main thread,
            // so 2038 cannot be handled before this assignment.
            isRunning = true;
        }

    }

    //上位机回传数据处理
    private void handleMachineData(String data) {
        // Example: "VER:1.46.2;" gives version "1.46.2", first part "1" and second part "46";
        // "VER:1.46;" gives second part "46" after cutting at ';'. With no '.' in the reply,
        // substring throws and the catch stores "0" and "46".
        if (data.contains("VER:")) {

            try {
                String version;
                if (data.contains(";")) {
                    version = data.substring(data.indexOf(":") + 1, data.indexOf(";"));
                } else {
                    version = data.substring(data.indexOf(":") + 1, data.length());
                }
                ParmUtil.machineVer = version;
                // The full version is shown before the split is parsed, so it stays on screen even
                // if the split fails.
                tv_machine_version.setText(getString(R.string.machine_version) + version);
                String nowMachineFstVesion = data.substring(data.indexOf(":") + 1, data.indexOf("."));
                String nowMachineSecVesion = data.substring(data.indexOf(".") + 1, data.length());
                if (nowMachineSecVesion.indexOf(".") != -1) {
                    nowMachineSecVesion = nowMachineSecVesion.substring(0, nowMachineSecVesion.indexOf("."));
                } else if (nowMachineSecVesion.indexOf(";") != -1) {
                    nowMachineSecVesion = nowMachineSecVesion.substring(0, nowMachineSecVesion.indexOf(";"));
                }

                ParmUtil.nowMachineFstVesion = nowMachineFstVesion;
                ParmUtil.nowMachineSecVesion = nowMachineSecVesion;
            } catch (Exception e) {
                ParmUtil.nowMachineSecVesion = "46";
                ParmUtil.nowMachineFstVesion = "0";
            }
            // GETTYPE is sent whether or not the version split succeeded.
            if (ParmUtil.isConnectBle) {
                getComm.sendCmd("GETTYPE;");
            }

        }

        // Example: "TYPE:290;" sets nowModelType to "290" and nowModelTypeId to 2. An unknown code
        // leaves the index unchanged, but the label still shows the raw code.
        if (data.contains("TYPE:")) {
            if (data.contains(";")) {
                nowModelType = data.substring(data.indexOf(":") + 1, data.indexOf(";"));
            } else
                nowModelType = data.substring(data.indexOf(":") + 1, data.length());

            for (int i = 0; i < routeType.length; i++) {
                if (routeType[i].equals(nowModelType)) {
                    nowModelTypeId = i;
                }
            }

            tv_show_model.setText(getString(R.string.model) + ":" + nowModelType);
            if (ParmUtil.isConnectBle) {
                getComm.sendCmd("GETUSER;");
            }
        }

        if (data.contains("USER:")) {
            String user;
            if (data.contains(";"))
                user = data.substring(data.indexOf(":") + 1, data.indexOf(";"));
            else
                user = data.substring(data.indexOf(":") + 1, data.length());
            // A user value of "NULL" shows only the label, with no name.
            if (user.equals("NULL"))
                tv_bind_user.setText(getString(R.string.bind_user));
            else
                tv_bind_user.setText(getString(R.string.bind_user) + user);
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Returns to ClassifyActivity with id 2, the same as the hardware back key in
            // onKeyDown.
            case R.id.LinearLayout_back:
                Bundle bundle = new Bundle();
                bundle.putInt("id", 2);
                Intent intent = new Intent();
                intent.putExtras(bundle);
                intent.setClass(v.getContext(), ClassifyActivity.class);
                v.getContext().startActivity(intent);
                finish();
                break;
            case R.id.tv_show_model:
                changeModel();
                break;
            case R.id.bt_reset_usage_time:
                // Resets the counter to "500", stores it under the key "cutHeadUasageTime" and
                // refreshes the text.
                ParmUtil.cutHeadUasageTime = "500";
                if (ParmUtil.cutHeadUasageTime != null)
                    ParmUtil.SetSharedPreferences(this, "cutHeadUasageTime", ParmUtil.cutHeadUasageTime);
                tx_usage_time.setText(ParmUtil.cutHeadUasageTime);
                break;
            case R.id.bt_io:
                startActivity(new Intent(AboutActivity.this, InstructionsActivity.class));
                finish();
                break;
        }
    }

    //获取版本名称
    public static synchronized String getVersionName(Context context) {
        PackageManager packageManager;
        PackageInfo packageInfo;
        try {
            packageManager = context.getPackageManager();
            packageInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);
            String versionName = packageInfo.versionName;
            return versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Static class with a weak reference, so queued messages and the worker thread do not keep a
     * finished activity in memory.
     */
    private static class MyHandler extends Handler {
        private WeakReference<AboutActivity> mWeakReference;
        private String backData;

        public MyHandler(AboutActivity aboutActivity) {
            mWeakReference = new WeakReference<AboutActivity>(aboutActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReference.get() == null)
                return;
            AboutActivity aboutActivity = mWeakReference.get();
            if (aboutActivity != null) {
                // All messages except 2038, including connection changes, are ignored between
                // onStop and the next onResume, and all after onDestroy.
                if (!aboutActivity.isInpage && (msg.what != 2038 || aboutActivity.isDestroyed()))
                    return;
                switch (msg.what) {
                    // 2037 carries a machine reply string in obj; a null payload is ignored.
                    case 2037:
                        backData = (String) msg.obj;
                        if (backData != null) {
                            aboutActivity.handleMachineData(backData);

                        }
                        break;
                    case 2038:
                        // Stops the worker, hides the dialog and resets isSetOk and isRunning so
                        // that changeModel can act again.
                        if (aboutActivity.setDelayTimeThread != null) {
                            aboutActivity.setDelayTimeThread.interrupt();
                            aboutActivity.setDelayTimeThread = null;
                        }
                        if (aboutActivity.proDialog != null) {
                            if (aboutActivity.proDialog.isShowing())
                                aboutActivity.proDialog.cancel();
                        }
                        if (!aboutActivity.isSetOk) {
                            aboutActivity.isSetOk = true;

                            aboutActivity.isRunning = false;
                        }
                        break;
                    // 2056 and 2055 update the shared connection flag; only a disconnect shows a
                    // message.
                    case 2056:
                        ParmUtil.isConnectBle = true;

                        break;
                    case 2055:
                        ParmUtil.isConnectBle = false;
                        aboutActivity.getComm.showText(aboutActivity.getString(R.string.show_state27));
                        break;
                }
            }

        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Ignores the argument and always locks the screen to portrait.
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back sends the user to ClassifyActivity with id 2 instead of popping the activity stack,
        // and consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Bundle bundle1 = new Bundle();
            bundle1.putInt("id", 2);
            Intent intent = new Intent();
            intent.putExtras(bundle1);
            intent.setClass(this, ClassifyActivity.class);
            this.startActivity(intent);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isInpage = false;
        // Clears queued messages and unregisters the receiver. A 2038 posted by the interrupted
        // worker afterwards is dropped because isDestroyed is true.
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(bleListenerReceiver);
        if (setDelayTimeThread != null) {
            setDelayTimeThread.interrupt();
            setDelayTimeThread = null;
        }
    }


    @Override
    public float getSizeInDp() {
        // AutoSize scales this screen to a 750 dp design size; because isBaseOnWidth returns
        // false, that size is measured on the height.
        return 750;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

}
