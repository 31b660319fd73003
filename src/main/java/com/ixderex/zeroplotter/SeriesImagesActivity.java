/*
 * Shows a grid of series images for one selection and opens an image screen for the tapped cell.
 * onCreate sets up the window, builds the handler and views, registers a Bluetooth disconnect
 * receiver that posts to the handler, and then reads the intent extras. In one mode the extras
 * trigger a server request. In the other mode the grid is built from the lists getPic already
 * holds. A message with code 2030 carries reply text to handleGetPicImageData, which fills
 * getPic's paired URL and name lists and builds the grid. The isInpage flag is set by onResume and
 * cleared by onStop and onDestroy, and the handler uses it to drop most messages while the screen
 * is not visible.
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
import android.widget.TextView;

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

public class SeriesImagesActivity extends AppCompatActivity implements View.OnClickListener, CustomAdapt {

    //获取控件
    private LinearLayout LinearLayout_back;
    private GridView mCircleBabyGridView;
    private TextView  tv_top;
    //广播监听
    private BluetoothMonitorReceiver bleListenerReceiver = null;

    /**
     * Created in initParm and used by the handler to show message text and notices.
     */
    private CommonTool getComm;
    /**
     * Built in initParm before registerReceiverBle and getParm need it, so the receiver and the
     * server request both get the same handler.
     */
    private MyHandler mHandler;
    private ParameterDataUtil getParam = new ParameterDataUtil();
    private PictureServerDataUtil getPic = new PictureServerDataUtil();
    private PhoneFilmServerOrderUtil getOrder = new PhoneFilmServerOrderUtil();
    /**
     * getParm replaces this instance with a freshly started dialog, and the handler and
     * handleGetPicImageData cancel whichever instance is current.
     */
    private ProDialogView proDialog = new ProDialogView();

    private final int GET_PIC_TYPE = 2030;
    /**
     * isSearchState picks the getParm mode (0 means fetch from the server). selectId is the id
     * sent in that request. pagerPosition comes from BACK_POSITION; it chooses the destination of
     * a grid tap and is passed back on exit.
     */
    private int isSearchState=0,selectId,pagerPosition=0;
    private String selcetName;
    /**
     * True while the activity is between onResume and onStop; the handler reads it to decide
     * whether a message may still touch the screen.
     */
    private boolean isInpage = true;

    /**
     * A static nested handler that holds the activity only through a WeakReference, so a queued
     * message does not keep a finished activity alive. Each message reads the referent again and
     * returns if it has been collected.
     */
    @SuppressLint("HandlerLeak")
    private static class MyHandler extends Handler {
        private WeakReference<SeriesImagesActivity> mWeakReference;
        /**
         * Scratch field for the String payload of the current message; each message that carries
         * text overwrites it.
         */
        private String backData;

        public MyHandler(SeriesImagesActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReference.get() == null){
                return;
            }
            SeriesImagesActivity theActivity = mWeakReference.get();
            if (theActivity != null) {
                // isInpage is false after onStop. A server reply that arrives then is still
                // handled until the activity is destroyed; other messages are dropped.
                if (!theActivity.isInpage && (theActivity.isDestroyed() || (msg.what != 2000 && msg.what != 1999 && msg.what != 2030)))
                    return;
                switch (msg.what) {
                    // Cancels the loading dialog and passes the payload text to showError.
                    case 2000:
                        if (theActivity.proDialog!=null && theActivity.proDialog.isShowing())
                            theActivity.proDialog.cancel();
                        backData = (String) msg.obj;
                        theActivity.getComm.showError(backData);
                        break;
                    // Cancels the loading dialog and shows a fixed string resource instead of any
                    // payload.
                    case 1999:
                        if (theActivity.proDialog!=null && theActivity.proDialog.isShowing())
                            theActivity.proDialog.cancel();
                        theActivity.getComm.showText(theActivity.getString(R.string.show_state49));
                        break;
                    // The next two codes only write the shared ParmUtil.isConnectBle flag, and
                    // 2055 also shows a notice. While the screen is stopped, the filter above
                    // drops them, so the flag keeps its old value.
                    case 2056:
                        ParmUtil.isConnectBle = true;
                        break;
                    case 2055:
                        ParmUtil.isConnectBle = false;
                        theActivity.getComm.showText(theActivity.getString(R.string.show_state27));
                        break;
                    // Reply to the image list request; parsing and grid building happen in
                    // handleGetPicImageData.
                    case 2030:
                        backData = (String)msg.obj;
                        theActivity.handleGetPicImageData(backData);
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
        setContentView(R.layout.activity_series_iamges);
        // The order matters: initParm creates mHandler and getComm, initView finds tv_top and
        // reads pagerPosition, the receiver needs mHandler, and getParm needs both tv_top and
        // mHandler.
        initParm();
        initView();
        registerReceiverBle();
        getParm();
    }
    /**
     * Ignores the requested value and always asks the superclass for portrait, so any call locks
     * the screen to portrait.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * With isBaseOnWidth returning false, the AutoSize library scales this screen's layouts
     * against a design height of 750 dp.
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
        // Registers the crash handler with this activity as its current context each time the
        // screen is created.
        CrashHandler.getInstance().init(getApplicationContext(),this);

        getComm = new CommonTool(this);
        mHandler =new MyHandler(this);
    }
    private void initView() {
        //获取页面控件
        tv_top = (TextView) findViewById(R.id.tv_top);
        LinearLayout_back = (LinearLayout) findViewById(R.id.LinearLayout_back);
        mCircleBabyGridView = (GridView) findViewById(R.id.series_gridview);
        //监听事件
        LinearLayout_back.setOnClickListener(this);

        //转入参数
        Bundle bundle = getIntent().getExtras();
        // Expects the launching intent to carry extras. When BACK_POSITION is absent it reads 0,
        // which sends grid taps to CustomPicCanonActivity.
        pagerPosition = bundle.getInt("BACK_POSITION", 0);
    }
    /**
     * Always dismisses the loading dialog first, so a failed or non-zero reply still clears the
     * spinner.
     */
    private void handleGetPicImageData(String backData) {
        if (proDialog!=null && proDialog.isShowing() ){
            if (proDialog.isShowing())
                proDialog.cancel();
        }
        try {
            JSONObject json_test = new JSONObject(backData);
            // Only code 0 changes anything. Any other code leaves the previous lists and grid
            // untouched.
            if (json_test.getInt("code") == 0) {
                // Both lists are cleared together and filled in the same loop, so index i in one
                // always matches index i in the other; showSeriesImagesGriview relies on that
                // pairing.
                getPic.getTSeriesImageUrlLis().clear();
                getPic.getTSeriesImageNameLis().clear();

                String jsonTemp = json_test.getString("data");
                JSONArray json_test2 = new JSONArray(jsonTemp);
                for (int i = 0; i < json_test2.length(); i++) {
                    JSONObject use_obj = (JSONObject) json_test2.get(i);
                    String imageName = use_obj.getString("title");
                    String imageUrl = use_obj.getString("image");
                    String getTUri;
                    // getTypeLine picks between two server bases, and each item's relative image
                    // path is appended to the chosen upload base. For example, an item with image
                    // a.jpg and typeLine 0 becomes the first base followed by a.jpg.
                    if (getParam.getTypeLine()==0){
                        getTUri = "http://app-server.example/upload/"+imageUrl;
                    }
                    else {
                        getTUri = "http://cn.app-server.example/upload/"+imageUrl;
                    }
                    getPic.getTSeriesImageUrlLis().add(getTUri);
                    getPic.getTSeriesImageNameLis().add(imageName);
                }
                // An empty data array clears the lists but does not rebuild the grid, so the old
                // adapter stays on screen.
                if (getPic.getTSeriesImageUrlLis()!=null && getPic.getTSeriesImageUrlLis().size()>0)
                    showSeriesImagesGriview();

            }
        } catch (JSONException e) {
            // A parse failure partway through the loop leaves the lists holding only the items
            // read so far, and the grid is not refreshed.
            e.printStackTrace();
        }
    }
    /**
     * Copies getPic's paired lists into SimpleAdapter rows and binds them to the grid. It must run
     * after both lists are filled, because it indexes the URL list with positions taken from the
     * name list.
     */
    private void showSeriesImagesGriview(){
        final ArrayList<HashMap<String, Object>> circleBabyList = new ArrayList<>();
        circleBabyList.clear();
        if (getPic.getTSeriesImageNameLis()!=null && getPic.getTSeriesImageNameLis().size()>0){
            for (int i=0;i<getPic.getTSeriesImageNameLis().size();i++){
                HashMap<String, Object> map = new HashMap<String, Object>();
                // The ItemImage value is the full URL string; the ViewBinder below turns it into a
                // Glide load instead of the adapter's default image binding.
                map.put("ItemImage", getPic.getTSeriesImageUrlLis().get(i));
                map.put("ItemText", getPic.getTSeriesImageNameLis().get(i));
                circleBabyList.add(map);
            }
        }
        SimpleAdapter circleBaby_Adapter = new SimpleAdapter(this,
                circleBabyList,//需要绑定的数据
                R.layout.series_circle_grid ,//每一个GridView的显示布局
                new String[] { "ItemImage", "ItemText" },
                new int[] {R.id.ItemImage, R.id.ItemText });// 分别为R.layout.series_circle_grid中的ID

        // 给SimpleAdpter添加一个ViewBinder
        circleBaby_Adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(final View view, Object data, String textRepresentation) {
                // 当view为ImageView时,使用自定义的方法为iamgeView绑定图片资源
                if (view instanceof ImageView) {
                    final ImageView iv = (ImageView) view;
                    RequestOptions options = new RequestOptions()
                            .placeholder(R.mipmap.no_preview2).dontAnimate();
                    // Loading through the application context keeps the request off this
                    // activity's lifecycle. The placeholder shows until the bitmap arrives, and
                    // ALL caches both source and decoded data on disk.
                    Glide.with(getApplicationContext()).asBitmap().load(data).diskCacheStrategy(DiskCacheStrategy.ALL).apply(options).listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            //需要显示的默认图片
                            iv.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.mipmap.no_preview2));
                            // Returning false after setting the fallback drawable lets Glide go on
                            // with its own failure handling as well.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).into(iv);
                    // True tells SimpleAdapter this view is already bound, so it does not try its
                    // default binding.
                    return true;
                }
                // 其他控件交给默认绑定
                return false;
            }
        });

        // 为GridView对象添加SimpleAdapter数据适配器
        mCircleBabyGridView.setAdapter(circleBaby_Adapter);
        //为GridView绑定点击事件
        mCircleBabyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parentView, View childView, int position,
                                    long id) {

                Intent goTo;
                // pagerPosition 1 opens the cloud box screen, 2 opens the print server screen, and
                // any other value opens the Canon screen.
                if (pagerPosition == 1){
                    goTo = new Intent(SeriesImagesActivity.this, CustomPicCloudBoxActivity.class);
                }
                else  if (pagerPosition == 2){
                    goTo = new Intent(SeriesImagesActivity.this, CustomPicPrintServerActivity.class);
                }
                else {
                    goTo = new Intent(SeriesImagesActivity.this, CustomPicCanonActivity.class);
                }
                // The chosen URL is handed on through the static
                // PictureServerDataUtil.selectImageUrl rather than as an intent extra.
                PictureServerDataUtil.selectImageUrl = (String) circleBabyList.get(position).get("ItemImage");
                startActivity(goTo);
                // Finishing removes this grid from the back stack, so leaving the next screen does
                // not return here.
                finish();
            }
        });
    }
    private void getParm() {
        //转入参数
        Bundle bundle = getIntent().getExtras();
        // SEARCG_POSITION is read with its spelling as is, defaulting to 0, which means the server
        // fetch mode.
        isSearchState = bundle.getInt("SEARCG_POSITION", 0);
        if (isSearchState==0){
            selectId = bundle.getInt("SELECT_ID",0);
            selcetName = bundle.getString("SELECT_NAME","");
            Log.e("selcetName==",selcetName+selectId);
            tv_top.setText(selcetName);

            proDialog = new ProDialogView();
            // The dialog is created non-cancelable and stays up until the handler or
            // handleGetPicImageData cancels it.
            proDialog.init(this, getString(R.string.show_state36)+"...",false);
            proDialog.start();

            String getTUri;
            // The same getTypeLine switch as for the image URLs chooses the API base, and selectId
            // is appended as the id query value.
            if (getParam.getTypeLine()==0){
                getTUri = "http://app-server.example/api/appapi/appadvmore?id="+ String.valueOf(selectId);
            }
            else {
                getTUri = "http://cn.app-server.example/api/appapi/appadvmore?id="+ String.valueOf(selectId);
            }
            // mHandler is handed to the request, and the spinner stays up until a handled message
            // cancels it.
            getOrder.getImageResourcesType(mHandler,getTUri);
        }
        else{
            // This mode sends no request and just shows whatever lists getPic already holds. If
            // they are empty, the grid stays blank.
            selcetName = bundle.getString("SELECT_NAME","");
            tv_top.setText(selcetName);
            if (getPic.getTSeriesImageUrlLis()!=null && getPic.getTSeriesImageUrlLis().size()>0){
                showSeriesImagesGriview();
            }
        }
    }
    @Override
    public void onClick(View v) {
        Intent goTo;
        // Returns to the gallery and passes pagerPosition back as BACK_POSITION.
        if (v.getId() == R.id.LinearLayout_back) {
            goTo = new Intent(SeriesImagesActivity.this, PhotoGalleryActivity.class);
            goTo.putExtra("BACK_POSITION",pagerPosition);
            startActivity(goTo);
            this.finish();
        }
    }
    // 为返回键提供监听作用
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes Back (returns true) so the default finish does not also run, and takes the same
        // route as the back button. Other keys keep their default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent goTo = new Intent(SeriesImagesActivity.this, PhotoGalleryActivity.class);
            goTo.putExtra("BACK_POSITION",pagerPosition);
            startActivity(goTo);
            this.finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
    //注册广播接收
    private void registerReceiverBle(){
        // The receiver is given mHandler to post to, and it is unregistered in onDestroy, the only
        // other place it is touched.
        bleListenerReceiver = new BluetoothMonitorReceiver(mHandler);
        IntentFilter bleIntentFilter = new IntentFilter();
        // Only ACL disconnect broadcasts are delivered, so nothing here reacts to a new connection
        // broadcast.
        bleIntentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(bleListenerReceiver, bleIntentFilter);
    }
    @Override
    protected void onResume() {
        super.onResume();
        isInpage = true;
    }
    @Override
    protected void onStop() {
        super.onStop();
        // From here until onResume, the handler only processes codes 2000, 1999 and 2030.
        isInpage = false;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        isInpage = false;
        // Passing null removes every pending message and callback for this handler, so no queued
        // message runs against a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(bleListenerReceiver);
    }

}
