/*
 * Runs a scale-calibration screen for a plotter connected over Bluetooth. It reads the machine's
 * version, current X/Y compensation and model, computes a new compensation from a theoretical and
 * a measured length, and sends it back. While connected, onResume hands mHandler to the receiver
 * thread and sends GETVER; each reply arrives as message 2037, and handleMachineData chains the
 * queries GETVER, GETSXY and GETMODEL, one after each reply. The test button transforms fixed plot
 * data using the shared ParmUtil flags, writes it to file1 and posts message 1998, whose handling
 * streams that file to the machine. xOringNum and yOringNum keep the last known value of each
 * axis, so setting one axis resends the other unchanged.
 */
package com.ixderex.zeroplotter;

import android.app.Activity;
import android.app.ProgressDialog;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.ixderex.thread.ReceiverDevicesThread;
import com.ixderex.util.BluetoothMonitorReceiver;
import com.ixderex.util.CommonTool;
import com.ixderex.util.CrashHandler;
import com.ixderex.util.PLTFileHandle;
import com.ixderex.util.ParmUtil;
import com.ixderex.util.StatusBarUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * One listener serves every button. The CustomAdapt methods at the end make the screen scale
 * against a 750 dp design size based on height.
 */
public class ScaleSetting4Activity extends AppCompatActivity implements CustomAdapt, View.OnClickListener {

    //通信队列
    private MyHandler mHandler;

    //功能组建
    private CommonTool getComm;

    //软件可读写目录
    private String appPathstr;

    /**
     * Holds the parsed points between the steps of sendTestData, which loads it twice in a row.
     */
    private PLTFileHandle getPlt = new PLTFileHandle();

    //X比例补偿值
    private int xOringNum = 0;
    //Y比例补偿值
    private int yOringNum = 0;

    /**
     * Rebuilt on each test send: first the raw command string, then the transformed output that is
     * written to file1.
     */
    private String pltData;

    /**
     * Base factors for the compensation formula in getScaleComp. These defaults match a third
     * version part of 0. handleMachineData replaces them by version, and the set-scale buttons
     * replace them again when nowMachineModel is V9.
     */
    private double X_PLT_1_base = 7.13590802;
    private double Y_PLT_1_base = 6.2741132;

    //监听蓝牙状态
    private BluetoothMonitorReceiver bleListenerReceiver = null;

    //该界面命名
    private final String TAG = "ScaleSetting4";

    //机器版本号第三位及机器型号
    private String nowMachineThirdVesion = "0";
    /**
     * Stays MC until a MODEL: reply is parsed, so the V9 override in onClick only applies after
     * the query chain has reached GETMODEL.
     */
    private String nowMachineModel = "MC";

    /**
     * Gates MyHandler. It is true from onResume to onStop, so replies and the 1998 send request
     * arriving while stopped are dropped, not queued.
     */
    private boolean isInpage = true;

    //布局组件
    private Button bt_3, bt_1, bt_2;
    private LinearLayout Layout_back;
    /**
     * The _theory fields hold the intended length and the _origin fields the measured one. The
     * s*_origin fields show the compensation read from the machine, and the s*_new fields show the
     * computed value.
     */
    private EditText ed_x_theory, ed_x_origin, ed_sx_origin, ed_sx_new, ed_y_theory, ed_y_origin, ed_sy_origin, ed_sy_new;
    private Button bt_test150, bt_x_clear, bt_y_clear, bt_set_x_scale, bt_set_y_scale;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //始终隐藏键盘，弹出时布局平移
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);


        //取消title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature has to run before setContentView, otherwise Android throws when the
        // feature is requested.
        setContentView(R.layout.activity_scale_set);

        initParm();
        initView();

        // Has to follow initParm, because the receiver is built with mHandler, which is still null
        // before initParm runs.
        registerReceiverBle();
    }

    private void initParm() {
        //设置沉浸式状态栏
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setTranslucentStatus(this);

        //捕获错误
        CrashHandler.getInstance().init(getApplicationContext(), this);

        //获取软件目录可读写目录
        appPathstr = getFilesDir().toString();

        //功能组件
        getComm = new CommonTool(this);

        // The handler holds the activity only weakly, so a queued message does not keep a finished
        // screen alive.
        mHandler = new MyHandler(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set before the query is sent, so the replies to getState are not discarded by the
        // isInpage check in MyHandler.
        isInpage = true;
        if (ParmUtil.isConnectBle) {
            // Points the receiver thread's handler at this screen on every resume. From then on,
            // machine replies arrive here as message 2037.
            ReceiverDevicesThread.getInstance().setHandler(mHandler);
            getState();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isInpage = false;
    }

    private void getState() {
        if (ParmUtil.isConnectBle) {
            // Starts the query chain. The VER: reply triggers GETSXY, and the SXY: reply triggers
            // GETMODEL.
            getComm.sendCmd("GETVER;");
        }
    }

    /**
     * 注册广播
     */
    private void registerReceiverBle() {
        // 注册广播接收者
        bleListenerReceiver = new BluetoothMonitorReceiver(mHandler);
        IntentFilter filter = new IntentFilter();
        // Only ACL disconnect broadcasts are delivered to the receiver, which reports through
        // mHandler.
        filter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
        registerReceiver(bleListenerReceiver, filter);
    }

    /**
     * The file is opened once just to size the dialog, then reopened on a worker thread that
     * writes it to ParmUtil.bleOs in 128-byte chunks. Each chunk is flushed, advances the progress
     * bar and is followed by a 50 ms pause. Example: a 1000-byte file goes out as seven 128-byte
     * chunks plus one of 104, with about 400 ms of sleeping in total.
     */
    private void SendFileToMachine(String path, Activity mContext) {
        try {

            InputStream in = new FileInputStream(path);

            // For a local file, available() gives the remaining byte count, which serves as the
            // dialog's maximum so the bar fills exactly at the end.
            int length = in.available();

            //实例化ProgressDialog
            final ProgressDialog progressDialog;
            progressDialog = new ProgressDialog(mContext);
            progressDialog.setMax(length);     //设置进度条的总长度
            progressDialog.setTitle(mContext.getString(R.string.show_state32));  //设置标题
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL); //设置进度条风格，风格为水平
            progressDialog.setMessage(mContext.getString(R.string.show_state33) + "...");  //设置ProgressDialog 提示信息
            progressDialog.incrementProgressBy(0);       //初始进度
            progressDialog.setIndeterminate(false);     //进度条是明确的
            progressDialog.setCancelable(false);           //不可按退回按键取消
            progressDialog.show();//让ProgressDialog显示

            // Closed here because the worker thread opens its own stream on the same path.
            in.close();
            new Thread(new Runnable() {
                public void run() {

                    InputStream in = null;
                    try {
                        in = new FileInputStream(path);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    int len = 0;//位数
                    byte[] buffer = new byte[128];
                    int total = 0;

                    try {
                        while (true) {
                            len = in.read(buffer);
                            total = total + len;
                            // read returns -1 at end of file, which ends the loop. The dialog is
                            // dismissed once sending ends, whether it finished or failed.
                            if (len > 0) {
                                //向输出流写数据
                                ParmUtil.bleOs.write(buffer, 0, len);
                                ParmUtil.bleOs.flush();
                                // Advancing by the bytes actually written keeps the bar in step
                                // with a final chunk shorter than 128 bytes.
                                progressDialog.incrementProgressBy(len);
                                //此语句用于控制输出速度，当输入速率大于输出速率时，缓冲区会被填满。
                                Thread.sleep(50);
                            } else {
                                break;
                            }
                        }
                        //关闭输入
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        if (in != null) {
                            try {
                                in.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        // In finally, so the non-cancelable dialog also closes when a write or the
                        // sleep throws.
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

    //布局初始化
    private void initView() {
        // The view ids must exist in activity_scale_set, otherwise findViewById returns null and
        // the setOnClickListener calls below fail.
        ed_x_theory = (EditText) findViewById(R.id.ed_x_theory);
        ed_x_origin = (EditText) findViewById(R.id.ed_x_origin);
        ed_sx_origin = (EditText) findViewById(R.id.ed_sx_origin);
        ed_sx_new = (EditText) findViewById(R.id.ed_sx_new);

        ed_y_theory = (EditText) findViewById(R.id.ed_y_theory);
        ed_y_origin = (EditText) findViewById(R.id.ed_y_origin);
        ed_sy_origin = (EditText) findViewById(R.id.ed_sy_origin);
        ed_sy_new = (EditText) findViewById(R.id.ed_sy_new);

        bt_test150 = (Button) findViewById(R.id.bt_test150);
        bt_x_clear = (Button) findViewById(R.id.bt_x_clear);
        bt_set_x_scale = (Button) findViewById(R.id.bt_set_x_scale);
        bt_y_clear = (Button) findViewById(R.id.bt_y_clear);
        bt_set_y_scale = (Button) findViewById(R.id.bt_set_y_scale);

        bt_1 = (Button) findViewById(R.id.bt_1);
        bt_2 = (Button) findViewById(R.id.bt_2);
        bt_3 = (Button) findViewById(R.id.bt_3);
        Layout_back = (LinearLayout) findViewById(R.id.LinearLayout_back);

        //按键响应设置
        bt_test150.setOnClickListener(this);
        bt_x_clear.setOnClickListener(this);
        bt_set_x_scale.setOnClickListener(this);
        bt_y_clear.setOnClickListener(this);
        bt_set_y_scale.setOnClickListener(this);

        bt_1.setOnClickListener(this);
        bt_2.setOnClickListener(this);
        bt_3.setOnClickListener(this);
        Layout_back.setOnClickListener(this);
    }

    /**
     * 点击事件处理
     */
    @Override
    public void onClick(View v) {
        // The three navigation buttons each start another settings screen and finish this one, so
        // this screen never stays on the back stack beneath it.
        int id = v.getId();
        String str;
        switch (id) {
            case R.id.bt_1:{
                startActivity(new Intent(getApplicationContext(), ParmSetting1Activity.class));
                finish();
                break;
            }
            case R.id.bt_2:{
                startActivity(new Intent(getApplicationContext(), SwitchSetting2Activity.class));
                finish();
                break;
            }
            case R.id.bt_3:
            // The back layout behaves like bt_3, and so does the hardware back key in onKeyDown.
            case R.id.LinearLayout_back: {
                startActivity(new Intent(getApplicationContext(), OtherSetting3Activity.class));
                finish();
                break;
            }
            case R.id.bt_set_x_scale:{
                if (ParmUtil.isConnectBle) {
                    // For the V9 model the bases are overwritten just before computing. This
                    // replaces any version-based Y base set in handleMachineData.
                    if (nowMachineModel.equals("V9")) {
                        X_PLT_1_base = 7.13590802;
                        Y_PLT_1_base = 18.8223396;
                    }
                    int sxint = getScaleComp(true);
                    // getScaleComp has already shown a message. Nothing is displayed or sent, and
                    // xOringNum keeps its old value.
                    if (sxint == Integer.MIN_VALUE) break;
                    str = String.valueOf(sxint);
                    ed_sx_new.setText(str);

                    try {
                        // Records the new X value so that a later Y set sends it along.
                        xOringNum = Integer.parseInt(str);
                    } catch (NumberFormatException e) {
                        getComm.showText(getString(R.string.show_state104));
                    }

                    str = String.valueOf(yOringNum);
                    // The command always carries both axes. Example: new X 48 with a stored Y of
                    // -780 sends SETSXY:48,-780;.
                    getComm.sendCmd("SETSXY:" + String.valueOf(sxint) + "," + str + ";");
                }
                break;
            }
            case R.id.bt_set_y_scale: {
                if (ParmUtil.isConnectBle) {
                    if (nowMachineModel.equals("V9")) {
                        X_PLT_1_base = 7.13590802;
                        Y_PLT_1_base = 18.8223396;
                    }
                    int syint = getScaleComp(false);
                    // Same sentinel check as for X: on a failed parse the Y value is neither
                    // stored nor sent.
                    if (syint == Integer.MIN_VALUE) break;
                    str = String.valueOf(syint);
                    ed_sy_new.setText(str);

                    try {
                        yOringNum = Integer.parseInt(str);
                    } catch (NumberFormatException e) {
                        getComm.showText(getString(R.string.show_state104));
                    }

                    str = String.valueOf(xOringNum);
                    // Mirrors the X case: the stored X value is resent together with the new Y
                    // value.
                    getComm.sendCmd("SETSXY:" + str + "," + String.valueOf(syint) + ";");
                }
                break;
            }
            case R.id.bt_test150:{
                if (ParmUtil.isConnectBle) {
                    sendTestData();
                }
                break;
            }
            case R.id.bt_x_clear: {
                if (ParmUtil.isConnectBle) {
                    // Resets the X fields and the stored X to zero and sends 0 for X, keeping the
                    // stored Y value unchanged.
                    ed_x_theory.setText("0.00");
                    ed_x_origin.setText("0.00");
                    ed_sx_origin.setText("0");
                    ed_sx_new.setText("0");
                    xOringNum = 0;
                    str = String.valueOf(yOringNum);
                    getComm.sendCmd("SETSXY:0," + str + ";");
                }
                break;
            }
            case R.id.bt_y_clear: {
                if (ParmUtil.isConnectBle) {
                    // Same as the X clear, with the axes swapped: Y becomes 0 and the stored X
                    // value is resent.
                    ed_y_theory.setText("0.00");
                    ed_y_origin.setText("0.00");
                    ed_sy_origin.setText("0");
                    ed_sy_new.setText("0");
                    yOringNum = 0;
                    str = String.valueOf(xOringNum);
                    getComm.sendCmd("SETSXY:" + str + ",0;");
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * The order matters. The points are parsed, their minima found and offset by those minima,
     * mirrored and swapped per the ParmUtil flags, and re-read from the intermediate output. Only
     * then is a centering or fixed 5 mm offset applied. The result goes to file1 and is sent later
     * through message 1998.
     */
    private void sendTestData() {
        pltData = "";
        // Fixed pen-up and pen-down coordinates. They go through the same transforms as any other
        // plot data.
        String pltStr = "IN IN PU2,6000 PD3180,6000 PD3194,5994 PD3200,5980 PD3200,20 PD3194,6 PD3180,0 PD20,0 PD6,6 PD0,20 PD0,5980 PD6,5994 PD20,6000 PD174,6015";

        pltData = pltStr;

        getPlt.ReadFiletoPoint(pltStr);
        //位移至原点
        getPlt.GetPointMinMax();
        // Uses the static minima that GetPointMinMax was called just before to produce.
        getPlt.OffsetOrigin(PLTFileHandle.iMinX, PLTFileHandle.iMinY);

        if (ParmUtil.isXmirror) {
            getPlt.DataMirror(0, 1);
        }

        if (ParmUtil.isYmirror) {
            getPlt.DataMirror(1, 0);
        }

        if (ParmUtil.isExchange) {
            getPlt.ExChangeXY();
        }

        // Re-parses the mirrored or swapped output, so the final offset works on the transformed
        // points.
        getPlt.ReadFiletoPoint(getPlt.OutputMiddlePLTData());

        if (ParmUtil.isCentertShow) {
            getPlt.OffsetCenter(PLTFileHandle.MaxXLenght, PLTFileHandle.MaxYLenght, 0, true);
        } else {
            getPlt.Offset5mm();
        }

        pltData = getPlt.OutputNowPLTData();

        //首先创建一个文件容器
        String separator = File.separator;
        // This path must match the one SendFileToMachine receives in the 1998 case of MyHandler.
        String fileName = appPathstr + separator + "file1";
        File file = new File(fileName);
        if (file.exists()) {
            file.delete();
        }
        //将PLT数据转换成为字节数组然后写入文件
        try (FileOutputStream dos = new FileOutputStream(file)) {
            dos.write(pltData.getBytes());
            dos.close();

            // Sending is deferred through the handler, so it only starts after the file is fully
            // written and closed. The handler was created in onCreate, so the dialog is built on
            // that thread's looper.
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
     * 获取并计算新的比例补偿
     */
    private int getScaleComp(boolean isX) {
        // The new compensation is new = theory × (base + old/1000) / measured − base, scaled by
        // 1000 and rounded. Example with X base 7.13590802, old 0, theory 150 and measured 149:
        // 150 × 7.13590802 / 149 = 7.18380002, minus base gives 0.04789, so 48 is returned. Any
        // field that fails to parse makes this return Integer.MIN_VALUE, and nothing is sent.
        int needScale = Integer.MIN_VALUE;
        if (isX) {
            String xTheory = ed_x_theory.getText().toString().trim();
            String xOrigin = ed_x_origin.getText().toString().trim();
            String sxOrigin = ed_sx_origin.getText().toString().trim();
            try {
                float theoryX = Float.parseFloat(xTheory);
                float originX = Float.parseFloat(xOrigin);
                int newX = Integer.parseInt(sxOrigin);
                // The old compensation is stored in thousandths, so 48 adds 0.048 to the base.
                double dbNewX = X_PLT_1_base + ((double) newX / 1000.0);

                // theoryX is a float but is promoted to double, so the whole expression is
                // computed in double.
                double doubleScale = theoryX * dbNewX / originX;
                doubleScale = doubleScale - X_PLT_1_base;
                // Division by a measured value of 0 ends here, together with parse failures.
                if (Double.isInfinite(doubleScale) || Double.isNaN(doubleScale)) {
                    throw new NumberFormatException();
                }

                // Rounds to the nearest: -47.9 becomes -48. A measured value of 0 gives no
                // finite result and is treated like a field that fails to parse.
                needScale = (int) Math.floor((doubleScale * 1000) + 0.5);
            } catch (NumberFormatException e) {
                getComm.showText(getString(R.string.show_state104));
            }
        } else {
            // Same steps as the X branch, using the Y fields and Y_PLT_1_base.
            String yTheory = ed_y_theory.getText().toString().trim();
            String syOrigin = ed_sy_origin.getText().toString().trim();
            String yOrigin = ed_y_origin.getText().toString().trim();
            try {
                float theoryY = Float.parseFloat(yTheory);
                float originY = Float.parseFloat(yOrigin);
                int newY = Integer.parseInt(syOrigin);
                double dbNewY = Y_PLT_1_base + ((double) newY / 1000.0);

                double doubleScale = theoryY * dbNewY / originY;
                doubleScale = doubleScale - Y_PLT_1_base;
                if (Double.isInfinite(doubleScale) || Double.isNaN(doubleScale)) {
                    throw new NumberFormatException();
                }

                // The same round-half-up as for X: 12.5 becomes 13, and -12.5 becomes -12.
                needScale = (int) Math.floor((doubleScale * 1000) + 0.5);
            } catch (NumberFormatException e) {
                getComm.showText(getString(R.string.show_state104));
            }
        }
        return needScale;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Ignores the requested value and always asks for portrait.
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    // 监听返回键
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always goes to the OtherSetting3 screen and consumes the key. Every other key goes
        // to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(getApplicationContext(), OtherSetting3Activity.class));
            finish();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Each branch is an independent contains test, so a single reply that carries several markers
     * is handled by each matching branch in turn.
     */
    private void handleMachineData(String backData) {

        String strStartStr = "";
        String strEndStr = "";

        //机器型号
        if (backData.contains("MODEL:")) {

            // Any of these model strings in the reply selects V9. Any other MODEL: reply selects
            // MC.
            if ((backData.contains("V9")) || (backData.contains("A9")) || (backData.contains("M880"))) {
                nowMachineModel = "V9";
            } else {
                nowMachineModel = "MC";
            }
        }

        //版本号
        if (backData.contains("VER:")) {

            String strtemp = "";
            // The version is taken from after the first ':' up to the first ';', or up to the end
            // when there is none. Example: VER:1.0.2; gives 1.0.2.
            if (backData.contains(";")) {
                strStartStr = ":";
                strEndStr = ";";
                int firstIndex = backData.indexOf(strStartStr) + strStartStr.length();
                int lastIndex = backData.indexOf(strEndStr);

                strtemp = backData.substring(firstIndex, lastIndex);
            } else {
                strStartStr = ":";

                int firstIndex = backData.indexOf(strStartStr) + strStartStr.length();
                strtemp = backData.substring(firstIndex, backData.length());
            }


            if (strtemp != null) {
                // The loop only keeps the element at index 2. A version with fewer than three
                // parts leaves nowMachineThirdVesion at its previous value.
                String[] arrUv = strtemp.split("\\.");

                for (int i = 0; i < arrUv.length; i++) {
                    switch (i) {
                        case 2:
                            nowMachineThirdVesion = arrUv[i];
                            break;
                    }
                }
            }
            // A third part of 0 restores the defaults, and 2 or 6 selects a larger Y base. Any
            // other value keeps whatever bases are current.
            if (nowMachineThirdVesion.equals("0")) {
                X_PLT_1_base = 7.13590802;
                Y_PLT_1_base = 6.2741132;
            } else if ((nowMachineThirdVesion.equals("2")) || (nowMachineThirdVesion.equals("6"))) {
                X_PLT_1_base = 7.13590802;
                Y_PLT_1_base = 18.6905865;
            }

            // Asked only after the bases are set, so the SXY reply that follows is shown against
            // the current bases.
            getComm.sendCmd("GETSXY;");
        }

        //获取SXY值
        if ((backData.contains("SXY:")) && (backData.contains(",")) && (backData.contains(";"))) {
            strStartStr = ":";
            strEndStr = ",";
            // X is taken from the first ':' to the first ',', and Y from the first ',' to the
            // first ';'. Example: +SXY:-780,0; gives -780 and 0.
            int firstIndex = backData.indexOf(strStartStr) + strStartStr.length();
            int lastIndex = backData.indexOf(strEndStr);

            String SXorigin = backData.substring(firstIndex, lastIndex);
            //+SXY:-780,0;
            strStartStr = ",";
            strEndStr = ";";
            firstIndex = backData.indexOf(strStartStr) + strStartStr.length();
            lastIndex = backData.indexOf(strEndStr);

            String SYorigin = backData.substring(firstIndex, lastIndex);

            ed_sx_origin.setText(SXorigin);
            ed_sy_origin.setText(SYorigin);

            // If X parses but Y does not, xOringNum is updated while yOringNum keeps its old
            // value.
            try {
                xOringNum = Integer.parseInt(SXorigin);
                yOringNum = Integer.parseInt(SYorigin);
            } catch (NumberFormatException e) {
                getComm.showText(getString(R.string.show_state104));
            }

            // Last query of the chain. Its MODEL: reply sets nowMachineModel.
            getComm.sendCmd("GETMODEL;");
        }
    }

    /**
     * Static nested class, so it holds no implicit reference to the activity, only the weak one.
     */
    private static class MyHandler extends Handler {

        private WeakReference<ScaleSetting4Activity> mWeakReference;

        /**
         * Only the latest reply is kept. It is overwritten by every 2037 message.
         */
        private String backData;

        public MyHandler(ScaleSetting4Activity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReference.get() == null) {
                return;
            }
            ScaleSetting4Activity activity = mWeakReference.get();

            // Messages that arrive after onStop or after the activity is collected are discarded.
            if (activity != null && activity.isInpage) {
                switch (msg.what) {
                    // 蓝牙已连接
                    case 2056: {
                        ParmUtil.isConnectBle = true;
                        break;
                    }
                    // 蓝牙已断开
                    case 2055: {
                        ParmUtil.isConnectBle = false;
                        activity.getComm.showText(activity.getString(R.string.show_state27));  //提示用

                        break;
                    }
                    // 机器返回数据
                    case 2037: {
                        backData = (String) msg.obj;
                        if (backData != null) {
                            activity.handleMachineData(backData);
                        }
                        break;
                    }
                    case 1998: {

                        // Runs on the handler's thread, which allows SendFileToMachine to create
                        // and show its dialog here.
                        activity.SendFileToMachine(activity.appPathstr + "/file1", activity);

                        break;
                    }
                    default:
                        break;
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isInpage = false;
        // Drops any pending messages, such as an unsent 1998, so none are handled after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
        //注销监听蓝牙状态的广播接收器
        unregisterReceiver(bleListenerReceiver);
    }

    @Override
    public boolean isBaseOnWidth() {
        //if true Base on Width，if false Base onHeight
        return false;
    }

    @Override
    public float getSizeInDp() {
        //Design Size ，dp
        return 750;
    }
}
