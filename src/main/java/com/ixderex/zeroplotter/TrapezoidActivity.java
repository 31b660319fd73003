/*
 * Screen where the user enters a trapezoid's bottom width, top width and height, turns them into
 * plot data and sends the result to a cutting machine over Bluetooth. The three text watchers
 * rebuild getPltData from TrapezoidConfig whenever every field holds a number. A cut tap sends
 * "GETVF;". The device reply reaches MyHandler as 2037 and handleMachineData, which starts the cut
 * request through requestPltData. A 2024 message then runs handlePLT, which writes file1 and posts
 * 1998 so that SendFileToMachine streams it to ParmUtil.bleOs. Connection state, force, version
 * and cut-success flags live in static ParmUtil fields shared with other screens, and onResume
 * must re-attach mHandler so that device replies reach this screen.
 */
package com.ixderex.zeroplotter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import com.ixderex.view.TrapezoidConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import me.jessyan.autosize.internal.CustomAdapt;

public class TrapezoidActivity extends AppCompatActivity implements CustomAdapt, View.OnClickListener {
    /**
     * Directory returned by getFilesDir(); handlePLT writes "file1" here and the 1998 case sends
     * that same path to the machine.
     */
    private String appPathstr;
    /**
     * Static, with a weak reference, so pending messages do not keep a finished activity alive.
     * Messages are dropped while the activity is gone or stopped (isInpage false), so a reply that
     * arrives in the background is never handled. Only 2038 is still handled while stopped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<TrapezoidActivity> mWeakReference;
        /**
         * Last String payload taken from msg.obj, shared by the 2000 and 2037 cases; it is
         * overwritten on every such message.
         */
        private String backData;

        public MyHandler(TrapezoidActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both null checks guard against the activity being collected between messages; the
            // second one reads the reference that is actually used below.
            if (mWeakReference.get() == null)
                return;
            TrapezoidActivity activity = mWeakReference.get();
            if (activity == null)
                return;
            if (!activity.isInpage && msg.what != 2038)
                return;
            switch (msg.what) {
                case 1998:
                    // Posted by handlePLT only after file1 has been fully written and closed, so
                    // the transfer always reads a complete file.
                    activity.SendFileToMachine(activity.appPathstr + "/" + "file1", activity);
                    break;
                case 1999:
                    if (activity.proDialog != null) {
                        if (activity.proDialog.isShowing()) {
                            activity.proDialog.cancel();
                        }
                    }
                    activity.getComm.showText(activity.getString(R.string.show_state49));
                    break;
                case 2000:
                    if (activity.proDialog != null) {
                        if (activity.proDialog.isShowing()) {
                            activity.proDialog.cancel();
                        }
                    }
                    backData = (String) msg.obj;
                    activity.getComm.showError(backData);
                    break;
                case 2038:

                    if (activity.proDialog != null) {
                        if (activity.proDialog.isShowing()) {
                            activity.proDialog.cancel();
                        }
                    }
                    // The 2038 case is the only place that clears the force-setting lock set by
                    // sendForceDelay, so isSetOk and isRunning are reset together here.
                    if (!activity.isSetOk) {
                        activity.isSetOk = true;
                        activity.isRunning = false;
                    }
                    break;
                case 2037:
                    backData = (String) msg.obj;
                    if (backData != null) {
                        // Every device reply is routed through handleMachineData, which matches on
                        // substrings, so one reply can trigger several reactions.
                        activity.handleMachineData(backData);
                    }
                    break;
                case 2024:// 裁剪成功
                    if (activity.proDialog != null) {
                        if (activity.proDialog.isShowing()) {
                            activity.proDialog.cancel();
                        }
                    }
                    // Passes the current getPltData text, so the cut uses whatever the fields held
                    // when this message arrives, not when the cut was tapped.
                    activity.handlePLT(activity.getPltData);
                    break;
                case 2056:
                    // The 2055 and 2056 cases keep the shared ParmUtil.isConnectBle flag in step;
                    // every force and cut action checks that flag before sending.
                    ParmUtil.isConnectBle = true;
                    break;
                case 2055:
                    ParmUtil.isConnectBle = false;
                    activity.getComm.showText(activity.getString(R.string.show_state27));
                    break;
            }
        }
    }

    /**
     * Created and registered in registerReceiverBle and unregistered in onDestroy; it is handed
     * mHandler so it can post to this screen.
     */
    private BluetoothMonitorReceiver bleListenerReceiver = null;
    private PhoneFilmServerOrderUtil getOrder = new PhoneFilmServerOrderUtil();
    /**
     * Replaced with a new instance by sendForceDelay and requestPltData; the handler cases cancel
     * whichever instance is current.
     */
    private ProDialogView proDialog = new ProDialogView();
    private EditText ed_buttom, ed_top, ed_height;
    private LinearLayout layout_back;
    private Button bt_xs, bt_s, bt_m, bt_l, bt_xl, bt_cut, bt_force_200, bt_force_250, bt_force_300, bt_force_350, bt_force_400;
    private TextView tv_show_buttom, tv_show_top, tv_show_height;
    /**
     * Set to 0 and not read in the code shown.
     */
    private int failNum = 0;
    /**
     * Cut layout chosen by the size buttons: 1 for XS through 5 for XL, 0 when none matches;
     * handlePLT uses it to decide whether X and Y are swapped.
     */
    private int selectCutTypeId = 0;
    private ImageView imageView;
    private String buttom, top, height;
    private CommonTool getComm;
    private MyHandler mHandler;
    /**
     * Cleared by sendForceDelay and set again only by the 2038 message; while it is false, force
     * taps do nothing.
     */
    private boolean isSetOk = true;
    /**
     * True while the force progress dialog is open, so repeated force changes do not stack several
     * dialogs and delay timers.
     */
    private boolean isRunning = false;
    /**
     * Read from the launching intent's IS_OVER extra, defaulting to true.
     */
    private boolean isOver = true;
    /**
     * Checked by MyHandler to drop messages while the screen is stopped; set in onResume and
     * cleared in onStop and onDestroy.
     */
    private boolean isInpage = true;
    private PLTFileHandle getPlt = new PLTFileHandle();
    /**
     * getPltData is the trapezoid plot text built by the watchers (null when any field is empty or
     * not a number); pltData is the transformed text that handlePLT writes to file1.
     */
    private String getPltData, pltData;
    /**
     * Debounce timer for the cut button; it is armed for 5000 after each "GETVF;" send.
     */
    private ClickSleep mClickSleep = new ClickSleep();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden on entry and pans the layout instead of resizing it when
        // the keyboard does open.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去title
        setContentView(R.layout.activity_trapezoid);
        // initParm must run before InitView, because InitView's watchers and prefill use getComm,
        // and registerReceiverBle needs mHandler to exist.
        initParm();
        InitView();
        registerReceiverBle();
    }

    private void initParm() {
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setTranslucentStatus(this);
        // Installs the crash handler with both the application context and this activity.
        CrashHandler.getInstance().init(this.getApplicationContext(), this);
        appPathstr = this.getFilesDir().toString();
        getComm = new CommonTool(this);
        mHandler = new MyHandler(this);
    }

    /**
     * Re-attaches this screen's handler to the shared receive thread on every resume, so device
     * replies come here rather than to a screen shown earlier; the version query runs only when
     * already connected.
     */
    @Override
    protected void onResume() {
        super.onResume();
        isInpage = true;
        if (ParmUtil.isConnectBle) {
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
     * Sends "GETVER;" only while the stored second version part is still "0", so the query is made
     * at most until a VER reply has been parsed by handleMachineData.
     */
    private void getMachineVersion() {
        if (ParmUtil.nowMachineSecVesion.equals("0")) {
            if (ParmUtil.isConnectBle) {
                getComm.sendCmd("GETVER;");
            }
        }
    }

    /**
     * Binds the views and registers this activity as the click listener, installs watchers that
     * rebuild getPltData on each edit, restores the shared size and force highlights, and then
     * prefills the fields from the intent extras.
     */
    private void InitView() {
        layout_back = findViewById(R.id.LinearLayout_back);
        ed_buttom = findViewById(R.id.ed_buttom_lenth);
        ed_top = findViewById(R.id.ed_top_lenth);
        ed_height = findViewById(R.id.ed_height);
        bt_cut = findViewById(R.id.bt_cut);
        bt_xs = findViewById(R.id.bt_xs);
        bt_s = findViewById(R.id.bt_s);
        bt_m = findViewById(R.id.bt_m);
        bt_l = findViewById(R.id.bt_l);
        bt_xl = findViewById(R.id.bt_xl);
        tv_show_buttom = findViewById(R.id.tv_show_buttom);
        tv_show_top = findViewById(R.id.tv_show_top);
        tv_show_height = findViewById(R.id.tv_show_height);
        bt_force_200 = findViewById(R.id.bt_force_200);
        bt_force_250 = findViewById(R.id.bt_force_250);
        bt_force_300 = findViewById(R.id.bt_force_300);
        bt_force_350 = findViewById(R.id.bt_force_350);
        bt_force_400 = findViewById(R.id.bt_force_400);
        imageView = findViewById(R.id.imageView2);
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


        ed_height.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher builds getPltData only when height, bottom and top are all
                // non-empty and parse as numbers. Otherwise getPltData is left empty and the
                // parse error is swallowed.
                try {
                    // The field is trimmed before the empty check, so input made only of spaces
                    // counts as empty and leaves getPltData null.
                    height = ed_height.getText().toString().trim();
                    tv_show_height.setText("h = " + height + " mm");
                    // Cleared before the rebuild so that a failed parse leaves no stale plot data
                    // that could still be cut.
                    getPltData = null;
                    if (height != null && height.length() != 0) {
                        if (buttom != null && buttom.length() != 0) {
                            if (top != null && top.length() != 0) {
                                // TrapezoidConfig takes its arguments in the order top, bottom,
                                // height, which differs from the order of the fields on screen;
                                // for example top "40", bottom "60", height "30" gives
                                // TrapezoidConfig(40.0, 60.0, 30.0).
                                TrapezoidConfig config = new TrapezoidConfig(
                                        Double.parseDouble(top), Double.parseDouble(buttom),
                                        Double.parseDouble(height));
                                getPltData = config.tzlist();
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

        // Same rebuild as the height watcher, triggered by edits to the top width.
        ed_top.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    top = ed_top.getText().toString().trim();
                    tv_show_top.setText("top = " + top + " mm");
                    getPltData = null;
                    if (height != null && height.length() != 0) {
                        if (buttom != null && buttom.length() != 0) {
                            if (top != null && top.length() != 0) {
                                TrapezoidConfig config = new TrapezoidConfig(
                                        Double.parseDouble(top), Double.parseDouble(buttom),
                                        Double.parseDouble(height));
                                getPltData = config.tzlist();
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

        // Same rebuild as the height watcher, triggered by edits to the bottom width.
        ed_buttom.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    buttom = ed_buttom.getText().toString().trim();
                    tv_show_buttom.setText("down = " + buttom + " mm");

                    getPltData = null;
                    if (height != null && height.length() != 0) {
                        if (buttom != null && buttom.length() != 0) {
                            if (top != null && top.length() != 0) {
                                TrapezoidConfig config = new TrapezoidConfig(
                                        Double.parseDouble(top), Double.parseDouble(buttom),
                                        Double.parseDouble(height));
                                getPltData = config.tzlist();
                            }
                        }
                    }
                } catch (Exception e) {
                }
            }
        });

        // Restores the highlights from the shared ParmUtil values; this also sets selectCutTypeId,
        // which handlePLT needs even if no size button is tapped.
        selectSizeStateShow(ParmUtil.selectModelSize, "#3B8FFF");
        selectForceStateShow(ParmUtil.nowForce, "#3B8FFF");
        try {
            // The three strings are stored before any setText call, so the first watcher that
            // fires already sees all three values and can build getPltData at once.
            Bundle bundle = getIntent().getExtras();
            // Without extras, getExtras() returns null and the call below throws, so the catch
            // block leaves the fields empty and sets isOver to true.
            isOver = bundle.getBoolean("IS_OVER", true);
            height = bundle.getString("height", "");
            top = bundle.getString("top", "");
            buttom = bundle.getString("buttom", "");
            ed_buttom.setText(buttom);
            ed_height.setText(height);
            ed_top.setText(top);
        } catch (Exception e) {
            isOver = true;
            Log.e("Exception", e.toString());
        }
    }

    /**
     * Resets all five force buttons to the pale colour and then highlights the one whose label
     * equals nowForce; any other value leaves every button pale.
     */
    private void selectForceStateShow(String nowForce, String color) {
        bt_force_200.setTextColor(Color.parseColor("#C3D7FB"));
        bt_force_250.setTextColor(Color.parseColor("#C3D7FB"));
        bt_force_300.setTextColor(Color.parseColor("#C3D7FB"));
        bt_force_350.setTextColor(Color.parseColor("#C3D7FB"));
        bt_force_400.setTextColor(Color.parseColor("#C3D7FB"));
        if (nowForce.equals("200")) {
            bt_force_200.setTextColor(Color.parseColor(color));
        }
        if (nowForce.equals("250")) {
            bt_force_250.setTextColor(Color.parseColor(color));
        }
        if (nowForce.equals("300")) {
            bt_force_300.setTextColor(Color.parseColor(color));
        }
        if (nowForce.equals("350")) {
            bt_force_350.setTextColor(Color.parseColor(color));
        }
        if (nowForce.equals("400")) {
            bt_force_400.setTextColor(Color.parseColor(color));
        }
    }

    /**
     * Resets selectCutTypeId to 0 and all five size buttons to the pale colour, then highlights
     * the matching button and sets its id from 1 (XS) to 5 (XL). It updates only this screen's
     * state, not ParmUtil.selectModelSize.
     */
    private void selectSizeStateShow(String size, String color) {
        selectCutTypeId = 0;
        bt_xs.setTextColor(Color.parseColor("#C3D7FB"));
        bt_s.setTextColor(Color.parseColor("#C3D7FB"));
        bt_m.setTextColor(Color.parseColor("#C3D7FB"));
        bt_l.setTextColor(Color.parseColor("#C3D7FB"));
        bt_xl.setTextColor(Color.parseColor("#C3D7FB"));
        if (size.equals("XS")) {
            bt_xs.setTextColor(Color.parseColor(color));
            selectCutTypeId = 1;
        } else if (size.equals("S")) {
            bt_s.setTextColor(Color.parseColor(color));
            selectCutTypeId = 2;
        } else if (size.equals("M")) {
            bt_m.setTextColor(Color.parseColor(color));
            selectCutTypeId = 3;
        } else if (size.equals("L")) {
            bt_l.setTextColor(Color.parseColor(color));
            selectCutTypeId = 4;
        } else if (size.equals("XL")) {
            bt_xl.setTextColor(Color.parseColor(color));
            selectCutTypeId = 5;
        }
    }

    /**
     * Shows a non-cancelable horizontal progress dialog sized to the file, then streams the file
     * on a background thread to the shared Bluetooth output stream. The first stream exists only
     * to read the size and is closed before the worker reopens the file.
     */
    private void SendFileToMachine(final String path, final Activity activity) {
        InputStream is = null;
        int max;
        try {
            is = new FileInputStream(path);
            // available() on the freshly opened stream is used as the total byte count, which sets
            // the progress maximum.
            max = is.available();
            final ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setMax(max);
            progressDialog.setTitle(activity.getString(R.string.show_state32));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage(activity.getString(R.string.show_state33)+"...");
            progressDialog.incrementProgressBy(0);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
            is.close();
            // The transfer runs off the UI thread because it sleeps between chunks; the dialog is
            // dismissed in the finally block, so it closes whether the copy ends normally or with
            // an error.
            new Thread(new Runnable() {
                public void run() {
                    InputStream is = null;
                    try {
                        is = new FileInputStream(path);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    int len;
                    int alen = 0;
                    // The file is sent in chunks of up to 128 bytes, each flushed and followed by
                    // a 50 ms pause. For example, a 1000-byte file goes out as seven full chunks
                    // plus one of 104 bytes, with eight pauses totalling about 400 ms.
                    byte[] buffer = new byte[128];
                    try {
                        while ((len = is.read(buffer)) > 0) {
                            alen += len;
                            ParmUtil.bleOs.write(buffer, 0, len);
                            ParmUtil.bleOs.flush();
                            progressDialog.incrementProgressBy(len);
                            Thread.sleep(50);
                        }
                    } catch (IOException | InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (is != null) {
                                is.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        progressDialog.dismiss();
                    }
                }

            }).start();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Listens only for the ACL_DISCONNECTED broadcast; the receiver is given mHandler, whose 2055
     * case clears the connection flag and shows a notice.
     */
    private void registerReceiverBle() {
        bleListenerReceiver = new BluetoothMonitorReceiver(mHandler);
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
        this.registerReceiver(bleListenerReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_s:
                // XS and S show the left-arrow image and M, L and XL the up-arrow image, which
                // matches handlePLT swapping X and Y for every id except 3, 4 and 5.
                imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.left_arrows));
                selectSizeStateShow("S", "#3B8FFF");
                break;
            case R.id.bt_m:
                imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.up_arrows));
                selectSizeStateShow("M", "#3B8FFF");
                break;
            case R.id.bt_l:
                imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.up_arrows));
                selectSizeStateShow("L", "#3B8FFF");
                break;
            case R.id.bt_xs:
                imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.left_arrows));
                selectSizeStateShow("XS", "#3B8FFF");
                break;
            case R.id.bt_xl:
                imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.up_arrows));
                selectSizeStateShow("XL", "#3B8FFF");
                break;
            // The back area and the hardware Back key both go to CustomPLTActivity and finish this
            // screen, so it does not stay on the back stack.
            case R.id.LinearLayout_back:
                startActivity(new Intent(this, CustomPLTActivity.class));
                finish();
                break;
            case R.id.bt_cut:
                // Cutting needs non-empty plot data; null, meaning a missing or non-numeric field,
                // and an empty string both show the same prompt.
                if (getPltData != null) {
                    if (getPltData.length() > 0) {
                        clickCutHandle();
                    } else {
                        getComm.showText(getString(R.string.show_state56));
                    }
                } else {
                    getComm.showText(getString(R.string.show_state56));
                }
                break;
            // The five force buttons follow one pattern: when connected and not locked, they store
            // the value in ParmUtil.nowForce, re-highlight, send "THCF" plus the value and a
            // semicolon, and lock further changes. When disconnected, they open the Bluetooth
            // dialog instead.
            case R.id.bt_force_200:
                if (ParmUtil.isConnectBle) {
                    if (isSetOk) {
                        ParmUtil.nowForce = "200";
                        selectForceStateShow(ParmUtil.nowForce, "#3B8FFF");
                        getComm.sendCmd("THCF200;");
                        sendForceDelay();
                    }
                } else {
                    ParmUtil.openBleDialog(this, 6);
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
                    ParmUtil.openBleDialog(this, 6);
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
                    ParmUtil.openBleDialog(this, 6);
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
                    ParmUtil.openBleDialog(this, 6);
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
                    ParmUtil.openBleDialog(this, 6);
                }
                break;
        }
    }

    /**
     * Locks force changes and, unless a wait is already running, shows a progress dialog and asks
     * getComm for a 700 delay on mHandler. The lock is released only by the 2038 case in
     * MyHandler.
     */
    private void sendForceDelay() {
        isSetOk = false;
        if (!isRunning) {
            proDialog = new ProDialogView();
            proDialog.init(this, "...", false);
            proDialog.start();
            isRunning = true;
            getComm.onDelay(mHandler, 700);
        }
    }

    /**
     * Starts a cut only when Bluetooth is connected, ParmUtil.isNowMatchUser is set and the
     * debounce timer is idle. It sends "GETVF;" and waits for the device reply, which
     * handleMachineData turns into the cut request; otherwise it shows the matching message.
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
                getComm.showText(getString(R.string.show_state48));
            }
        } else {
            ParmUtil.openBleDialog(TrapezoidActivity.this, 6);
        }
    }

    /**
     * Opens a progress dialog and calls useCut with the current token and mHandler; the 1999, 2000
     * and 2024 handler cases are the ones that close this dialog.
     */
    private void requestPltData() {
        proDialog = new ProDialogView();
        proDialog.init(this, getString(R.string.show_state35) + "...", false);
        proDialog.start();
        getOrder.useCut(mHandler, ParmUtil.nowtoken, 22026);
    }

    /**
     * Loads the plot text, moves its minimum corner to the origin, swaps X and Y unless the size
     * id is 3, 4 or 5, and reloads the intermediate output. It then either centres the shape using
     * the measured extents or applies the fixed offset, writes the result to file1 and posts 1998
     * to start the transfer.
     */
    private void handlePLT(String pltPath) {
        pltData = "";
        getPlt.ReadFiletoPoint(pltPath);
        getPlt.GetPointMinMax();
        // iMinX and iMinY are static fields of PLTFileHandle filled by GetPointMinMax, so the two
        // calls must run in this order.
        getPlt.OffsetOrigin(PLTFileHandle.iMinX, PLTFileHandle.iMinY);
        // Ids 1 and 2 (XS, S) and the default 0 get the swap; for example, with "M" selected the
        // id is 3 and the axes are left unchanged.
        if (selectCutTypeId != 3 && selectCutTypeId != 4 && selectCutTypeId != 5) {
            getPlt.ExChangeXY();
        }
        getPlt.ReadFiletoPoint(getPlt.OutputMiddlePLTData());
        if (ParmUtil.isCentertShow) {
            getPlt.OffsetCustomCenter(PLTFileHandle.MaxXLenght, PLTFileHandle.MaxYLenght, selectCutTypeId);
        } else {
            getPlt.Offset5mm();
        }
        pltData = getPlt.OutputNowPLTData();
        String file1Path = appPathstr + "/" + "file1";
        File file = new File(file1Path);
        // Any earlier file1 is deleted first, so the machine never receives data left over from a
        // previous, longer cut.
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream outputStream = new FileOutputStream(file);
            try {
                outputStream.write(pltData.getBytes());
            } finally {
                outputStream.close();
            }
            // The transfer is started through the handler, and only when the write succeeded; an
            // IOException skips the post, so nothing is sent.
            Message message = new Message();
            message.what = 1998;
            mHandler.sendMessage(message);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Consumes Back and goes to CustomPLTActivity, which matches the on-screen back area.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, CustomPLTActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Ignores the requested value and always forces portrait.
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Each check below is a separate if, so one reply can match several branches. A reply with V,
     * F and ";" starts the cut request and clears ParmUtil.isCutSuccess, which marks a cut as
     * pending.
     */
    private void handleMachineData(String backdata) {
        if ((backdata.contains("V") && backdata.contains("F")) &&
                backdata.contains(";")) {
            ParmUtil.isCutSuccess = false;
            requestPltData();
        }
        // FAIL marks the pending cut as finished, so an OK arriving later is not counted as a new
        // successful cut.
        if (backdata.equals("FAIL;") || backdata.contains("FAIL")) {
            ParmUtil.isCutSuccess = true;
            getComm.showText(getString(R.string.show_state50));
        }
        if (backdata.equals("OK;") || backdata.contains("OK")) {
            // Only the first OK after a cut request counts: it decrements the stored cutter-head
            // usage, opens AttentionActivity with the current sizes and finishes this screen.
            // Later OKs only show the completion text.
            if (!ParmUtil.isCutSuccess) {
                ParmUtil.isCutSuccess = true;
                if(ParmUtil.cutHeadUasageTime != null) {
                    // The count is lowered by one and saved to shared preferences; for example
                    // "12" becomes "11". At "0" it stays "0" and a notice is shown, yet the cut
                    // still counts as a success.
                    int ti = Integer.parseInt(ParmUtil.cutHeadUasageTime);
                    if (ti != 0) {
                        ti = ti - 1;
                    } else {
                        getComm.showText(getString(R.string.tip_no_usage_time));
                    }
                    ParmUtil.cutHeadUasageTime = String.valueOf(ti);
                    if(ParmUtil.cutHeadUasageTime != null) {
                        ParmUtil.SetSharedPreferences(this,"cutHeadUasageTime",ParmUtil.cutHeadUasageTime);
                    }
                }
                getComm.showText(getString(R.string.show_state52));
                // The sizes travel in the same extras that InitView reads (height, top, buttom),
                // so the entry can be prefilled again later.
                Intent intent = new Intent(this, AttentionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("height", height);
                bundle.putString("top", top);
                bundle.putString("buttom", buttom);
                bundle.putInt("BACK_POSITION", 4);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            } else {
                getComm.showText(getString(R.string.cut_complete));
            }
        }
        if (backdata.contains("VER:")) {
            try {
                // Major part is the text between the first ":" and the first "."; the minor part
                // is what follows that ".", cut at the next "." or ";". For example, "VER:3.46.1;"
                // gives "3" and "46", and "VER:3.46;" gives "3" and "46".
                String machineFstVersion = backdata.substring(backdata.indexOf(":") + 1, backdata.indexOf("."));
                String machineSecVersion = backdata.substring(backdata.indexOf(".") + 1, backdata.length());
                if (machineSecVersion.contains(".")) {
                    machineSecVersion = machineSecVersion.substring(0, machineSecVersion.indexOf("."));
                } else if (machineSecVersion.contains(";")) {
                    machineSecVersion = machineSecVersion.substring(0, machineSecVersion.indexOf(";"));
                }
                ParmUtil.nowMachineFstVesion = machineFstVersion;
                ParmUtil.nowMachineSecVesion = machineSecVersion;
            } catch (Exception e) {
                ParmUtil.nowMachineSecVesion = "46";
                ParmUtil.nowMachineFstVesion = "0";
            }
        }
    }

    /**
     * Clears pending handler messages so that no queued 1998 or 2038 runs after destruction, and
     * unregisters the receiver registered in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isInpage = false;
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(bleListenerReceiver);
    }

    /**
     * 获取适配尺寸，传入dp，sp
     * 传入0则为系统密度
     */
    @Override
    public float getSizeInDp() {
        // Used by the AutoSize library as the design size this screen is scaled against.
        return 750;
    }

    /**
     * 是否根据宽度进行适配
     */
    @Override
    public boolean isBaseOnWidth() {
        // false makes the AutoSize library scale this screen by screen height rather than width,
        // with getSizeInDp as the design height.
        return false;
    }
}
