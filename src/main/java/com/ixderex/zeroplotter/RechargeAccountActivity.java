/*
 * Lets the user redeem a recharge key, typed in or filled from a QR scan, and then refreshes the
 * account balance shown elsewhere through shared ParmUtil fields. Pressing the confirm button
 * opens a loading dialog and sends the key with the current user and token, passing mHandler to
 * the order utility. MyHandler routes the key reply to handleUseKey, which may request the
 * balance; handleAccount then stores the balance and the auto-recharge settings. Bluetooth
 * disconnect broadcasts are watched for the activity's whole life, and every pending message is
 * dropped in onDestroy.
 */
package com.ixderex.zeroplotter;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.zxing.activity.CaptureActivity;
import com.ixderex.util.BluetoothMonitorReceiver;
import com.ixderex.util.CommonTool;
import com.ixderex.util.CrashHandler;
import com.ixderex.util.ParameterDataUtil;
import com.ixderex.util.ParmUtil;
import com.ixderex.util.PhoneFilmServerOrderUtil;
import com.ixderex.util.StatusBarUtil;
import com.ixderex.view.ProDialogView;

import java.lang.ref.WeakReference;

import me.jessyan.autosize.internal.CustomAdapt;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 使用Key界面
 *
 */
public class RechargeAccountActivity extends AppCompatActivity implements CustomAdapt, View.OnClickListener {

    //常用
    private LinearLayout Layout_back;
    private Context mContext;
    /**
     * Used for every toast and error display in this screen, including those raised from
     * MyHandler.
     */
    private CommonTool getComm;
    /**
     * Created in initParm before registerReceiverBle runs, so the receiver gets a non-null
     * handler.
     */
    private MyHandler mHandler;

    private String appPathstr;

    /**
     * The key and balance requests both go through this helper, with mHandler passed in.
     */
    private PhoneFilmServerOrderUtil getOrder = new PhoneFilmServerOrderUtil();// 服务器指令工具
    private BluetoothMonitorReceiver bleListenerReceiver = null;// 监听系统蓝牙断开广播接收者
    /**
     * Replaced on each key submission; the handler cases and handleUseKey/handleAccount cancel
     * whichever instance this field holds at that moment.
     */
    private ProDialogView proDialog = new ProDialogView();// 加载框
    /**
     * Starts true and is toggled by onResume/onStop; MyHandler reads it to decide which messages
     * to drop.
     */
    private boolean isInpage = true;// 是否在页面

    private EditText ed_recharge;//输入key
    private Button bt_scan;
    /**
     * Holds the trimmed text of the last submission attempt.
     */
    private String key;

    private Button bt_ok;// 确认按钮

    private ParameterDataUtil getParam = new ParameterDataUtil();// 参数获取工具


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//是否取消标题
        setContentView(R.layout.activity_recharge);
        // initParm must run before registerReceiverBle because it creates mHandler.
        initParm();
        initView();

        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiverBle();
    }

    /**
     * 初始化参数
     */
    private void initParm() {
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        //设置状态栏透明
        StatusBarUtil.setTranslucentStatus(this);

        // 系统异常捕获
        CrashHandler.getInstance().init(getApplicationContext(), this);
        // 获取应用上下文
        mContext = this.getApplicationContext();

        // 实例化常用工具
        getComm = new CommonTool(this);

        // 实例化handler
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

    /**
     * 注册断开蓝牙广播接受
     */
    private void registerReceiverBle() {
        // The receiver gets mHandler rather than the activity, so its notices pass through the
        // same isInpage filtering as server replies.
        bleListenerReceiver = new BluetoothMonitorReceiver(mHandler);
        IntentFilter mFilter = new IntentFilter();
        // Only ACL disconnects are filtered, so connect broadcasts from the system do not reach
        // this receiver.
        mFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(bleListenerReceiver, mFilter);
    }

    private void initView(){
        bt_scan =        ((Button)findViewById( R.id.bt_scan));
        bt_ok =          ((Button)findViewById( R.id.bt_ok));
        ed_recharge =          ((EditText)findViewById( R.id.ed_recharge_code));
        Layout_back =    ((LinearLayout) findViewById(R.id.LinearLayout_back ));

        Layout_back.setOnClickListener(this);
        bt_ok.setOnClickListener(this);
        bt_scan.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_scan: // 二维码扫描
                startQrCode();
                break;

            case R.id.LinearLayout_back: // 返回上级界面
                // Goes back to ClassifyActivity with id 2 instead of just finishing, the same as
                // the hardware back key in onKeyDown.
                Bundle idBundle = new Bundle();
                idBundle.putInt("id", 2);
                Intent in_back = new Intent();
                in_back.putExtras(idBundle);
                in_back.setClass(v.getContext(), ClassifyActivity.class);
                v.getContext().startActivity(in_back);
                finish();
                break;

            case R.id.bt_ok: // 使用key
                // 获取key对象
                key = ed_recharge.getText().toString().trim();
                // A blank or all-space entry trims to "", so no request is sent and only the
                // show_state59 prompt appears.
                if (key.length() > 0) {
                    // A fresh dialog is built for each submission so the cancel calls in the reply
                    // path act on the one just shown.
                    proDialog = new ProDialogView();
                    proDialog.init(this, getString(R.string.show_state35), true);
                    proDialog.start();
                    // 调用用兑换key
                    getOrder.rechargeAccount(mHandler, ParmUtil.user, ParmUtil.nowtoken, key);
                } else {
                    getComm.showText(getString(R.string.show_state59));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Permissions are checked one at a time: each missing one triggers a request and returns, and
     * onRequestPermissionsResult calls this method again, so a first run asks for camera (11003),
     * then storage (11004), then opens the scanner.
     */
    private void startQrCode() {
        // 申请相机权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 11003);
            return;
        }
        // 申请文件读写权限
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 11004);
            return;
        }
        // 二维码扫码
        Intent intent = new Intent(RechargeAccountActivity.this, CaptureActivity.class);
        // Request code 11002 is matched in onActivityResult to pick up the scanned text.
        this.startActivityForResult(intent, 11002);
    }


    /**
     * Static with a weak reference so queued messages do not keep a finished activity alive; once
     * it is collected, messages are ignored.
     */
    private static class MyHandler extends Handler {
        private WeakReference<RechargeAccountActivity> mWeakReference;
        /**
         * Scratch holder for the string payload of the current message; it is overwritten by each
         * reply.
         */
        private String backData;

        public MyHandler(RechargeAccountActivity activity) {
            mWeakReference = new WeakReference<RechargeAccountActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReference.get() == null) {
                return;
            }
            RechargeAccountActivity activity = mWeakReference.get();
            // Server replies are acted on until the activity is destroyed. Other messages are
            // acted on only while the screen is in front (between onResume and onStop); they are
            // dropped while another screen covers it.
            if (activity != null && (activity.isInpage || (!activity.isDestroyed() && (msg.what == 1999 || msg.what == 2000 || msg.what == 2012 || msg.what == 2013)))) {
                // Message codes not listed below fall through the switch and are ignored.
                switch (msg.what) {
                    case 2056:// 蓝牙已连接
                        // Only the shared flag changes; nothing on this screen is redrawn.
                        ParmUtil.isConnectBle = true;
                        break;
                    case 2055:// 蓝牙断开
                        ParmUtil.isConnectBle = false;
                        activity.getComm.showText(activity.getString(R.string.show_state27));
                        break;
                    case 1999:// 服务器超时
                        if(activity.proDialog != null && activity.proDialog.isShowing()){
                            activity.proDialog.cancel();
                        }
                        activity.getComm.showText(activity.getString(R.string.show_state49));
                        break;
                    case 2000:// 服务器错误提示
                        if(activity.proDialog != null && activity.proDialog.isShowing()){
                            activity.proDialog.cancel();
                        }
                        // Error and reply payloads are expected as strings in msg.obj; the cast
                        // assumes this.
                        backData = (String) msg.obj;
                        activity.getComm.showError(backData);
                        break;
                    case 2013:// 使用key返回值
                        backData = (String) msg.obj;
                        activity.handleUseKey(backData);
                        break;
                    case 2012:// 获取可用余额
                        backData = (String) msg.obj;
                        activity.handleAccount(backData);
                        break;
                }
            }
        }
    }

    /**
     * 处理使用的key
     */
    private void handleUseKey(String data) {
        try {
            // Parse or format failures are only printed, so nothing is shown to the user.
            JSONObject dataJson = new JSONObject(data);
            // 解析返回值
            String state = dataJson.getString("succ");
            // Balance is requested only when "succ" is "0" and the current token is longer than 10
            // characters. The loading dialog opened in onClick is closed in handleAccount, here
            // when no balance is requested, or by the 1999/2000 replies.
            if (state.equals("0") && ParmUtil.nowtoken.length() > 10) {
                // The balance reply comes back as code 2012 and is handled by handleAccount, which
                // closes the loading dialog. For example, {"succ":"0"} with a 32-character token
                // leads here; any other succ value leads to the error display below.
                getOrder.getAccount(mHandler, ParmUtil.user, ParmUtil.nowtoken);
            } else {
                if(proDialog != null && proDialog.isShowing()){
                    proDialog.cancel();
                }
                getComm.showError(data);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取账户信息
     */
    private void handleAccount(String result) {
        // The dialog is closed and the success text shown before parsing, so a malformed balance
        // reply still shows success.
        try {
            if(proDialog != null && proDialog.isShowing()){
                proDialog.cancel();
            }
            getComm.showText(getString(R.string.show_state60));
            // The input is cleared only after a successful redeem, so a failed key stays editable.
            ed_recharge.setText("");
            JSONObject dataJson = new JSONObject(result);
            ParmUtil.nowUsable = dataJson.getString("data");
            if (ParmUtil.nowUsable != null) {
                // For example, "data":"120" gives usableNum 120 and sets isGetAccoutSucc; a
                // non-numeric value throws, is caught below, leaves isGetAccoutSucc unchanged, and
                // nowUsable keeps the raw text.
                ParmUtil.usableNum = Integer.parseInt(ParmUtil.nowUsable);
                ParmUtil.isGetAccoutSucc = true;
            }
            // Auto-recharge fields have their own try, so if either one is missing or malformed
            // only these settings are reset and the balance above is kept.
            try{
                if(dataJson.getInt("auto_recharge_open_status") == 1){
                    getParam.setIsDaysRemainingState(true);
                }else {
                    getParam.setIsDaysRemainingState(false);
                }
                int autoRemainingDays = dataJson.getInt("auto_recharge_time");
                // A negative day count leaves the stored remaining-days value as it was instead of
                // overwriting it.
                if(autoRemainingDays >= 0){
                    getParam.setDaysRemaining(String.valueOf(autoRemainingDays));
                }
            }catch(Exception e){
                e.printStackTrace();
                // This also undoes a true state set just above when auto_recharge_time is the
                // field that fails.
                getParam.setIsDaysRemainingState(false);
                getParam.setDaysRemaining("0");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }



    // activity 返回信息
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 二维码扫描
        if (requestCode == 11002 && resultCode == RESULT_OK) {
            // The scanned text only fills the field; the user still presses confirm to redeem it.
            Bundle bundle = data.getExtras();
            String scanResult = bundle.getString("qr_scan_result");
            ed_recharge.setText(scanResult);
        }
    }

    // 动态权限获取
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Both codes share one path: a grant re-enters startQrCode, which asks for the next
            // missing permission or opens the scanner, while a denial ends the flow with a toast.
            case 11003:
            case 11004:
                // 摄像头权限申请
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 获取到权限，作相应处理（调用二维码扫描）
                    startQrCode();
                } else {
                    // 没有获取到权限，做特殊处理
                    Toast.makeText(this, "No Permissions!", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Whatever orientation is requested, portrait is applied, which locks this screen upright.
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Bundle idBundle = new Bundle();
            idBundle.putInt("id", 2);
            Intent in_back = new Intent();
            in_back.putExtras(idBundle);
            in_back.setClass(this, ClassifyActivity.class);
            startActivity(in_back);
            finish();
            // Returning true consumes the back key, so the default finish-only behavior does not
            // run on top of this navigation.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isInpage = false;
        // Clearing with null drops every queued message, so a late server or Bluetooth message is
        // not handled after destroy.
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(bleListenerReceiver);
    }

    @Override
    public float getSizeInDp() {
        // AndroidAutoSize adaptation for this screen: a 750 dp design size.
        return 750;
    }

    @Override
    public boolean isBaseOnWidth() {
        // False makes the 750 dp size apply to screen height rather than width.
        return false;
    }

}
