/*
 * Collects seven millimetre dimensions for a notched outline, checks their geometry, and runs a
 * cut on a Bluetooth-connected machine through a chain of commands and replies. Tapping the cut
 * button validates the fields, builds the outline with NotchConfig and sends GETVF;. Machine
 * replies arrive as 2037 messages on MyHandler and go to handleMachineData, which calls
 * requestPltData on a V/F reply. The handler's 2024 case runs handlePLT, which transforms the
 * points, writes file1 and posts 1998; that case streams the file to ParmUtil.bleOs through
 * SendFileToMachine. An OK reply then counts down cut-head usage and opens AttentionActivity.
 * State is shared through static ParmUtil fields and through this activity's fields, which the
 * handler reads and writes.
 */
package com.ixderex.zeroplotter;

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
 * Implements CustomAdapt so the AndroidAutoSize library scales this screen from getSizeInDp and
 * isBaseOnWidth, and serves as the single click listener for every button and the back layout.
 */
public class BangsActivity extends AppCompatActivity implements CustomAdapt, View.OnClickListener {
    private Button bt_cut, bt_xs, bt_s, bt_m, bt_l, bt_xl, bt_force_200, bt_force_250, bt_force_300, bt_force_350, bt_force_400;
    /**
     * Trimmed text of the dimension fields. The watchers keep them in step with the EditTexts,
     * cutHandler requires each to be non-empty, and handleMachineData forwards them to
     * AttentionActivity.
     */
    private String width, height, radius, top_radius, btm_radius, notch_height, notch_width;
    private BluetoothMonitorReceiver bleListenerReceiver = null;
    private ImageView imageView;
    private CommonTool getComm;
    private TextView tv_top_radius, tv_btm_radius, tv_radius, tv_height, tv_width, tv_notch_height, tv_notch_width;
    private EditText ed_btm_radius, ed_top_radius, ed_radius, ed_height, ed_width, ed_notch_height, ed_notch_width;
    /**
     * Used only by requestPltData to ask for the cut with the current token.
     */
    private PhoneFilmServerOrderUtil getOrder = new PhoneFilmServerOrderUtil();
    private MyHandler mHandler;
    /**
     * Replaced by a new dialog on each sendForceDelay and requestPltData; the handler cases cancel
     * whichever one is current.
     */
    private ProDialogView proDialog = new ProDialogView();
    /**
     * selectCutTypeId is 1 to 5 for XS to XL and 0 when no size matches; selectSizeStateShow
     * writes it and handlePLT reads it to choose the point transform.
     */
    private int failNum = 0, selectCutTypeId = 0;
    /**
     * isSetOk is false while a force change waits for its 2038 message, and isRunning stops a
     * second wait dialog from opening. isInpage makes the handler ignore most messages once the
     * page has stopped.
     */
    private boolean isSetOk = true, isRunning = false, isInpage = true;
    private LinearLayout layout_back;
    /**
     * getPltData holds what NotchConfig returns, pltData holds the transformed text written to
     * file1, and appPathstr is the app files directory used to build that file's path.
     */
    private String getPltData, appPathstr, pltData;
    private PLTFileHandle getPlt = new PLTFileHandle();
    /**
     * Guards the cut command so a repeat tap within its running window only shows a notice.
     */
    private ClickSleep mClickSleep = new ClickSleep();

    /**
     * ｜ 函 数 名： onCreate
     * ｜ 功    能： 初始化
     * ｜ 参    数： null
     * ｜ 返 回 值： null
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pans the window instead of resizing it when the keyboard opens, and keeps the keyboard
        // hidden when the screen first shows.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Must come before setContentView, because Android rejects window feature requests after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_bangs);
        // initParm must run first: it creates getComm and mHandler, which the watchers set up in
        // InitView and the receiver registered next both use.
        initParm();
        InitView();
        registerReceiverBle();
    }

    /**
     * With isBaseOnWidth returning false, AutoSize treats the screen height as 750 dp and scales
     * the layout from that.
     */
    public float getSizeInDp() {
        return 750;
    }

    public boolean isBaseOnWidth() {
        return false;
    }

    private void initParm() {
        StatusBarUtil.setRootViewFitsSystemWindows(BangsActivity.this, true);
        StatusBarUtil.setTranslucentStatus(BangsActivity.this);
        CrashHandler.getInstance().init(getApplicationContext(), this);
        // Base directory for file1, written by handlePLT and read back by the 1998 case.
        appPathstr = getFilesDir().toString();
        getComm = new CommonTool(this);
        // Created here so it exists before registerReceiverBle and onResume hand it to other
        // objects.
        mHandler = new MyHandler(this);
    }

    /**
     * ｜ 函 数 名： onResume
     * ｜ 功    能： 注册数据回调，获取机器版本号
     * ｜ 参    数： null
     * ｜ 返 回 值： null
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Re-enables the handler cases that are skipped while isInpage is false.
        isInpage = true;
        //发送指令，获得机器版本号
        if (ParmUtil.isConnectBle) {
            // Registers this page's handler with the shared ReceiverDevicesThread only when
            // already connected. If the link comes up later, the 2056 case only sets the flag, and
            // registration waits for the next onResume.
            ReceiverDevicesThread.getInstance().setHandler(mHandler);
            getMachineVersion();
        }
    }

    /**
     * ｜ 函 数 名： onStop
     * ｜ 功    能： 标记已离开页面
     * ｜ 参    数： null
     * ｜ 返 回 值： null
     */
    @Override
    protected void onStop() {
        super.onStop();
        isInpage = false;
    }

    private void getMachineVersion() {
        // Queries the version only while nowMachineSecVesion is still "0". Once a VER reply has
        // been parsed to another value, later resumes skip the query.
        if (ParmUtil.nowMachineSecVesion.equals("0") && ParmUtil.isConnectBle) {
            getComm.sendCmd("GETVER;");
        }
    }

    /**
     * Binds the views, wires the click listeners, installs the text watchers and highlights, then
     * fills the fields from the launching intent's extras.
     */
    private void InitView() {
        layout_back = (LinearLayout) findViewById(R.id.LinearLayout_back);

        bt_cut = (Button) findViewById(R.id.bt_cut);
        ed_btm_radius = (EditText) findViewById(R.id.ed_btm_radius);
        ed_top_radius = (EditText) findViewById(R.id.ed_top_radius);
        ed_radius = (EditText) findViewById(R.id.ed_radius);
        ed_height = (EditText) findViewById(R.id.ed_height);
        ed_width = (EditText) findViewById(R.id.ed_width);
        ed_notch_height = (EditText) findViewById(R.id.ed_notch_height);
        ed_notch_width = (EditText) findViewById(R.id.ed_notch_width);

        tv_btm_radius = (TextView) findViewById(R.id.tv_btm_radius);
        tv_top_radius = (TextView) findViewById(R.id.tv_top_radius);
        tv_radius = (TextView) findViewById(R.id.tv_radius);
        tv_height = (TextView) findViewById(R.id.tv_height);
        tv_width = (TextView) findViewById(R.id.tv_width);
        tv_notch_height = (TextView) findViewById(R.id.tv_notch_height);
        tv_notch_width = (TextView) findViewById(R.id.tv_notch_width);

        bt_xs = (Button) findViewById(R.id.bt_xs);
        bt_s = (Button) findViewById(R.id.bt_s);
        bt_m = (Button) findViewById(R.id.bt_m);
        bt_l = (Button) findViewById(R.id.bt_l);
        bt_xl = (Button) findViewById(R.id.bt_xl);
        bt_force_200 = (Button) findViewById(R.id.bt_force_200);
        bt_force_250 = (Button) findViewById(R.id.bt_force_250);
        bt_force_300 = (Button) findViewById(R.id.bt_force_300);
        bt_force_350 = (Button) findViewById(R.id.bt_force_350);
        bt_force_400 = (Button) findViewById(R.id.bt_force_400);

        imageView = (ImageView) findViewById(R.id.imageView2);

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

        // The watchers are installed before the extras are applied below. The setText calls there
        // therefore fire them, copy each value into its field and replace the placeholder labels.
        initEditTextState();
        // The highlights start from the static ParmUtil.selectModelSize and nowForce, and the size
        // call also sets selectCutTypeId. The size buttons on this page change only the highlight
        // and selectCutTypeId, never ParmUtil.selectModelSize.
        selectSizeStateShow(ParmUtil.selectModelSize, "#3B8FFF");
        selectForceStateShow(ParmUtil.nowForce, "#3B8FFF");

        // If the intent has no extras, getExtras returns null and the resulting
        // NullPointerException is only logged. The fields then stay null until the user types, so
        // cutHandler shows show_state56.
        try {
            Bundle bundle = this.getIntent().getExtras();
            bundle.getBoolean("IS_OVER", true);
            height = bundle.getString("height", "");
            width = bundle.getString("width", "");
            radius = bundle.getString("radius", "");
            top_radius = bundle.getString("top_radius", "");
            btm_radius = bundle.getString("btm_radius", "");
            notch_height = bundle.getString("notch_height", "");
            notch_width = bundle.getString("notch_width", "");
            // The order matters for the watchers' cross-checks: both radii are set before notch
            // height and width, and height before radius, so each check finds its partners filled.
            // For example, top 1, bottom 3 and H1 6 give 6 − 1 − 3 = 2, which raises no warning.
            ed_top_radius.setText(top_radius);
            ed_btm_radius.setText(btm_radius);
            ed_notch_height.setText(notch_height);
            ed_notch_width.setText(notch_width);
            ed_height.setText(height);
            ed_width.setText(width);
            ed_radius.setText(radius);
        } catch (Exception ex) {
            Log.e("Exception", ex.toString());
        }
    }

    /**
     * The labels set here are placeholders only; no EditText is filled. Each watcher rewrites its
     * own label with whatever is typed, including an empty value.
     */
    private void initEditTextState() {
        tv_top_radius.setText("TOP_R = 1 mm");
        tv_btm_radius.setText("BOT_R = 3 mm");
        tv_notch_width.setText("W1 =  mm");
        tv_notch_height.setText("H1 = 6 mm");
        tv_width.setText("W2 = 50 mm");
        tv_height.setText("H2 = 100 mm");
        tv_radius.setText("R = 5 mm");

        // Radius watcher: it updates the R label, then warns when H2 is less than twice R. With H2
        // 100 and R 60, 100 < 120 and custom_tip2 is shown; with R 50, 100 is not below 100 and
        // nothing is shown. It returns quietly when either field is empty.
        ed_radius.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                try {
                    radius = ed_radius.getText().toString().trim();
                    tv_radius.setText("R = " + radius + " mm");

                    if (radius == null || radius.length() <= 0) return;
                    height = ed_height.getText().toString().trim();
                    if (height == null || height.length() <= 0) return;
                    Double hdb = Double.parseDouble(height);
                    Double rdb = Double.parseDouble(radius);
                    // A parse failure, such as a lone ".", throws before this comparison and only
                    // prints the stack trace.
                    if (hdb < rdb * 2) {
                        getComm.showText(getString(R.string.custom_tip2));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Width watcher: it only stores the value and updates the W2 label; W2 takes part in no
        // cross-check here or in cutHandler's second pass.
        ed_width.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                width = ed_width.getText().toString().trim();
                tv_width.setText("W2 = " + width + " mm");
            }
        });

        // Height watcher: it does not recheck the radius rule, so shrinking H2 after R was entered
        // gives no warning here. cutHandler's second pass applies the rule again before any cut.
        ed_height.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {

            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                height = ed_height.getText().toString().trim();
                tv_height.setText("H2 = " + height + " mm");
            }
        });

        // Bottom radius watcher: it stores the value and label only. The notch watchers and
        // cutHandler read the field directly when they check geometry.
        ed_btm_radius.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {


            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                btm_radius = ed_btm_radius.getText().toString().trim();
                tv_btm_radius.setText("BOT_R = " + btm_radius + " mm");
            }
        });

        // Top radius watcher: it stores the value and label only; the notch height check reads
        // this field directly.
        ed_top_radius.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {


            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                top_radius = ed_top_radius.getText().toString().trim();
                tv_top_radius.setText("TOP_R = " + top_radius + " mm");
            }
        });

        // Notch height watcher: it warns when H1 − TOP_R − BOT_R is below −1. For example, 6 − 1 −
        // 3 = 2 passes, 3 − 1 − 3 = −1 is still allowed, and 2.5 − 1 − 3 = −1.5 shows custom_tip2.
        // Parse errors are swallowed without any message.
        ed_notch_height.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {


            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                try {
                    notch_height = ed_notch_height.getText().toString().trim();
                    tv_notch_height.setText("H1 = " + notch_height + " mm");

                    if (notch_height == null || notch_height.length() <= 0) return;
                    // Re-reads both radius fields so the check uses their current text; this also
                    // overwrites the btm_radius and top_radius fields.
                    btm_radius = ed_btm_radius.getText().toString().trim();
                    top_radius = ed_top_radius.getText().toString().trim();
                    if (btm_radius == null || btm_radius.length() <= 0) return;
                    if (top_radius == null || top_radius.length() <= 0) return;
                    Double nHdb = Double.parseDouble(notch_height);
                    Double btm = Double.parseDouble(btm_radius);
                    Double top = Double.parseDouble(top_radius);
                    Double nHeight = nHdb - top - btm;
                    if (nHeight < -1) {
                        getComm.showText(getString(R.string.custom_tip2));
                    }
                } catch (Exception e) {

                }
            }
        });

        // Notch width watcher: it warns when W1 is less than twice BOT_R. W1 5 with BOT_R 3 gives
        // 5 − 6 = −1 and shows custom_tip2; W1 6 gives 0 and passes.
        ed_notch_width.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1,
                                          int arg2, int arg3) {


            }

            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2,
                                      int arg3) {

            }

            @Override
            public void afterTextChanged(Editable arg0) {
                try {
                    notch_width = ed_notch_width.getText().toString().trim();
                    tv_notch_width.setText("W1 = " + notch_width + " mm");

                    if (notch_width == null || notch_width.length() <= 0) return;
                    btm_radius = ed_btm_radius.getText().toString().trim();
                    if (btm_radius == null || btm_radius.length() <= 0) return;
                    Double nWidth = Double.parseDouble(notch_width);
                    Double btm = Double.parseDouble(btm_radius);
                    Double nRest = nWidth - btm * 2;
                    if (nRest < 0) {
                        getComm.showText(getString(R.string.custom_tip2));
                    }
                } catch (Exception e) {

                }
            }
        });
    }


    /**
     * Dims all five force buttons, then highlights the one whose value equals force. A value
     * outside 200 to 400 leaves every button dim.
     */
    private void selectForceStateShow(String force, String color) {
        bt_force_200.setTextColor(Color.parseColor("#C3D7FB"));
        bt_force_250.setTextColor(Color.parseColor("#C3D7FB"));
        bt_force_300.setTextColor(Color.parseColor("#C3D7FB"));
        bt_force_350.setTextColor(Color.parseColor("#C3D7FB"));
        bt_force_400.setTextColor(Color.parseColor("#C3D7FB"));

        if (force.equals("200")) {
            bt_force_200.setTextColor(Color.parseColor(color));
        }
        if (force.equals("250")) {
            bt_force_250.setTextColor(Color.parseColor(color));
        }
        if (force.equals("300")) {
            bt_force_300.setTextColor(Color.parseColor(color));
        }
        if (force.equals("350")) {
            bt_force_350.setTextColor(Color.parseColor(color));
        }
        if (force.equals("400")) {
            bt_force_400.setTextColor(Color.parseColor(color));
        }
    }

    /**
     * Maps XS, S, M, L and XL to ids 1 to 5 and highlights the matching button. Any other string
     * leaves every button dim and the id at 0.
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
     * Streams a file over ParmUtil.bleOs on a worker thread and shows its progress in a
     * non-cancelable horizontal dialog whose maximum is the file's byte count.
     */
    private void SendFileToMachine(final String path, Activity context) {
        try {
            FileInputStream fi = new FileInputStream(path);
            // For a freshly opened local file, available gives the remaining byte count, which
            // here is the whole length; it becomes the progress maximum.
            final int fileSize = fi.available();

            final ProgressDialog progressDialog = new ProgressDialog(context);

            progressDialog.setMax(fileSize);
            progressDialog.setTitle(context.getString(R.string.show_state32));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage(context.getString(R.string.show_state33) + "...");
            progressDialog.incrementProgressBy(0);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();


            // This stream only measured the file. The worker opens its own stream, so this one is
            // closed before the worker starts.
            fi.close();

            // Writing and sleeping happen off the main thread so the screen stays responsive
            // during the transfer.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    InputStream ins = null;
                    try {
                        ins = new FileInputStream(path);
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                    }
                    // Sends 128-byte chunks, flushing and pausing 50 ms after each. A 1000-byte
                    // file goes out as seven full chunks plus 104 bytes: eight writes and about
                    // 400 ms of sleep.
                    byte[] buffer = new byte[128];
                    int count = 0;
                    int sumCount = 0;

                    try {
                        // read returns -1 at the end of the file, which stops the loop; sumCount
                        // then equals the progress maximum.
                        while ((count = ins.read(buffer)) > 0) {
                            sumCount = sumCount + count;
                            ParmUtil.bleOs.write(buffer, 0, count);
                            ParmUtil.bleOs.flush();
                            progressDialog.setProgress(sumCount);
                            // 使线程休眠
                            Thread.sleep(50);
                        }
                    } catch (IOException | InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        // Runs whether the transfer finished or failed, so the non-cancelable
                        // dialog is always dismissed.
                        progressDialog.dismiss();
                        try {
                            if (ins != null) ins.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }


    private void registerReceiverBle() {
        // The receiver is given mHandler and registered only for ACL_DISCONNECTED; onDestroy
        // unregisters it.
        bleListenerReceiver = new BluetoothMonitorReceiver(mHandler);
        final IntentFilter filter = new IntentFilter();
        filter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");//远程设备已断开
        registerReceiver(this.bleListenerReceiver, filter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.LinearLayout_back:
                // Back returns to CustomPLTActivity and finishes this page, the same as the
                // hardware back key in onKeyDown.
                startActivity(new Intent(this, CustomPLTActivity.class));
                this.finish();
                break;
            case R.id.bt_cut:
                cutHandler();
                break;
            case R.id.bt_xs:
                // XS and S show the left arrow, while M, L and XL show the up arrow. This matches
                // handlePLT, which swaps X and Y for ids 1 and 2 and mirrors again for ids 3 to 5.
                selectSizeStateShow("XS", "#3B8FFF");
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
            // Each force case works the same way. When connected and no change is pending, it
            // stores the force in ParmUtil, highlights it, sends THCF with the value, and locks
            // further changes through sendForceDelay. Taps while locked are silently ignored. When
            // disconnected, the connect dialog opens instead.
            case R.id.bt_force_200:
                //发送蓝牙压力：THCF200
                if (ParmUtil.isConnectBle) {
                    if (isSetOk) {
                        ParmUtil.nowForce = "200";
                        selectForceStateShow(ParmUtil.nowForce, "#3B8FFF");
                        getComm.sendCmd("THCF200;");
                        sendForceDelay();
                    }
                } else {
                    ParmUtil.openBleDialog(this, 7);
                }
                break;
            case R.id.bt_force_250:
                //发送蓝牙压力：THCF250
                if (ParmUtil.isConnectBle) {
                    if (isSetOk) {
                        ParmUtil.nowForce = "250";
                        selectForceStateShow(ParmUtil.nowForce, "#3B8FFF");
                        getComm.sendCmd("THCF250;");
                        sendForceDelay();
                    }
                } else {
                    ParmUtil.openBleDialog(this, 7);
                }
                break;
            case R.id.bt_force_300:
                //发送蓝牙压力：THCF300
                if (ParmUtil.isConnectBle) {
                    if (isSetOk) {
                        ParmUtil.nowForce = "300";
                        selectForceStateShow(ParmUtil.nowForce, "#3B8FFF");
                        getComm.sendCmd("THCF300;");
                        sendForceDelay();
                    }
                } else {
                    ParmUtil.openBleDialog(this, 7);
                }
                break;
            case R.id.bt_force_350:
                //发送蓝牙压力：THCF350
                if (ParmUtil.isConnectBle) {
                    if (isSetOk) {
                        ParmUtil.nowForce = "350";
                        selectForceStateShow(ParmUtil.nowForce, "#3B8FFF");
                        getComm.sendCmd("THCF350;");
                        sendForceDelay();
                    }
                } else {
                    ParmUtil.openBleDialog(this, 7);
                }
                break;
            case R.id.bt_force_400:
                //发送蓝牙压力：THCF400
                if (ParmUtil.isConnectBle) {
                    if (isSetOk) {
                        ParmUtil.nowForce = "400";
                        selectForceStateShow(ParmUtil.nowForce, "#3B8FFF");
                        getComm.sendCmd("THCF400;");
                        sendForceDelay();
                    }
                } else {
                    ParmUtil.openBleDialog(this, 7);
                }
                break;
        }
    }

    /**
     * Validates in two passes before starting a cut. First, every stored dimension string must be
     * non-empty and NotchConfig must produce data. Second, the current EditText values must
     * satisfy the three geometry rules the watchers only warn about.
     */
    private void cutHandler() {
        // The empty checks read the stored fields, not the EditTexts, so a field the watchers
        // never filled, for example after missing extras, blocks the cut with show_state56.
        if (width == null || width.length() == 0) {
            getComm.showText(getString(R.string.show_state56));
            return;
        }
        if (height == null || height.length() == 0) {
            getComm.showText(getString(R.string.show_state56));
            return;
        }
        if (radius == null || radius.length() == 0) {
            getComm.showText(getString(R.string.show_state56));
            return;
        }
        if (top_radius == null || top_radius.length() == 0) {
            getComm.showText(getString(R.string.show_state56));
            return;
        }
        if (btm_radius == null || btm_radius.length() == 0) {
            getComm.showText(getString(R.string.show_state56));
            return;
        }
        if (notch_height == null || notch_height.length() == 0) {
            getComm.showText(getString(R.string.show_state56));
            return;
        }
        if (notch_width == null || notch_width.length() == 0) {
            getComm.showText(getString(R.string.show_state56));
            return;
        }
        // A parse error or any exception from NotchConfig shows show_state56 and returns. An
        // empty result also stops here.
        try {
            // The arguments are passed in the order R, BOT_R, TOP_R, W2, H2, W1, H1.
            NotchConfig notchConfig = new NotchConfig(Double.parseDouble(radius), Double.parseDouble(btm_radius), Double.parseDouble(top_radius), Double.parseDouble(width), Double.parseDouble(height), Double.parseDouble(notch_width), Double.parseDouble(notch_height));
            getPltData = notchConfig.nlist();
        } catch (Exception e) {
            getComm.showText(getString(R.string.show_state56));
            return;
        }
        if (getPltData == null || getPltData.length() <= 0) {
            return;
        }
        // The second pass re-reads the EditTexts and turns the watchers' warnings into hard stops.
        // For example, W1 5 with BOT_R 3 stops at the first rule. An empty field returns with no
        // message, and a parse error is only printed.
        try {
            String top = ed_top_radius.getText().toString().trim();
            String nWidth = ed_notch_width.getText().toString().trim();
            String btm = ed_btm_radius.getText().toString().trim();
            String nHeight = ed_notch_height.getText().toString().trim();
            String r = ed_radius.getText().toString().trim();
            String h = ed_height.getText().toString().trim();
            if (top == null || top.length() <= 0) return;
            if (nWidth == null || nWidth.length() <= 0) return;
            if (btm == null || btm.length() <= 0) return;
            if (nHeight == null || nHeight.length() <= 0) return;
            if (r == null || r.length() <= 0) return;
            if (h == null || h.length() <= 0) return;
            Double nWdb = Double.parseDouble(nWidth);
            Double nHdb = Double.parseDouble(nHeight);
            Double btmdb = Double.parseDouble(btm);
            Double topdb = Double.parseDouble(top);
            Double rdb = Double.parseDouble(r);
            Double hdb = Double.parseDouble(h);

            if (nWdb < btmdb * 2) {
                getComm.showText(getString(R.string.custom_tip2));
                return;
            }
            Double nHeight1 = nHdb - btmdb - topdb;
            if (nHeight1 < -1) {
                getComm.showText(getString(R.string.custom_tip2));
                return;
            }

            if (hdb < rdb * 2) {
                getComm.showText(getString(R.string.custom_tip2));
                return;
            }

            // Reached only when all three rules hold, so a rejected layout never sends a command.
            clickCutHandle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Clears isSetOk on every call, which blocks further force taps in onClick. The dialog and the
     * 700 ms delay start only when none is already pending. The 2038 handler case resets both
     * flags.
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

    private void clickCutHandle() {
        if (ParmUtil.isConnectBle) {
            if (ParmUtil.isNowMatchUser) {
                // Sends GETVF; and starts a 5000 ms guard; a tap while the guard runs only shows
                // show_state87. The cut continues only when a reply containing V, F and ; reaches
                // handleMachineData.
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
            ParmUtil.openBleDialog(this, 7);
        }
    }


    /**
     * Replaces proDialog with a progress dialog before asking for the cut. The 2000 and 2024
     * handler cases cancel it, and so does the 1999 case.
     */
    private void requestPltData() {
        proDialog = new ProDialogView();
        proDialog.init(this, getString(R.string.show_state35) + "...", false);
        proDialog.start();
        getOrder.useCut(mHandler, ParmUtil.nowtoken, 22026);
    }

    /**
     * Loads the points, shifts them so the minimum corner is the origin, and mirrors them along
     * both axes. It then branches on selectCutTypeId and writes the result to file1. The 2024 case
     * calls it with getPltData.
     */
    private void handlePLT(String pltPath) {
        pltData = "";
        getPlt.ReadFiletoPoint(pltPath);
        getPlt.GetPointMinMax();
        getPlt.OffsetOrigin(PLTFileHandle.iMinX, PLTFileHandle.iMinY);
        getPlt.DataMirror(0, 1);
        getPlt.DataMirror(1, 0);
        // Ids 0, 1 and 2 (no size, XS, S) swap X and Y; ids 3, 4 and 5 (M, L, XL) are mirrored
        // once more with the same arguments as the first mirror.
        if (selectCutTypeId != 3 && selectCutTypeId != 4 && selectCutTypeId != 5) {
            getPlt.ExChangeXY();
        } else {
            getPlt.DataMirror(0, 1);
        }
        // Reloads the points from the intermediate output so the offsets below act on the
        // transformed data.
        getPlt.ReadFiletoPoint(getPlt.OutputMiddlePLTData());
        // ParmUtil.isCentertShow chooses between centring on the maximum lengths for the chosen
        // size and a fixed offset.
        if (ParmUtil.isCentertShow) {
            getPlt.OffsetCustomCenter(PLTFileHandle.MaxXLenght, PLTFileHandle.MaxYLenght, selectCutTypeId);
        } else {
            getPlt.Offset5mm();
        }

        pltData = getPlt.OutputNowPLTData();
        String filePathParth = appPathstr + "/file1";

        File f = new File(filePathParth);
        // Any earlier file1 is removed, so only this run's data is sent.
        if (f.exists()) f.delete();

        try (FileOutputStream fout = new FileOutputStream(f)) {
            // getBytes uses the platform's default charset.
            byte[] bytes = pltData.getBytes();
            fout.write(bytes);
            fout.close();

            // 1998 is posted only after a successful write, so a failed write never starts a
            // transfer.
            Message msg_0 = new Message();
            msg_0.what = 1998;
            mHandler.sendMessage(msg_0);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * ｜ 函 ｜ 名： onKeyDown
     * ｜ 功     能： 对返回键盘检测
     * ｜ 参     数： null
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key and returns to CustomPLTActivity instead of only closing this
        // page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, CustomPLTActivity.class));
            this.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * ｜ 函 ｜ 名： setRequestedOrientation
     * ｜ 功     能： 防止屏幕旋转
     * ｜ 参     数： null
     * ｜ 返 回  值： null
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Ignores the requested value, so any caller's orientation request ends up as portrait.
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    /**
     * The checks below are not exclusive, so a single reply can match several of them.
     */
    private void handleMachineData(String backData) {
        // A reply containing V, F and ; clears isCutSuccess to mark a cut in progress, then
        // requests the cut data.
        if (backData.contains("V") && backData.contains("F") && backData.contains(";")) {
            ParmUtil.isCutSuccess = false;
            requestPltData();
        }
        // FAIL sets isCutSuccess to true, so a later OK shows cut_complete instead of counting
        // usage and leaving the page.
        if (backData.equals("FAIL;") || backData.contains("FAIL")) {
            ParmUtil.isCutSuccess = true;
            getComm.showText(getString(R.string.show_state50));
        }

        if (backData.equals("OK;") || backData.contains("OK")) {
            // Only the first OK after a V/F reply gets here. Any further OK finds isCutSuccess
            // true and shows cut_complete.
            if (!ParmUtil.isCutSuccess) {
                ParmUtil.isCutSuccess = true;
                // Usage is counted down and saved: "5" becomes "4". At "0" it stays "0" and
                // tip_no_usage_time is shown; a null count skips this step.
                if (ParmUtil.cutHeadUasageTime != null) {
                    int uasageTime = Integer.parseInt(ParmUtil.cutHeadUasageTime);
                    if (uasageTime != 0) {
                        uasageTime--;
                    } else {
                        getComm.showText(getString(R.string.tip_no_usage_time));
                    }
                    ParmUtil.cutHeadUasageTime = String.valueOf(uasageTime);
                    if (ParmUtil.cutHeadUasageTime != null)
                        ParmUtil.SetSharedPreferences(this, "cutHeadUasageTime", ParmUtil.cutHeadUasageTime);
                }
                getComm.showText(getString(R.string.show_state52));
                // Passes the dimensions on, along with BACK_POSITION 5, and finishes this page.
                Intent intent = new Intent(this, AttentionActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("height", height);
                bundle.putString("width", width);
                bundle.putString("radius", radius);
                bundle.putString("top_radius", top_radius);
                bundle.putString("btm_radius", btm_radius);
                bundle.putString("notch_height", notch_height);
                bundle.putString("notch_width", notch_width);
                bundle.putInt("BACK_POSITION", 5);
                intent.putExtras(bundle);
                startActivity(intent);
                this.finish();
            } else {
                getComm.showText(getString(R.string.cut_complete));
            }
        }

        // For "VER:1.46;" the first part is the text between ':' and the first '.', giving "1".
        // The rest is "46;", which is cut at ';' to give "46". For "VER:1.46.2;" it is cut at the
        // second '.'.
        if (backData.contains("VER:")) {
            String fstVersion, secVersion;
            try {
                fstVersion = backData.substring(backData.indexOf(":") + 1, backData.indexOf("."));
                secVersion = backData.substring(backData.indexOf(".") + 1, backData.length());
                if (secVersion.contains(".")) {
                    secVersion = secVersion.substring(0, secVersion.indexOf("."));
                } else if (secVersion.contains(";")) {
                    secVersion = secVersion.substring(0, secVersion.indexOf(";"));
                }
                ParmUtil.nowMachineFstVesion = fstVersion;
                ParmUtil.nowMachineSecVesion = secVersion;
            } catch (Exception e) {
                // A reply without a '.' makes substring throw, and fixed fallback values are
                // stored instead.
                ParmUtil.nowMachineSecVesion = "46";
                ParmUtil.nowMachineFstVesion = "0";
            }
        }
    }


    /**
     * ｜ 函 数 名： onDestroy
     * ｜ 功    能： 移除消息并注销蓝牙广播
     * ｜ 参    数： null
     * ｜ 返 回 值： null
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isInpage = false;
        // Drops queued messages so none reach handleMessage after the page is destroyed;
        // unregistering pairs with the registration made in onCreate.
        mHandler.removeCallbacksAndMessages(null);
        this.unregisterReceiver(bleListenerReceiver);
    }

    /**
     * Static with a weak reference, so queued messages do not keep a destroyed activity alive.
     * Every case touches activity fields directly.
     */
    private static class MyHandler extends Handler {
        /**
         * Shared by the 2000 and 2037 cases; it holds the message's string payload.
         */
        private String backData;
        private WeakReference<BangsActivity> mWeakReference;

        public MyHandler(BangsActivity activity) {
            mWeakReference = new WeakReference<BangsActivity>(activity);
        }

        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            if (mWeakReference.get() == null) {
                return;
            }
            BangsActivity m_activity = mWeakReference.get();
            if (m_activity != null) {
                // Messages other than 2038 that arrive while isInpage is false (after onStop) are
                // dropped, not kept for later, so the state they would change stays as it was.
                if (m_activity.isInpage || msg.what == 2038) {
                    switch (msg.what) {
                        // Posted by handlePLT after file1 is written; it starts the transfer.
                        case 1998:
                            m_activity.SendFileToMachine(m_activity.appPathstr + "/file1", m_activity);
                            break;
                        case 1999:
                            // 1999 closes any open dialog and shows the show_state49 notice.
                            if (m_activity.proDialog != null && m_activity.proDialog.isShowing()) {
                                m_activity.proDialog.cancel();
                            }
                            m_activity.getComm.showText(m_activity.getString(R.string.show_state49));
                            break;
                        case 2000:
                            // 2000 closes the dialog and shows the message's string as an error.
                            if (m_activity.proDialog != null && m_activity.proDialog.isShowing()) {
                                m_activity.proDialog.cancel();
                            }
                            backData = (String) msg.obj;
                            m_activity.getComm.showError(backData);
                            break;
                        // 2024 closes the request dialog and transforms getPltData into file1.
                        case 2024:
                            if (m_activity.proDialog != null && m_activity.proDialog.isShowing()) {
                                m_activity.proDialog.cancel();
                            }
                            m_activity.handlePLT(m_activity.getPltData);
                            break;
                        case 2055:  //蓝牙未连接
                            // 2055 and 2056 only update the shared connection flag; 2055 also
                            // shows a notice.
                            ParmUtil.isConnectBle = false;
                            m_activity.getComm.showText(m_activity.getString(R.string.show_state27));
                            break;
                        case 2056:
                            ParmUtil.isConnectBle = true;
                            break;
                        case 2037:
                            // 2037 carries a machine reply string; a null payload is ignored.
                            backData = (String) msg.obj;
                            if (backData != null) {
                                m_activity.handleMachineData(backData);
                            }
                            break;
                        case 2038:
                            // 2038 closes the wait dialog and releases the force lock set by
                            // sendForceDelay, so the buttons work again.
                            if (m_activity.proDialog != null && m_activity.proDialog.isShowing()) {
                                m_activity.proDialog.cancel();
                            }
                            if (!m_activity.isSetOk) {
                                m_activity.isSetOk = true;
                                m_activity.isRunning = false;
                            }
                            break;
                    }
                }
            }
        }
    }
}
