/*
 * Shows a menu of shapes: tapping one opens that shape's screen and finishes this one, while the
 * back row and the Back key return to ClassifyActivity. It registers the same Bluetooth disconnect
 * receiver as the main screen. That receiver's messages reach a MyHandler that only updates the
 * shared ParmUtil connection flag and shows a hint. Unlike ClassifyActivity, it does not rebind
 * the receiving thread or send any commands.
 */
package com.ixderex.zeroplotter;

import android.bluetooth.BluetoothDevice;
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
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.ixderex.util.BluetoothMonitorReceiver;
import com.ixderex.util.CommonTool;
import com.ixderex.util.CrashHandler;
import com.ixderex.util.ParmUtil;
import com.ixderex.util.StatusBarUtil;

import java.lang.ref.WeakReference;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * Description：个性化交互主程序页面
 */
public class CustomPLTActivity extends AppCompatActivity implements CustomAdapt,View.OnClickListener{
    private LinearLayout layout_drop_shape,layout_bangs,layout_back;
    private LinearLayout layout_rounded_rectangle,layout_rectangle,layout_circle,layout_trapezoid;
    private BluetoothMonitorReceiver bleListenerReceiver = null;   //蓝牙状态监听广播

    private CommonTool getComm;   //通用工具类
    private MyHandler mHandler;   //主线程
    /**
     * Starts true, is cleared in onStop and is set again in onResume; while it is false MyHandler
     * drops every message.
     */
    private boolean isInpage = true;  //是否在当前页面中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);   //防止页面加载时，键盘出现
        requestWindowFeature(Window.FEATURE_NO_TITLE);  //隐藏工具条
        setContentView(R.layout.activity_custom_plt);    //加载界面资源
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setTranslucentStatus(this);
        CrashHandler.getInstance().init(getApplicationContext(),this);
        // initParm creates mHandler, which registerReceiverBle hands to the receiver, so it must
        // run first.
        initParm();   //初始化参数
        InitView();
        registerReceiverBle(); //注册监听断开广播
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInpage = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isInpage = false;  //退出当前页面
    }
    /**
     * Description：初始化参数
     */
    private void initParm() {
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setTranslucentStatus(this);
        CrashHandler.getInstance().init(getApplicationContext(),this);
        getComm = new CommonTool(this);
        mHandler = new MyHandler(this);
    }

    /**
     * Looks up the seven rows and routes all of their clicks to onClick.
     */
    private void InitView(){
        layout_drop_shape= findViewById(R.id.layout_drop_shape);
        layout_bangs= findViewById(R.id.layout_bangs);
        layout_back= findViewById(R.id.LinearLayout_back);
        layout_rounded_rectangle= findViewById(R.id.layout_rounded_rectangle);
        layout_rectangle= findViewById(R.id.layout_rectangle);
        layout_circle= findViewById(R.id.layout_circle);
        layout_trapezoid= findViewById(R.id.layout_trapezoid);

        layout_bangs.setOnClickListener(this);
        layout_drop_shape.setOnClickListener(this);
        layout_trapezoid.setOnClickListener(this);
        layout_back.setOnClickListener(this);
        layout_rounded_rectangle.setOnClickListener(this);
        layout_rectangle.setOnClickListener(this);
        layout_circle.setOnClickListener(this);
    }


    /**
     * Description：蓝牙断开广播注册
     */
    private void registerReceiverBle() {
        // Disconnect broadcasts go to mHandler; onDestroy unregisters this receiver.
        bleListenerReceiver = new BluetoothMonitorReceiver(mHandler);  //初始化广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(bleListenerReceiver, intentFilter);  //注册蓝牙监听广播
    }

    @Override
    public void onClick(View v) {
        // Each branch starts the target screen and then finishes this one, so this menu does not
        // stay on the back stack. ClassifyActivity is started with no "id" extra, which it reads
        // as the home tab.
        switch (v.getId()){
            case R.id.LinearLayout_back:
                startActivity(new Intent(this, ClassifyActivity.class));
                finish();
                break;
            case R.id.layout_bangs:
                startActivity(new Intent(this, BangsActivity.class));
                finish();
                break;
            case R.id.layout_circle:
                startActivity(new Intent(this, CircleActivity.class));
                finish();
                break;
            case R.id.layout_drop_shape:
                startActivity(new Intent(this, DropShapeActivity.class));
                finish();
                break;
            case R.id.layout_rectangle:
                startActivity(new Intent(this, RectangleActivity.class));
                finish();
                break;
            case R.id.layout_rounded_rectangle:
                startActivity(new Intent(this, RoundedRectangleActivity.class));
                finish();
                break;
            case R.id.layout_trapezoid:
                startActivity(new Intent(this, TrapezoidActivity.class));
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back behaves like the back row and returns true, so the default handling does not also
        // run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, ClassifyActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    /**
     * Keeps only a weak reference, so pending messages do not hold a destroyed activity.
     */
    private static class MyHandler extends Handler {

        private WeakReference<CustomPLTActivity> mWeakReference;  //主动内存回收
        private String backData;    //接受数据

        public MyHandler(CustomPLTActivity activity) {
            mWeakReference = new WeakReference<CustomPLTActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReference.get() == null) {
                return;  //如果该页面为空时
            }
            CustomPLTActivity tempActivity = mWeakReference.get();
            // Unlike the main screen's handler, nothing is exempt here: every message is dropped
            // while the screen is stopped.
            if (tempActivity == null || !tempActivity.isInpage) {
                return;
            }

            switch (msg.what) {
                // 2055 marks the link down and shows a hint; 2056 marks it up without a hint.
                case 2055:
                    ParmUtil.isConnectBle = false;
                    tempActivity.getComm.showText(tempActivity.getString(R.string.show_state27));
                    break;
                case 2056:    //连接成功
                    ParmUtil.isConnectBle = true;
                    break;

                default:
                    break;
            }
        }

    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Ignores the argument and always requests portrait.
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//不会根据手机自带旋转屏幕
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        isInpage = false;
        // Removes pending messages and unregisters the receiver registered in onCreate.
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(bleListenerReceiver);  //销毁蓝牙监听广播
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 750;
    }

}
