/*
 * Hosts the main screen: a four-tab bottom bar that swaps fragments in one container, plus the
 * Bluetooth link to the connected machine. On create it reads the starting tab from the "id" extra
 * and registers a disconnect receiver. When the static ParmUtil flags allow, it also reconnects to
 * the bonded device saved there. Connection events and machine replies arrive as messages on
 * MyHandler, which drives a command chain: a successful connect sends GETVF;, a speed and force
 * reply sends GETVER;, and a version reply sends USERID:. Shared state lives in ParmUtil's static
 * fields.
 */
package com.ixderex.zeroplotter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixderex.thread.ReceiverDevicesThread;
import com.ixderex.util.BluetoothMonitorReceiver;
import com.ixderex.util.CommonTool;
import com.ixderex.util.CrashHandler;
import com.ixderex.util.ParameterDataUtil;
import com.ixderex.util.ParmUtil;
import com.ixderex.util.StatusBarUtil;
import com.ixderex.view.PointImageView;

import java.lang.ref.WeakReference;
import java.util.Iterator;
import java.util.Set;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * Description：主程序页面
 */
public class ClassifyActivity extends AppCompatActivity implements CustomAdapt, View.OnClickListener {
    private LinearLayout mTabHome;   //首页布局
    private LinearLayout mTabSet;    //设置布局
    private LinearLayout mTabMe;     //我的布局
    private LinearLayout mTabUpdate;     //升级布局

    private ImageButton mTabHomeImg;  //首页图标
    private ImageButton mTabSetImg;   //设置图标
    private ImageButton mTabMeImg;    //我的图标
    /**
     * Public and static, so it is reachable without an activity instance; it points at the update
     * icon of the most recently created instance, and onDestroy clears it only in the instance
     * that owns that view.
     */
    public static PointImageView mTabUpdateImg;  //升级图标

    /**
     * Each tab fragment is created on its first selection and is then only hidden and shown, so
     * its state survives tab switches.
     */
    private Fragment tab1;  //首页
    private Fragment tab2;  //设置
    private Fragment tab3;  //我的
    private Fragment tab4;  //升级

    private TextView show_top;//title
    private TextView show_home;
    private TextView show_set;
    private TextView show_me;
    private TextView show_update;

    private BluetoothMonitorReceiver bleListenerReceiver = null;   //蓝牙状态监听广播

    private CommonTool getComm;   //通用工具类
    /**
     * Set by the first Back press and cleared by message 0 two seconds later; a second Back while
     * it is true leaves the app.
     */
    private boolean isExit = false;  //是否退出
    private Context mContext;  //上下文
    private MyHandler mHandler;   //主线程
    private final String TAG = "Classify";
    private BluetoothAdapter bluetoothAdapter;    //蓝牙适配器
    private ParameterDataUtil getParam = new ParameterDataUtil();//解析类
    private TextView tv_show_state;   //显示蓝牙状态
    /**
     * Starts true, is cleared in onStop and is set again in onResume; while it is false MyHandler
     * drops every message except 0.
     */
    private boolean isInpage = true;  //是否在当前页面中

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);   //防止页面加载时，键盘出现
        // Must come before setContentView, because window features can only be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);  //隐藏工具条
        setContentView(R.layout.activity_classify);    //加载界面资源
        // initParm must run first: it creates getComm and mHandler, which registerReceiverBle and
        // the reconnect path pass on.
        initParm();   //初始化参数
        // Views are looked up before restImg and setSelect, which set images and text on them.
        initView();   //初始化视图
        initEvent();  //初始化按钮方法
        // A missing extra defaults to 0, so the home tab opens; a value outside 0 to 3 leaves the
        // container empty, because setSelect then hides everything and adds nothing.
        int id = getIntent().getIntExtra("id", 0);   //获取跳转下标信息
        restImg();  //还原所有图片
        setSelect(id);  //按照选中来显示碎片
        registerReceiverBle(); //注册监听断开广播
        checkBleState();   //检查蓝牙状态
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInpage = true;
        // Only while connected: points the shared receiving thread at this handler so its replies
        // reach this screen again, and asks for the version, whose reply passes through
        // handleMachineData and may send the user id.
        if (ParmUtil.isConnectBle) {
            ReceiverDevicesThread.getInstance().setHandler(mHandler);    //重设主线程
            getComm.sendCmd("GETVER;");  //获取机器版本号
        }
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
        mContext = getApplicationContext();
        getComm = new CommonTool(this);
        mHandler = new MyHandler(this);
    }


    /**
     * Description：检查蓝牙状态并自动连接
     */
    private void checkBleState() {
        // Reconnects only when no link is up and isChangeReconnect is still set; reconnectBLE
        // clears that flag once it finds the device, so later calls skip reconnecting unless the
        // flag is set again.
        if (!ParmUtil.isConnectBle && ParmUtil.isChangeReconnect)
            reconnectBLE();
    }

    /**
     * Description：重新连接
     */
    private void reconnectBLE() {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();    //初始化蓝牙适配器
        // A null adapter means the phone has no Bluetooth, and nothing happens.
        if (bluetoothAdapter != null) {   //判断手机是否有蓝牙功能
            if (bluetoothAdapter.isEnabled()) {   //判断当前蓝牙是否在打开状态
                // The saved address must be longer than 2 characters; a null or shorter value
                // skips the attempt.
                if (ParmUtil.deviceAddress != null && ParmUtil.deviceAddress.length() > 2) {
                    if (bluetoothAdapter != null) {
                        // If a scan is already running, the method returns at once and no
                        // connection is tried.
                        if (bluetoothAdapter.isDiscovering()) {
                            return;
                        } else {
                            bluetoothAdapter.startDiscovery();  //开始搜索
                        }
                    }
                    // Only bonded devices are searched, and both the saved address and the saved
                    // name must match; the first match is stored in ParmUtil.device and connected
                    // through getComm, which reports the result to mHandler.
                    Set<BluetoothDevice> devices = bluetoothAdapter.getBondedDevices();
                    if (devices.size() > 0) {
                        for (Iterator iterator = devices.iterator(); iterator.hasNext(); ) {
                            BluetoothDevice device = (BluetoothDevice) iterator.next();
                            if (device.getAddress().equals(ParmUtil.deviceAddress) && device.getName().equals(ParmUtil.deviceName)) {
                                ParmUtil.device = device;   //修改需要连接的设备
                                ParmUtil.isChangeReconnect = false;   //修改重连状态
                                getComm.connectDevice(mHandler);
                                break;
                            }
                        }
                    }
                    // The scan started above is cancelled whether or not a device matched.
                    if (bluetoothAdapter != null)
                        bluetoothAdapter.cancelDiscovery();
                }

            } else {
                // When Bluetooth is off it is only switched on; this call attempts no connection.
                turnOnBluetooth();  //开启蓝牙
            }
        }
    }

    /**
     * Description：开启蓝牙
     *
     * @return boolean
     */
    public static boolean turnOnBluetooth() {
        // Returns false when there is no adapter; otherwise it returns what enable() reports,
        // which only starts switching the adapter on.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter != null) {
            return mBluetoothAdapter.enable();
        }
        return false;
    }

    /**
     * Description：蓝牙断开广播注册
     */
    private void registerReceiverBle() {
        // Disconnect broadcasts are handed to mHandler, so mHandler must already exist; onDestroy
        // unregisters this receiver.
        bleListenerReceiver = new BluetoothMonitorReceiver(mHandler);  //初始化广播
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(bleListenerReceiver, intentFilter);  //注册蓝牙监听广播
    }

    /**
     * Description：初始化视图
     */
    private void initView() {
        show_top = (TextView) findViewById(R.id.show_top);
        show_me = (TextView) findViewById(R.id.id_tv_me);
        show_set = (TextView) findViewById(R.id.id_tv_set);
        show_home = (TextView) findViewById(R.id.id_tv_home);
        show_update = (TextView) findViewById(R.id.id_tv_update);

        mTabHome = (LinearLayout) findViewById(R.id.id_tab_home);
        mTabSet = (LinearLayout) findViewById(R.id.id_tab_set);
        mTabMe = (LinearLayout) findViewById(R.id.id_tab_me);
        mTabUpdate = (LinearLayout) findViewById(R.id.id_tab_update);

        mTabHomeImg = (ImageButton) findViewById(R.id.id_tab_home_img);
        mTabSetImg = (ImageButton) findViewById(R.id.id_tab_set_img);
        mTabMeImg = (ImageButton) findViewById(R.id.id_tab_me_img);
        mTabUpdateImg = (PointImageView) findViewById(R.id.id_tab_update_img);

        // The update icon shows a badge with count 1 when ParmUtil.isNeedUpdate is set, and a
        // cleared badge with count 0 otherwise.
        if (ParmUtil.isNeedUpdate) {
            mTabUpdateImg.setMessageNum(1);
            mTabUpdateImg.setPointMode(3);
            mTabUpdateImg.setHaveMesage(true);
        } else {
            mTabUpdateImg.setMessageNum(0);
            mTabUpdateImg.setPointMode(1);
            mTabUpdateImg.setHaveMesage(false);
        }
        // Each creation of this screen resets the shared search strings to empty and the brand and
        // model positions to 0.
        ParmUtil.searchStr1 = "";
        ParmUtil.searchStr2 = "";
        ParmUtil.brandPosition = 0;
        ParmUtil.modelPosition = 0;
    }

    /**
     * Description：初始化按钮监听
     */
    private void initEvent() {
        mTabHome.setOnClickListener(this);
        mTabSet.setOnClickListener(this);
        mTabMe.setOnClickListener(this);
        mTabUpdate.setOnClickListener(this);
    }

    /**
     * Description：根据按钮，设置哪个选项卡
     *
     * @param id 标签页id
     */
    private void setSelect(int id) {
        FragmentManager manager = getSupportFragmentManager(); //拿到碎片管理者
        FragmentTransaction transaction = manager.beginTransaction();  //开始一个事务
        // All created fragments are hidden first, so after commit only the chosen one is visible.
        hideFragment(transaction);   //隐藏所有碎片
        switch (id) {
            case 0: //首页
                // The pressed icon is set here only when the fragment is first created; on later
                // selections onClick sets it after restImg.
                if (tab1 == null) {      //碎片未被创建时
                    tab1 = new HomeFragment();      //首页碎片
                    mTabHomeImg.setImageResource(R.mipmap.home_press);
                    transaction.add(R.id.id_content, tab1);    //添加碎片
                } else {
                    transaction.show(tab1);   //其他情况直接显示
                }
                show_top.setText(getString(R.string.data));
                // The chosen tab's label is drawn in #3B8FFF and the other three in #999999; the
                // other cases follow the same pattern.
                show_home.setTextColor(Color.parseColor("#3B8FFF"));  //更改标题颜色
                show_set.setTextColor(Color.parseColor("#999999"));  //更改标题颜色
                show_me.setTextColor(Color.parseColor("#999999"));  //更改标题颜色
                show_update.setTextColor(Color.parseColor("#999999"));  //更改标题颜色

                break;
            case 1: //设置
                if (tab2 == null) {      //碎片未被创建时
                    tab2 = new SettingFragment();
                    mTabSetImg.setImageResource(R.mipmap.set_press);
                    transaction.add(R.id.id_content, tab2);    //添加碎片
                } else {
                    transaction.show(tab2);   //其他情况直接显示
                }
                show_top.setText(getString(R.string.setting));
                show_home.setTextColor(Color.parseColor("#999999"));
                show_set.setTextColor(Color.parseColor("#3B8FFF"));
                show_me.setTextColor(Color.parseColor("#999999"));
                show_update.setTextColor(Color.parseColor("#999999"));

                break;
            case 2: //我的
                if (tab3 == null) {      //碎片未被创建时
                    tab3 = new MeFragment();
                    mTabMeImg.setImageResource(R.mipmap.me_press);
                    transaction.add(R.id.id_content, tab3);    //添加碎片
                } else {
                    transaction.show(tab3);   //其他情况直接显示
                }
                show_top.setText(getString(R.string.my_account));
                show_home.setTextColor(Color.parseColor("#999999"));
                show_set.setTextColor(Color.parseColor("#999999"));
                show_me.setTextColor(Color.parseColor("#3B8FFF"));
                show_update.setTextColor(Color.parseColor("#999999"));
                break;
            case 3: //升级
                if (tab4 == null) {      //碎片未被创建时
                    tab4 = new UpdateFragment();
                    mTabUpdateImg.setImageResource(R.mipmap.update_press);
                    transaction.add(R.id.id_content, tab4);    //添加碎片
                } else {
                    transaction.show(tab4);   //其他情况直接显示
                }
                show_top.setText(getString(R.string.update));
                show_home.setTextColor(Color.parseColor("#999999"));
                show_set.setTextColor(Color.parseColor("#999999"));
                show_me.setTextColor(Color.parseColor("#999999"));
                show_update.setTextColor(Color.parseColor("#3B8FFF"));
                break;
            // Any other id commits only the hide step.
            default:
                break;
        }
        transaction.commit();    //提交事务
    }

    /**
     * Description：隐藏所有碎片
     *
     * @param transaction 事务
     */
    private void hideFragment(FragmentTransaction transaction) {
        // The null checks skip fragments that have not been created yet.
        if (tab1 != null) {
            transaction.hide(tab1);
        }
        if (tab2 != null) {
            transaction.hide(tab2);
        }
        if (tab3 != null) {
            transaction.hide(tab3);
        }
        if (tab4 != null) {
            transaction.hide(tab4);
        }
    }

    /**
     * Description：还原所有图片
     */
    private void restImg() {
        mTabHomeImg.setImageResource(R.mipmap.home_normal);
        mTabSetImg.setImageResource(R.mipmap.set_normal);
        mTabMeImg.setImageResource(R.mipmap.me_normal);
        mTabUpdateImg.setImageResource(R.mipmap.update_normal);
    }

    @Override
    public void onClick(View v) {
        // All four icons are reset first. The tapped tab's pressed icon and title are set after
        // setSelect, because setSelect sets the pressed icon only when it creates the fragment.
        restImg();
        switch (v.getId()) {
            case R.id.id_tab_home:
                setSelect(0);  //选择首页
                mTabHomeImg.setImageResource(R.mipmap.home_press);
                show_top.setText(getString(R.string.data));  //设置文本
                break;
            case R.id.id_tab_set:
                setSelect(1);   //选择设置
                mTabSetImg.setImageResource(R.mipmap.set_press);
                show_top.setText(getString(R.string.setting));  //设置文本
                break;
            case R.id.id_tab_me:
                setSelect(2);   //选择我的
                mTabMeImg.setImageResource(R.mipmap.me_press);
                show_top.setText(getString(R.string.my_account));  //设置文本
                break;
            case R.id.id_tab_update:
                setSelect(3);   //选择升级
                mTabUpdateImg.setImageResource(R.mipmap.update_press);
                show_top.setText(getString(R.string.update));  //设置文本
                break;
            default:
                break;
        }
    }

    /**
     * Description：判断字符串是否为中文
     *
     * @param str 字符串
     * @return boolean  true ：是	false：不是
     */
    public boolean isChinese(String str) {
        // Returns true as soon as any single character is in range, not only when all of them are;
        // null and empty strings return false.
        if (str == null)
            return false;
        char[] cha = str.toCharArray();
        for (char c : cha) {
            if (isChinese(c))
                return true;
        }
        return false;
    }


    /**
     * Description：字符是否为中文
     *
     * @return boolean  true ：是	false：不是
     */
    public boolean isChinese(char c) {
        // The range is the basic CJK Unified Ideographs block; characters outside it, such as
        // Chinese punctuation, give false.
        return c >= 0x4E00 && c <= 0x9FA5;// 根据字符编码判断
    }


    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // The requested value is ignored and portrait is always passed on, so no caller can rotate
        // this screen.
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//不会根据手机自带旋转屏幕
    }


    /**
     * Description：退出事件
     */
    private void exit() {
        // The first press shows a hint and schedules message 0 after 2000 ms to clear isExit; a
        // second press before then exits. For example, presses at 0 s and 1.5 s exit, while
        // presses at 0 s and 2.5 s only show the hint twice.
        if (!isExit) {
            isExit = true;
            getComm.showText(getString(R.string.show_state61));
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            // Starting the home intent moves the user to the launcher before this activity
            // finishes.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addCategory(Intent.CATEGORY_HOME);
            startActivity(intent);
            finish();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back goes to exit() and skips super, so the default Back handling does not close the
        // screen on the first press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Holds the activity only weakly, so queued or delayed messages do not keep a destroyed
     * activity alive.
     */
    private static class MyHandler extends Handler {

        private WeakReference<ClassifyActivity> mWeakReference;  //主动内存回收
        /**
         * Keeps the last reply string taken from a 2037 message.
         */
        private String backData;    //接受数据

        public MyHandler(ClassifyActivity activity) {
            mWeakReference = new WeakReference<ClassifyActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReference.get() == null) {
                return;  //如果该页面为空时
            }
            ClassifyActivity tempActivity = mWeakReference.get();
            // Every message except the exit timeout 0 is dropped between onStop and the next
            // onResume.
            if (tempActivity == null || (!tempActivity.isInpage && msg.what != 0)) {
                return;

            }
            switch (msg.what) {
                case 0:    //退出确认超时
                    tempActivity.isExit = false;
                    break;
                // 2055 and 2057 both mark the link down and differ only in the hint they show.
                case 2055:
                    ParmUtil.isConnectBle = false;
                    tempActivity.getComm.showText(tempActivity.getString(R.string.show_state27));
                    break;
                case 2057:
                    ParmUtil.isConnectBle = false;
                    tempActivity.getComm.showText(tempActivity.getString(R.string.show_state26));
                    break;
                // Binds the shared receiving thread to this handler and records the device name
                // from ParmUtil.device. It then asks for speed and force, which starts the command
                // chain in handleMachineData.
                case 2056:    //连接成功
                    ReceiverDevicesThread.getInstance().setHandler(tempActivity.mHandler);    //重设主线程
                    ParmUtil.connDeviceName = ParmUtil.device.getName();  //蓝牙名称
                    ParmUtil.isConnectBle = true;
                    tempActivity.getComm.showText(tempActivity.getString(R.string.show_state25));
                    tempActivity.getComm.sendCmd("GETVF;");   //获取机器速度和压力
                    break;
                case 2037:    //收到机器数据
                    // The payload is cast to String; a null payload is ignored.
                    backData = (String) msg.obj;    //获取传递数据
                    if (backData != null) {
                        tempActivity.handleMachineData(backData);
                    }
                    break;
                default:
                    break;
            }
        }
    }


    /**
     * Description：处理机器传递过来的数据
     *
     * @param machineData 机器数据
     */
    private void handleMachineData(String machineData) {
        // Speed is the text between the first V and the first semicolon; force is the text after
        // the first F minus the last character. For example, "V12;F30;" gives speed "12" and force
        // "30". The version is then requested.
        if (machineData.contains("V") && machineData.contains("F") && machineData.contains(";")) {   //获取当前速度和压力
            String getV = machineData.substring(machineData.indexOf("V") + 1, machineData.indexOf(";"));
            String getF = machineData.substring(machineData.indexOf("F") + 1, machineData.length() - 1);
            ParmUtil.nowForce = getF;
            ParmUtil.nowSpeed = getV;
            getComm.sendCmd("GETVER;");   //获取机器版本号
        }
        // A reply containing NO clears the shared user-match flag and shows a hint; one containing
        // YES sets it. A reply containing both ends with the flag set, because YES is checked
        // second.
        if (machineData.contains("NO")) {
            ParmUtil.isNowMatchUser = false;
            getComm.showText(getString(R.string.show_state48));
        }
        if (machineData.contains("YES")) {
            ParmUtil.isNowMatchUser = true;
        }
        // machineVer is the text after the first colon, up to the first semicolon or to the end.
        // The two parts are split at dots: "VER:1.46;" gives machineVer "1.46", first part "1" and
        // second part "46", and "VER:1.46.2;" also gives a second part of "46".
        if (machineData.contains("VER:")) { //机器发过来版本信息
            try {
                if (machineData.contains(";")) {
                    ParmUtil.machineVer = machineData.substring(machineData.indexOf(":") + 1, machineData.indexOf(";"));
                } else {
                    ParmUtil.machineVer = machineData.substring(machineData.indexOf(":") + 1, machineData.length());
                }
                String  fstVerson = machineData.substring(machineData.indexOf(":") + 1, machineData.indexOf("."));
                String secVerson = machineData.substring(machineData.indexOf(".") + 1, machineData.length());
                if (secVerson.contains(".")) {
                    secVerson = secVerson.substring(0, secVerson.indexOf("."));
                } else if (secVerson.contains(";")) {
                    secVerson = secVerson.substring(0, secVerson.indexOf(";"));
                }
                ParmUtil.nowMachineFstVesion = fstVerson;
                ParmUtil.nowMachineSecVesion = secVerson;
            } catch (Exception e) {
                ParmUtil.nowMachineSecVesion = "46";
                ParmUtil.nowMachineFstVesion = "0";
            }

            // The user id is sent only when it is non-null, non-empty and not "0".
            if (ParmUtil.user != null && !ParmUtil.user.equals("0") && ParmUtil.user.length() > 0) {
                getComm.sendCmd("USERID:" + ParmUtil.user + ";");    //输入账号
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing isInpage and removing all pending messages, including a pending exit timeout,
        // stops handler work after destruction.
        isInpage = false;
        mHandler.removeCallbacksAndMessages(null);
        // Pairs with registerReceiverBle in onCreate.
        unregisterReceiver(bleListenerReceiver);  //销毁蓝牙监听广播
        // The static icon field is cleared only if its view belongs to this instance, so a newer
        // instance's view stays in place.
        if (mTabUpdateImg != null && mTabUpdateImg.getContext() == this) {
            mTabUpdateImg = null;
        }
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
