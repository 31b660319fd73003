/*
 * Lets the user enter width, height and corner radius for a rounded-rectangle outline, pick a size
 * slot and a cutting force, and send the resulting plot data to a machine over the shared
 * Bluetooth stream. Each field edit rebuilds getPltData through RectangleConfig; the cut button
 * checks it and the radius, then sends GETVF; and waits for the reply. Replies and other events
 * arrive as messages on MyHandler: a reply holding V, F and ; starts the server cut request,
 * message 2024 turns getPltData into a transformed file named file1, and message 1998 streams that
 * file to ParmUtil.bleOs on a background thread. An OK reply then updates the stored usage count
 * and opens AttentionActivity with the entered sizes. Connection state, machine version and force
 * setting live in static ParmUtil fields shared with other screens.
 */
package com.ixderex.zeroplotter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixderex.thread.ReceiverDevicesThread;
import com.ixderex.util.BluetoothMonitorReceiver;
import com.ixderex.util.ClickSleep;
import com.ixderex.util.CommonTool;
import com.ixderex.util.CrashHandler;
import com.ixderex.util.PLTFileHandle;
import com.ixderex.util.ParmUtil;
import com.ixderex.util.PhoneFilmServerOrderUtil;
import com.ixderex.util.StatusBarUtil;
import com.ixderex.view.ProDialogView;
import com.ixderex.view.RectangleConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * Implements CustomAdapt so the screen-adaptation library sizes this screen from getSizeInDp and
 * isBaseOnWidth, and handles every button and the back row itself in onClick.
 */
public class RoundedRectangleActivity extends AppCompatActivity implements CustomAdapt, View.OnClickListener {
    private LinearLayout layout_back;
    private EditText ed_width, ed_height, ed_radius;
    private TextView tv_show_width, tv_show_height, tv_show_radius;
    /**
     * Last text of each field, set by the text watchers and preset from the intent extras; all
     * three must be non-empty before an outline is built, and they are passed on to
     * AttentionActivity after a successful cut.
     */
    private String height, width, radius;
    private Button bt_xs, bt_s, bt_m, bt_l, bt_xl, bt_cut;
    private Button bt_force_200, bt_force_250, bt_force_300, bt_force_350, bt_force_400;
    /**
     * Final plot text after handlePLT's transforms; reset to empty on each call and written to
     * file1.
     */
    private String pltData;
    /**
     * Outline built from the three fields, or null when any field is empty or failed to parse; the
     * cut button refuses to go on while it is null or empty.
     */
    private String getPltData;
    /**
     * Internal files directory; handlePLT writes file1 here and case 1998 sends the file at the
     * same path.
     */
    private String appPathstr;
    private ImageView imageView, imageView1;
    private CommonTool getComm;
    /**
     * Created in initParm before the receiver and the device thread are given it, and emptied of
     * pending messages in onDestroy.
     */
    private MyHandler mHandler;
    /**
     * The handler is static and holds only a weak reference, so queued messages do not keep a
     * finished activity alive. Messages other than 2038 that arrive while isInpage is false (after
     * onStop) are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<RoundedRectangleActivity> mWeakReference;
        private String backData;

        public MyHandler(RoundedRectangleActivity activity) {
            this.mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReference.get() == null) {
                return;
            }
            RoundedRectangleActivity outerClass = mWeakReference.get();
            // Message 2038 is let through even when the screen is not visible, so the force lock
            // set by sendForceDelay is still released.
            if (outerClass != null && (outerClass.isInpage || msg.what == 2038)) {
                switch (msg.what) {
                    case 2056:
                        // Cases 2056 and 2055 keep the shared connection flag in step; only 2055
                        // also tells the user.
                        ParmUtil.isConnectBle = true;
                        break;
                    case 2055:
                        //连接丢失
                        ParmUtil.isConnectBle = false;
                        outerClass.getComm.showText(outerClass.getString(R.string.show_state27));
                        break;
                    case 2024:
                        if (outerClass.proDialog != null && outerClass.proDialog.isShowing())
                            outerClass.proDialog.cancel();
                        // Reads getPltData at the time the message is handled, so the plot
                        // reflects the field values current then, not at the moment cut was
                        // pressed.
                        outerClass.handlePLT(outerClass.getPltData);
                        break;
                    case 2000:
                        if (outerClass.proDialog != null && outerClass.proDialog.isShowing())
                            outerClass.proDialog.cancel();
                        // msg.obj is cast to String here and shown as an error text.
                        backData = (String) msg.obj;
                        outerClass.getComm.showError(backData);
                        break;
                    case 1998:
                        //发送数据给机器
                        outerClass.SendFileToMachine(outerClass.appPathstr + "/file1", outerClass);
                        break;
                    case 1999:
                        if (outerClass.proDialog != null && outerClass.proDialog.isShowing())
                            outerClass.proDialog.cancel();
                        outerClass.getComm.showText(outerClass.getString(R.string.show_state49));
                        break;
                    case 2037:
                        backData = (String) msg.obj;
                        if (backData != null) {
                            // Every non-null reply string goes to handleMachineData, where one
                            // reply may match several branches.
                            outerClass.handleMachineData(backData);
                        }
                        break;
                    case 2038:
                        if (outerClass.proDialog != null && outerClass.proDialog.isShowing())
                            outerClass.proDialog.cancel();
                        //压力设置延时结束，允许再次设置
                        if (!outerClass.isSetOk) {
                            outerClass.isSetOk = true;
                            outerClass.isRunning = false;
                        }
                        break;
                }
            }
        }
    }

    private BluetoothMonitorReceiver bleListenerReceiver = null;

    /**
     * Issues the server-side cut request in requestPltData, with results returned through
     * mHandler.
     */
    private PhoneFilmServerOrderUtil getOrder = new PhoneFilmServerOrderUtil();

    /**
     * Replaced with a new instance each time a dialog is shown; the handler cases cancel whichever
     * instance is current.
     */
    private ProDialogView proDialog = new ProDialogView();

    private int failNum = 0;
    /**
     * Size slot set by selectSizeStateShow: 1 to 5 for XS to XL, 0 when nothing matches; handlePLT
     * picks its orientation from it.
     */
    private int selectCutTypeId = 0;

    /**
     * False from a force press until message 2038 arrives; while false, force buttons do nothing.
     */
    private boolean isSetOk = true;

    /**
     * True while the force delay is pending, so repeated sendForceDelay calls do not stack dialogs
     * or delays.
     */
    private boolean isRunning = false;

    private boolean isOver = true;

    /**
     * Set in onResume and cleared in onStop and onDestroy; MyHandler reads it to decide whether to
     * act.
     */
    private boolean isInpage = true;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry and pans the layout rather than resizing it when the
        // keyboard appears.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setContentView(R.layout.activity_rounded_rectangle);
        // initParm must run before registerReceiverBle because it creates mHandler, which the
        // receiver is given; in the other order the receiver would get null.
        initParm();
        InitView();
        //初始化广播接收
        registerReceiverBle();
    }

    private void initParm() {
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        //设置状态栏透明
        StatusBarUtil.setTranslucentStatus(this);
        CrashHandler.getInstance().init(this.getApplicationContext(), this);
        appPathstr = this.getFilesDir().toString();
        getComm = new CommonTool(this);
        mHandler = new MyHandler(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInpage = true;
        if (ParmUtil.isConnectBle) {
            // Points the shared device-reading thread at this screen's handler each time the
            // screen returns, so machine replies arrive here as messages.
            ReceiverDevicesThread.getInstance().setHandler(mHandler);
            getMachineVersion();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isInpage = false;
    }

    /**
     * Asks the machine for its version only while the stored second version part is still "0", so
     * a known version is not asked for again; the VER: reply is parsed in handleMachineData.
     */
    private void getMachineVersion() {
        if (ParmUtil.nowMachineSecVesion.equals("0")) {
            if (ParmUtil.isConnectBle) {
                //查看机器的版本号
                getComm.sendCmd("GETVER;");
            }
        }
    }

    private void InitView() {
        layout_back = findViewById(R.id.LinearLayout_back);
        ed_width = findViewById(R.id.ed_width);
        ed_height = findViewById(R.id.ed_height);
        ed_radius = findViewById(R.id.ed_radius);
        bt_cut = findViewById(R.id.bt_cut);
        tv_show_width = findViewById(R.id.tv_show_width);
        tv_show_height = findViewById(R.id.tv_show_height);
        tv_show_radius = findViewById(R.id.tv_show_radius);
        bt_xs = findViewById(R.id.bt_xs);
        bt_s = findViewById(R.id.bt_s);
        bt_m = findViewById(R.id.bt_m);
        bt_l = findViewById(R.id.bt_l);
        bt_xl = findViewById(R.id.bt_xl);
        bt_force_200 = findViewById(R.id.bt_force_200);
        bt_force_250 = findViewById(R.id.bt_force_250);
        bt_force_300 = findViewById(R.id.bt_force_300);
        bt_force_350 = findViewById(R.id.bt_force_350);
        bt_force_400 = findViewById(R.id.bt_force_400);
        imageView = findViewById(R.id.imageView2);
        //尺寸与切割按键
        bt_xs.setOnClickListener(this);
        bt_s.setOnClickListener(this);
        bt_m.setOnClickListener(this);
        bt_l.setOnClickListener(this);
        bt_xl.setOnClickListener(this);
        bt_cut.setOnClickListener(this);

        layout_back.setOnClickListener(this);
        bt_force_200.setOnClickListener(this);
        bt_force_250.setOnClickListener(this);
        bt_force_300.setOnClickListener(this);
        bt_force_350.setOnClickListener(this);
        bt_force_400.setOnClickListener(this);
        // Each of the three watchers stores its field, updates its label and rebuilds getPltData
        // from all three fields, so editing any one keeps the outline in step with the others.
        ed_width.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    width = ed_width.getText().toString().trim();
                    tv_show_width.setText("W = " + width + " mm");
                    // The outline is rebuilt only when all three fields are non-empty. If the text
                    // cannot be parsed, the exception is swallowed and no getPltData is left.
                    // The radius is halved before use, so an entry of 10 gives 5.
                    getPltData = null;
                    if (width != null && width.length() != 0 && height != null && height.length() != 0 && radius != null && radius.length() != 0) {
                        RectangleConfig roundRec = new RectangleConfig(Double.parseDouble(radius) / 2, 30, Double.parseDouble(width), Double.parseDouble(height));
                        getPltData = roundRec.blist();
                    }

                } catch (Exception e) {
                }
            }
        });

        ed_height.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    height = ed_height.getText().toString().trim();
                    tv_show_height.setText("H = " + height + " mm");
                    getPltData = null;
                    // Same rule as for width: W 80, H 40, R 10 passes 5, 30, 80 and 40 to
                    // RectangleConfig in that order.
                    if (width != null && width.length() != 0 && height != null && height.length() != 0 && radius != null && radius.length() != 0) {
                        RectangleConfig roundRec = new RectangleConfig(Double.parseDouble(radius) / 2, 30, Double.parseDouble(width), Double.parseDouble(height));
                        getPltData = roundRec.blist();
                    }
                } catch (Exception e) {
                }
            }
        });

        ed_radius.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    radius = ed_radius.getText().toString().trim();
                    tv_show_radius.setText("R = " + radius + " mm");
                    // Clearing the radius field leaves getPltData null, so a later cut press shows
                    // the parameter-error text.
                    getPltData = null;
                    if (width != null && width.length() != 0 && height != null && height.length() != 0 && radius != null && radius.length() != 0) {
                        RectangleConfig roundRec = new RectangleConfig(Double.parseDouble(radius) / 2, 30, Double.parseDouble(width), Double.parseDouble(height));
                        getPltData = roundRec.blist();
                    }
                } catch (Exception e) {
                }
            }
        });

        // Both selections start from the shared ParmUtil values, so a size slot and force chosen
        // on another screen carry over here.
        selectSizeStateShow(ParmUtil.selectModelSize, "#3B8FFF");
        selectForceStateShow(ParmUtil.nowForce, "#3B8FFF");
        try {
            // The bundle values are stored in the fields before any setText call, so the first
            // watcher to fire already sees all three and builds the outline. When the intent has
            // no extras, getExtras returns null and the catch sets isOver to true.
            Bundle bundle = getIntent().getExtras();
            isOver = bundle.getBoolean("IS_OVER", true);
            height = bundle.getString("height", "");
            width = bundle.getString("width", "");
            radius = bundle.getString("radius", "");
            ed_radius.setText(radius);
            ed_height.setText(height);
            ed_width.setText(width);
        } catch (Exception e) {
            isOver = true;
            Log.e("Exception", e.toString());
        }


    }

    /**
     * Greys all five force buttons, then colours the one whose value matches; an unknown value
     * leaves every button grey.
     */
    private void selectForceStateShow(String selectforce, String des) {
        bt_force_200.setTextColor(Color.parseColor("#C3D7FB"));
        bt_force_250.setTextColor(Color.parseColor("#C3D7FB"));
        bt_force_300.setTextColor(Color.parseColor("#C3D7FB"));
        bt_force_350.setTextColor(Color.parseColor("#C3D7FB"));
        bt_force_400.setTextColor(Color.parseColor("#C3D7FB"));

        if (selectforce.equals("200")) {
            bt_force_200.setTextColor(Color.parseColor(des));
        }
        if (selectforce.equals("250")) {
            bt_force_250.setTextColor(Color.parseColor(des));
        }
        if (selectforce.equals("300")) {
            bt_force_300.setTextColor(Color.parseColor(des));
        }
        if (selectforce.equals("350")) {
            bt_force_350.setTextColor(Color.parseColor(des));
        }
        if (selectforce.equals("400")) {
            bt_force_400.setTextColor(Color.parseColor(des));
        }
    }

    //选择尺寸状态显示
    private void selectSizeStateShow(String selectSize, String des) {
        // Reset first so an unmatched size leaves slot 0 rather than the previous slot.
        selectCutTypeId = 0;
        bt_xs.setTextColor(Color.parseColor("#C3D7FB"));
        bt_s.setTextColor(Color.parseColor("#C3D7FB"));
        bt_m.setTextColor(Color.parseColor("#C3D7FB"));
        bt_l.setTextColor(Color.parseColor("#C3D7FB"));
        bt_xl.setTextColor(Color.parseColor("#C3D7FB"));
        if (selectSize.equals("XS")) {
            bt_xs.setTextColor(Color.parseColor(des));
            selectCutTypeId = 1;
        } else if (selectSize.equals("S")) {
            bt_s.setTextColor(Color.parseColor(des));
            selectCutTypeId = 2;
        } else if (selectSize.equals("M")) {
            bt_m.setTextColor(Color.parseColor(des));
            selectCutTypeId = 3;
        } else if (selectSize.equals("L")) {
            bt_l.setTextColor(Color.parseColor(des));
            selectCutTypeId = 4;
        } else if (selectSize.equals("XL")) {
            bt_xl.setTextColor(Color.parseColor(des));
            selectCutTypeId = 5;
        }
    }

    /**
     * 指定图片旋转
     */
    private Bitmap rotateBitmap(Bitmap bitmap, float angle) {
        if (bitmap == null)
            return null;

        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        Matrix mtx = new Matrix();
        mtx.setRotate(angle);
        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, false);
        if (bmp.equals(bitmap)) {
            return bmp;
        }
        bitmap.recycle();
        return bmp;
    }

    /**
     * 从指定目录发送文件到机器 显示进度条
     *
     * @param actPath //生成的cut文件地址
     */
    private void SendFileToMachine(String actPath, final Activity activity) {
        try {
            InputStream inStream = new FileInputStream(actPath);
            // available() on a freshly opened file stream serves as the file size and becomes the
            // progress maximum.
            final int maxsize = inStream.available();
            final ProgressDialog pd2 = new ProgressDialog(activity);
            pd2.setMax(maxsize);
            pd2.setTitle(activity.getString(R.string.show_state32));
            pd2.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd2.setMessage(activity.getString(R.string.show_state33) + "...");
            pd2.incrementProgressBy(0);
            pd2.setIndeterminate(false);//设置精确显示进度
            pd2.setCancelable(false);//是否可以按退回按键取消
            pd2.show();
            inStream.close();
            final String path = actPath;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    InputStream inStream = null;
                    try {
                        inStream = new FileInputStream(path);
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                    }
                    byte[] buffer2 = new byte[128];
                    int len2 = 0;
                    try {
                        // read returns -1 at end of file, so the loop stops there; each chunk
                        // advances the bar by its byte count.
                        while ((len2 = inStream.read(buffer2)) > 0) {
                            ParmUtil.bleOs.write(buffer2, 0, len2);
                            ParmUtil.bleOs.flush();
                            pd2.incrementProgressBy(len2);
                            Thread.sleep(50);
                        }
                        inStream.close();
                        pd2.dismiss();//关闭ProgressDialog
                        return;
                    } catch (IOException | InterruptedException e) {
                        e.printStackTrace();
                        pd2.dismiss();
                        try {
                            inStream.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                    }

                }
            }).start();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    //动态注册ble蓝牙广播 接收
    private void registerReceiverBle() {
        //蓝牙监听接收
        bleListenerReceiver = new BluetoothMonitorReceiver(mHandler);
        // Only ACL disconnect broadcasts are registered; the receiver is unregistered in
        // onDestroy.
        IntentFilter inFilter = new IntentFilter();
        inFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(bleListenerReceiver, inFilter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back row and the hardware back key both return to CustomPLTActivity and close
            // this screen.
            case R.id.LinearLayout_back://返回键
                startActivity(new Intent(RoundedRectangleActivity.this, CustomPLTActivity.class));
                finish();
                break;
            case R.id.bt_xs:
                selectSizeStateShow("XS", "#3B8FFF");
                // XS and S show the left arrow, M, L and XL the up arrow, in line with handlePLT,
                // which swaps X and Y for every slot other than 3 to 5.
                imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                        R.mipmap.left_arrows));
                break;
            case R.id.bt_s:
                selectSizeStateShow("S", "#3B8FFF");
                imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                        R.mipmap.left_arrows));
                break;
            case R.id.bt_m:
                selectSizeStateShow("M", "#3B8FFF");
                imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                        R.mipmap.up_arrows));
                break;
            case R.id.bt_l:
                selectSizeStateShow("L", "#3B8FFF");
                imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                        R.mipmap.up_arrows));
                break;
            case R.id.bt_xl:
                selectSizeStateShow("XL", "#3B8FFF");
                imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),
                        R.mipmap.up_arrows));
                break;

            case R.id.bt_cut:
                String strHeight = ed_height.getText().toString().trim();
                String strRadius = ed_radius.getText().toString().trim();
                // The outline must exist and the entered radius may be at most half the height:
                // with H 40, R 20 passes and R 21 shows the custom_tip text. The check uses the
                // raw entry, not the halved value given to RectangleConfig.
                if (getPltData != null && getPltData.length() > 0) {
                    if (Double.parseDouble(strRadius) <= (Double.parseDouble(strHeight) / 2)) {
                        clickCutHandle();
                    } else {
                        getComm.showText(getString(R.string.custom_tip));
                    }
                } else {
                    //参数错误
                    getComm.showText(getString(R.string.show_state56));
                }
                break;
            // Each force button needs a connection and no pending force change; it stores the
            // value in ParmUtil, recolours the buttons, sends the matching THCF command and locks
            // further changes through sendForceDelay.
            case R.id.bt_force_200:
                if (ParmUtil.isConnectBle) {
                    if (isSetOk) {
                        ParmUtil.nowForce = "200";
                        selectForceStateShow(ParmUtil.nowForce, "#3B8FFF");
                        getComm.sendCmd("THCF200;");
                        sendForceDelay();
                    }
                } else {
                    ParmUtil.openBleDialog(RoundedRectangleActivity.this, 5);
                }
                break;
            case R.id.bt_force_250:
                if (ParmUtil.isConnectBle) {
                    if (isSetOk) {
                        ParmUtil.nowForce = "250";
                        selectForceStateShow(ParmUtil.nowForce, "#3B8FFF");
                        getComm.sendCmd("THCF250;");
                        sendForceDelay();
                    }
                } else {
                    ParmUtil.openBleDialog(RoundedRectangleActivity.this, 5);
                }
                break;
            case R.id.bt_force_300:
                if (ParmUtil.isConnectBle) {
                    if (isSetOk) {
                        ParmUtil.nowForce = "300";
                        selectForceStateShow(ParmUtil.nowForce, "#3B8FFF");
                        getComm.sendCmd("THCF300;");
                        sendForceDelay();
                    }
                } else {
                    ParmUtil.openBleDialog(RoundedRectangleActivity.this, 5);
                }
                break;
            case R.id.bt_force_350:
                if (ParmUtil.isConnectBle) {
                    if (isSetOk) {
                        ParmUtil.nowForce = "350";
                        selectForceStateShow(ParmUtil.nowForce, "#3B8FFF");
                        getComm.sendCmd("THCF350;");
                        sendForceDelay();
                    }
                } else {
                    ParmUtil.openBleDialog(RoundedRectangleActivity.this, 5);
                }
                break;
            case R.id.bt_force_400:
                if (ParmUtil.isConnectBle) {
                    if (isSetOk) {
                        ParmUtil.nowForce = "400";
                        selectForceStateShow(ParmUtil.nowForce, "#3B8FFF");
                        getComm.sendCmd("THCF400;");
                        sendForceDelay();
                    }
                } else {
                    ParmUtil.openBleDialog(RoundedRectangleActivity.this, 5);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Locks force changes by clearing isSetOk, then, unless a delay is already pending, shows a
     * dialog and asks getComm for a 700 ms delay on mHandler. The 2038 case in MyHandler is the
     * only place that sets isSetOk back to true.
     */
    private void sendForceDelay() {
        isSetOk = false;
        if (!isRunning) {
            //显示进度条
            proDialog = new ProDialogView();
            proDialog.init(RoundedRectangleActivity.this, "...", false);
            proDialog.start();
            isRunning = true;
            getComm.onDelay(mHandler, 700);
        }
    }

    /**
     * Guards the cut button: after GETVF; is sent, further presses while it still reports running
     * only show a message.
     */
    private ClickSleep mClickSleep = new ClickSleep();

    /**
     * Sends GETVF; only when connected and the device belongs to the current user; the reply
     * reaches handleMachineData, which starts the server request. mClickSleep is started with 5000
     * so repeat presses in that window are turned away.
     */
    private void clickCutHandle() {
        if (ParmUtil.isConnectBle) {
            if (ParmUtil.isNowMatchUser) {
                if (!mClickSleep.isRuning()) {
                    getComm.sendCmd("GETVF;");
                    mClickSleep.runWithTime(5000);
                } else {
                    getComm.showText(getString(R.string.show_state87));
                }
            } else {
                //连接的设备不属于当前账户
                getComm.showText(getString(R.string.show_state48));
            }
        } else {
            ParmUtil.openBleDialog(RoundedRectangleActivity.this, 5);
        }
    }

    private PLTFileHandle getPlt = new PLTFileHandle();//PLT数据处理


    /**
     * Shows a progress dialog that the handler's 2024, 2000 and 1999 cases cancel, then starts the
     * server cut request with the current token, replying on mHandler.
     */
    private void requestPltData() {
        proDialog = new ProDialogView();
        proDialog.init(RoundedRectangleActivity.this, getString(R.string.show_state35) + "...", false);
        proDialog.start();
        getOrder.useCut(mHandler, ParmUtil.nowtoken, 22026);
    }

    //生成匹配的Plt数据
    private void handlePLT(String pltAction) {
        pltData = "";
        getPlt.ReadFiletoPoint(pltAction);
        getPlt.GetPointMinMax();
        getPlt.OffsetOrigin(PLTFileHandle.iMinX, PLTFileHandle.iMinY);
        getPlt.DataMirror(0, 1);
        getPlt.DataMirror(1, 0);
        if (selectCutTypeId == 3 || selectCutTypeId == 4 || selectCutTypeId == 5) {
            getPlt.DataMirror(0, 1);
        } else {
            getPlt.ExChangeXY();
        }
        // The transformed points are written out and parsed back in, so the following offset works
        // on the transformed data.
        getPlt.ReadFiletoPoint(getPlt.OutputMiddlePLTData());

        if (ParmUtil.isCentertShow) {
            getPlt.OffsetCustomCenter(PLTFileHandle.MaxXLenght, PLTFileHandle.MaxYLenght, selectCutTypeId);
        } else {
            getPlt.Offset5mm();
        }
        pltData = getPlt.OutputNowPLTData();
        //        先基于本地的文件夹创建文件
        String filename = "file1";
        String outputPath = appPathstr + "/" + filename;
        File mfile1 = new File(outputPath);
        // Any earlier file1 is deleted so the new plot replaces it.
        if (mfile1.exists())
            mfile1.delete();
        try (FileOutputStream outStream = new FileOutputStream(mfile1)) {
            outStream.write(pltData.getBytes());
            outStream.close();
            Message msg = new Message();
            // Queued only after the file has been written and closed; case 1998 then sends the
            // file at the same path.
            msg.what = 1998;
            mHandler.sendMessage(msg);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handled here so the system back key takes the same route as the back row instead of only
        // closing this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            startActivity(new Intent(RoundedRectangleActivity.this, CustomPLTActivity.class));
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        //重写方法恢复竖屏
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

    }

    @Override
    public float getSizeInDp() {
        return 750;//返回固定尺寸，minwidth适配就是调整这个尺寸
    }

    @Override
    public boolean isBaseOnWidth() {
        //以高度为基准适配
        return false;
    }

    /**
     * Runs each reply through independent tests, so one string can trigger several branches.
     * isCutSuccess is cleared when a cut is requested: the first OK after that counts the cut and
     * leaves the screen, while a later OK only shows the completion text. A FAIL reply sets it and
     * shows the failure text.
     */
    private void handleMachineData(String backData) {
        //收到版本校验回复后请求切割数据
        if (backData.contains("V") && backData.contains("F") && backData.contains(";")) {
            ParmUtil.isCutSuccess = false;
            requestPltData();
        }
        if (backData.equals("FAIL;") || backData.contains("FAIL")) {
            ParmUtil.isCutSuccess = true;
            getComm.showText(getString(R.string.show_state50));

        }
        if (backData.equals("OK;") || backData.contains("OK")) {
            if (!ParmUtil.isCutSuccess) {
                ParmUtil.isCutSuccess = true;
                // Usage count example: a stored "3" becomes "2" and is saved; "0" stays "0" with a
                // warning, and the cut is still treated as a success.
                int nowSurplusTimes = 0;
                if (ParmUtil.cutHeadUasageTime != null) {
                    nowSurplusTimes = Integer.parseInt(ParmUtil.cutHeadUasageTime);
                    if (nowSurplusTimes != 0) {
                        nowSurplusTimes--;
                    } else {
                        getComm.showText(getString(R.string.tip_no_usage_time));
                    }
                    ParmUtil.cutHeadUasageTime = String.valueOf(nowSurplusTimes);
                    if (ParmUtil.cutHeadUasageTime != null) {
                        ParmUtil.SetSharedPreferences(RoundedRectangleActivity.this, "cutHeadUasageTime", ParmUtil.cutHeadUasageTime);
                    }

                }
                getComm.showText(getString(R.string.show_state52));
                // The entered sizes go to AttentionActivity with BACK_POSITION 3, and this screen
                // finishes.
                Intent intent = new Intent(RoundedRectangleActivity.this, AttentionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("height", height);
                bundle.putString("width", width);
                bundle.putString("radius", radius);
                bundle.putInt("BACK_POSITION", 3);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            } else {
                getComm.showText(getString(R.string.cut_complete));
            }
        }
        if (backData.contains("VER:")) {
            try {
                // Example: "VER:1.46;" gives first part "1" and second "46", and "VER:1.46.2;"
                // also gives "46". A reply with no dot makes substring throw, and the catch stores
                // the fallback pair.
                String firstVesion = backData.substring(backData.indexOf(":") + 1, backData.indexOf("."));
                String SecVesion = backData.substring(backData.indexOf(".") + 1, backData.length());
                if (SecVesion.contains(".")) {
                    SecVesion = SecVesion.substring(0, SecVesion.indexOf("."));
                } else if (SecVesion.contains(";")) {
                    SecVesion = SecVesion.substring(0, SecVesion.indexOf(";"));
                }
                ParmUtil.nowMachineFstVesion = firstVesion;
                ParmUtil.nowMachineSecVesion = SecVesion;
            } catch (Exception e) {
                ParmUtil.nowMachineSecVesion = "46";
                ParmUtil.nowMachineFstVesion = "0";
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing queued messages stops any of them being handled after destroy; the receiver
        // registered once in onCreate is released here to match.
        isInpage = false;
        mHandler.removeCallbacksAndMessages(null);
        //注销广播接收
        unregisterReceiver(bleListenerReceiver);
    }
}
