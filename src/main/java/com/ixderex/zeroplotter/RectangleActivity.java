/*
 * Screen that lets the user type a rectangle's width and height in millimetres, pick a size class
 * and a blade force, and cut that rectangle on a machine connected over Bluetooth. The text
 * watchers rebuild the rectangle's plot text into getPltData whenever either field changes. Cut
 * sends "GETVF;", and a machine reply (message 2037) holding V, F and ';' starts requestPltData.
 * Message 2024 then runs handlePLT, which transforms the points, writes file1 and posts 1998,
 * which streams that file to ParmUtil.bleOs on a worker thread. The single MyHandler receives
 * every asynchronous result, and global state such as connection, force and usage count lives in
 * ParmUtil.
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
import com.ixderex.view.RectConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

import me.jessyan.autosize.internal.CustomAdapt;

public class RectangleActivity extends AppCompatActivity implements CustomAdapt, View.OnClickListener{
    /**
     * False while a force command is inside its lock window; force taps are ignored until the
     * handler's 2038 case sets it back to true.
     */
    private boolean isSetOk = true;
    /**
     * Set while the force progress dialog and delay are pending, so a second tap does not start
     * another dialog or delay.
     */
    private boolean isRunning = false;

    private EditText ed_width, ed_height;
    private Button  bt_cut;
    private Button  bt_xs, bt_s, bt_m, bt_l, bt_xl;
    private Button bt_force_200, bt_force_250, bt_force_300, bt_force_350, bt_force_400;
    private ImageView imageView;
    private TextView tv_show_width, tv_show_height;
    private LinearLayout layout_back;
    /**
     * Trimmed text of the two fields; both are also passed on to AttentionActivity after a
     * completed cut.
     */
    private String width;
    private String height;
    /**
     * Plot text after handlePLT's transforms; this is what is written to file1 and sent.
     */
    private String pltData;
    private String appPathstr;  //程序路径
    /**
     * Rectangle plot text built by RectConfig from the current width and height. It is null when
     * either field is empty or unparsable, and Cut checks it before anything is sent.
     */
    private String getPltData;
    private CommonTool getComm;
    /**
     * One handler shared by the receive thread, the disconnect receiver, the force delay and the
     * order request, so all results arrive on the main thread in one switch.
     */
    private MyHandler mHandler;
    private BluetoothMonitorReceiver bleListenerReceiver = null;
    private PhoneFilmServerOrderUtil getOrder = new PhoneFilmServerOrderUtil();
    private ProDialogView proDialog = new ProDialogView();
    private int       failNum = 0;
    /**
     * 0 when no size is selected, otherwise 1 to 5 for XS to XL; handlePLT uses it to choose
     * between an extra mirror (3 to 5) and an X/Y swap (others).
     */
    private int       selectCutTypeId = 0;
    /**
     * True from onResume until onStop; MyHandler uses it to drop most messages while the screen is
     * not visible.
     */
    private boolean   isInpage = true;
    /**
     * Read from the intent extras; it falls back to true when the extras are missing.
     */
    private boolean   isOver = true;
    private PLTFileHandle getPlt = new PLTFileHandle();
    /**
     * Throttle for Cut: while it reports running, further taps only show a message instead of
     * sending "GETVF;" again.
     */
    private ClickSleep mClickSleep = new ClickSleep();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens and pans the window instead of
        // resizing it when the keyboard appears.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_rectangle);
        // initParm must come first: InitView and registerReceiverBle both rely on mHandler and
        // getComm, which it creates.
        initParm();
        InitView();
        registerReceiverBle();
    }

    private void initParm(){
        StatusBarUtil.setRootViewFitsSystemWindows(this,true);
        StatusBarUtil.setTranslucentStatus(this);
        CrashHandler.getInstance().init(getApplicationContext(), this);
        // Private app files directory; handlePLT writes file1 here and the 1998 case reads it back
        // from the same path.
        appPathstr = getFilesDir().toString();
        getComm = new CommonTool(this);
        mHandler = new MyHandler(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInpage = true;
        // Points the shared receive thread at this screen's handler on every resume, so machine
        // replies arrive as 2037 here and not on the previous screen.
        if(ParmUtil.isConnectBle){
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
     * Asks for the firmware version only while the stored secondary version is still "0"; once
     * handleMachineData stores a parsed value, later resumes send nothing.
     */
    private void getMachineVersion(){
        if(ParmUtil.nowMachineSecVesion.equals("0") && ParmUtil.isConnectBle){
            getComm.sendCmd("GETVER;");
        }
    }

    private void InitView() {
        layout_back = findViewById(R.id.LinearLayout_back);
        ed_width = findViewById(R.id.ed_width);
        ed_height = findViewById(R.id.ed_height);
        bt_cut = findViewById(R.id.bt_cut);
        tv_show_width = findViewById(R.id.tv_show_width);
        tv_show_height = findViewById(R.id.tv_show_height);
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

        ed_width.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    width = ed_width.getText().toString().trim();
                    // The label is updated before the data check, so an empty field shows "W =
                    // mm" while getPltData stays null.
                    tv_show_width.setText("W = "+width+" mm");
                    // Data is rebuilt only when both fields are non-empty. An empty field or a value
                    // that fails to parse leaves no data, so Cut refuses.
                    getPltData = null;
                    if (width != null && width.length()!=0 && height!=null && height.length()!=0) {
                        RectConfig config = new RectConfig( Double.parseDouble(width),  Double.parseDouble(height));
                        getPltData = config.rectlist();
                    }
                }catch (Exception ex){  }
            }
        });
        // Mirrors the width watcher: each watcher reads the other dimension from its stored field,
        // so whichever field changes last rebuilds the plot text from both values.
        ed_height.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                try {
                    height = ed_height.getText().toString().trim();
                    tv_show_height.setText("H = "+height+" mm");
                    getPltData = null;
                    if (width != null && width.length()!=0 && height!=null && height.length()!=0) {
                        RectConfig config = new RectConfig( Double.parseDouble(width),  Double.parseDouble(height));
                        getPltData = config.rectlist();
                    }
                }catch (Exception ex){  }
            }
        });

        // Restores the globally stored size and force; selectSizeStateShow also sets
        // selectCutTypeId, so the size choice carries over between screens.
        selectSizeStateShow(ParmUtil.selectModelSize, "#3B8FFF");
        selectForceStateShow(ParmUtil.nowForce,"#3B8FFF");

        // When the screen is opened without extras, getExtras returns null, getBoolean throws, and
        // the catch keeps isOver true with empty fields.
        try {
            Bundle bundle = this.getIntent().getExtras();
            this.isOver =  bundle.getBoolean("IS_OVER",true);
            this.height =  bundle.getString("height","");
            this.width = bundle.getString("width","");
            // Both fields are assigned before either setText, so the first watcher call already
            // sees both values and rebuilds getPltData when the caller passed a width and a
            // height.
            ed_height.setText(this.height);
            ed_width.setText(this.width);
        }catch (Exception ex){
            this.isOver = true;
            Log.e("Exception", ex.toString());
        }
    }
    //Bitmap旋转方法
    private Bitmap rotateBitmap(Bitmap origin, float alpha) {
        if (origin == null) {
            return null;
        }
        int width = origin.getWidth();
        int height = origin.getHeight();
        Matrix matrix = new Matrix();
        matrix.setRotate(alpha);
        Bitmap newBM = Bitmap.createBitmap(origin, 0, 0, width, height, matrix, false);
        if (newBM.equals(origin)) {
            return newBM;
        }
        origin.recycle();
        return newBM;
    }

    /**
     * Resets all five force buttons to the pale colour, then highlights the one whose label equals
     * snum exactly; any other value leaves none highlighted. snum must not be null.
     */
    private void selectForceStateShow(String snum, String color){
        bt_force_200.setTextColor(Color.parseColor("#C3D7FB"));
        bt_force_250.setTextColor(Color.parseColor("#C3D7FB"));
        bt_force_300.setTextColor(Color.parseColor("#C3D7FB"));
        bt_force_350.setTextColor(Color.parseColor("#C3D7FB"));
        bt_force_400.setTextColor(Color.parseColor("#C3D7FB"));

        if(snum.equals("200"))
            bt_force_200.setTextColor(Color.parseColor(color));
        if(snum.equals("250"))
            bt_force_250.setTextColor(Color.parseColor(color));
        if(snum.equals("300"))
            bt_force_300.setTextColor(Color.parseColor(color));
        if(snum.equals("350"))
            bt_force_350.setTextColor(Color.parseColor(color));
        if(snum.equals("400"))
            bt_force_400.setTextColor(Color.parseColor(color));
    }

    /**
     * Maps XS, S, M, L, XL to selectCutTypeId 1 to 5 and highlights that button; an unknown label
     * leaves the id at 0 and every button pale.
     */
    private void selectSizeStateShow(String snum, String color){
        selectCutTypeId = 0;
        bt_xs.setTextColor(Color.parseColor("#C3D7FB"));
        bt_s.setTextColor(Color.parseColor("#C3D7FB"));
        bt_m.setTextColor(Color.parseColor("#C3D7FB"));
        bt_l.setTextColor(Color.parseColor("#C3D7FB"));
        bt_xl.setTextColor(Color.parseColor("#C3D7FB"));

        if(snum.equals("XS")) {
            bt_xs.setTextColor(Color.parseColor(color));
            selectCutTypeId = 1;
        }
        else if(snum.equals("S")) {
            bt_s.setTextColor(Color.parseColor(color));
            selectCutTypeId = 2;
        }
        else if(snum.equals("M")) {
            bt_m.setTextColor(Color.parseColor(color));
            selectCutTypeId = 3;
        }
        else if(snum.equals("L")) {
            bt_l.setTextColor(Color.parseColor(color));
            selectCutTypeId = 4;
        }
        else if(snum.equals("XL")) {
            bt_xl.setTextColor(Color.parseColor(color));
            selectCutTypeId = 5;
        }

    }

    /**
     * Opens the file once only to size the progress bar, closes it, then reopens it on a worker
     * thread for the actual transfer, so the UI thread never blocks on the Bluetooth stream.
     */
    private void SendFileToMachine(final String path, final Activity ac)
    {
        try {
            InputStream is = new FileInputStream(path);
            // For a freshly opened FileInputStream, available reports the bytes remaining, which
            // is the whole file size, so the bar's maximum matches the total sent.
            final int size = is.available();

            final ProgressDialog progressDialog = new ProgressDialog(ac);
            progressDialog.setMax(size);
            progressDialog.setTitle(ac.getString(R.string.show_state32));
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setMessage(ac.getString(R.string.show_state33)+"...");
            progressDialog.incrementProgressBy(0);
            progressDialog.setIndeterminate(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
            is.close();

            Thread thread = new Thread(new Runnable() {    //用新的现程进行发送
                @Override
                public void run() {
                    InputStream is = null;
                    try {
                        is = new FileInputStream(path);
                    } catch (FileNotFoundException e1) {
                        e1.printStackTrace();
                    }
                    // The file is sent in 128-byte chunks, each flushed and followed by a 50 ms
                    // pause. A 2560-byte file takes 20 chunks and about one second of pauses.
                    byte[] buffer = new byte[128];
                    int count = 0;
                    int len = 0;
                    try {
                        // read returns -1 at end of file, which ends the loop; each chunk advances
                        // the bar by the bytes actually read.
                        while ((len = is.read(buffer)) > 0) {
                            count += len;
                            ParmUtil.bleOs.write(buffer, 0, len);
                            ParmUtil.bleOs.flush();
                            progressDialog.incrementProgressBy(len);

                            Thread.sleep(50);
                        }
                        is.close();

                        progressDialog.dismiss();
                    } catch (IOException | InterruptedException e) {
                        e.printStackTrace();
                        try {
                            is.close();
                        } catch (IOException e2) {
                            e2.printStackTrace();
                        }
                        progressDialog.dismiss();
                    }
                }
            });
            thread.start();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*注册监听蓝牙的广播*/
    private void registerReceiverBle(){
        // Only ACL disconnects are listened for; the receiver gets mHandler so it can report to
        // this screen. It is unregistered in onDestroy.
        bleListenerReceiver = new BluetoothMonitorReceiver(mHandler);
        IntentFilter intentFilter = new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(bleListenerReceiver, intentFilter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back returns to CustomPLTActivity and finishes this screen, the same as the hardware
            // back key.
            case  R.id.LinearLayout_back:
                Intent backIt = new Intent(RectangleActivity.this,CustomPLTActivity.class);
                startActivity(backIt);
                finish();
                break;
            // XS and S show the left arrow and M, L and XL the up arrow, matching handlePLT's
            // split between an X/Y swap and an extra mirror.
            case  R.id.bt_xs:
                selectSizeStateShow("XS","#3B8FFF");
                imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.left_arrows));
                break;
            case  R.id.bt_s:
                selectSizeStateShow("S","#3B8FFF");
                imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.left_arrows));
                break;
            case  R.id.bt_m:
                selectSizeStateShow("M","#3B8FFF");
                imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.up_arrows));
                break;
            case  R.id.bt_l:
                selectSizeStateShow("L","#3B8FFF");
                imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.up_arrows));
                break;
            case  R.id.bt_xl:
                selectSizeStateShow("XL","#3B8FFF");
                imageView.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.up_arrows));
                break;
            // Each force button follows one pattern. When connected and unlocked it stores the
            // force globally, highlights it, sends "THCF" plus the value and ';', and locks. When
            // locked the tap is ignored silently. When disconnected it opens the Bluetooth dialog.
            case  R.id.bt_force_200:     //力度设置
                if(ParmUtil.isConnectBle) {
                    if (isSetOk) {
                        ParmUtil.nowForce = "200";
                        selectForceStateShow(ParmUtil.nowForce, "#3B8FFF");
                        getComm.sendCmd("THCF200;");
                        sendForceDelay();
                    }
                }else{
                    ParmUtil.openBleDialog(this,4);
                }
                break;
            case  R.id.bt_force_250:
                if(ParmUtil.isConnectBle) {
                    if (isSetOk) {
                        ParmUtil.nowForce = "250";
                        selectForceStateShow(ParmUtil.nowForce, "#3B8FFF");
                        getComm.sendCmd("THCF250;");
                        sendForceDelay();
                    }
                }else{
                    ParmUtil.openBleDialog(this,4);
                }
                break;
            case  R.id.bt_force_300:
                if(ParmUtil.isConnectBle) {
                    if (isSetOk) {
                        ParmUtil.nowForce = "300";
                        selectForceStateShow(ParmUtil.nowForce, "#3B8FFF");
                        getComm.sendCmd("THCF300;");
                        sendForceDelay();
                    }
                }else{
                    ParmUtil.openBleDialog(this,4);
                }
                break;
            case  R.id.bt_force_350:
                if(ParmUtil.isConnectBle) {
                    if (isSetOk) {
                        ParmUtil.nowForce = "350";
                        selectForceStateShow(ParmUtil.nowForce, "#3B8FFF");
                        getComm.sendCmd("THCF350;");
                        sendForceDelay();
                    }
                }else{
                    ParmUtil.openBleDialog(this,4);
                }
                break;
            case  R.id.bt_force_400:
                if(ParmUtil.isConnectBle) {
                    if (isSetOk) {
                        ParmUtil.nowForce = "400";
                        selectForceStateShow(ParmUtil.nowForce, "#3B8FFF");
                        getComm.sendCmd("THCF400;");
                        sendForceDelay();
                    }
                }else{
                    ParmUtil.openBleDialog(this,4);
                }
                break;
            case  R.id.bt_cut:

                // Cut is refused with a message until both dimensions have produced plot text.
                if(getPltData==null || getPltData.length()<=0) {
                    getComm.showText(getString(R.string.show_state56));
                    return;
                }
            clickCutHandle();
                break;
        }
    }

    /**
     * Three gates in order: a Bluetooth connection, a matched user, and the 5000 ms throttle. Only
     * then is "GETVF;" sent; its reply is handled in handleMachineData, which starts the order
     * request.
     */
    private void clickCutHandle(){
        if (ParmUtil.isConnectBle) {
            if (ParmUtil.isNowMatchUser) {

                if(!mClickSleep.isRuning()) {
                    getComm.sendCmd("GETVF;");   //检查机器是否可以发送
                    mClickSleep.runWithTime(5000);
                }else{
                    getComm.showText(getString(R.string.show_state87));
                }

            } else {
                getComm.showText(getString(R.string.show_state48));
            }
        } else {
            ParmUtil.openBleDialog(RectangleActivity.this,4);
        }
    }

    /**
     * isSetOk is cleared even when a delay is already pending. The dialog and the delay given to
     * getComm.onDelay with mHandler and 700 ms start only once, and the 2038 case clears both
     * flags.
     */
    private void sendForceDelay(){  //阻塞发送，保证设置正常

        isSetOk = false;
        if(!isRunning) {
            proDialog = new ProDialogView();
            proDialog.init(RectangleActivity.this, "...", false);
            proDialog.start();
            isRunning = true;

            getComm.onDelay(mHandler, 700L);
        }

    }

    /**
     * A fresh dialog is created per request. The 2024, 2000 and 1999 cases cancel it, so whichever
     * result arrives closes it.
     */
    private void requestPltData(){
        proDialog = new ProDialogView();
        proDialog.init(RectangleActivity.this, getString(R.string.show_state35)+"...", false);
        proDialog.start();
        getOrder.useCut(mHandler, ParmUtil.nowtoken, 22026);
    }

    /**
     * Takes the plot text, not a file path, and moves its points so the minimum corner sits at the
     * origin.
     */
    private void handlePLT(String pathData){
        pltData = "";
        getPlt.ReadFiletoPoint(pathData);
        getPlt.GetPointMinMax();
        getPlt.OffsetOrigin(getPlt.iMinX, getPlt.iMinY);

        // Both axes are mirrored once. Sizes 3 to 5 then apply DataMirror(0, 1) again, while the
        // others swap X and Y, which matches the arrow image each size button shows.
        getPlt.DataMirror(0, 1);  //镜像一次，方向正确
        getPlt.DataMirror(1, 0);
        if (selectCutTypeId == 3 || selectCutTypeId == 4 || selectCutTypeId == 5) {
            getPlt.DataMirror(0, 1);  //镜像一次，方向正确
        } else {
            getPlt.ExChangeXY();
        }

        // The intermediate output is read back in, so the offset below works on the transformed
        // coordinates and their new extents.
        getPlt.ReadFiletoPoint(getPlt.OutputMiddlePLTData());
        // The global centring flag picks between centring by the size class and a fixed 5 mm
        // offset.
        if (ParmUtil.isCentertShow) {
            getPlt.OffsetCustomCenter(getPlt.MaxXLenght, getPlt.MaxYLenght, selectCutTypeId);
        }else{
            getPlt.Offset5mm();
        }
        pltData=getPlt.OutputNowPLTData();

        // Every cut overwrites the same file1; the 1998 case streams exactly this path.
        String fileNewName = appPathstr+"/file1"; //这是本地路径
        File file = new File(fileNewName);
        if(file.exists()){
            file.delete();
        }
        try (FileOutputStream fos = new FileOutputStream(file)) {
            fos.write(pltData.getBytes());
            fos.close();

            // 1998 is posted only after the write succeeds; on an I/O error nothing is sent and no
            // progress dialog appears.
            Message msg = new Message();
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
        // The hardware back key behaves like the on-screen back control and returns true so the
        // default finish is not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK){
            Intent backIt = new Intent(RectangleActivity.this,CustomPLTActivity.class);
            startActivity(backIt);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Ignores the requested value and always locks the screen to portrait.
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isInpage = false;
        // Clears pending messages, including any delayed unlock, so none reach a destroyed screen;
        // the receiver registered in onCreate is removed here.
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(bleListenerReceiver);
    }

    @Override
    public float getSizeInDp() {
        return 750;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    /**
     * Static, holding the activity only weakly, so queued or delayed messages do not keep a
     * finished screen alive. backData holds the string payload of the current message.
     */
    private static class MyHandler extends Handler {
        private String backData;
        private WeakReference<RectangleActivity> mWeakReference;
        public MyHandler(RectangleActivity getRectangleActivity) {
            this.mWeakReference = new WeakReference<>(getRectangleActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if( mWeakReference.get() == null) {
                return;
            }
            RectangleActivity activity = mWeakReference.get();
            // Messages arriving after onStop and before the next onResume are dropped, not
            // deferred. This includes machine replies. The 2038 that re-enables the force
            // buttons is still handled.
            if(activity == null || (!activity.isInpage && msg.what != 2038)){
                return;
            }
            switch (msg.what){
                // Plot data is ready: the request dialog closes and the transform, write and send
                // chain starts from the current getPltData.
                case  2024:
                    if(activity.proDialog != null && activity.proDialog.isShowing()){
                        activity.proDialog.cancel();
                    }
                    activity.handlePLT(activity.getPltData);
                    break;
                case  1998:
                    activity.SendFileToMachine(activity.appPathstr+"/file1", activity);
                    break;
                // Failure with a text payload in obj, shown through getComm.showError.
                case  2000:
                    if(activity.proDialog != null && activity.proDialog.isShowing()){
                        activity.proDialog.cancel();
                    }
                    backData = (String) msg.obj;
                    activity.getComm.showError(backData);
                    break;
                // Failure without a payload; a fixed message is shown.
                case  1999:
                    if(activity.proDialog != null && activity.proDialog.isShowing()){
                        activity.proDialog.cancel();
                    }
                    activity.getComm.showText(activity.getString(R.string.show_state49));
                    break;
                // A reply line from the machine; null payloads are skipped.
                case  2037:
                    backData = (String)msg.obj;
                    if(backData != null) {
                        activity.handleMachineData(backData);
                    }
                    break;
                case  2038:    //阻塞结束
                    if(activity.proDialog != null && activity.proDialog.isShowing()){
                        activity.proDialog.cancel();
                    }
                    // Only a locked state is reset, so a stray 2038 leaves an unlocked screen
                    // unchanged.
                    if(!activity.isSetOk) {
                        activity.isSetOk = true;
                        activity.isRunning = false;
                    }
                    break;
                // Disconnect and connect notices update the global flag that every force and Cut
                // tap checks first.
                case 2055:  //机器断开连接
                    ParmUtil.isConnectBle = false;
                    activity.getComm.showText(activity.getString(R.string.show_state27));
                    break;
                case 2056:     //连接上机器
                    ParmUtil.isConnectBle = true;
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The checks are independent ifs, so one reply can match several of them. The ready reply sets
     * isCutSuccess to false, marking a cut in progress, and a later "OK" is counted as that cut
     * finishing.
     */
    private void handleMachineData(String ble_backData){
        if(ble_backData.contains("V") && ble_backData.contains("F") && ble_backData.contains(";")) {
            ParmUtil.isCutSuccess = false;
            requestPltData();
        }
        // Any reply containing FAIL ends the pending cut, so a following OK reports completion
        // without using up the cutter's usage count.
        if(ble_backData.equals("FAIL;") || ble_backData.contains("FAIL")) {
            ParmUtil.isCutSuccess = true;
            getComm.showText(getString(R.string.show_state50));
        }
        // OK with no cut pending only reports completion. OK with a cut pending lowers the usage
        // count, saves it and moves to AttentionActivity with both dimensions and BACK_POSITION 2.
        if (ble_backData.equals("OK;") || ble_backData.contains("OK")) {
            if(ParmUtil.isCutSuccess){
                getComm.showText(getString(R.string.cut_complete));
            }else {
                ParmUtil.isCutSuccess = true;
                if (ParmUtil.cutHeadUasageTime != null) {
                    int usTime ;
                    usTime = Integer.parseInt(ParmUtil.cutHeadUasageTime);
                    // The count stops at zero. For example "12" is stored as "11", while "0" stays
                    // "0" and shows the no-usage tip.
                    if ((usTime != 0)) {
                        usTime = usTime - 1;
                    } else {
                        getComm.showText(getString(R.string.tip_no_usage_time));
                    }
                    ParmUtil.cutHeadUasageTime = String.valueOf(usTime);
                    if (ParmUtil.cutHeadUasageTime != null) {
                        ParmUtil.SetSharedPreferences(this, "cutHeadUasageTime", ParmUtil.cutHeadUasageTime);
                    }
                }
                getComm.showText(getString(R.string.show_state52));

                Intent okIt = new Intent(RectangleActivity.this, AttentionActivity.class);
                Bundle bundle1 = new Bundle();
                bundle1.putString("height", this.height);
                bundle1.putString("width", this.width);
                bundle1.putInt("BACK_POSITION", 2);
                okIt.putExtras(bundle1);
                startActivity(okIt);
                finish();
            }

        }
        if(ble_backData.contains("VER:")){
            try{
                // For "VER:1.46.2;" the first part is "1" and the remainder "46.2;" is cut to
                // "46". For "VER:2.10;" it gives "2" and "10". A reply with no '.' makes substring
                // throw, and the catch stores the fixed fallback values.
                String fstVersion = ble_backData.substring(ble_backData.indexOf(":")+1, ble_backData.indexOf("."));  //截取固件版本号
                String secVersion = ble_backData.substring(ble_backData.indexOf(".")+1, ble_backData.length());  //截取固件子版本号
                if(secVersion.contains(".")){
                    secVersion = secVersion.substring(0,secVersion.indexOf("."));
                }else if(secVersion.contains(";")){
                    secVersion = secVersion.substring(0,secVersion.indexOf(";"));
                }
                ParmUtil.nowMachineFstVesion = fstVersion;
                ParmUtil.nowMachineSecVesion = secVersion;
            }catch(Exception ex){
                ParmUtil.nowMachineSecVesion = "46";
                ParmUtil.nowMachineFstVesion = "0";
            }

        }

    }

}
