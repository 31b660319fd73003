/*
 * Lets the user find, pair with and connect to an external machine over classic Bluetooth, then
 * return to whichever screen opened it. Discovery results reach a broadcast receiver, registered
 * in onCreate and unregistered in onDestroy, which filters devices by name into the list shown in
 * a ListView. Tapping an entry either starts pairing by reflection or, if the device is already
 * paired, passes it to getComm.connectDevice. Connection outcomes and machine replies come back as
 * messages on MyHandler, which updates the views and the static ParmUtil connection fields that
 * other screens also read. Handler messages are acted on only while isInpage is true; onStop and
 * onDestroy clear it and onResume sets it again.
 */
package com.ixderex.zeroplotter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.ixderex.adapter.MyBleAdapter;
import com.ixderex.thread.ReceiverDevicesThread;
import com.ixderex.util.CommonTool;
import com.ixderex.util.CrashHandler;
import com.ixderex.util.ParameterDataUtil;
import com.ixderex.util.BluetoothMonitorReceiver;
import com.ixderex.util.ParmUtil;
import com.ixderex.util.StatusBarUtil;
import com.ixderex.view.CommonDialog;
import com.ixderex.view.SlipButton;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * Implements CustomAdapt so the screen adaptation library scales this layout from getSizeInDp and
 * isBaseOnWidth, and OnClickListener for the back row and the search button.
 */
public class BleConnectActivity extends AppCompatActivity implements CustomAdapt, View.OnClickListener {
    /**
     * Devices shown in the list. Only the ACTION_FOUND branch of bTReceive adds to it. It is
     * emptied on search, after a completed connection and when Bluetooth turns off. An item tap
     * reads from it by list position.
     */
    private List<BluetoothDevice> mDeviceList = new ArrayList<>();
    // 自定义adapter
    private MyBleAdapter mAdapter;
    //ListView
    private ListView mLvBle;
    //进度框
    protected ProgressDialog mProgressDlg;
    private LinearLayout layout_back;
    /**
     * Set by disConnBle when it closes an open stream, and cleared when pairing starts or fails.
     * Message 2055 reconnects on its own only while this is true.
     */
    private boolean isReconnBle = false;
    private Context mContext;
    private CommonTool getComm;
    /**
     * Created in initParm and passed to getComm.connectDevice, so connection results come back to
     * MyHandler.handleMessage.
     */
    private MyHandler mHandler;
    /**
     * Supplies the language flag that picks English or Chinese progress text, and stores the
     * device address and name after a connection.
     */
    private ParameterDataUtil getParam = new ParameterDataUtil();
    private ImageView ble_lock, ble_conn;
    private TextView ble_conn_name;
    private Button search;
    private int isBackPosition = 0; //0:main, 1:classify, 2:modelCut, 3:circle, 4:rectangle, 5:roundedRectangle, 6:trapezoid, 7:bangs, 8:dropShape
    /**
     * Checked by MyHandler so that messages arriving while the screen is stopped are ignored.
     */
    private boolean isInpage = true; // 是否在畫面內
    private SlipButton sb_ble; //開關

    /**
     * The call order matters. initParm creates the handler and reads the back target, and initView
     * needs the inflated layout. The receiver is registered before initData starts the first scan,
     * so that scan's ACTION_FOUND results are caught.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        //加载主界面
        setContentView(R.layout.activity_conn_ble);
        initParm();
        initView();
        registerBTReceiver();
        initData();
    }

    private void initParm() {
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        //设置状态栏透明
        StatusBarUtil.setTranslucentStatus(this);
        mContext = getApplicationContext();
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext(), this);
        getComm = new CommonTool(this);
        mHandler = new MyHandler(this);
        // Reads which screen to return to. The launching intent must carry an extras bundle,
        // because getExtras() is dereferenced without a null check.
        isBackPosition = getIntent().getExtras().getInt("BACK_POSITION", 0); // 0:main, 1:classfiy ,2:modelcut

    }

    @Override
    protected void onResume() {
        super.onResume();
        isInpage = true;
    }

    /**
     * 加载ble相关的控件
     */
    private void initView() {
        ble_lock = (ImageView) findViewById(R.id.ble_lock);
        ble_conn = (ImageView) findViewById(R.id.ble_conn);
        ble_conn_name = (TextView) findViewById(R.id.ble_conn_name);
        mLvBle = (ListView) findViewById(R.id.lv_ble);
        search = (Button) findViewById(R.id.ib_ble_update);
        layout_back = (LinearLayout) findViewById(R.id.LinearLayout_back);
        sb_ble = (SlipButton) findViewById(R.id.sb_ble);
        layout_back.setOnClickListener(this);
        search.setOnClickListener(this);
        // When location services are off, a dialog offers to open the system location settings.
        // The rest of setup goes on whatever the user picks.
        if (!isLocationEnabled(this)) {
            showGoGpsDialog(this);
        }

        // The switch starts checked only when an adapter exists and is enabled. Later changes come
        // from the ACTION_STATE_CHANGED broadcast.
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            if (!bluetoothAdapter.isEnabled()) {
                sb_ble.setCheck(false);
            } else {
                sb_ble.setCheck(true);
            }
        } else {
            sb_ble.setCheck(false);
        }

        setListener();
        // Restores the connected device name and icons from the static connection state, so a
        // connection made before this screen opened shows at once.
        if(ParmUtil.isConnectBle){
            ble_conn_name.setText(ParmUtil.connDeviceName);
            ble_lock.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.mipmap.lock,null));
            ble_conn.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.mipmap.yes,null));
        }else{
            ble_conn_name.setText("");
            ble_lock.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.mipmap.empty1,null));
            ble_conn.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.mipmap.empty1,null));
        }
    }

    private void showGoGpsDialog(final Activity activity){
        //启动Gps
            // 提示用户开启定位功能
            final CommonDialog dialog = new CommonDialog(activity);
        String msg = getString(R.string.show_state113);
            // The positive button only closes the dialog. The negative button closes it and opens
            // the system location settings screen.
            dialog.setMessage(msg).setTitle(getString(R.string.show_state68)).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                @Override
                public void onPositiveClick() {
                    dialog.dismiss();
                }

                @Override
                public void onNegtiveClick() {
                    dialog.dismiss();
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    activity.startActivity(intent);
                }
            }).show();
    }
    /**
     *
     * @param context
     * @return true 表示开启
     */
    public static boolean isLocationEnabled(Context context) {
        int locationMode = 0;
        String locationProviders;
        // From API 19 the LOCATION_MODE setting is read, and any mode other than off counts as
        // enabled; a missing setting returns false. Older versions count location as enabled when
        // the allowed providers string is non-empty.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
                return false;
            }
            return locationMode != Settings.Secure.LOCATION_MODE_OFF;
        }else{
            locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }
    private void setListener(){

        // The switch only requests the change. The adapter's real state comes back through
        // ACTION_STATE_CHANGED, which checks the switch on STATE_ON and unchecks it on STATE_OFF.
        sb_ble.SetOnChangedListener(new SlipButton.OnChangedListener() {
            @Override
            public void OnChanged(boolean CheckState){//CheckState为当前状态，根据当前状态进行相应的操作。
                if (!CheckState) {
                    turnOffBluetooth();
                }else{
                    turnOnBluetooth();
                }
            }
        });
    }
    /**
     * 初始化数据
     */
    private void initData() {
        mAdapter = new MyBleAdapter(this);
        mAdapter.setData(mDeviceList);
        mLvBle.setAdapter(mAdapter);
        // item点击事件
        mLvBle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                if (ParmUtil.mBTAdapter != null) {
                    ParmUtil.mBTAdapter.cancelDiscovery();
                }
                BluetoothDevice device = mDeviceList.get(position);
                bondBT(device);
            }
        });
        // Starts the first scan as soon as the screen opens.
        searchBle();
    }
    /**
     * Returns the result of enable(), or false when the phone has no Bluetooth adapter.
     */
    public static boolean turnOnBluetooth() {
        BluetoothAdapter localBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (localBluetoothAdapter != null){
            return localBluetoothAdapter.enable();
        }else{
            return false;
        }
    }

    /**
     * Returns the result of disable(), or false with no adapter. The resulting STATE_OFF broadcast
     * closes the streams and clears the list in bTReceive.
     */
    public static boolean turnOffBluetooth() {
        BluetoothAdapter localBluetoothAdapter = BluetoothAdapter
                .getDefaultAdapter();
        if (localBluetoothAdapter != null){
            return localBluetoothAdapter.disable();
        }else{
            return false;
        }
    }
    /**
     * 搜索蓝牙
     */
    private void searchBle() {
        // The adapter is cached in the static ParmUtil.mBTAdapter on first use, and other code
        // reading that field shares it.
        if (ParmUtil.mBTAdapter == null) {
            ParmUtil.mBTAdapter = BluetoothAdapter.getDefaultAdapter();
        }
        if (ParmUtil.mBTAdapter != null) {
            // When Bluetooth is off, this call only asks to enable it and does not start
            // discovery, so the user must press search again once it is on. A scan that is already
            // running is left as it is rather than restarted.
            if (!ParmUtil.mBTAdapter.isEnabled()) {
                // 请求开启蓝牙
                ParmUtil.mBTAdapter.enable();
            } else {
                if (ParmUtil.mBTAdapter.isDiscovering()) {
                    return;
                } else {
                    ParmUtil.mBTAdapter.startDiscovery();
                }
            }
        }
    }

    /**
     * 注册蓝牙广播接收器
     */
    public void registerBTReceiver() {
        // Covers discovery results, adapter on and off, bond progress and dropped links. All of
        // them are handled in bTReceive.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(bTReceive, filter);
    }

    /**
     * Leaving the screen stops discovery and makes MyHandler ignore further messages. onResume
     * enables the handler again but does not restart the scan.
     */
    @Override
    protected void onStop() {
        super.onStop();
        isInpage = false;
        //取消发现的状态
        if (ParmUtil.mBTAdapter != null) {
            ParmUtil.mBTAdapter.cancelDiscovery();
        }
    }

    /**
     * 绑定设备
     *
     * @param device
     */
    private void bondBT(BluetoothDevice device) {
        // The dialog is shown first so the setProgressMsg calls below have a showing dialog to
        // update. Called from the UI thread, runOnUiThread runs each action at once, which keeps
        // this order.
        if(getParam.getEnglishState()){
            showProgressDialog("Pairing bluetooth start");
        }else{
            showProgressDialog("配对蓝牙开始");
        }
        // An unpaired device starts pairing, and the next step waits for
        // ACTION_BOND_STATE_CHANGED. An already paired device is stored and connected at once. Any
        // other bond state, such as pairing in progress, leaves the dialog showing with no further
        // step here.
        switch (device.getBondState()) {
            // 设备未配对
            case BluetoothDevice.BOND_NONE:
                if(getParam.getEnglishState()){
                    setProgressMsg("Pairing start");
                }else{
                    setProgressMsg("开始配对");
                }
                try {
                    // createBond is looked up and invoked by reflection. Any exception, from the
                    // lookup, the access or the call itself, shows a failure toast and closes the
                    // dialog.
                    Method createBondMethod = BluetoothDevice.class.getMethod("createBond");
                    createBondMethod.invoke(device);
                } catch (Exception e) {
                    if(getParam.getEnglishState()){
                        showToast("Pairing fail!");
                    }else{
                        showToast("配对失败!");
                    }
                    dismissProgressDialog();
                    e.printStackTrace();
                }
                // With the flag cleared, a later 2055 message does not reconnect on its own.
                isReconnBle = false;
                break;
            case BluetoothDevice.BOND_BONDED:
                // The bonded device becomes the target for connectDevice and is saved to shared
                // preferences under deviceAddress and deviceName.
                ParmUtil.device = device;
                ParmUtil.SetSharedPreferences(BleConnectActivity.this, "deviceAddress", device.getAddress());
                ParmUtil.SetSharedPreferences(BleConnectActivity.this, "deviceName", device.getName());
                startActivity();
                break;
        }
    }

    /**
     * 断开连接
     */
    private void disConnBle() {
        // Closes the output stream and then the input stream held in ParmUtil, and nulls each one
        // so other code sees no open link. The reconnect flag is set only if at least one stream
        // was open. Close failures are printed and ignored.
        if (ParmUtil.bleOs != null) {
            isReconnBle = true;
            try {
                ParmUtil.bleOs.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            ParmUtil.bleOs = null;
        }
        if (ParmUtil.bleIs != null) {
            isReconnBle = true;
            try {
                ParmUtil.bleIs.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            ParmUtil.bleIs = null;
        }
    }

    /**
     * 配对蓝牙成功后调用此方法
     */
    private void startActivity() {
        // Both branches close any open streams first. A new connection to mHandler is requested
        // only when no connection is recorded and a device has been chosen; with a recorded
        // connection nothing new starts.
        dismissProgressDialog();
        if (ParmUtil.isConnectBle) {
            disConnBle();
        } else {
            disConnBle();
            if (ParmUtil.device != null) {
                getComm.connectDevice(mHandler);
            }
        }
    }

    /**
     * 创建并显示进度框
     *
     * @param msg
     */
    protected void showProgressDialog(final String msg) {
        // A dialog is created only when none exists, so a second call while one is open keeps the
        // first message; setProgressMsg changes the text. The dialog is cancelable, so the user
        // can dismiss it with back.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mProgressDlg == null) {
                    mProgressDlg = ProgressDialog.show(BleConnectActivity.this, null, msg, true);
                    mProgressDlg.setCancelable(true);
                }

            }
        });
    }

    /**
     * 取消进度框
     */
    protected void dismissProgressDialog() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Nulling the field after dismissing lets the next showProgressDialog create a
                // fresh dialog.
                if (mProgressDlg != null) {
                    mProgressDlg.dismiss();
                    mProgressDlg = null;
                }
            }
        });
    }

    /**
     * 设置文本内容
     *
     * @param msg
     */
    protected void setProgressMsg(final String msg) {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Updates are dropped when no dialog is showing, for example after a pairing
                // failure has dismissed it.
                if (mProgressDlg != null && mProgressDlg.isShowing()) {
                    mProgressDlg.setMessage(msg);
                }
            }
        });
    }

    /**
     * Toast提示框
     *
     * @param msg 提示信息
     */
    public void showToast(final String msg) {
        // Skips the toast while the activity is finishing. Otherwise the toast is posted to the UI
        // thread, so this method can be called from any thread.
        if (isFinishing()) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(BleConnectActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed here. Each known position starts the matching screen and
        // finishes this one, and a value outside 0 to 8 leaves the user on this screen. onClick
        // repeats the same mapping for the on-screen back row.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            switch (isBackPosition) {
                case 0://Main
                    Intent backMain = new Intent(BleConnectActivity.this, MainActivity.class);
                    startActivity(backMain);
                    finish();
                    break;
                case 1://類別
                    // The classify screen is opened with id 1 in its extras.
                    Bundle bundle_classify = new Bundle();
                    bundle_classify.putInt("id", 1);
                    Intent intent_classify =new Intent();
                    intent_classify.putExtras(bundle_classify);
                    intent_classify.setClass(BleConnectActivity.this, ClassifyActivity.class);
                    startActivity(intent_classify);
                    finish();
                    break;
                case 2://創作
                    Intent backModelCut = new Intent(BleConnectActivity.this, ModelCutActivity.class);
                    startActivity(backModelCut);
                    finish();
                    break;
                case 3://圆形
                    Intent backCircle = new Intent(BleConnectActivity.this,CircleActivity.class);
                    startActivity(backCircle);
                    finish();
                    break;
                case 4://矩形
                    Intent backRectangle = new Intent(BleConnectActivity.this, RectangleActivity.class);
                    startActivity(backRectangle);
                    finish();
                    break;
                case 5://圆角矩形
                    Intent backRounded = new Intent(BleConnectActivity.this, RoundedRectangleActivity.class);
                    startActivity(backRounded);
                    finish();
                    break;
                case 6://梯形
                    Intent backTrapezoid = new Intent(BleConnectActivity.this, TrapezoidActivity.class);
                    startActivity(backTrapezoid);
                    finish();
                    break;
                case 7://Bangs
                    Intent backBangs = new Intent(BleConnectActivity.this, BangsActivity.class);
                    startActivity(backBangs);
                    finish();
                    break;
                case 8://水滴形
                    Intent backDropShape = new Intent(BleConnectActivity.this, DropShapeActivity.class);
                    startActivity(backDropShape);
                    finish();
                    break;
            }
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void onClick(View v) {
        // Clicks come only from the back row and the search button registered in initView.
        switch (v.getId()) {
            case R.id.LinearLayout_back: // 返回
                switch (isBackPosition) {
                    case 0://Main
                        Intent backMain = new Intent(BleConnectActivity.this, MainActivity.class);
                        startActivity(backMain);
                        finish();
                        break;
                    case 1://類別
                        Bundle bundle_classify = new Bundle();
                        bundle_classify.putInt("id", 1);
                        Intent intent_classify =new Intent();
                        intent_classify.putExtras(bundle_classify);
                        intent_classify.setClass(BleConnectActivity.this, ClassifyActivity.class);
                        startActivity(intent_classify);
                        finish();
                        break;
                    case 2://創作
                        Intent backModelCut = new Intent(BleConnectActivity.this, ModelCutActivity.class);
                        startActivity(backModelCut);
                        finish();
                        break;
                    case 3://圆形
                        Intent backCircle = new Intent(BleConnectActivity.this,CircleActivity.class);
                        startActivity(backCircle);
                        finish();
                        break;
                    case 4://矩形
                        Intent backRectangle = new Intent(BleConnectActivity.this, RectangleActivity.class);
                        startActivity(backRectangle);
                        finish();
                        break;
                    case 5://圆角矩形
                        Intent backRounded = new Intent(BleConnectActivity.this, RoundedRectangleActivity.class);
                        startActivity(backRounded);
                        finish();
                        break;
                    case 6://梯形
                        Intent backTrapezoid = new Intent(BleConnectActivity.this, TrapezoidActivity.class);
                        startActivity(backTrapezoid);
                        finish();
                        break;
                    case 7://Bangs
                        Intent backBangs = new Intent(BleConnectActivity.this, BangsActivity.class);
                        startActivity(backBangs);
                        finish();
                        break;
                    case 8://水滴形
                        Intent backDropShape = new Intent(BleConnectActivity.this, DropShapeActivity.class);
                        startActivity(backDropShape);
                        finish();
                        break;
                }//end switch
                break;
            case R.id.ib_ble_update: // 搜索
                // Search clears the list first so that devices found again appear only once, then
                // starts discovery. If a scan is already running, it is not restarted.
                mDeviceList.clear();
                mAdapter.notifyDataSetChanged();
                searchBle();
                break;
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Whatever orientation is requested, this screen stays locked to portrait.
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 定义静态Handler内部类
     */
    private static class MyHandler extends Handler {
        //定義弱引用
        private WeakReference<BleConnectActivity> mWeakReference;

        /**
         * Holds the activity only weakly, so pending messages don't keep a destroyed activity in
         * memory.
         */
        public MyHandler(BleConnectActivity mActivity) {
            mWeakReference = new WeakReference<BleConnectActivity>(mActivity);
        }

        /**
         * Last machine reply received. It is kept as a field but read only within the 2037 case.
         */
        private String backData;

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages are dropped once the activity has been collected, or while it is not on
            // screen.
            if (mWeakReference.get() == null) {
                return;
            }
            BleConnectActivity mActivity = mWeakReference.get();
            if (mActivity != null && mActivity.isInpage) {
                switch (msg.what) {
                    // Message 2037 carries a String reply from the machine, which
                    // handleMachineData parses.
                    case 2037: // 收到刀机数据
                        backData = (String) msg.obj;
                        if (backData != null) {
                            mActivity.handleMachineData(backData);
                        }
                        break;
                    case 2056: // 连接成功
                        // Message 2056 is handled as a successful connection. The receiver thread
                        // singleton is pointed at this handler, so later replies arrive here as
                        // 2037. ParmUtil.device must be set, because its name and address are read
                        // without a null check.
                        ReceiverDevicesThread receiverDevicesThread = ReceiverDevicesThread.getInstance();
                        receiverDevicesThread.setHandler(mActivity.mHandler);
                        BluetoothDevice device = ParmUtil.device;
                        mActivity.ble_conn_name.setText(device.getName());
                        ParmUtil.connDeviceName = device.getName();
                        mActivity.getParam.setDeviceAddress(device.getAddress());
                        mActivity.getParam.setDeviceName(device.getName());
                        ParmUtil.SetSharedPreferences(mActivity, "deviceAddress", device.getAddress());
                        ParmUtil.SetSharedPreferences(mActivity, "deviceName", device.getName());
                        mActivity.ble_lock.setImageDrawable(ResourcesCompat.getDrawable(mActivity.mContext.getResources(), R.mipmap.lock,null));
                        mActivity.ble_conn.setImageDrawable(ResourcesCompat.getDrawable(mActivity.mContext.getResources(), R.mipmap.yes,null));
                        ParmUtil.isConnectBle = true;
                        // After the connection is recorded in ParmUtil, it sends GETVF; and
                        // handleMachineData parses the V/F reply. The list is then cleared and
                        // discovery restarted.
                        mActivity.getComm.showText(mActivity.getString(R.string.show_state25));
                        mActivity.getComm.sendCmd("GETVF;");
                        mActivity.mDeviceList.clear();
                        mActivity.mAdapter.notifyDataSetChanged();
                        mActivity.searchBle();

                        break;
                    case 2057: // 断开连接
                        // Message 2057 clears the connected device display and state without
                        // reconnecting.
                        mActivity.ble_conn_name.setText("");
                        mActivity.ble_lock.setImageDrawable(ResourcesCompat.getDrawable(mActivity.mContext.getResources(), R.mipmap.empty1,null));
                        mActivity.ble_conn.setImageDrawable(ResourcesCompat.getDrawable(mActivity.mContext.getResources(), R.mipmap.empty1,null));
                        ParmUtil.isConnectBle = false;
                        mActivity.getComm.showText(mActivity.getString(R.string.show_state26));
                        break;
                    case 2055: // 设备连接丢失
                        // Message 2055 clears the display and state the same way. It then
                        // reconnects to the stored device only when isReconnBle is set.
                        mActivity.ble_conn_name.setText("");
                        mActivity.ble_lock.setImageDrawable(ResourcesCompat.getDrawable(mActivity.mContext.getResources(), R.mipmap.empty1,null));
                        mActivity.ble_conn.setImageDrawable(ResourcesCompat.getDrawable(mActivity.mContext.getResources(), R.mipmap.empty1,null));
                        ParmUtil.isConnectBle = false;
                        mActivity.getComm.showText(mActivity.getString(R.string.show_state27));
                        if (ParmUtil.device != null && mActivity.isReconnBle) {
                            mActivity.getComm.connectDevice(mActivity.mHandler);
                        }
                        break;
                }
            }
        }
    }

    //讀出刀機資料
    private void handleMachineData(String backData) {

        // The reply is parsed only when it contains V, F and ;. Speed is the text between the
        // first V and the first ;. Force is the text from after the first F up to, but not
        // including, the last character. For example V30;F100; gives speed 30 (indices 1 to 3) and
        // force 100 (indices 5 to 8). V must come before the first ;, or substring throws.
        if (backData.contains("V") && backData.contains("F") && backData.contains(";")) {
            int getViFi = backData.indexOf("V");
            int getViLast = backData.indexOf(";");
            int getFiFi = backData.indexOf("F");
            int getFiLast = backData.length() - 1;
            String tempSpeed = backData.substring(getViFi + 1, getViLast);
            String tempForce = backData.substring(getFiFi + 1, getFiLast);
            ParmUtil.nowForce = tempForce;
            ParmUtil.nowSpeed = tempSpeed;
            // After a parsed V/F reply, and with a user set that is neither empty nor 0, the user
            // id is sent as USERID:<id>; and the YES or NO reply is handled below.
            if (ParmUtil.user != null && !ParmUtil.user.equals("0") && ParmUtil.user.length() > 0) {
                getComm.sendCmd("USERID:" + ParmUtil.user + ";");
            }
        }
        // NO and YES are checked separately on every reply, not only after the user id was sent. A
        // reply containing both ends with the match flag true.
        if (backData.contains("NO")) {
            ParmUtil.isNowMatchUser = false;
            getComm.showText(getString(R.string.show_state48));
        }
        if (backData.contains("YES")) {
            ParmUtil.isNowMatchUser = true;
        }
    }

    /**
     * 蓝牙连接等状态广播接收器
     */
    private BroadcastReceiver bTReceive = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action == null) {
                return;
            }
            // A receiver registered this way runs on the main thread, so the list and view changes
            // below need no posting.
            switch (action) {
                // 扫描到远程设备
                case BluetoothDevice.ACTION_FOUND: // 收到的广播类型
                    // A found device must pass three checks, in order, before it joins the list.
                    BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE); //  获取蓝牙对象
                    // If any listed device has an empty name or address, every new result is
                    // dropped. A listed device with a null name or address does not trigger this.
                    for (BluetoothDevice storeDevice : mDeviceList) {
                        if (storeDevice.getName() != null && storeDevice.getAddress() != null
                                && (storeDevice.getName().length() == 0
                                || storeDevice.getAddress().length() == 0)) {
                            return;
                        }
                    }
                    // Runs only when the list is non-empty and the new device has a name and an
                    // address. An empty name or address, or a name and address that exactly match
                    // a listed device, drops it. A device with a null name skips this loop, and
                    // the name check below then rejects it.
                    for (BluetoothDevice eBluetoothDevice : mDeviceList) {
                        if (device.getName() != null
                                && device.getAddress() != null
                                && (device.getName().length() == 0
                                || (device.getAddress().length() == 0)
                                || (eBluetoothDevice.getName()
                                .equals(device.getName()) && eBluetoothDevice
                                .getAddress().equals(device.getAddress())))) {
                            return;
                        }
                    }
                    // The device is added only when its name has at least two characters and
                    // contains one of the fixed substrings: B followed by any digit, or one of the
                    // listed model words. For example, a name ending in B3 is added, while a name
                    // such as AB is not.
                    if (device.getName() != null
                            && device.getName().length() > 1) {
                        if (device.getName().indexOf("B0") != -1 ||
                                device.getName().indexOf("B1") != -1 ||
                                device.getName().indexOf("B2") != -1 ||
                                device.getName().indexOf("B3") != -1 ||
                                device.getName().indexOf("B4") != -1 ||
                                device.getName().indexOf("B5") != -1 ||
                                device.getName().indexOf("B6") != -1 ||
                                device.getName().indexOf("B7") != -1 ||
                                device.getName().indexOf("B8") != -1 ||
                                device.getName().indexOf("B9") != -1) {
                            mDeviceList.add(device);
                            mAdapter.notifyDataSetChanged();
                        }
                        else if (device.getName().indexOf("Lensun") != -1) {
                            mDeviceList.add(device);
                            mAdapter.notifyDataSetChanged();
                        }
                        else if (device.getName().indexOf("lensun") != -1) {
                            mDeviceList.add(device);
                            mAdapter.notifyDataSetChanged();
                        }
                        else if (device.getName().indexOf("TENETH") != -1) {
                            mDeviceList.add(device);
                            mAdapter.notifyDataSetChanged();
                        }
                        else if (device.getName().indexOf("Bascocut") != -1){
                            mDeviceList.add(device);
                            mAdapter.notifyDataSetChanged();
                        }
                        else if (device.getName().indexOf("Foison") != -1) {
                            mDeviceList.add(device);
                            mAdapter.notifyDataSetChanged();
                        }
                        else if (device.getName().indexOf("Suchi") != -1){
                            mDeviceList.add(device);
                            mAdapter.notifyDataSetChanged();
                        }
                        else if (device.getName().indexOf("forward") != -1){
                            mDeviceList.add(device);
                            mAdapter.notifyDataSetChanged();
                        }
                        else if (device.getName().indexOf("ATB") != -1){
                            mDeviceList.add(device);
                            mAdapter.notifyDataSetChanged();
                        }
                        else if (device.getName().indexOf("ARMOR") != -1){
                            mDeviceList.add(device);
                            mAdapter.notifyDataSetChanged();
                        }
                        else if (device.getName().indexOf("BT18") != -1){
                            mDeviceList.add(device);
                            mAdapter.notifyDataSetChanged();
                        }
                        else if (device.getName().indexOf("EC2") != -1){
                            mDeviceList.add(device);
                            mAdapter.notifyDataSetChanged();
                        }
                        else if (device.getName().indexOf("ZC2") != -1){
                            mDeviceList.add(device);
                            mAdapter.notifyDataSetChanged();
                        }
                        else if (device.getName().indexOf("CUT") != -1){
                            mDeviceList.add(device);
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    break;
                // 当设备的状态改变
                case BluetoothDevice.ACTION_BOND_STATE_CHANGED:
                    // Reports pairing progress from the system. Each bond change updates the
                    // dialog text, and the device's new bond state decides the next step.
                    Log.e("BroadcastReceiver", "BluetoothDevice.ACTION_BOND_STATE_CHANGED");
                    BluetoothDevice devicess = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE); //  获取蓝牙对象
                    if(getParam.getEnglishState()){
                        setProgressMsg("Pairing..");
                    }else{
                        setProgressMsg("正在配对..");
                    }
                    // This broadcast arrives for any device whose bond state changes, not only the
                    // one tapped here.
                    switch (devicess.getBondState()) {
                        // 正在配对
                        case BluetoothDevice.BOND_BONDING:
                            if(getParam.getEnglishState()){
                                setProgressMsg("Pairing..");
                            }else{
                                setProgressMsg("正在配对..");
                            }

                            break;
                        // 完成配对
                        case BluetoothDevice.BOND_BONDED:
                            // A completed pairing takes the same path as tapping an already paired
                            // device in bondBT: store the device, save it to preferences and
                            // connect through startActivity.
                            mAdapter.notifyDataSetChanged();
                            if(getParam.getEnglishState()){
                                setProgressMsg("Pairing complete,Connection begins");
                            }else{
                                setProgressMsg("配对完成,开始连接");
                            }
                            ParmUtil.device = devicess;
                            ParmUtil.SetSharedPreferences(BleConnectActivity.this, "deviceAddress", devicess.getAddress());
                            ParmUtil.SetSharedPreferences(BleConnectActivity.this, "deviceName", devicess.getName());
                            startActivity();
                            break;
                        case BluetoothDevice.BOND_NONE:
                            if(getParam.getEnglishState()){
                                showToast("Pairing fail!");
                            }else{
                                showToast("配对失败!");
                            }

                            // Names are compared with equalsIgnoreCase on each listed device, so a
                            // listed device with a null name throws here. If the failed device's
                            // name matches a listed one, the list is refreshed and the loop stops.
                            for (BluetoothDevice eBluetoothDevices : mDeviceList) {
                                if (eBluetoothDevices.getName().equalsIgnoreCase(devicess.getName())) {
                                    mAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                            // The dialog is closed and automatic reconnect on 2055 is disabled.
                            dismissProgressDialog();
                            isReconnBle = false;
                            break;
                        default:
                            break;
                    }
                    break;
                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    Log.e("BroadcastReceiver", "BluetoothAdapter.ACTION_BOND_STATE_CHANGED");
                    switch (intent.getAction()) {
                        case BluetoothAdapter.ACTION_STATE_CHANGED:
                            // The extra defaults to 0 when missing. That matches none of the
                            // cases, so nothing changes.
                            int blueState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0);
                            switch (blueState) {
                                case BluetoothAdapter.STATE_ON:
                                    // Turning on only checks the switch; discovery is not
                                    // restarted here.
                                    sb_ble.setCheck(true);
                                    break;
                                case BluetoothAdapter.STATE_TURNING_OFF:
                                    break;
                                case BluetoothAdapter.STATE_OFF:
                                    // Turning off closes the streams, clears the connection
                                    // display and state, unchecks the switch and empties the list.
                                    // disConnBle also sets isReconnBle when a stream was open.
                                    disConnBle();
                                    ble_conn_name.setText("");
                                    ble_lock.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.mipmap.empty1,null));
                                    ble_conn.setImageDrawable(ResourcesCompat.getDrawable(mContext.getResources(), R.mipmap.empty1,null));
                                    ParmUtil.isConnectBle = false;
                                    sb_ble.setCheck(false);
                                    mDeviceList.clear();
                                    mAdapter.notifyDataSetChanged();
                                    break;
                            }
                            break;
                    }
                    break;
                case BluetoothDevice.ACTION_ACL_DISCONNECTED:
                    // A dropped link is routed through the handler as 2055, unless another
                    // device's link drops while the plotter's streams are open. It only reaches
                    // the UI while this screen is showing.
                    if (BluetoothMonitorReceiver.isAnotherDevicesLink(intent)) {
                        break;
                    }
                    Message msg = new Message();
                    msg.what = 2055;
                    mHandler.sendMessage(msg);
                    break;
            }
        }
    };

    /**
     * 销毁蓝牙广播接收器
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops any scan, unregisters the receiver registered in onCreate, and drops queued
        // handler messages so none run against the destroyed activity.
        if (ParmUtil.mBTAdapter != null) {
            ParmUtil.mBTAdapter.cancelDiscovery();
        }
        // 注销广播
        unregisterReceiver(bTReceive);
        isInpage = false;

        //取消Handler訊息
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 百分比设置
     */
    @Override
    public float getSizeInDp() {
        // With isBaseOnWidth false, the adaptation library treats the screen height as 750 dp and
        // scales the layout from it.
        return 750;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }
}
