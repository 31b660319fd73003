/*
 * Activity shown while a cut runs on the connected machine: it shows a banner of server images,
 * watches for Bluetooth disconnects and leaves when the machine answers or a message tells it to.
 * The server request, the disconnect receiver, the device thread, the delay helper and the back
 * key all lead into MyHandler or goActivity. MyHandler acts on messages only while isInpage is
 * true, and dispatches on msg.what. Every exit goes through goActivity, which reopens the shape
 * screen picked by BACK_POSITION, forwards that shape's dimension strings from the incoming
 * extras, adds IS_OVER and finishes this activity.
 */
package com.ixderex.zeroplotter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.ixderex.thread.ReceiverDevicesThread;
import com.ixderex.util.BluetoothMonitorReceiver;
import com.ixderex.util.CommonTool;
import com.ixderex.util.CrashHandler;
import com.ixderex.util.ParmUtil;
import com.ixderex.util.PhoneFilmServerOrderUtil;
import com.ixderex.util.PictureServerDataUtil;
import com.ixderex.util.StatusBarUtil;
import com.ixderex.view.BannerView;
import com.ixderex.view.ProDialogView;

import java.lang.ref.WeakReference;

import me.jessyan.autosize.internal.CustomAdapt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttentionActivity extends AppCompatActivity implements CustomAdapt {

    private Context mContext;
    private CommonTool getComm;
    private MyHandler mHandler;
    /**
     * Extras of the launching intent, read again in goActivity for the dimension strings; initParm
     * calls getInt on it with no null check, so the activity must be started with extras.
     */
    private Bundle preBundle = null;

    private BannerView bannerView;
    private Intent intent;
    private BluetoothMonitorReceiver bleListenerReceiver = null;

    private PictureServerDataUtil getPic =new PictureServerDataUtil();
    private ProDialogView proDialog =new ProDialogView();
    private PhoneFilmServerOrderUtil getOrder =new PhoneFilmServerOrderUtil();
    /**
     * First page and a page size of 100 are sent on every image-list request; neither value
     * changes.
     */
    private int getPageNum=1;
    private int pageSize=100;

    /**
     * Shape index that decides where goActivity goes; only 0 to 6 have a case, so any other value
     * makes goActivity do nothing.
     */
    private int isBackPosition=0;
    /**
     * Dimension strings are staged here only while goActivity copies them from preBundle into the
     * outgoing bundle; a missing key becomes an empty string.
     */
    private  String height="";
    private  String width="";
    private  String radius="";
    private  String diameter="";
    private  String buttom="";
    private  String top="";
    private  String btm_radius ="";
    private  String top_radius="";
    private  String notch_height="";
    private  String notch_width="";

    /**
     * True from onResume until onStop or onDestroy; MyHandler drops every message that arrives
     * while it is false instead of holding it for later.
     */
    private boolean isInpage = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_information);

        // initParm must run first because it creates mHandler, which the receiver, the delay and
        // the server request below all take; moved later, they would get null.
        initParm();
        registerReceiverBle();
        getModelCut();
        getParm();
    }

    private void initParm(){
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setTranslucentStatus(this);

        mContext=getApplicationContext();
        CrashHandler crashHandler  = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext(),this);

        getComm=new CommonTool(this);
        mHandler=new MyHandler(this);

        // Back-position codes, in the order listed: 0 cut corner, 1 circle, 2 rectangle, 3 rounded
        // rectangle, 4 trapezoid, 5 notch, 6 drop.
        this.preBundle = this.getIntent().getExtras();
        isBackPosition = preBundle.getInt("BACK_POSITION",0);
        /*
            0 切角
            1 圆形
            2 矩形
            3 圆角矩形
            4 梯形
            5 刘海
            6 水滴
         */

        bannerView= findViewById(R.id.bannerView);
        intent  =  getIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInpage = true;

        //获取handler接收消息
        if (ParmUtil.isConnectBle) {ReceiverDevicesThread.getInstance().setHandler(mHandler);}
    }

    @Override
    protected void onStop() {
        super.onStop();
        isInpage = false;
    }

    private void getParm(){
        // If the image list already holds entries, they are shown without a request; otherwise a
        // progress dialog opens, which MyHandler closes on message 2000, 2021 or 1999, and the
        // reply for 2021 goes to handleGetBrandList.
        if( (getPic.getTAdvertiseImageList() !=null) && (getPic.getTAdvertiseImageList().size()>0) ){
            showImageToview();
        }else{
            //get image
            proDialog=new ProDialogView();
            proDialog.init( this, getString(R.string.show_state36)+"...", true);
            proDialog.start();
            getOrder.getBrandList(mHandler,  ParmUtil.nowtoken, 12, pageSize, getPageNum);
        }

    }

    private void showImageToview(){
        // Clicks on a banner item are ignored; the empty listener does nothing.
        bannerView.setAutoPlay(true);
        bannerView.setImageUrls(getPic.getTAdvertiseImageList());
        bannerView.setOnBannerItemClick(new BannerView.OnBannerItemClick() {
            @Override
            public void onItemClick(int position) {
            }
        });
    }

    //cut
    private void getModelCut(){
        // Schedules the 10-second delay on mHandler through CommonTool. With both version strings
        // present, it does so only when the first is 4 or 5 and the second is below 51: "5" and
        // "50" schedule it, while "5" and "51" or "3" and "10" do not. A non-numeric version
        // throws, is swallowed and schedules nothing. If either string is null, the delay is
        // always scheduled.
        if( (ParmUtil.nowMachineSecVesion!=null) && (ParmUtil.nowMachineFstVesion!=null) ) {
            try{
                if((Integer.parseInt(ParmUtil.nowMachineFstVesion) == 5 || Integer.parseInt(ParmUtil.nowMachineFstVesion) == 4) && Integer.parseInt(ParmUtil.nowMachineSecVesion) < 51) {
                    getComm.onDelay(mHandler, 10000L);
                }
            }catch(Exception e){ }
        }else{
            getComm.onDelay(mHandler, 10000L);
        }
    }

    //ble
    private void registerReceiverBle() {
        //蓝牙断开连接监听
        bleListenerReceiver =new BluetoothMonitorReceiver(mHandler);
        IntentFilter intentFilter =new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(bleListenerReceiver, intentFilter);
    }

    //网络数据返回解析处理
    private void handleGetBrandList(String backResult){
        try {
            // Acts only when "succ" is 0. "data" is read as a string and parsed as a JSON array.
            // The list is cleared first, and the loop then keeps the "img" of just those entries
            // whose name is exactly one of the six listed names. For names "提示-2" and "other", one
            // URL is kept. If none match, the list stays empty and the banner is not given the new
            // list.
            JSONObject jsonObject = new JSONObject(backResult);
            if(jsonObject.getInt("succ")==0){
                String temp=jsonObject.getString("data");
                JSONArray jsonarray=new JSONArray(temp);
                getPic.getTAdvertiseImageList().clear();
                for(int i=0;i<jsonarray.length();++i) {
                    JSONObject jsondata = (JSONObject) jsonarray.get(i);
                    String name = jsondata.getString("name");
                    if (!name.equals("提示-1") && !name.equals("提示-2") && !name.equals("提示-3") && !name.equals("提示-4") && !name.equals("提示-5") && !name.equals("提示-6")) {
                    } else {
                        getPic.getTAdvertiseImageList().add(jsondata.getString("img"));
                    }
                }
                if( (getPic.getTAdvertiseImageList() !=null) && (getPic.getTAdvertiseImageList().size()>0) ){
                    showImageToview();
                }
            }
        } catch (JSONException e) {
            // A parse error here can leave the list cleared or only partly filled, and the banner
            // is not refreshed.
            e.printStackTrace();
        }catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    //获取版本名
    public static synchronized String getVersionName(Context mContext) {
        try {
            PackageManager packageManager = mContext.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    //页面跳转
    private void goActivity(int value,boolean isOver){
        switch(value){
            case 0: {
                Intent intent = new Intent(this, ModelCutActivity.class);
                // 用Intent传递值
                Bundle bundle = new Bundle();

                // IS_OVER is false when the user leaves with the back key and true when a machine
                // reply or message 2038 ends the wait.
                bundle.putBoolean("IS_OVER", isOver);
                intent.putExtras(bundle);
                // 跳转
                startActivity(intent);
                finish();
            }
            break;
            case 1: {
                Intent intent = new Intent(this, CircleActivity.class);
                //初始化
                diameter  =  this.preBundle.getString("diameter","");

                //转值
                Bundle bundle = new Bundle();
                bundle.putString("diameter",diameter);
                bundle.putBoolean("IS_OVER",isOver);
                intent.putExtras(bundle);

                // 跳转
                startActivity(intent);
                finish();
            }
            break;
            case 2: {
                Intent intent = new Intent(this, RectangleActivity.class);
                //初始化
                height  =  this.preBundle.getString("height","");
                width  =  this.preBundle.getString("width","");

                //转值
                Bundle bundle = new Bundle();
                bundle.putString("height",height);
                bundle.putString("width",width);
                bundle.putBoolean("IS_OVER",isOver);
                intent.putExtras(bundle);

                // 跳转
                startActivity(intent);
                finish();
            }
            break;
            case 3: {
                Intent intent = new Intent(this, RoundedRectangleActivity.class);
                //初始化
                height  =  this.preBundle.getString("height","");
                width  =  this.preBundle.getString("width","");
                radius  =  this.preBundle.getString("radius","");

                //转值
                Bundle bundle = new Bundle();
                bundle.putString("height",height);
                bundle.putString("width",width);
                bundle.putString("radius",radius);
                bundle.putBoolean("IS_OVER",isOver);
                intent.putExtras(bundle);

                // 跳转
                startActivity(intent);
                finish();
            }
            break;
            case 4: {
                Intent intent = new Intent(this, TrapezoidActivity.class);
                //初始化
                buttom  =  this.preBundle.getString("buttom","");
                top  =  this.preBundle.getString("top","");
                height  =  this.preBundle.getString("height","");

                //转值
                Bundle bundle = new Bundle();
                bundle.putString("height",height);
                bundle.putString("buttom",buttom);
                bundle.putString("top",top);
                bundle.putBoolean("IS_OVER",isOver);
                intent.putExtras(bundle);

                // 跳转
                startActivity(intent);
                finish();
            }
            break;
            case 5: {
                Intent intent = new Intent(this, BangsActivity.class);
                //初始化
                btm_radius  =  this.preBundle.getString("btm_radius","");
                top_radius  =  this.preBundle.getString("top_radius","");
                notch_height  =  this.preBundle.getString("notch_height","");
                notch_width  =  this.preBundle.getString("notch_width","");
                height  =  this.preBundle.getString("height","");
                width  =  this.preBundle.getString("width","");
                radius  =  this.preBundle.getString("radius","");

                //转值
                Bundle bundle = new Bundle();
                bundle.putString("btm_radius",btm_radius);
                bundle.putString("top_radius",top_radius);
                bundle.putString("notch_height",notch_height);
                bundle.putString("notch_width",notch_width);
                bundle.putString("height",height);
                bundle.putString("width",width);
                bundle.putString("radius",radius);
                bundle.putBoolean("IS_OVER",isOver);
                intent.putExtras(bundle);

                // 跳转
                startActivity(intent);
                finish();
            }
            break;
            case 6: {
                Intent intent = new Intent(this, DropShapeActivity.class);
                //初始化
                btm_radius  =  this.preBundle.getString("btm_radius","");
                top_radius  =  this.preBundle.getString("top_radius","");
                notch_height  =  this.preBundle.getString("notch_height","");
                notch_width  =  this.preBundle.getString("notch_width","");
                height  =  this.preBundle.getString("height","");
                width  =  this.preBundle.getString("width","");
                radius  =  this.preBundle.getString("radius","");
                Log.e("height2",height);
                Log.e("width2",width);
                Log.e("radius2",radius);
                Log.e("top_radius2",top_radius);
                Log.e("btm_radius2",btm_radius);
                Log.e("notch_height2",notch_height);
                Log.e("notch_width2",notch_width);

                //转值
                Bundle bundle = new Bundle();
                bundle.putString("btm_radius",btm_radius);
                bundle.putString("top_radius",top_radius);
                bundle.putString("notch_height",notch_height);
                bundle.putString("notch_width",notch_width);
                bundle.putString("height",height);
                bundle.putString("width",width);
                bundle.putString("radius",radius);
                bundle.putBoolean("IS_OVER",isOver);
                intent.putExtras(bundle);

                // 跳转
                startActivity(intent);
                finish();
            }
            break;

        }
    }

    //自定义退出
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true, so the default finish never runs and the user goes
        // back to the shape screen with IS_OVER false.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goActivity(isBackPosition,false);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    //机器返回数据处理
    private void handleMachineData(String backresult){
        // The equals check is already covered by contains. A reply holding both OK and FAIL shows
        // both toasts, and a reply with neither shows none. The screen always moves on with
        // IS_OVER true; "FAIL;" shows the fail toast, then goes back.
        if(backresult.equals("OK;") || backresult.contains("OK")){
            getComm.showText( getString(R.string.cut_complete));
        }
        if(backresult.equals("FAIL;") || backresult.contains("FAIL"))  {
            getComm.showText( getString(R.string.cut_fail));
        }

        //自动跳转更新
        goActivity(isBackPosition,true);
    }

    //解绑定
    @Override
    protected void onDestroy() {
        // Clearing the queue with null removes all pending messages and callbacks of mHandler, so
        // nothing left on its queue, such as work posted for the delay, can reach this activity
        // after it is destroyed.
        super.onDestroy();
        isInpage = false;

        //将Message对象从消息队列移除
        mHandler.removeCallbacksAndMessages(null);
        //注销蓝牙广播
        unregisterReceiver(bleListenerReceiver);
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 750;
    }

    /**
     * Static, and holds the activity only weakly, so pending or delayed messages never keep a
     * destroyed activity alive; it is built in onCreate, so it runs on the main thread.
     */
    private static  class MyHandler extends Handler {
        private String backData;
        private WeakReference<AttentionActivity> mWeakReference;

        public MyHandler(AttentionActivity activity) {
            this.mWeakReference = new WeakReference<AttentionActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (mWeakReference.get() == null) {
                return;
            }

            AttentionActivity activity = mWeakReference.get();
            //判断是否需要执行的数据
            if (activity != null && activity.isInpage) {
                // Unknown codes are ignored. 2000 shows the error text, 2037 passes the machine
                // reply on, 2038 goes back with IS_OVER true, and 2056 and 2055 set the shared
                // connection flag, with 2055 also showing a toast. 2021 parses the image list and
                // 1999 shows a toast. For 2000, 2037 and 2021 the payload in msg.obj must be a
                // String, or the cast throws.
                switch (msg.what) {
                    case 2000:
                        if (activity.proDialog != null && activity.proDialog.isShowing()) {
                            activity.proDialog.cancel();
                        }
                        backData = (String) msg.obj;
                        activity.getComm.showError(backData);
                        break;
                    case 2037:
                        String backresult2 = (String) msg.obj;
                        backData = backresult2;
                        if( backresult2!=null ){
                            activity.handleMachineData(backresult2);
                        }
                        break;
                    case 2038:{
                        activity.goActivity(activity.isBackPosition, true);
                    }
                    break;
                    case 2056:
                        //连接状态标记
                        ParmUtil.isConnectBle=true;
                        break;
                    case 2055:
                        //连接状态标记
                        ParmUtil.isConnectBle=false;
                        activity.getComm.showText( activity.getString(R.string.show_state27));
                        break;
                    case 2021:
                        if (activity.proDialog != null && activity.proDialog.isShowing()) {
                            activity.proDialog.cancel();
                        }
                        String backresult = (String) msg.obj;
                        backData = backresult;
                        // A null payload still closes the dialog above but leaves the banner
                        // unchanged.
                        if( backresult !=null ){
                            activity.handleGetBrandList(backresult);
                        }
                        break;
                    case 1999:
                        if (activity.proDialog != null && activity.proDialog.isShowing()) {
                            activity.proDialog.cancel();
                        }
                        activity.getComm.showText(  activity.getString(R.string.show_state49));
                        break;
                }
            }
        }
    }
}
