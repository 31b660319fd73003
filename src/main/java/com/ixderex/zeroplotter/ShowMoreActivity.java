/*
 * Shows one QR code image fetched from a brand list. If getPic already holds a QR URL, the image
 * is loaded right away. Otherwise a loading dialog starts and getBrandList is called with
 * mHandler. A message with code 2021 hands the reply to handleGetBrandList, which refills the
 * advertise image list, sets the QR URL from the matching entry, and then loads it. The isInpage
 * flag is set in onResume and cleared in onStop and onDestroy, and it only controls whether
 * notices are shown.
 */
package com.ixderex.zeroplotter;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ixderex.util.BluetoothMonitorReceiver;
import com.ixderex.util.CommonTool;
import com.ixderex.util.CrashHandler;
import com.ixderex.util.ParameterDataUtil;
import com.ixderex.util.ParmUtil;
import com.ixderex.util.PhoneFilmServerOrderUtil;
import com.ixderex.util.PictureServerDataUtil;
import com.ixderex.util.StatusBarUtil;
import com.ixderex.view.ProDialogView;

import java.lang.ref.WeakReference;

import me.jessyan.autosize.internal.CustomAdapt;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowMoreActivity extends AppCompatActivity implements CustomAdapt, View.OnClickListener {
    private LinearLayout LinearLayout_back;
    private ImageView qr_code;
    private CommonTool getComm;
    private MyHandler mHandler;

    //广播监听
    private BluetoothMonitorReceiver bleListenerReceiver = null;

    /**
     * Passed as the last two arguments of getBrandList, so a single request asks for page 1 with
     * up to 100 entries.
     */
    private int getPageNum = 1,pageSize = 100;
    private ParameterDataUtil getParam = new ParameterDataUtil();
    /**
     * getParm replaces this instance with a freshly started dialog, and the handler cancels
     * whichever instance is current.
     */
    private ProDialogView proDialog = new ProDialogView();
    private PhoneFilmServerOrderUtil getOrder = new PhoneFilmServerOrderUtil();
    private PictureServerDataUtil getPic = new PictureServerDataUtil();
    private boolean isInpage = true;

    /**
     * A static nested handler that holds the activity only through a WeakReference, so queued
     * messages do not keep a finished activity alive.
     */
    @SuppressLint("HandlerLeak")
    private static class MyHandler extends Handler {
        private WeakReference<ShowMoreActivity> mWeakReference;
        /**
         * Scratch field for the String payload of the current message; each message that carries
         * text overwrites it.
         */
        private String backData;

        public MyHandler(ShowMoreActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReference.get() == null){
                return;
            }
            ShowMoreActivity theActivity = mWeakReference.get();
            if (theActivity != null) {
                // isInpage is false after onStop, so replies that arrive while the activity is
                // stopped show no message, but their state is still applied until onDestroy.
                if (theActivity.isDestroyed())
                    return;
                switch (msg.what) {
                    // The dialog is cancelled even while stopped, and the payload is passed to
                    // showError only when isInpage is true.
                    case 2000:
                        if (theActivity.proDialog!=null && theActivity.proDialog.isShowing())
                            theActivity.proDialog.cancel();
                        backData = (String) msg.obj;
                        if (theActivity.isInpage)
                            theActivity.getComm.showError(backData);
                        break;
                    case 1999:
                        if (theActivity.proDialog!=null && theActivity.proDialog.isShowing())
                            theActivity.proDialog.cancel();
                        if (theActivity.isInpage)
                            theActivity.getComm.showText(theActivity.getString(R.string.show_state49));
                        break;
                    // The shared connection flag is updated here whether or not the screen is
                    // visible.
                    case 2056:
                        ParmUtil.isConnectBle = true;
                        break;
                    case 2055:
                        ParmUtil.isConnectBle = false;
                        if (theActivity.isInpage)
                            theActivity.getComm.showText(theActivity.getString(R.string.show_state27));
                        break;
                    // The dialog is cancelled for every 2021 message, but a null payload skips
                    // parsing, so nothing is shown.
                    case 2021:
                        if (theActivity.proDialog!=null && theActivity.proDialog.isShowing())
                            theActivity.proDialog.cancel();
                        backData = (String) msg.obj;
                        if (backData!=null)
                            theActivity.handleGetBrandList(backData);
                        break;
                    default:
                        break;
                }
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //键盘弹出状况
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        //去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_scan_for_more);
        // initParm must run first because it builds mHandler, which registerReceiverBle and
        // getParm both use. initView must run before getParm because showImageToView loads into
        // qr_code.
        initParm();
        initView();
        registerReceiverBle();
        getParm();
    }
    /**
     * Ignores the requested value and always asks the superclass for portrait.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }
    /**
     * With isBaseOnWidth returning false, the AutoSize library scales layouts against a design
     * height of 750 dp.
     */
    @Override
    public float getSizeInDp() {
        return 750;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }
    private void initParm() {
        //顶部任务栏
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setTranslucentStatus(this);
        CrashHandler.getInstance().init(getApplicationContext(),this);

        getComm = new CommonTool(this);
        mHandler =new MyHandler(this);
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
    private void getParm() {
        // A non-empty QR URL already held by getPic skips the request and the dialog entirely; an
        // empty or null one falls through to a fetch.
        if (getPic.getQrCodeUrl()!=null && getPic.getQrCodeUrl().length()>0){
            showImageToView();
        }
        else{
            proDialog = new ProDialogView();
            proDialog.init(this, getString(R.string.show_state36)+"...",false);
            proDialog.start();

            // ParmUtil.nowtoken is sent along with the fixed value 12 and the paging fields. The
            // reply is parsed only if a 2021 message arrives.
            getOrder.getBrandList(mHandler,ParmUtil.nowtoken,12, pageSize, getPageNum);
        }
    }
    private void showImageToView() {
        RequestOptions options = new RequestOptions()
                .placeholder(R.mipmap.no_preview1).dontAnimate();
        // Glide.with(this) ties the request to this activity's lifecycle, so it is cancelled when
        // the activity is destroyed. Both listener methods return false, so Glide still sets the
        // result or its failure handling itself.
        Glide.with(this).asBitmap().load(getPic.getQrCodeUrl()).diskCacheStrategy(DiskCacheStrategy.ALL).apply(options).listener(new RequestListener<Bitmap>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                return false;
            }

            @Override
            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                return false;
            }
        }).into(qr_code);
    }
    private void initView() {
        qr_code =(ImageView) findViewById(R.id.qr_code);
        LinearLayout_back = (LinearLayout) findViewById(R.id.LinearLayout_back);
        LinearLayout_back.setOnClickListener(this);
    }
    //注册广播接收
    private void registerReceiverBle(){
        bleListenerReceiver = new BluetoothMonitorReceiver(mHandler);
        IntentFilter bleIntentFilter = new IntentFilter();
        bleIntentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(bleListenerReceiver, bleIntentFilter);
    }
    /**
     * Runs only for a non-null 2021 payload. Nothing changes unless succ is 0.
     */
    private void handleGetBrandList(String backData) {
        try {
            JSONObject json_test = new JSONObject(backData);
            if (json_test.getInt("succ") == 0) {
                String jsonTemp = json_test.getString("data");
                JSONArray json_test2 = new JSONArray(jsonTemp);
                // Cleared only after data parses as an array, so a malformed data field leaves the
                // previous list in place.
                getPic.getTAdvertiseImageList().clear();
                for (int i = 0; i < json_test2.length(); i++) {
                    JSONObject use_obj = (JSONObject) json_test2.get(i);
                    String getTUri = use_obj.getString("name");
                    // An entry whose name is one of these six listed values adds its img to the
                    // advertise list, in the order the server sends them.
                    if (getTUri.equals("提示-1") || getTUri.equals("提示-2")
                            || getTUri.equals("提示-3") || getTUri.equals("提示-4")
                            || getTUri.equals("提示-5") || getTUri.equals("提示-6")){
                        String getT = use_obj.getString("img");
                        getPic.getTAdvertiseImageList().add(getT);
                    }
                    else if (getTUri.equals("视频-1")){
                        // An entry with the other listed name sets the QR URL. If several match,
                        // the last one read wins.
                        getPic.setQrCodeUrl(use_obj.getString("img"));
                    }
                }
                // If no entry set a URL and none was held before, no image is loaded, and the view
                // keeps whatever it showed.
                if (getPic.getQrCodeUrl() != null && getPic.getQrCodeUrl().length()>0)
                    showImageToView();
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onClick(View v) {
        Intent goTo;
        // Back always leads to ModelCutActivity and finishes this screen, with no extras passed.
        if (v.getId() == R.id.LinearLayout_back) {
            goTo = new Intent(ShowMoreActivity.this, ModelCutActivity.class);
            startActivity(goTo);
            this.finish();
        }
    }
    // 为返回键提供监听作用
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes Back (returns true) so the default finish does not also run. Other keys keep
        // their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent goTo = new Intent(ShowMoreActivity.this, ModelCutActivity.class);
            startActivity(goTo);
            this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isInpage = false;
        // Passing null clears every pending message for this handler before the receiver that
        // posts to it is unregistered.
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(bleListenerReceiver);
    }
}
