/*
 * Fetches a list of effect images from a remote endpoint, shows them as a grid of thumbnails with
 * titles, and passes the chosen image URL on to one of three picture screens. onCreate sets up the
 * window and helpers, registers a Bluetooth disconnect receiver, then getParm shows a loading
 * dialog and hands a request URL and mHandler to PhoneFilmServerOrderUtil. Replies come back as
 * messages to MyHandler: code 2030 carries JSON that handleGetPicImageData parses into the shared
 * lists of PictureServerDataUtil before building the grid, while 2000 and 1999 close the dialog
 * and show a message. A grid tap, the on-screen back button and the back key all choose their
 * target screen from pagerPosition and then finish this activity.
 */
package com.ixderex.zeroplotter;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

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
import java.util.ArrayList;
import java.util.HashMap;

import me.jessyan.autosize.internal.CustomAdapt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EffectImageActivity extends AppCompatActivity implements View.OnClickListener, CustomAdapt {

    //控件
    private LinearLayout LinearLayout_back;
    /**
     * Filled only by showSeriesImagesGriview, after a successful parse with at least one item.
     */
    private GridView mCircleBabyGridView;

    //获取数据的工具类
    private ParameterDataUtil getParam = new ParameterDataUtil();

    //保存图片地址和名称的工具类
    private PictureServerDataUtil getPic = new PictureServerDataUtil();

    //配置连接的工具类
    private PhoneFilmServerOrderUtil getOrder  = new PhoneFilmServerOrderUtil();


    //工具
    private CommonTool getComm;
    /**
     * Created here and replaced by a new instance in getParm, so the null checks elsewhere only
     * matter if a message arrives before getParm runs.
     */
    private ProDialogView proDialog = new ProDialogView();
    /**
     * Chooses the screen to return to: 1 opens CustomPicCloudBoxActivity, 2 opens
     * CustomPicPrintServerActivity, and any other value, including the default 0, opens
     * CustomPicCanonActivity.
     */
    private int pagerPosition = 0;

    //消息处理
    private MyHandler mHandler;
    /**
     * Registered in registerReceiverBle and unregistered in onDestroy, so each onCreate must be
     * paired with exactly one onDestroy.
     */
    private BluetoothMonitorReceiver bleListenerReceiver = null;
    /**
     * Cleared in onDestroy so that MyHandler ignores any message delivered after the activity is
     * gone.
     */
    private boolean isInpage = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_effect_iamges);
        // initParm must run before registerReceiverBle and getParm, because it creates mHandler,
        // which both of them pass on to other objects.
        initParm();
        initView();
        registerReceiverBle();
        getParm();
    }

    private void initParm(){
        StatusBarUtil.setRootViewFitsSystemWindows(this,true);
        StatusBarUtil.setTranslucentStatus(this);
        CrashHandler.getInstance().init(getApplicationContext(),EffectImageActivity.this);
        getComm = new CommonTool(EffectImageActivity.this);
        // The handler keeps only a weak reference, so queued messages do not keep the activity
        // alive.
        mHandler = new MyHandler(EffectImageActivity.this);
    }

    private void initView() {

        //控件
        LinearLayout_back = findViewById(R.id.LinearLayout_back);
        mCircleBabyGridView = findViewById(R.id.series_gridview);
        LinearLayout_back.setOnClickListener(this);

        //获取返回页面位置
        pagerPosition = (getIntent().getExtras()).getInt("BACK_POSITION", 0);

    }

    //解析数据
    private void handleGetPicImageData(String jsonStr){

        // The loading dialog is closed before parsing, so it goes away whether or not the JSON
        // turns out to be valid.
        if(proDialog != null  && proDialog.isShowing()){
            if(proDialog.isShowing()){
                proDialog.cancel();
            }
        }

        try {

            JSONObject getJsonData = new JSONObject(jsonStr);

            // A missing or non-integer code throws JSONException, which is caught below; the grid
            // then stays empty and no message is shown. A code other than 0 leaves the lists and
            // the grid untouched.
            int mCode =  getJsonData.getInt("code");

            //数据
            if(mCode == 0){
                // Both lists are cleared together so that index i of the URL list and of the name
                // list always describe the same item.
                getPic.getTSeriesImageUrlLis().clear();
                getPic.getTSeriesImageNameLis().clear();
                // The data field is read as text and then parsed again as an array, so it must
                // hold a JSON array or the catch below takes over.
                String getData = getJsonData.getString("data");
                JSONArray jsonArray = new JSONArray(getData);
                for(int i = 0; i < jsonArray.length(); i++){
                    JSONObject getS = (JSONObject)jsonArray.get(i);
                    String mName = getS.getString("title");
                    String mUrl = getS.getString("image");
                    String fullUrl;
                    // The same getTypeLine test as in getParm: 0 picks the first host and any
                    // other value the second. A relative image path such as a.jpg becomes the
                    // host's upload prefix followed by a.jpg.
                    if(getParam.getTypeLine() == 0) {
                        fullUrl = "http://service.example/upload/"+ mUrl;
                    }else{
                        fullUrl = "http://cn.service.example/upload/"+ mUrl;
                    }
                    getPic.getTSeriesImageUrlLis().add(fullUrl);
                    getPic.getTSeriesImageNameLis().add(mName);
                }
                //展示结果
                if(getPic.getTSeriesImageUrlLis() != null
                        && getPic.getTSeriesImageUrlLis().size() > 0){
                    // Only a non-empty result builds the grid; an empty data array leaves the grid
                    // without an adapter.
                    showSeriesImagesGriview();
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    //展示图片
    private void showSeriesImagesGriview(){
        // Each map pairs a URL with a title under the keys that the adapter's from array binds to
        // R.id.ItemImage and R.id.ItemText.
        final ArrayList<HashMap<String, Object>> list = new ArrayList<>();
        list.clear();
        if(getPic.getTSeriesImageNameLis() != null
                && getPic.getTSeriesImageNameLis().size() > 0){
            // The loop is bounded by the name list and reads the URL list at the same index, which
            // relies on handleGetPicImageData keeping both lists the same size.
            for (int i = 0; i < getPic.getTSeriesImageNameLis().size(); i++) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("ItemImage", getPic.getTSeriesImageUrlLis().get(i));
                map.put("ItemText", getPic.getTSeriesImageNameLis().get(i));
                list.add(map);
            }
        }

        SimpleAdapter adapter = new SimpleAdapter(EffectImageActivity.this,
                list, R.layout.series_circle_grid,
                new String[]{ "ItemImage", "ItemText"},
                new int[]{ R.id.ItemImage, R.id.ItemText });

        // For the ImageView, the binder loads the URL itself and returns true so that
        // SimpleAdapter skips its own binding. For any other view it returns false, so
        // SimpleAdapter sets the title text as usual.
        adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            public boolean setViewValue(View view, Object data,
                                        String textRepresentation) {
                if (view instanceof ImageView) {
                    ImageView iv = (ImageView) view;
                    // The load uses the application context and caches both the source and the
                    // decoded result on disk, so scrolling back to an item does not download it
                    // again.
                    Glide.with(getApplicationContext()).asBitmap()
                            .load(data)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .apply(new RequestOptions().placeholder(R.mipmap.no_preview2) .dontAnimate())
                            .listener(
                                    new RequestListener<Bitmap>() {
                                        @Override
                                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                            // Sets the placeholder explicitly on failure;
                                            // returning false still lets Glide run its normal
                                            // failure handling on the target.
                                            iv.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.mipmap.no_preview2));
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                            // Returning false lets Glide put the bitmap into the
                                            // ImageView itself.
                                            return false;
                                        }
                                    }
                            ).into(iv);

                    return true;
                } else
                    return false;
            }
        });
        mCircleBabyGridView.setAdapter(adapter);
        mCircleBabyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            public void onItemClick(AdapterView<?> parent, View v,
                                    int position, long id) {

                Intent intent;
                if(pagerPosition == 1){
                    //云盒
                    intent = new Intent(EffectImageActivity.this, CustomPicCloudBoxActivity.class);

                }else if(pagerPosition == 2){
                    //打印服务
                    intent = new Intent(EffectImageActivity.this, CustomPicPrintServerActivity.class);

                }else {
                    //默认
                    intent = new Intent(EffectImageActivity.this, CustomPicCanonActivity.class);
                }
                // The selected URL is stored in a static field of PictureServerDataUtil for the
                // next screen to read; no extra is put on the intent.
                PictureServerDataUtil.effectImageUrl = (String) list.get(position).get("ItemImage");
                startActivity(intent);
                // Finishing removes this screen from the back stack, so going back from the target
                // screen does not return here.
                finish();
            }

        });

    }


    private  void getParm(){

        //加载
        proDialog = new ProDialogView();
        proDialog.init(EffectImageActivity.this, getString(R.string.show_state36) + "...", true);
        proDialog.start();

        // The fixed id 21 is sent as the id query parameter to select which set of images the
        // endpoint returns.
        int getType = 21;
        String postUrl = "";
        if(getParam.getTypeLine() == 0) {

            postUrl = "http://service.example/api/appapi/appadvmore?id="+String.valueOf(getType);

        }else {

            postUrl = "http://cn.service.example/api/appapi/appadvmore?id="+String.valueOf(getType);

        }
        // The call returns at once, and its results are handled in MyHandler under cases 2030,
        // 2000 and 1999.
        getOrder.getImageResourcesType(mHandler,postUrl);

    }

    @Override
    public void onClick(View v) {
        Intent intent;

        if (v.getId() == R.id.LinearLayout_back) {
            if(pagerPosition == 1){
                //云盒
                intent = new Intent(EffectImageActivity.this, CustomPicCloudBoxActivity.class);

            }else if(pagerPosition == 2){
                //打印服务
                intent = new Intent(EffectImageActivity.this, CustomPicPrintServerActivity.class);

            }else {
                //默认
                intent = new Intent(EffectImageActivity.this, CustomPicCanonActivity.class);
            }
            // Unlike a grid tap, the back paths pass GET_IMAGE_POSITION as 0 and set no effect
            // image URL.
            intent.putExtra("GET_IMAGE_POSITION",0);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        Intent intent;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if(pagerPosition == 1){
                //云盒
                intent = new Intent(EffectImageActivity.this, CustomPicCloudBoxActivity.class);

            }else if(pagerPosition == 2){
                //打印服务
                intent = new Intent(EffectImageActivity.this, CustomPicPrintServerActivity.class);

            }else {
                //默认
                intent = new Intent(EffectImageActivity.this, CustomPicCanonActivity.class);
            }
            intent.putExtra("GET_IMAGE_POSITION",0);
            startActivity(intent);
            finish();
            // Returning true consumes the back key, so the default handling does not also finish
            // the activity.
            return true;
        }
        // Any key other than back gets the default handling.
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A static nested class holds no implicit reference to the activity, so only the weak
     * reference links the two.
     */
    private static class MyHandler extends Handler {
        private WeakReference<EffectImageActivity> mWeakReference;
        private String backData;

        public MyHandler(EffectImageActivity mactivity){
            mWeakReference = new WeakReference<>(mactivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //如果Activity已经被释放
            if (mWeakReference.get() == null) {
                return;
            }
            //否则Activity没有被释放，用一个对象来指向它
            EffectImageActivity mactivity = mWeakReference.get();

            // Messages are acted on only while isInpage is true, so a message that arrives during
            // teardown is dropped.
            if(mactivity != null && mactivity.isInpage) {
                switch (msg.what) {
                    case 2055:
                        //蓝牙断开
                        ParmUtil.isConnectBle = false;
                        mactivity.getComm.showText(mactivity.getString(R.string.show_state27));
                        break;

                    case 2056:
                        //蓝牙已连接
                        ParmUtil.isConnectBle = true;
                        break;

                    case 2000:
                        //请求失败
                        if(mactivity.proDialog != null  && mactivity.proDialog.isShowing()){
                            if(mactivity.proDialog.isShowing()){
                                mactivity.proDialog.cancel();
                            }
                        }
                        // msg.obj is cast to String, so a sender must put the error text there.
                        backData = (String) msg.obj;
                        mactivity.getComm.showError(backData);

                        break;

                    case 2030:
                        //获取图片数据
                        backData = (String) msg.obj;
                        // Logs the raw reply before parsing, which helps to diagnose a parse that
                        // fails without any visible sign.
                        Log.e("GET_PIC_TK-->",backData);

                        //解析数据
                        mactivity.handleGetPicImageData(backData);

                        break;

                    case 1999:
                        // No data: close the loading dialog and show a message instead of the
                        // grid.
                        if(mactivity.proDialog != null  && mactivity.proDialog.isShowing()){
                            if(mactivity.proDialog.isShowing()){
                                mactivity.proDialog.cancel();
                            }
                        }
                        //无数据
                        mactivity.getComm.showText(mactivity.getString(R.string.show_state49));
                        break;
                }
            }
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        //强制竖屏
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    private void registerReceiverBle() {
        bleListenerReceiver = new BluetoothMonitorReceiver(mHandler);
        IntentFilter intentFilter = new IntentFilter();
        // Only ACL disconnect broadcasts reach this receiver, which reports them through mHandler.
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(bleListenerReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // isInpage is cleared and queued messages are removed before the receiver is unregistered,
        // so no late message can touch the views or the dialog.
        isInpage = false;
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(this.bleListenerReceiver);

    }

    @Override
    public float getSizeInDp() {
        // Design size used by the AndroidAutoSize library for this screen: 750 dp, measured along
        // the height because isBaseOnWidth returns false.
        return 750;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }
}
