/*
 * Drop-shape cutting screen: it collects seven dimensions, warns as each is typed when a geometry
 * rule fails, and on Cut checks the rules again before talking to the plotter over Bluetooth.
 * Cutting runs as a chain of handler steps. clickCutHandle sends "GETVF;", and a reply holding V,
 * F and ";" leads to requestPltData. Message 2024 then runs handlePLT on the PLT text built by
 * NotchConfig, handlePLT writes file1 and posts 1998, and 1998 streams that file to
 * ParmUtil.bleOs. A later reply containing OK ends the cut, lowers the stored cut-head count and
 * opens AttentionActivity with the dimensions. Static ParmUtil fields (connection flag, force,
 * isCutSuccess, output stream) are shared with other screens, and machine replies only arrive here
 * after onResume has pointed ReceiverDevicesThread at this activity's handler.
 */
package com.ixderex.zeroplotter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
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
import com.ixderex.util.NotchConfig;
import com.ixderex.util.PLTFileHandle;
import com.ixderex.util.ParmUtil;
import com.ixderex.util.PhoneFilmServerOrderUtil;
import com.ixderex.util.StatusBarUtil;
import com.ixderex.view.ProDialogView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * CustomAdapt is answered by isBaseOnWidth and getSizeInDp at the bottom, and every button on the
 * screen is routed through this class's onClick.
 */
public class DropShapeActivity extends AppCompatActivity implements CustomAdapt, View.OnClickListener {

    private LinearLayout layout_back;
    private Button bt_xs, bt_s, bt_m, bt_l, bt_xl, bt_cut;
    private Button bt_force_200, bt_force_250, bt_force_300, bt_force_350, bt_force_400;

    private ImageView imageView;

    /**
     * Each EditText has a TextView label of the same suffix. The label is rewritten as "NAME =
     * value mm" every time the matching field changes.
     */
    private EditText ed_btm_radius,ed_top_radius,ed_radius,ed_height,ed_width,ed_notch_height,ed_notch_width;
    private TextView tv_btm_radius,tv_top_radius,tv_radius,tv_height,tv_width,tv_notch_height,tv_notch_width;

    /**
     * appPathstr is the app's internal files directory, where file1 is written and read back.
     * getPltData holds the NotchConfig output until the 2024 step, and pltData holds handlePLT's
     * transformed result.
     */
    private String appPathstr, pltData,getPltData;
    private MyHandler mHandler;
    private CommonTool getComm;
    private BluetoothMonitorReceiver bleListenerReceiver = null;
    private PhoneFilmServerOrderUtil getOrder = new PhoneFilmServerOrderUtil();
    private ProDialogView proDialog = new ProDialogView();
    private int failNum = 0;
    /**
     * Value 0 means no size is selected and 1 to 5 stand for XS to XL. handlePLT reads it to
     * choose between an extra mirror and an X/Y swap.
     */
    private int selectCutTypeId = 0;
    /**
     * isSetOk and isRunning lock force changes until message 2038 clears them. isInpage is false
     * between onStop and the next onResume, and MyHandler uses it to drop messages.
     */
    private boolean isSetOk = true,isRunning=false,isOver=true,isInpage=true;
    private ParmUtil get;
    private PLTFileHandle getPlt = new PLTFileHandle();
    private ClickSleep mClickSleep=new ClickSleep();
    /**
     * Strings that the text watchers keep in step with the fields. cutHandler checks them, and the
     * OK reply forwards them to AttentionActivity.
     */
    private String top_radius,btm_radius,notch_height,notch_width,height,width,radius;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it and keeps the keyboard hidden when the screen
        // opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);//删除标题
        setContentView(R.layout.activity_drop_shape);

        // Order matters here: initParm creates mHandler and getComm, and registerReceiverBle hands
        // mHandler to the receiver, so swapping these calls would pass a null handler.
        initParm();
        InitView();
        registerReceiverBle();

    }

    @Override
    protected void onResume() {
        super.onResume();
        isInpage = true;
        // The ReceiverDevicesThread singleton is re-pointed at this handler on every resume, so
        // machine replies reach this screen and not the one shown before it.
        if (ParmUtil.isConnectBle) {
            ReceiverDevicesThread.getInstance().setHandler(mHandler);
            getMachineVersion();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // From here on MyHandler ignores every message except 2038.
        isInpage = false;
    }

    private void initParm() {
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setTranslucentStatus(this);
        CrashHandler.getInstance().init(getApplicationContext(), this);
        appPathstr = getFilesDir().toString();
        getComm = new CommonTool(this);
        mHandler = new MyHandler(this);
    }

    private void getMachineVersion() {
        // "0" means no version has been parsed yet. Once the VER: branch of handleMachineData
        // stores another value, later resumes skip the query.
        if (ParmUtil.nowMachineSecVesion.equals("0") && ParmUtil.isConnectBle) {
            getComm.sendCmd("GETVER;");
        }
    }

    private void InitView() {

        layout_back = findViewById(R.id.LinearLayout_back);
        bt_cut = findViewById(R.id.bt_cut);
        ed_btm_radius=findViewById(R.id.ed_btm_radius);
        ed_top_radius=findViewById(R.id.ed_top_radius);
        ed_radius=findViewById(R.id.ed_radius);
        ed_height=findViewById(R.id.ed_height);
        ed_width=findViewById(R.id.ed_width);
        ed_notch_height=findViewById(R.id.ed_notch_height);
        ed_notch_width=findViewById(R.id.ed_notch_width);

        tv_btm_radius=findViewById(R.id.tv_btm_radius);
        tv_top_radius=findViewById(R.id.tv_top_radius);
        tv_radius=findViewById(R.id.tv_radius);
        tv_height=findViewById(R.id.tv_height);
        tv_width=findViewById(R.id.tv_width);
        tv_notch_height=findViewById(R.id.tv_notch_height);
        tv_notch_width=findViewById(R.id.tv_notch_width);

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

        // Watchers are attached before the extras are written into the fields, so those setText
        // calls already fire afterTextChanged and refresh the labels.
        initEditTextState();
        // Restores the size and force highlights from the shared ParmUtil values. The size call
        // also sets selectCutTypeId.
        selectSizeStateShow(ParmUtil.selectModelSize, "#3B8FFF");
        selectForceStateShow(ParmUtil.nowForce, "#3B8FFF");
        try {
            // If the activity was started without extras, getExtras returns null and the next line
            // throws. The catch then sets isOver to true, and the dimension strings stay null
            // until the user types.
            Bundle extras = getIntent().getExtras();
            isOver = extras.getBoolean("IS_OVER", true);
            top_radius = extras.getString("top_radius", "");
            btm_radius = extras.getString("btm_radius", "");
            notch_height = extras.getString("notch_height", "");
            notch_width = extras.getString("notch_width", "");
            height = extras.getString("height", "");
            width = extras.getString("width", "");
            radius = extras.getString("radius", "");
            ed_top_radius.setText(top_radius);
            ed_btm_radius.setText(btm_radius);
            ed_notch_height.setText(notch_height);
            ed_notch_width.setText(notch_width);
            ed_height.setText(height);
            ed_width.setText(width);
            ed_radius.setText(radius);
        } catch (Exception e) {
            isOver = true;
            Log.e("Exception", e.toString());
        }

    }

    private void initEditTextState(){
        // These labels show sample values only until the first edit of each field replaces them.
        tv_top_radius.setText("TOP_R = 3 mm");
        tv_btm_radius.setText("BOT_R = 3 mm");
        tv_notch_width.setText("W1 = 6 mm");
        tv_notch_height.setText("H1 = 6 mm");
        tv_width.setText("W2 = 50 mm");
        tv_height.setText("H2 = 100 mm");
        tv_radius.setText("R = 5 mm");
        ed_radius.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // The label is refreshed even for empty input, giving "R =  mm". The rule is
                    // H2 >= 2·R: with H2 = 8 and R = 5, 8 < 10 shows the tip. It is checked only
                    // when R changes, and parse errors are printed and ignored.
                    radius = ed_radius.getText().toString().trim();
                    tv_radius.setText("R = "+radius+" mm");
                    if (radius != null && radius.length() > 0 ) {
                        height = ed_height.getText().toString().trim();
                        if (height != null && height.length() > 0) {
                            Double h1 = Double.parseDouble(height);
                            Double r = Double.parseDouble(radius);
                            if (h1 < r * 2) {
                                getComm.showText(getString(R.string.custom_tip2));
                            }
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        ed_width.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The width watcher only stores the value and updates its label, with no rule
                // check.
                width = ed_width.getText().toString().trim();
                tv_width.setText("W2 = "+width+" mm");
            }
        });
        ed_height.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The height watcher only stores and relabels. The H2 >= 2·R warning comes from
                // the radius watcher.
                height = ed_height.getText().toString().trim();
                tv_height.setText("H2 = "+height+" mm");

            }
        });


        ed_btm_radius.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the bottom radius and relabels. The notch watchers below re-read this
                // field themselves.
                btm_radius = ed_btm_radius.getText().toString().trim();
                tv_btm_radius.setText("BOT_R = "+btm_radius+" mm");

            }
        });
        ed_top_radius.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Stores the top radius and relabels. It is used by the notch-height rule.
                top_radius = ed_top_radius.getText().toString().trim();
                tv_top_radius.setText("TOP_R = "+top_radius+" mm");

            }
        });

        ed_notch_height.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // The rule allows H1 − TOP_R − BOT_R down to −1. With both radii at 3, H1 = 5
                    // gives −1 and passes, while H1 = 4 gives −2 and shows the tip. Both radius
                    // fields are copied back into their strings here as well.
                    notch_height = ed_notch_height.getText().toString().trim();
                    tv_notch_height.setText("H1 = "+notch_height+" mm");
                    if (notch_height != null && notch_height.length() > 0 ) {
                        btm_radius = ed_btm_radius.getText().toString().trim();
                        top_radius = ed_top_radius.getText().toString().trim();
                        if (btm_radius != null && btm_radius.length() > 0&&top_radius != null && top_radius.length() > 0) {
                            Double h1 = Double.parseDouble(notch_height);
                            Double r = Double.parseDouble(btm_radius);
                            Double r1 = Double.parseDouble(top_radius);
                            if (h1-r1-r < -1) {
                                getComm.showText(getString(R.string.custom_tip2));
                            }
                        }
                    }
                }catch (Exception e){

                }
            }
        });

        ed_notch_width.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                try {
                    // The rule is W1 >= 2·BOT_R. With BOT_R = 3, W1 = 6 passes and W1 = 5 shows
                    // the tip. Unparsable text is silently ignored.
                    notch_width = ed_notch_width.getText().toString().trim();
                    tv_notch_width.setText("W1 = "+notch_width+" mm");
                    if (notch_width != null && notch_width.length() > 0 ) {
                        btm_radius = ed_btm_radius.getText().toString().trim();
                        if (btm_radius != null && btm_radius.length() > 0) {
                            Double w1 = Double.parseDouble(notch_width);
                            Double r = Double.parseDouble(btm_radius);
                            if (w1 < r * 2) {
                                getComm.showText(getString(R.string.custom_tip2));
                            }
                        }
                    }
                }catch (Exception e){

                }
            }
        });


    }

    /**
     * All five force buttons are reset to the pale colour first, then the one whose value matches
     * is highlighted. A value outside 200–400 leaves every button pale.
     */
    private void selectForceStateShow(String size, String btColor) {
        bt_force_200.setTextColor(Color.parseColor("#C3D7FB"));
        bt_force_250.setTextColor(Color.parseColor("#C3D7FB"));
        bt_force_300.setTextColor(Color.parseColor("#C3D7FB"));
        bt_force_350.setTextColor(Color.parseColor("#C3D7FB"));
        bt_force_400.setTextColor(Color.parseColor("#C3D7FB"));
        if (size.equals("200")) {
            bt_force_200.setTextColor(Color.parseColor(btColor));
        }
        if (size.equals("250")) {
            bt_force_250.setTextColor(Color.parseColor(btColor));
        }
        if (size.equals("300")) {
            bt_force_300.setTextColor(Color.parseColor(btColor));
        }
        if (size.equals("350")) {
            bt_force_350.setTextColor(Color.parseColor(btColor));
        }
        if (size.equals("400")) {
            bt_force_400.setTextColor(Color.parseColor(btColor));
        }
    }

    /**
     * The cut-type id is reset before matching. "M" yields 3, and any other string leaves it at 0
     * with no button highlighted.
     */
    private void selectSizeStateShow(String size, String btColor) {
        selectCutTypeId = 0;
        bt_xs.setTextColor(Color.parseColor("#C3D7FB"));
        bt_s.setTextColor(Color.parseColor("#C3D7FB"));
        bt_m.setTextColor(Color.parseColor("#C3D7FB"));
        bt_l.setTextColor(Color.parseColor("#C3D7FB"));
        bt_xl.setTextColor(Color.parseColor("#C3D7FB"));
        if (size.equals("XS")) {
            bt_xs.setTextColor(Color.parseColor(btColor));
            selectCutTypeId = 1;
        } else if (size.equals("S")) {
            bt_s.setTextColor(Color.parseColor(btColor));
            selectCutTypeId = 2;
        } else if (size.equals("M")) {
            bt_m.setTextColor(Color.parseColor(btColor));
            selectCutTypeId = 3;
        } else if (size.equals("L")) {
            bt_l.setTextColor(Color.parseColor(btColor));
            selectCutTypeId = 4;
        } else if (size.equals("XL")) {
            bt_xl.setTextColor(Color.parseColor(btColor));
            selectCutTypeId = 5;
        }
    }

    /**
     * The file is opened once only to read available() as the progress maximum, then closed. A
     * worker thread reopens it and does the transfer, so the UI thread never blocks on the
     * Bluetooth writes.
     */
    private void SendFileToMachine(final String path, final Activity activity) {
        try {
            InputStream ins = new FileInputStream(path);
            int bytenum = ins.available();
            final ProgressDialog progressDialog = new ProgressDialog(activity);
            progressDialog.setMax(bytenum);
            progressDialog.setTitle(activity.getString(R.string.show_state32));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage(activity.getString(R.string.show_state33) + "...");
            progressDialog.incrementProgressBy(0);
            progressDialog.setIndeterminate(false);
            // The dialog cannot be cancelled, so the user waits until the worker thread dismisses
            // it.
            progressDialog.setCancelable(false);

            progressDialog.show();
            ins.close();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    InputStream ins = null;
                    try {
                        ins = new FileInputStream(path);
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                    }
                    int ch;
                    int byteCount = 0;
                    // The file goes out in 128-byte chunks, each flushed, with a 50 ms pause after
                    // every chunk. A 1000-byte file makes seven full chunks and one of 104 bytes,
                    // which is about 400 ms of sleeping.
                    byte[] buffer = new byte[128];
                    try {
                        // 循环读取文本数据，并发送给已连接的设备
                        while ((ch = ins.read(buffer)) > 0) {
                            byteCount = byteCount + ch;
                            ParmUtil.bleOs.write(buffer, 0, ch);
                            ParmUtil.bleOs.flush();
                            // The progress bar is advanced from the worker thread. The dialog is
                            // not cancelable and is dismissed once the loop ends or fails.
                            progressDialog.incrementProgressBy(ch);//进度条，在线程中更新进度条进度
                            Thread.sleep(50);
                        }
                        ins.close();
                        progressDialog.dismiss();//关闭对话框
                    } catch (IOException | InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        progressDialog.dismiss();
                        if (ins != null) {
                            try {
                                ins.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }).start();//开启另一个线程
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void registerReceiverBle() {
        // The receiver gets mHandler and watches ACL disconnects. It is unregistered in onDestroy.
        bleListenerReceiver = new BluetoothMonitorReceiver(mHandler);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(bleListenerReceiver, filter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LinearLayout_back:
                // The on-screen back area does the same as the hardware back key: it opens
                // CustomPLTActivity and finishes this screen.
                startActivity(new Intent(DropShapeActivity.this, CustomPLTActivity.class));
                finish();
                break;
            case R.id.bt_xs:
                selectSizeStateShow("XS", "#3B8FFF");
                // XS and S show the left arrow and M, L and XL show the up arrow. This matches
                // handlePLT, where ids 1–2 swap X/Y and 3–5 get an extra mirror.
                imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.left_arrows));
                break;
            case R.id.bt_s:
                selectSizeStateShow("S", "#3B8FFF");
                imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.left_arrows));
                break;
            case R.id.bt_m:
                selectSizeStateShow("M", "#3B8FFF");
                imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.up_arrows));
                break;
            case R.id.bt_l:
                selectSizeStateShow("L", "#3B8FFF");
                imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.up_arrows));
                break;
            case R.id.bt_xl:
                selectSizeStateShow("XL", "#3B8FFF");
                imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.up_arrows));
                break;

            case R.id.bt_cut:
                cutHandler();
                break;

            case R.id.bt_force_200:
                // A force change needs a connection and no lock in progress. The shared nowForce
                // is set before highlighting so the button state and other screens agree, and
                // sendForceDelay then locks further presses. Without a connection, the Bluetooth
                // dialog opens with code 8.
                if (ParmUtil.isConnectBle) {
                    if (isSetOk) {
                        ParmUtil.nowForce = "200";
                        selectForceStateShow(ParmUtil.nowForce, "#3B8FFF");
                        getComm.sendCmd("THCF200;");
                        sendForceDelay();
                    }
                } else {
                    ParmUtil.openBleDialog(DropShapeActivity.this, 8);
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
                    ParmUtil.openBleDialog(DropShapeActivity.this, 8);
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
                    ParmUtil.openBleDialog(DropShapeActivity.this, 8);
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
                    ParmUtil.openBleDialog(DropShapeActivity.this, 8);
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
                    ParmUtil.openBleDialog(DropShapeActivity.this, 8);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Cutting is checked in two passes. First the stored strings must all be non-empty and
     * NotchConfig must yield non-empty PLT text, and any parse error ends silently. Then the three
     * geometry rules are applied to fresh field text. With R 5, BOT 3, TOP 3, W2 50, H2 100, W1 6,
     * H1 6, the checks are 6 ≥ 6, 0 ≥ −1 and 100 ≥ 10, so the cut proceeds.
     */
    private void cutHandler(){
        if(radius==null||radius.length()==0||height==null||height.length()==0||width==null||width.length()==0
        ||btm_radius==null||btm_radius.length()==0||top_radius==null||top_radius.length()==0||notch_height==null||notch_height.length()==0
        ||notch_width==null||notch_width.length()==0
        ){
            getComm.showText(getString(R.string.show_state56));
            return;
        }

        try {
            // The arguments are passed positionally as radius, bottom radius, top radius, width,
            // height, notch width, notch height, and NotchConfig's constructor must take them in
            // this order.
            NotchConfig notchConfig = new NotchConfig(Double.parseDouble(radius), Double.parseDouble(btm_radius),
                    Double.parseDouble(top_radius), Double.parseDouble(width), Double.parseDouble(height),
                    Double.parseDouble(notch_width), Double.parseDouble(notch_height));
            // The generated text is kept in a field because it is consumed only later, when
            // message 2024 triggers handlePLT.
            getPltData = notchConfig.nlist();
            if(getPltData==null||getPltData.length()<=0)return;
        }catch (Exception e){
            return;
        }
        //校验：w1>=2*r2，h1-r1-r2>=-1，h>=2*r
        String strtop = ed_top_radius.getText().toString().trim();
        String strw1 = ed_notch_width.getText().toString().trim();
        String strbr = ed_btm_radius.getText().toString().trim();
        String strh1 = ed_notch_height.getText().toString().trim();

        String strr = ed_radius.getText().toString().trim();
        String strh = ed_height.getText().toString().trim();

        if (strtop == null || strtop.length() <= 0 || strw1 == null || strw1.length() <= 0 ||
                strbr == null || strbr.length() <= 0 || strh1 == null || strh1.length() <= 0
        ||strr == null || strr.length() <= 0 ||strh == null || strh.length() <= 0) return;
        try {
            Double w1 = Double.parseDouble(strw1);
            Double h1 = Double.parseDouble(strh1);
            Double r2 = Double.parseDouble(strbr);
            Double r1 = Double.parseDouble(strtop);
            Double r3 = Double.parseDouble(strr);
            Double h3 = Double.parseDouble(strh);
            // All three rules must hold together. Any single failure shows the same custom_tip2
            // message that the watchers use.
            if(w1>=r2*2&&h1-r2-r1>=-1&&h3>=r3*2){
                clickCutHandle();
            }else {
                getComm.showText(getString(R.string.custom_tip2));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * The lock is taken at once so repeated force presses are ignored. isRunning keeps a second
     * progress dialog from opening, and both flags are cleared only in the 2038 case.
     */
    private void sendForceDelay() {
        isSetOk = false;
        if (!isRunning) {
            proDialog = new ProDialogView();
            proDialog.init(DropShapeActivity.this, "...", false);
            proDialog.start();
            isRunning = true;
            getComm.onDelay(mHandler, 700L);
        }
    }

    private void clickCutHandle() {
        if (ParmUtil.isConnectBle) {
            if (ParmUtil.isNowMatchUser) {
                // While mClickSleep is running, which it starts with 5000 ms below, further cut
                // presses only show a notice and send nothing.
                if (!mClickSleep.isRuning()) {
                    // The machine's reply comes back as message 2037 and is examined in
                    // handleMachineData.
                    getComm.sendCmd("GETVF;");
                    mClickSleep.runWithTime(5000L);
                } else {
                    getComm.showText(getString(R.string.show_state87));
                }
            } else {
                getComm.showText(getString(R.string.show_state48));
            }
        } else {
            ParmUtil.openBleDialog(DropShapeActivity.this, 8);
        }
    }

    /**
     * A fresh dialog is shown and useCut is called with the stored token and this handler. The
     * 2024, 2000 and 1999 cases cancel the dialog.
     */
    private void requestPltData() {
        proDialog = new ProDialogView();
        proDialog.init(DropShapeActivity.this, getString(R.string.show_state35) + "...", false);
        proDialog.start();
        getOrder.useCut(mHandler, ParmUtil.nowtoken, 22026);
    }

    /**
     * First the points are parsed and shifted so the minimum X and Y become the origin. Then two
     * DataMirror calls with swapped arguments run, followed by a third mirror for sizes 3–5 or an
     * X/Y swap for the others. The intermediate output is parsed again so the final centring or 5
     * mm offset works on the transformed points.
     */
    private void handlePLT(String backData) {

        pltData = "";
        getPlt.ReadFiletoPoint(backData);
        getPlt.GetPointMinMax();
        getPlt.OffsetOrigin(PLTFileHandle.iMinX, PLTFileHandle.iMinY);
        getPlt.DataMirror(0, 1);
        getPlt.DataMirror(1, 0);
        if (selectCutTypeId == 3 || selectCutTypeId == 4 || selectCutTypeId == 5) {
            getPlt.DataMirror(0, 1);
        } else {
            getPlt.ExChangeXY();
        }
        getPlt.ReadFiletoPoint(getPlt.OutputMiddlePLTData());
        if (ParmUtil.isCentertShow) {
            getPlt.OffsetCustomCenter(PLTFileHandle.MaxXLenght, PLTFileHandle.MaxYLenght, selectCutTypeId);
        } else {
            getPlt.Offset5mm();
        }
        pltData = getPlt.OutputNowPLTData();

        // The name must match the path used in the 1998 case. Any earlier file is deleted so a
        // shorter output cannot leave stale bytes behind.
        String path = appPathstr + "/file1";
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        FileOutputStream fos2 = null;
        try {
            fos2 = new FileOutputStream(file);
            fos2.write(pltData.getBytes());
            fos2.close();
            Message msg = new Message();
            // Posting 1998 moves the transfer into the handler, after the file has been fully
            // written and closed.
            msg.what = 1998;
            mHandler.sendMessage(msg);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos2 != null) {
                try {
                    fos2.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }

    //    返回键监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key leads to CustomPLTActivity instead of the previous entry on the task stack.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                startActivity(new Intent(DropShapeActivity.this, CustomPLTActivity.class));
                finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Whatever orientation is requested, portrait is always passed on.
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * The checks are separate ifs, not else-ifs, so one reply can trigger more than one branch.
     * "FAIL;" holds F and ";" but no V, so it reaches only the FAIL branch. isCutSuccess works as
     * a "no cut pending" flag: it is cleared when a V/F reply arrives and set again by FAIL or OK.
     */
    private void handleMachineData(String backData) {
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
                //这里更新切刀寿命
                if (ParmUtil.cutHeadUasageTime != null) {
                    // The stored count drops by one per finished cut, so "12" becomes "11". At 0
                    // it stays 0 and a notice is shown, and the result is saved to shared
                    // preferences.
                    int result = Integer.parseInt(ParmUtil.cutHeadUasageTime);
                    if (result != 0) {
                        result = result - 1;
                    } else {
                        getComm.showText(getString(R.string.tip_no_usage_time));
                    }
                    ParmUtil.cutHeadUasageTime = String.valueOf(result);
                    if (ParmUtil.cutHeadUasageTime != null) {
                        ParmUtil.SetSharedPreferences(DropShapeActivity.this, "cutHeadUasageTime", ParmUtil.cutHeadUasageTime);
                    }
                }

                getComm.showText(getString(R.string.show_state52));
                Intent intent = new Intent(DropShapeActivity.this, AttentionActivity.class);
                Bundle extras = new Bundle();
                // These keys are the same ones InitView reads, so a screen that passes them back
                // can refill the fields.
                extras.putString("height", height);
                extras.putString("width", width);
                extras.putString("radius", radius);
                extras.putString("top_radius", top_radius);
                extras.putString("btm_radius", btm_radius);
                extras.putString("notch_height", notch_height);
                extras.putString("notch_width", notch_width);
                extras.putInt("BACK_POSITION", 6);
                intent.putExtras(extras);
                startActivity(intent);
                finish();
            } else {
                getComm.showText(getString(R.string.cut_complete));
            }
        }

        if (backData.contains("VER:")) {
            try {
                // Text between the first ":" and the first "." becomes the major part, and the
                // rest is cut at a further "." or ";". "VER:3.46;" gives "3" and "46", and
                // "VER:3.46.1;" also gives "46". If there is no "." the substring throws and the
                // fallback values are stored.
                String fstVesr = backData.substring(backData.indexOf(":") + 1, backData.indexOf("."));
                String secVesr = backData.substring(backData.indexOf(".") + 1, backData.length());
                if (secVesr.contains(".")) {
                    secVesr = secVesr.substring(0, secVesr.indexOf("."));
                } else if (secVesr.contains(";")) {
                    secVesr = secVesr.substring(0, secVesr.indexOf(";"));
                }
                ParmUtil.nowMachineFstVesion = fstVesr;
                ParmUtil.nowMachineSecVesion = secVesr;
            } catch (Exception e) {
                ParmUtil.nowMachineSecVesion = "46";
                ParmUtil.nowMachineFstVesion = "0";
            }
        }
    }

    /**
     * The activity is held only weakly, so queued messages do not keep a finished screen alive.
     * Messages other than 2038 that arrive after onStop are dropped, not deferred.
     */
    private static class MyHandler extends Handler {
        private WeakReference<DropShapeActivity> mWeakReference;
        /**
         * Holds the string payload of the last 2037 or 2000 message.
         */
        private String backData;

        public MyHandler(DropShapeActivity activity) {
            mWeakReference = new WeakReference<DropShapeActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReference.get() == null) return;
            final DropShapeActivity activity = mWeakReference.get();
            if (activity == null || (!activity.isInpage && msg.what != 2038)) return;

            // Codes not listed here pass through with no effect.
            switch (msg.what) {
                case 2037:
                    backData = (String) msg.obj;
                    if (backData != null) {
                        // 2037 carries the text received from the machine.
                        activity.handleMachineData(backData);
                    }
                    break;
                case 2056:
                    // 2056 and 2055 set the shared connection flag that the click handlers and
                    // onResume check, and 2055 also shows a notice.
                    ParmUtil.isConnectBle = true;
                    break;
                case 2055:
                    ParmUtil.isConnectBle = false;
                    activity.getComm.showText(activity.getString(R.string.show_state27));
                    break;
                case 2038:
                    if (activity.proDialog != null && activity.proDialog.isShowing()) {
                        activity.proDialog.cancel();
                    }
                    // Releasing both flags together lets the next force press open a new dialog
                    // and send its command.
                    if (!activity.isSetOk) {
                        activity.isSetOk = true;
                        activity.isRunning = false;
                    }
                    break;
                case 2000:
                    if (activity.proDialog != null && activity.proDialog.isShowing()) {
                        activity.proDialog.cancel();
                    }
                    backData = (String) msg.obj;
                    activity.getComm.showError(backData);
                    break;
                case 1999:
                    if (activity.proDialog != null && activity.proDialog.isShowing()) {
                        activity.proDialog.cancel();
                    }
                    activity.getComm.showText(activity.getString(R.string.show_state49));
                    break;
                case 2024:
                    if (activity.proDialog != null && activity.proDialog.isShowing()) {
                        activity.proDialog.cancel();
                    }
                    // Runs the PLT transform on the NotchConfig output saved by cutHandler.
                    activity.handlePLT(activity.getPltData);
                    break;
                case 1998:
                    // This path is the same appPathstr plus "/file1" that handlePLT just wrote.
                    activity.SendFileToMachine(activity.appPathstr + "/file1", activity);
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing queued messages keeps a pending 1998 or 2024 from acting on a destroyed
        // activity.
        unregisterReceiver(bleListenerReceiver);
        mHandler.removeCallbacksAndMessages(null);
        isInpage = false;
    }

    @Override
    public boolean isBaseOnWidth() {
        // Returning false makes the adaptation library scale by screen height.
        return false;
    }

    @Override
    public float getSizeInDp() {
        // Design size in dp that the screen's height is measured against.
        return 750;
    }
}
