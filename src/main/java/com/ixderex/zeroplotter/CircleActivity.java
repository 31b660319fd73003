/*
 * Lets the user type a circle diameter, turns it into plotter data, and sends it to a
 * Bluetooth-connected cutter after a check with the machine and a server request. Each edit of the
 * diameter field rebuilds the plot text through ArcConfig. Pressing Cut sends a query to the
 * machine, and the reply comes back as a 2037 message on MyHandler. A reply containing V, F and
 * ";" calls the server. Message 2024 runs handlePLT, which transforms the points and writes file1,
 * and message 1998 then streams that file in chunks over ParmUtil.bleOs. Connection state, force,
 * size and version are shared through static ParmUtil fields.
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
import com.ixderex.util.PLTFileHandle;
import com.ixderex.util.ParmUtil;
import com.ixderex.util.PhoneFilmServerOrderUtil;
import com.ixderex.util.StatusBarUtil;
import com.ixderex.view.ArcConfig;
import com.ixderex.view.ProDialogView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import me.jessyan.autosize.internal.CustomAdapt;

public class CircleActivity extends AppCompatActivity implements CustomAdapt, View.OnClickListener {
    /**
     * Holds the activity only through a WeakReference, so messages still queued after the activity
     * goes away do not keep it in memory. A cleared reference drops the message.
     */
    private static class MyHandler extends Handler {
        private WeakReference<CircleActivity> mWeakReference;
        /**
         * Reused for each message that carries a string payload; it is overwritten on every 2037
         * and 2000 message.
         */
        private String backData;

        public MyHandler(CircleActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReference.get() == null) {
                return;
            }
            CircleActivity activity = mWeakReference.get();
            // Messages other than 2038 that arrive after onStop are dropped, not deferred.
            if (activity != null && (activity.isInpage || msg.what == 2038)) {
                switch (msg.what) {
                    case 2037:
                        backData = (String) msg.obj;
                        if (backData != null) {
                            // Passes the raw machine reply on for parsing. A message whose obj is
                            // null does nothing.
                            activity.handleMachineData(backData);
                        }
                        break;
                    case 2000:
                        if (activity.proDialog != null && activity.proDialog.isShowing()) {
                            activity.proDialog.cancel();
                        }
                        backData = (String) msg.obj;
                        // Error text from the message is shown after any progress dialog is
                        // closed, so the dialog never hides the error.
                        activity.getComm.showError(backData);
                        break;
                    case 2024:
                        if (activity.proDialog != null && activity.proDialog.isShowing()) {
                            activity.proDialog.cancel();
                        }
                        // Uses the arc data built from the typed diameter, not anything carried in
                        // the message, so the geometry always matches the text field.
                        activity.handlePLT(activity.getPltData);
                        break;
                    case 1998:
                        // Posted by handlePLT once file1 is written, so the upload starts only
                        // after the file is complete on disk.
                        activity.SendFileToMachine(activity.appPathstr + "/file1", activity);
                        break;
                    case 1999:
                        if (activity.proDialog != null && activity.proDialog.isShowing()) {
                            activity.proDialog.cancel();
                        }
                        activity.getComm.showText(activity.getString(R.string.show_state49));
                        break;
                    case 2056:
                        // Only the shared flag changes here; the force and Cut paths read it
                        // before sending anything.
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
                        // Releases the lock that sendForceDelay set, so force buttons work again.
                        // Because 2038 passes the page check, the lock clears even if the screen
                        // was stopped during the delay.
                        if (!activity.isSetOk) {
                            activity.isSetOk = true;
                            activity.isRunning = false;
                        }
                        break;
                }
            }
        }
    }

    private LinearLayout layout_back;
    private Button bt_xs, bt_s, bt_m, bt_l, bt_xl, bt_cut;
    private Button bt_force_200, bt_force_250, bt_force_300, bt_force_350, bt_force_400;
    /**
     * Client for the server call made in requestPltData; replies come back through mHandler.
     */
    private PhoneFilmServerOrderUtil getOrder = new PhoneFilmServerOrderUtil();
    /**
     * Replaced with a new instance each time a dialog is shown, so the handler branches always
     * cancel the most recent one.
     */
    private ProDialogView proDialog = new ProDialogView();
    private MyHandler mHandler;
    private BluetoothMonitorReceiver bleListenerReceiver = null;
    private CommonTool getComm;
    /**
     * Set only by selectSizeStateShow: 1 to 5 for XS to XL, 0 when the size matches none.
     * handlePLT uses it to pick the transform and the center offset.
     */
    private int selectCutTypeId = 0;
    /**
     * Force buttons are ignored while this is false; it goes false in sendForceDelay and back to
     * true only in the 2038 branch.
     */
    private boolean isSetOk = true;
    /**
     * Stops sendForceDelay from opening a second dialog and delay while one is pending.
     */
    private boolean isRunning = false;
    private boolean isOver=true;
    /**
     * App-private files directory; file1 is written and read under it.
     */
    private String appPathstr;
    /**
     * True between onResume and onStop; the handler drops most messages while it is false.
     */
    private boolean isInpage=true;
    private EditText ed_input;
    private TextView tv_show_diameter;
    /**
     * Raw arc data from the text watcher. It is null when the field is empty or not a number,
     * which the Cut button checks.
     */
    private String getPltData;
    private PLTFileHandle getPlt = new PLTFileHandle();
    /**
     * Final transformed plot text written to file1; reset to empty at the start of each handlePLT.
     */
    private String pltData;
    private String diameter;
    /**
     * Blocks repeat Cut presses for the 5000 ms window started in clickCutHandle.
     */
    private ClickSleep mClickSleep=new ClickSleep();
    private ImageView imageView;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_circle);
        // Must run first: registerReceiverBle needs mHandler, and click handling needs getComm.
        initParm();
        InitView();
        registerReceiverBle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInpage=true;
        // Re-points the device reader thread at this screen's handler on each return, so machine
        // replies reach this activity and not a screen seen earlier.
        if (ParmUtil.isConnectBle){
            ReceiverDevicesThread.getInstance().setHandler(mHandler);
            getMachineVersion();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isInpage=false;
    }

    private void initParm() {
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setTranslucentStatus(this);
        CrashHandler.getInstance().init(getApplicationContext(), CircleActivity.this);
        appPathstr = getFilesDir().toString();
        getComm = new CommonTool(CircleActivity.this);
        mHandler = new MyHandler(this);
    }
    private void getMachineVersion(){
        // Asks for the version only while the stored second part is still "0". A successful VER:
        // reply in handleMachineData replaces that value, so the query is not repeated.
        if (ParmUtil.nowMachineSecVesion.equals("0")&&ParmUtil.isConnectBle){
            getComm.sendCmd("GETVER;");
        }
    }
    private void InitView() {
        layout_back = (LinearLayout) findViewById(R.id.LinearLayout_back);
        ed_input = (EditText) findViewById(R.id.ed_input);
        bt_cut = (Button) findViewById(R.id.bt_cut);
        tv_show_diameter = (TextView) findViewById(R.id.tv_show_diameter);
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
        imageView=(ImageView)findViewById(R.id.imageView2);

        bt_xs.setOnClickListener(this);
        bt_s.setOnClickListener(this);
        bt_m.setOnClickListener(this);
        bt_l.setOnClickListener(this);
        bt_xl.setOnClickListener(this);
        bt_cut.setOnClickListener(this);
        // The listener is attached twice; the second call simply replaces the first with the same
        // object.
        bt_cut.setOnClickListener(this);
        layout_back.setOnClickListener(this);
        bt_force_200.setOnClickListener(this);
        bt_force_250.setOnClickListener(this);
        bt_force_300.setOnClickListener(this);
        bt_force_350.setOnClickListener(this);
        bt_force_400.setOnClickListener(this);
        // The watcher is attached before the intent's diameter is written into the field, so that
        // setText already fills getPltData.
        ed_input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                try {
                    diameter=ed_input.getText().toString().trim();
                    tv_show_diameter.setText("D = "+diameter+" mm");
                    // Empty or unparsable input leaves no data, so Cut refuses.
                    getPltData = null;
                    if (diameter==null||diameter.length()==0) return;
                    // A non-number such as "abc" throws here and the empty catch swallows it, so
                    // getPltData stays null.
                    double diameterInt = Double.parseDouble(diameter);
                    // The arc is built from the radius; for example, an input of 80 mm gives
                    // ArcConfig(40.0).
                    double radius = diameterInt / 2;
                    ArcConfig mArcConfig=new ArcConfig(radius);
                    getPltData=mArcConfig.arclist();
                }catch (Exception e){

                }
            }
        });

        // Restores the size and force chosen earlier, because both live in static ParmUtil fields
        // and outlive this screen.
        selectSizeStateShow(ParmUtil.selectModelSize, "#3B8FFF");
        selectForceStateShow(ParmUtil.nowForce, "#3B8FFF");
        try {
            Intent getIntent = getIntent();
            Bundle getBundle = getIntent.getExtras();
            // With no extras, getExtras returns null and the call throws, so the catch falls back
            // to isOver true with an empty field.
            isOver=getBundle.getBoolean("IS_OVER",true);
            diameter = getBundle.getString("diameter", "");
            ed_input.setText(diameter);
        }catch (Exception e){
            isOver=true;
            Log.e("Exception",e.toString());
        }
    }

    /**
     * Sets all five force labels to the dim color, then lights the one whose value matches; any
     * other value, such as "225", leaves all dim.
     */
    private void selectForceStateShow(String size, String color) {
        bt_force_200.setTextColor(Color.parseColor("#C3D7FB"));
        bt_force_250.setTextColor(Color.parseColor("#C3D7FB"));
        bt_force_300.setTextColor(Color.parseColor("#C3D7FB"));
        bt_force_350.setTextColor(Color.parseColor("#C3D7FB"));
        bt_force_400.setTextColor(Color.parseColor("#C3D7FB"));
        if (size.equals("200")) {
            bt_force_200.setTextColor(Color.parseColor(color));
        }
        if (size.equals("250")) {
            bt_force_250.setTextColor(Color.parseColor(color));
        }
        if (size.equals("300")) {
            bt_force_300.setTextColor(Color.parseColor(color));
        }
        if (size.equals("350")) {
            bt_force_350.setTextColor(Color.parseColor(color));
        }
        if (size.equals("400")) {
            bt_force_400.setTextColor(Color.parseColor(color));
        }
    }

    private void selectSizeStateShow(String size, String color) {
        // Reset first, so a size outside XS to XL leaves id 0, and handlePLT then takes the
        // ExChangeXY branch.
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
     * 功能: 向服务器请求切割
     */
    private void requestPltData() {
        // Shows a blocking dialog until the server answer; the 2000, 2024 or 1999 branch of the
        // handler closes it.
        proDialog = new ProDialogView();
        proDialog.init(CircleActivity.this, getString(R.string.show_state35) + "...", false);
        proDialog.start();
        // The reply goes to mHandler; the token comes from the shared ParmUtil state.
        getOrder.useCut(mHandler, ParmUtil.nowtoken, 22026);
    }

    /**
     * 功能: 向机器发送数据
     */
    private void SendFileToMachine(String filepath, Activity mActivity) {
        try {
            InputStream devInfo;
            devInfo = new FileInputStream(filepath);
            // 返回文件总字节数
            int length = devInfo.available();
            final ProgressDialog pd = new ProgressDialog(mActivity);
            pd.setMax(length);
            pd.setTitle(mActivity.getString(R.string.show_state32));
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setMessage(mActivity.getString(R.string.show_state33) + "...");
            pd.incrementProgressBy(0);
            pd.setIndeterminate(false);
            pd.setCancelable(false);
            pd.show();
            devInfo.close();
            final String path = filepath;
            // Runs the upload off the UI thread because each chunk sleeps. It reopens the file by
            // path since the first stream is already closed.
            new Thread(new Runnable() {
                public void run() {
                    InputStream mIputStream = null;
                    try {
                        mIputStream = new FileInputStream(path);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    int i = 0;
                    int total = 0;
                    byte[] iByte = new byte[128];
                    try {
                        // Sends at most 128 bytes per write with a flush and a 50 ms pause. For
                        // example, a 1000-byte file goes out as seven 128-byte chunks plus one of
                        // 104, with about 400 ms of pauses.
                        while ((i = mIputStream.read(iByte)) > 0) {
                            total += i;
                            ParmUtil.bleOs.write(iByte, 0, i);
                            ParmUtil.bleOs.flush();
                            pd.incrementProgressBy(i);
                            Thread.sleep(50);
                        }
                    } catch (IOException | InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        if (mIputStream != null) {
                            try {
                                mIputStream.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // The dialog is dismissed in finally, so it closes whether the upload ends
                        // normally or on an error.
                        pd.dismiss();
                    }
                }
            }).start();

        } catch (FileNotFoundException e1) {
            e1.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 功能: 注册bluetooth广播接收者
     */
    private void registerReceiverBle() {
        // Drops in BluetoothDevice ACL disconnect events for the receiver, which reports to
        // mHandler; onDestroy unregisters it.
        bleListenerReceiver = new BluetoothMonitorReceiver(mHandler);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(bleListenerReceiver, intentFilter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.bt_cut:
                // Cut is allowed only when the watcher produced non-empty arc data.
                if (getPltData!=null&&getPltData.length()>0){
                    clickCutHandle();
                }else {
                    getComm.showText(getString(R.string.show_state56));
                }
                break;
            case R.id.bt_force_200:
                // Every force button follows the same pattern: store the value globally, highlight
                // it, send THCF plus the value, then lock until the delay ends. When the device is
                // not connected, the connect dialog opens instead.
                if (ParmUtil.isConnectBle) {
                    if (isSetOk) {
                        ParmUtil.nowForce = "200";
                        selectForceStateShow(ParmUtil.nowForce, "#3B8FFF");
                        getComm.sendCmd("THCF200;");
                        sendForceDelay();
                    }
                } else {
                    ParmUtil.openBleDialog(CircleActivity.this, 3);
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
                    ParmUtil.openBleDialog(CircleActivity.this, 3);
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
                    ParmUtil.openBleDialog(CircleActivity.this, 3);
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
                    ParmUtil.openBleDialog(CircleActivity.this, 3);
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
                    ParmUtil.openBleDialog(CircleActivity.this, 3);
                }
                break;
            case R.id.LinearLayout_back:
                // Back goes explicitly to CustomPLTActivity and finishes this screen, the same as
                // the hardware back key in onKeyDown.
                Intent mIntent = new Intent(CircleActivity.this, CustomPLTActivity.class);
                startActivity(mIntent);
                finish();
                break;
            case R.id.bt_xs:
                selectSizeStateShow("XS", "#3B8FFF");
                // XS and S show the left arrow image; M, L and XL show the up arrow. This matches
                // the split in handlePLT between ids 1–2 and 3–5.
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
            default:
                break;
        }
    }

    /**
     * Requires a connection, a matched user and no press in the last 5 s. Only then is GETVF;
     * sent; the machine's answer is handled in handleMachineData.
     */
    private void clickCutHandle() {
        if (ParmUtil.isConnectBle) {
            if (ParmUtil.isNowMatchUser){
                if (!mClickSleep.isRuning()){
                    getComm.sendCmd("GETVF;");
                    mClickSleep.runWithTime(5000);
                }else {
                    getComm.showText(getString(R.string.show_state87));
                }
            }else {
                getComm.showText(getString(R.string.show_state48));
            }
        } else {
            ParmUtil.openBleDialog(CircleActivity.this, 3);
        }
    }

    private void sendForceDelay() {
        // Set before the isRunning check, so even a second call during a pending delay keeps the
        // buttons locked.
        isSetOk = false;
        if (!isRunning) {
            proDialog = new ProDialogView();
            proDialog.init(CircleActivity.this, "...", false);
            proDialog.start();
            isRunning = true;
            // The lock is lifted only in the handler's 2038 branch, which also closes this dialog.
            getComm.onDelay(mHandler, 700);
        }
    }

    private void handlePLT(String pltdata) {
        pltData = "";
        // Parses the raw arc text into points, finds the bounds and shifts by the minimum X and Y,
        // so the shape starts at the origin before mirroring.
        getPlt.ReadFiletoPoint(pltdata);
        getPlt.GetPointMinMax();
        getPlt.OffsetOrigin(PLTFileHandle.iMinX, PLTFileHandle.iMinY);
        getPlt.DataMirror(0, 1);
        getPlt.DataMirror(1, 0);
        // Sizes M, L and XL (ids 3–5) apply the first mirror a second time. Ids 0–2 call
        // ExChangeXY instead.
        if ((selectCutTypeId == 3) || (selectCutTypeId == 4) || (selectCutTypeId == 5)) {
            getPlt.DataMirror(0, 1);
        } else {
            getPlt.ExChangeXY();
        }
        // Re-reads the transformed output as new points, so the bounds and offsets below work on
        // the mirrored shape.
        getPlt.ReadFiletoPoint(getPlt.OutputMiddlePLTData());
        if (ParmUtil.isCentertShow) {
            getPlt.OffsetCustomCenter(PLTFileHandle.MaxXLenght, PLTFileHandle.MaxYLenght, selectCutTypeId);
        } else {
            getPlt.Offset5mm();
        }
        //通过偏移的到的最终PLT
        pltData = getPlt.OutputNowPLTData();
        File file1 = new File(appPathstr + "/file1");
        // Any earlier file1 is removed so a shorter plot does not leave old bytes behind.
        if (file1.exists()) {
            file1.delete();
        }
        try (FileOutputStream output = new FileOutputStream(file1)) {
            output.write(pltData.getBytes());
            output.close();
            Message msg = new Message();
            msg.what = 1998;
            // The send is posted to the handler, not called directly, so it runs after this method
            // returns and the file is closed.
            mHandler.sendMessage(msg);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent mIntent = new Intent(CircleActivity.this, CustomPLTActivity.class);
            startActivity(mIntent);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Ignores the requested value and always forces portrait, whatever a caller asks for.
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * 功能: 对机器返回数据进行处理
     */
    private void handleMachineData(String backData) {
        // These checks are separate ifs, not else-ifs, so a reply that matches several patterns
        // runs each matching branch. Clearing isCutSuccess here marks a cut as pending, so the
        // next OK counts as a finished cut.
        if (backData.contains("V") && backData.contains("F") && backData.contains(";")) {
            ParmUtil.isCutSuccess = false;
            requestPltData();
        }
        if (backData.equals("FAIL;") || backData.contains("FAIL")) {
            // Setting the flag on failure makes a later OK show only the completion text, with no
            // usage change.
            ParmUtil.isCutSuccess = true;
            getComm.showText(getString(R.string.show_state50));
        }
        if (backData.equals("OK;") || backData.contains("OK")) {
            if (!ParmUtil.isCutSuccess) {
                ParmUtil.isCutSuccess = true;
                if (ParmUtil.cutHeadUasageTime != null) {
                    // One cut uses one unit of the head's count, for example "12" becomes "11". At
                    // "0" the value stays 0 and a tip is shown instead. The result is stored in
                    // shared preferences either way.
                    int UsageTime = Integer.parseInt(ParmUtil.cutHeadUasageTime);
                    if (UsageTime != 0) {
                        UsageTime = UsageTime - 1;
                    } else {
                        getComm.showText(getString(R.string.tip_no_usage_time));
                    }
                    ParmUtil.cutHeadUasageTime = String.valueOf(UsageTime);
                    if (ParmUtil.cutHeadUasageTime != null)
                        ParmUtil.SetSharedPreferences(CircleActivity.this, "cutHeadUasageTime", ParmUtil.cutHeadUasageTime);
                }
                getComm.showText(getString(R.string.show_state52));
                // After a counted cut, goes to AttentionActivity with the diameter and
                // BACK_POSITION 1, and finishes this screen.
                Intent mIntent = new Intent(CircleActivity.this, AttentionActivity.class);
                Bundle mBundle = new Bundle();
                mBundle.putString("diameter", diameter);
                mBundle.putInt("BACK_POSITION", 1);
                mIntent.putExtras(mBundle);
                startActivity(mIntent);
                finish();
            } else {
                getComm.showText(getString(R.string.cut_complete));
            }
        }
        if (backData.contains("VER:")) {
            try {
                // For "VER:1.46;" the first part is the text between ":" and the first ".", giving
                // "1". The rest, "46;", is cut at the next "." or ";", giving "46". So
                // "VER:1.46.2;" also yields "46".
                String fstVersion = backData.substring(backData.indexOf(":") + 1, backData.indexOf("."));
                String secondVersion = backData.substring(backData.indexOf(".") + 1, backData.length());
                if (secondVersion.contains(".")) {
                    secondVersion = secondVersion.substring(0, secondVersion.indexOf("."));
                } else if (secondVersion.contains(";")) {
                    secondVersion = secondVersion.substring(0, secondVersion.indexOf(";"));
                }
                ParmUtil.nowMachineFstVesion = fstVersion;
                ParmUtil.nowMachineSecVesion = secondVersion;
            } catch (Exception e) {
                // A reply without the expected separators throws during substring, and fixed
                // fallback values are stored instead.
                ParmUtil.nowMachineSecVesion = "46";
                ParmUtil.nowMachineFstVesion = "0";
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isInpage=false;
        // Clears queued messages so none run against the destroyed activity; the receiver
        // registered in onCreate is released to match.
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(bleListenerReceiver);
    }

    @Override
    public float getSizeInDp() {
        // With isBaseOnWidth false, AutoSize scales this screen against a design height of 750
        // units, not a width.
        return 750;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }
}
