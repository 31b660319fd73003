/*
 * Runs a device settings page that talks to a plotter over a Bluetooth link through a shared
 * command helper and a handler. When the page resumes while connected, it points the receiver
 * thread at its handler and sends a device-ID query. The ID reply triggers a bound-user query, and
 * both answers are kept in fields that the rebind-password dialog shows later. Replies and link
 * events arrive as messages on the handler, which drops them while the page is stopped. Other
 * clicks send single commands or move to the neighbouring settings pages.
 */
package com.ixderex.zeroplotter;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.ixderex.thread.ReceiverDevicesThread;
import com.ixderex.util.BluetoothMonitorReceiver;
import com.ixderex.util.CommonTool;
import com.ixderex.util.CrashHandler;
import com.ixderex.util.ParameterDataUtil;
import com.ixderex.util.ParmUtil;
import com.ixderex.util.StatusBarUtil;
import com.ixderex.view.CustomEditTextDialog;

import java.lang.ref.WeakReference;

import me.jessyan.autosize.internal.CustomAdapt;

public class OtherSetting3Activity extends AppCompatActivity implements CustomAdapt, View.OnClickListener {

    private Button bt_1, bt_2, bt_4;
    private LinearLayout Layout_back, Layout_next, layout_reuser, layout_test, layout_reset, layout_inme;

    private MyHandler mHandler;
    /**
     * Built with mHandler, so it can only be created after initParm has run.
     */
    private BluetoothMonitorReceiver bleListenerReceiver = null;//蓝牙断开广播接收者

    private final String TAG = "OtherSetting3";
    private ParameterDataUtil getParam = new ParameterDataUtil();

    private CommonTool getComm;

    /**
     * The device ID and bound user start null and are filled from plotter replies; the dialog
     * handles the null case.
     */
    private String pass, id, bindUser;

    /**
     * Set to false in onStop and onDestroy so the handler ignores plotter replies while the page
     * is not visible.
     */
    private boolean isInpage = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //软键盘弹出方式
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Must come before setContentView, since Android rejects window features requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setContentView(R.layout.activity_other_set);

        // The order matters: initParm creates getComm and mHandler, which initView's clicks and
        // registerReceiverBle both need.
        initParm();
        initView();
        registerReceiverBle();

    }

    @Override
    protected void onResume(){
        super.onResume();
        isInpage = true;

        if (ParmUtil.isConnectBle) {
            // The receiver thread is a single shared instance, so each page that resumes takes
            // over its replies; re-attaching here wins them back after another page used the link.
            ReceiverDevicesThread.getInstance().setHandler(mHandler);//关联子线程
            getParm();
        }

    }

    @Override
    protected void onStop(){
        super.onStop();
        isInpage = false;
    }

    private void getParm(){
        if (ParmUtil.isConnectBle) {
            // The reply, for example "ID:ABC;", comes back through handleMachineData, which then
            // asks for the bound user.
            getComm.sendCmd("DEVID;");
        }
    }

    private void initParm() {
        //根布局适应系统窗口
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        //设置状态栏透明
        StatusBarUtil.setTranslucentStatus(this);
        CrashHandler.getInstance().init(getApplicationContext(), this);
        getComm = new CommonTool(this);
        //关联主线程，用于子线程返回数据使用
        mHandler = new MyHandler(this);

    }

    /**
     * 注册接收器和意图过滤器
     * 只接收蓝牙断开广播
     */
    private void registerReceiverBle(){
        //接受蓝牙断开广播
        bleListenerReceiver = new BluetoothMonitorReceiver(mHandler);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");//断开链接
        // Paired with unregisterReceiver in onDestroy; registering once in onCreate keeps the two
        // calls balanced.
        this.registerReceiver(bleListenerReceiver , intentFilter);
    }

    private void initView(){

        bt_1 = findViewById(R.id.bt_1);
        bt_2 = findViewById(R.id.bt_2);
        bt_4 = findViewById(R.id.bt_4);
        Layout_back = findViewById(R.id.LinearLayout_back);
        Layout_next = findViewById(R.id.LinearLayout_next);
        layout_reuser = findViewById(R.id.layout_reuser);
        layout_test =  findViewById(R.id.layout_test);
        layout_reset =  findViewById(R.id.layout_reset);
        layout_inme =  findViewById(R.id.layout_inme);

        bt_1.setOnClickListener(this);
        bt_2.setOnClickListener(this);
        bt_4.setOnClickListener(this);
        Layout_next.setOnClickListener(this);
        Layout_back.setOnClickListener(this);
        layout_reuser.setOnClickListener(this);
        layout_test.setOnClickListener(this);
        layout_reset.setOnClickListener(this);
        layout_inme.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Navigation cases start the target page and finish this one, so the numbered settings
        // pages replace each other instead of stacking.
        switch (view.getId()) {
            case R.id.bt_1:
                startActivity(new Intent(getApplicationContext(), ParmSetting1Activity.class));
                finish();
                break;
            case R.id.bt_2:
            case R.id.LinearLayout_back:
                startActivity(new Intent(getApplicationContext(), SwitchSetting2Activity.class));
                finish();
                break;
            case R.id.bt_4:
            case R.id.LinearLayout_next:
                startActivity(new Intent(getApplicationContext(), ScaleSetting4Activity.class));
                finish();
                break;
            case R.id.layout_inme:
                // Both branches open the same input-method settings and differ only in the
                // back-button text, which is picked by the stored English setting.
                if (getParam.getEnglishState()) {
                    //打开系统输入法设置界面
                    Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                    //显示底部的按钮条
                    intent.putExtra("extra_prefs_show_button_bar", true);
                    intent.putExtra("extra_prefs_set_back_text", "Back Machine");
                    //设置下一步按钮的文字
                    intent.putExtra("extra_prefs_set_next_text","");
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
                    //显示底部的按钮条
                    intent.putExtra("extra_prefs_show_button_bar", true);
                    intent.putExtra("extra_prefs_set_back_text", "返回机器");
                    //设置下一步按钮的文字
                    intent.putExtra("extra_prefs_set_next_text","");
                    startActivity(intent);
                }
                break;
            case R.id.layout_reset:
                // Commands are only sent while the shared connection flag is true; otherwise the
                // click does nothing.
                if (ParmUtil.isConnectBle) {
                    getComm.sendCmd("RESET;");
                }
                break;
            case R.id.layout_reuser:
                showPasswordDialog();
                break;
            case R.id.layout_test:
                if (ParmUtil.isConnectBle) {
                    getComm.sendCmd("THCT;");
                }
                break;
            default:
                break;
        }
    }

    private void showPasswordDialog(){
        final CustomEditTextDialog customDialog = new CustomEditTextDialog(this);
        final EditText editText = (EditText) customDialog.getEditText();
        //对话框里的确定按钮点击事件
        customDialog.setOnSureListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                // Whitespace is trimmed before the password is put into the command, so "  1234 "
                // is sent as "USERREID:1234;".
                pass = editText.getText().toString().trim();
                if (ParmUtil.isConnectBle) {
                    getComm.sendCmd("USERREID:"+pass+";");
                }
            }
        });
        //对话框里的取消按钮点击事件
        customDialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        //对话框展示
        if(id != null) {
            customDialog.setTitleID("ID:" + id);
        }else{
            customDialog.setTitleID("ID:");
        }
        customDialog.setTitleUser(getString(R.string.account) + ParmUtil.user);
        if(bindUser != null) {
            // A reply of "USER:NULL" gives bindUser "NULL", which is shown as the label alone, the
            // same as having no reply.
            if(bindUser.equals("NULL")) {
                customDialog.setTitleBindedUser(getString(R.string.bind_user));
            }else{
                customDialog.setTitleBindedUser(getString(R.string.bind_user) + bindUser);
            }
        }else{
            customDialog.setTitleBindedUser(getString(R.string.bind_user));
        }
        customDialog.show();
    }

    /**
     * Each check runs on its own, so a single reply can match several branches. The match is a
     * substring test, so "NO" or "YES" anywhere in the text counts.
     */
    private void handleMachineData(String receive) {//解析绘图机主动上传的数据
        if (receive.contains("ID:")) {
            int idEnd = receive.indexOf(";");
            // The ID runs from the first colon to the first semicolon, or to the end of the text
            // if there is none. For "ID:ABC;", the colon is at 2 and the semicolon at 6, which
            // gives "ABC".
            id = receive.substring(receive.indexOf(":") + 1, idEnd >= 0 ? idEnd : receive.length());
            // Chaining the user query here means bindUser is only requested after an ID reply.
            getComm.sendCmd("GETUSER;");
        }
        if (receive.contains("USER:")) {
            if(receive.contains(";")) {
                // For "USER:tom;", this gives "tom".
                bindUser = receive.substring(receive.indexOf(":") + 1, receive.indexOf(";"));
            }else{
                bindUser = receive.substring(receive.indexOf(":") + 1, receive.length());
            }
        }

        if (receive.contains("NO")) {
            getComm.showText(getString(R.string.show_state57));
        }

        if (receive.contains("YES")) {
            getComm.showText(getString(R.string.show_state58));
            // A YES reply to the rebind command sends the user back to the login page and closes
            // this one.
            startActivity(new Intent(OtherSetting3Activity.this, LoginActivity.class));
            finish();
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        //只允许竖屏，不跟随重力走
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back goes to the previous settings page, the same as bt_2. Returning true consumes
            // the key, so the default finish-only behaviour is skipped.
            startActivity(new Intent(getApplicationContext(), SwitchSetting2Activity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isInpage = false;

        //去除message队列
        mHandler.removeCallbacksAndMessages(null);

        unregisterReceiver(bleListenerReceiver);
    }

    @Override
    public float getSizeInDp() {
        // This is the design size for the screen-adaptation interface. Because isBaseOnWidth
        // returns false, it applies to the height.
        return 750;
    }

    @Override
    public boolean isBaseOnWidth() {
        //表示以高度作为基准计算dp值
        return false;
    }

    /**
     * 此类如果 非静态的话，内部类会持有外部类的隐式引用，子线程持有handler时就会持有activity的引用，造成内存泄露
     * 此处用的是静态内部类+WeakReference弱引用解决
     */
    private static class MyHandler extends Handler {

        /**
         * Holds only the most recent reply. It is overwritten on each data message.
         */
        private String backData;
        /**
         * The handler is created on the main thread in onCreate, so its messages run on the UI
         * thread.
         */
        private WeakReference<OtherSetting3Activity> mWeakReference;

        public MyHandler(OtherSetting3Activity activity) {
            /**
             * 软引用和弱引用的区别在于：一个对象只具有软引用，那么当堆空间不足，就会进行GC回收并释放被引用对象的内存空间；而弱引用具有更短暂的生命周期，
             *                  在GC线程扫描内存区域时，一旦发现弱引用对象，不管当前内存是否充足，都会将它进行回收。
             */
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            if (mWeakReference.get() == null) {
                return;
            }

            final OtherSetting3Activity activity = mWeakReference.get();

            // Messages that arrive while the page is stopped are dropped, not queued, including
            // link-state changes. This means the shared connection flag is only updated here while
            // the page is visible.
            if (activity != null && activity.isInpage) {
                switch (msg.what) {
                    case 2037://蓝牙接收到的数据的回调
                        backData = (String) msg.obj;
                        // Only a null payload is skipped. Any other text is passed to the parser
                        // as it is.
                        if (backData != null) {
                            activity.handleMachineData(backData);
                        }
                        break;
                    case 2055://监听到蓝牙断开
                        // Clearing the shared flag stops every later command send on this page
                        // until a connected message sets it again.
                        ParmUtil.isConnectBle = false;
                        activity.getComm.showText(activity.getString(R.string.show_state27));
                        break;
                    case 2056://蓝牙已连接
                        ParmUtil.isConnectBle = true;
                        break;
                    default:
                        break;
                }
            }
        }
    }

}
