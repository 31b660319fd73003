/*
 * Start screen of the app: onCreate sets up the window and crash capture, asks for runtime
 * permissions, wires three buttons, listens for Bluetooth disconnects, tries to switch Bluetooth
 * on and starts a one-time update check. Background results come back as Message codes on
 * MyHandler. MyHandler holds the activity weakly and acts on most codes only while isInpage is
 * true. Update replies are parsed into ParmUtil.updateList and may open a download dialog. The
 * back key exits only on a second press within two seconds, using the static isExit flag and a
 * delayed message 0.
 */
package com.ixderex.zeroplotter;

import android.Manifest;
import android.app.AlertDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.res.ResourcesCompat;

import com.ixderex.update.DownloadTask;
import com.ixderex.util.CommonTool;
import com.ixderex.util.CrashHandler;
import com.ixderex.util.ParameterDataUtil;
import com.ixderex.util.BluetoothMonitorReceiver;
import com.ixderex.util.ParmUtil;
import com.ixderex.util.PhoneFilmServerOrderUtil;
import com.ixderex.util.StatusBarUtil;

import java.lang.ref.WeakReference;

import me.jessyan.autosize.internal.CustomAdapt;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements CustomAdapt,View.OnClickListener {
    /**
     * Passed to requestPermissions and checked again in onRequestPermissionsResult, so results for
     * other request codes are ignored.
     */
    private static final int PERMISSION_REQUEST_CODE=0x00;
    /**
     * All six are checked and requested as one batch, and mHasPermission becomes true only if
     * every one of them is granted.
     */
    private static final String [] NEEDED_PERMISSIONS={
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA
    };
    /**
     * Below API 23 checkPermission does nothing, so this stays false there even though
     * install-time permissions apply.
     */
    private boolean mHasPermission=false;
    private LinearLayout layout_ble,layout_language,layout_login;
    private ImageView iv_language;
    private CommonTool getComm;
    /**
     * Static, so every instance of this activity shares it; it is true only during the window
     * between a first back press and the delayed message 0 that clears it.
     */
    private static boolean isExit=false;
    /**
     * Created in initParm, so registerReceiverBle and checkUpdate, which both use it, must run
     * after initParm in onCreate.
     */
    private MyHandler mHandler;
    private ParameterDataUtil getParam=new ParameterDataUtil();
    private PhoneFilmServerOrderUtil getOrder=new PhoneFilmServerOrderUtil();
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // 设置无标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_init_setting);
        // Must come before checkUpdate and the receiver registration, because it creates getComm
        // and mHandler, which they rely on.
        initParm();
        checkPermission();
        initView();
        registerReceiverBle();
        //检测蓝牙是否开启
        checkBle();
        //--------------检测版本更新---------------//
        checkUpdate();
    }

    //初始化各个变量
    private void initParm(){
        //1.初始化沉浸模式
        StatusBarUtil.setRootViewFitsSystemWindows(this,true);
        StatusBarUtil.setTranslucentStatus(this);
        //2.初始化程序异常自动捕获
        CrashHandler.getInstance().init(this.getApplicationContext(),this);
        //3.其它
        getComm=new CommonTool(this);
        mHandler = new MyHandler(this);
        mContext=getApplicationContext();
    }

    /**
     * Starts true and is set true in onResume and false in onStop and onDestroy; MyHandler drops
     * every message except 0 while it is false.
     */
    private boolean isInpage=true;
    @Override
    protected void onResume() {
        super.onResume();
        isInpage=true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isInpage=false;
    }

    //检测是否拥有权限
    private void checkPermission(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mHasPermission=checkAllPermission();
            if(!mHasPermission){
                requestPermission();
            }
        }
    }

    //检测是否有新版本
    private void checkUpdate(){
        // ParmUtil.isCheckUpdate1 is set before the request is sent, so recreating this activity
        // in the same process does not check again, even if the first check failed.
        if(!ParmUtil.isCheckUpdate1){
            ParmUtil.isCheckUpdate1=true;
            String urlFlag="http://plotter-updates.example/app/Zero%20Plotter.txt";
            // mHandler is passed so the result can be posted back; MyHandler case 2039 is where a
            // reply string is handed to handleCheckUpdate.
            getOrder.checkUpdateApp(mHandler,urlFlag);
        }
    }

    private void registerReceiverBle(){
        //蓝牙监听事件
        IntentFilter filter=new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);//蓝牙断开与手机连接
        registerReceiver(bleListenerReceiver, filter);
    }

    /**
     * Unregistered in onDestroy; registering it again without that step would leak the receiver.
     */
    private BroadcastReceiver bleListenerReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            switch (action) {
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    // Disconnects that BluetoothMonitorReceiver.isAnotherDevicesLink reports for
                    // the intent are ignored, so only the remaining disconnects post 2055.
                    if (BluetoothMonitorReceiver.isAnotherDevicesLink(intent)) {
                        break;
                    }
                    Log.e("ble","close");
                    Message msg1 = new Message();
                    msg1.what = 2055;
                    mHandler.sendMessage(msg1);
                    break;
            }
        }
    };

    //-------------------检测版本更新部分代码-------------------//
    //检查更新，服务器获取的信息
    private void handleCheckUpdate(String msg,Context context){
        // The JSON must contain versionCode as an int and the three string keys; any missing key
        // throws JSONException, which is only printed, so no dialog appears.
        try {
            int updateVersion;              //更新的版本号
            String updateVersionName;           //更新的版本名称
            String updateCfunDesc;              //更新中文描述
            String updateEfunDesc;              //更新英文描述

            JSONObject obj = new JSONObject(msg);
            updateVersion = obj.getInt("versionCode");
            updateVersionName = obj.getString("versionName");
            updateCfunDesc=obj.getString("cFunUpdate");
            updateEfunDesc=obj.getString("eFunUpdate");

            //解析更新描述
            ParmUtil.updateList.clear();
            if(getParam.getEnglishState()) {
                // Lines are split on CRLF, so "Fix A\r\nFix B" gives two entries, while text that
                // uses bare LF stays one entry.
                String[] splits = updateEfunDesc.split("\r\n");
                for (int i = 0; i < splits.length; i++) {
                    ParmUtil.updateList.add(splits[i]);
                }
            }else {
                String[] splits = updateCfunDesc.split("\r\n");
                for (int i = 0; i < splits.length; i++) {
                    ParmUtil.updateList.add(splits[i]);
                }
            }

            ParmUtil.versionCode=updateVersion;
            // ParmUtil.versionCode keeps the server's number even when CommonTool.isNeedUpdate
            // decides that no dialog is needed.
            if (getComm.isNeedUpdate(ParmUtil.versionCode, context)) {
				if (ParmUtil.updateList != null) {
					String update = "";
					// Each entry is followed by a blank line, so ["Fix A","Fix B"] becomes "Fix
					// A\n\nFix B\n\n".
					for (int i = 0; i < ParmUtil.updateList.size(); i++) {
						update += ParmUtil.updateList.get(i) + "\n";
						update += "\n";
					}
					String url="http://plotter-updates.example/app/Zero%20Plotter.apk";
					ShowDialog(updateVersionName, update,url);
				}
			}
        }catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    // 显示更新对话框
    private void ShowDialog(String version, String message, final String url) {
        // The title is the show_state63 string plus " V:" and the server's versionName; Cancel
        // only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.show_state63) + " V:" + version);
        builder.setMessage(message);
        builder.setPositiveButton(getString(R.string.update),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The download is handed to DownloadTask as a one-element URL array, and
                        // it is built with this activity.
                        DownloadTask downloadTask=new DownloadTask(MainActivity.this);
                        String[] urls=new String[1];
                        urls[0]=url;
                        downloadTask.execute(urls);
                    }
                });
        builder.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.show();
    }

    //检测蓝牙是否开启
    public void checkBle(){
        //打开蓝牙
		BluetoothAdapter bluetoothAdapter=BluetoothAdapter.getDefaultAdapter();
		// When Bluetooth is present but off, the adapter is asked to enable it directly without
		// asking the user, and the boolean result is not checked here.
		if(bluetoothAdapter!=null){
			if(!bluetoothAdapter.isEnabled()){
                turnOnBluetooth();
			}
		}else{
			Toast.makeText(this, "The device does not support Bluetooth or does not have a Bluetooth module",Toast.LENGTH_SHORT).show();
		}
    }

    /**
     * 打开蓝牙
     */
    public static boolean turnOnBluetooth() {
        // Returns the adapter's enable() result, or false when the device has no Bluetooth
        // adapter.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            return mBluetoothAdapter.enable();
        }
        return false;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Whatever value callers pass in, portrait is always applied.
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);    //竖屏
    }

    @Override
    public float getSizeInDp() {
        // For AndroidAutoSize, together with isBaseOnWidth returning false, the layout is scaled
        // so the screen height counts as 750 dp.
        return 750;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    private void initView(){
        layout_ble=(LinearLayout)findViewById(R.id.layout_ble);
        layout_language=(LinearLayout) findViewById(R.id.layout_language);
        layout_login=(LinearLayout) findViewById(R.id.layout_login);
        iv_language=(ImageView)findViewById(R.id.iv_language);

        // The language icon reflects the stored setting: the language image for English, the ch
        // image otherwise.
        if(getParam.getEnglishState()){
            iv_language.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.language, null));
        }else{
            iv_language.setImageDrawable(ResourcesCompat.getDrawable(getResources(), R.mipmap.ch, null));
        }

        layout_ble.setOnClickListener(this);
        layout_language.setOnClickListener(this);
        layout_login.setOnClickListener(this);

        // Reset on every view set-up of this screen.
        ParmUtil.isGoInit1=false;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // Each branch finishes this activity after starting the next one; BACK_POSITION 0 is sent
        // to the Bluetooth and language screens but not to login.
        switch (v.getId()) {
            case R.id.layout_ble:
                intent = new Intent(this, BleConnectActivity.class);
                intent.putExtra("BACK_POSITION", 0);
                startActivity(intent);
                finish();
                break;
            case R.id.layout_language:
                intent = new Intent(this, LanguageSettingActivity.class);
                intent.putExtra("BACK_POSITION", 0);
                startActivity(intent);
                finish();
                break;
            case R.id.layout_login:
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                finish();
                break;
        }
    }

    /**
     * 检测是否说有的权限都已经授权
     */
    private boolean checkAllPermission() {
        boolean isAllGranted = true;
        // Stops at the first permission that is not granted, since one denial is enough to return
        // false.
        for(String perssion:NEEDED_PERMISSIONS){
            if(ActivityCompat.checkSelfPermission(this,perssion)!=PackageManager.PERMISSION_GRANTED){
                isAllGranted=false;
                break;
            }
        }
        return isAllGranted;
    }


    /**
     * 请求权限
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this,
                NEEDED_PERMISSIONS,
                PERMISSION_REQUEST_CODE);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array, which Android can send when the request is interrupted,
        // leaves isAllGranted true.
        if (requestCode == PERMISSION_REQUEST_CODE) {
            boolean isAllGranted = true;
            // 判断是否所有的权限都已经授予了
            for (int grant : grantResults) {
                if (grant != PackageManager.PERMISSION_GRANTED) {
                    isAllGranted = false;
                    break;
                }
            }
            if (isAllGranted) {
                // 如果所有的权限都授予了
                mHasPermission = true;
            } else {
                mHasPermission = false;
                Toast.makeText(this, "获取权限失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Static and holding the activity through a WeakReference, so pending or delayed messages do
     * not keep a destroyed activity in memory.
     */
    private static class MyHandler extends Handler {
        /**
         * 使用弱引用防止内存泄漏
         */
        private WeakReference<MainActivity> mWeakReference;
        private String backData;

        public MyHandler(MainActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReference.get() == null) {
                return;
            }
            MainActivity activity = mWeakReference.get();
            if(activity==null)return;
            // Message 0 is let through even when the activity is stopped, so a pending double-back
            // window can still be closed.
            if(activity.isInpage || msg.what == 0){
                switch (msg.what) {
                    case 2056://蓝牙连接成功
                        activity.getComm.showText(activity.getString(R.string.show_state25));
                        ParmUtil.isConnectBle=true;
                        break;
                    case 2057:
                        ParmUtil.isConnectBle=false;
                        activity.getComm.showText(activity.getString(R.string.show_state26));
                        break;
                    case 2055://蓝牙断开
                        ParmUtil.isConnectBle = false;
                        activity.getComm.showText(activity.getString(R.string.show_state27));
                        break;
                    // Sent with a 2000 ms delay by exit(); it ends the double-back window.
                    case 0:
                        isExit=false;
                        break;
                    case 2000://显示异常信息
                        backData=(String)msg.obj;
                        activity.getComm.showError(backData);
                        break;
                    case 1999://接收不到服务器数据
                        activity.getComm.showText(activity.getString(R.string.show_state49));
                        break;
                    case 2039://软件检测更新，服务器返回的信息
                        String msg1=(String)msg.obj;
                        Log.e("CHECK_UPDATE_APK",""+msg1);
                        if(msg1!=null) {
                            activity.handleCheckUpdate(msg1,activity.mContext);
                        }
                        break;
                }
            }
        }
    }

    private void exit() {
        // First press shows show_state61 and opens the 2 s window; a second press inside it sends
        // the user to the home screen and finishes this activity.
        if (!isExit) {
            isExit = true;
            getComm.showText(getString(R.string.show_state61));
            // 利用handler延迟发送更改状态信息
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            // super.onKeyDown is not called for the back key, so exit() alone decides what
            // happens.
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isInpage=false;
        // Drops queued messages, including a pending delayed 0, so none arrive after destruction;
        // isExit is not reset here.
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(bleListenerReceiver);
    }

}
