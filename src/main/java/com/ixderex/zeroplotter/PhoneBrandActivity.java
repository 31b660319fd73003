/*
 * Shows the phone-case series for the brand held in ParmUtil as an image grid, and lets the user
 * open one series or search for one by name. onCreate wires the views, registers a Bluetooth
 * disconnect receiver and calls showBrand. showBrand either redraws from the name, English-name,
 * id and URL lists held in getPic or asks the server for them through getOrder. Server replies and
 * Bluetooth events reach MyHandler as Messages, and replies with code 2033 or 2035 refill the four
 * lists and rebuild the grid through showPhotoGalleryGriview. Picking an item or an exact search
 * match stores the chosen id and name in ParmUtil and replaces this screen with
 * PhoneModelActivity, while back replaces it with PhoneCaseStyleActivity.
 */
package com.ixderex.zeroplotter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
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
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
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
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CustomAdapt so the AndroidAutoSize library scales this screen using getSizeInDp and
 * isBaseOnWidth, and OnClickListener for the back row and the search button.
 */
public class PhoneBrandActivity extends AppCompatActivity implements CustomAdapt, View.OnClickListener {
    private Context mContext;
    private static final String TAG = "Brand";
    private GridView mCircleBabyGridView;
    private LinearLayout LinearLayout_back;
    private TextView  tv_show_type;
    private CommonTool getComm;
    /**
     * Receives both server replies and Bluetooth events, since it is passed to every getOrder
     * request and to the Bluetooth receiver; it is created in onCreate, so its messages run on the
     * main thread.
     */
    private MyHandler mHandler;
    /**
     * Replaced with a new dialog before each server request; MyHandler cancels it when any server
     * reply code arrives.
     */
    private ProDialogView proDialog = new ProDialogView();
    private boolean isInitData = false;
    private PhoneFilmServerOrderUtil getOrder = new PhoneFilmServerOrderUtil();
    private BluetoothMonitorReceiver bleListenerReceiver = null;
    private int getPageNum = 1;
    private int pageSize = 100;
    private ParameterDataUtil getParam = new ParameterDataUtil();
    private PictureServerDataUtil getPic = new PictureServerDataUtil();
    private int pagerPosition = 0;
    private boolean isInpage = true;
    private EditText search_text;
    private Button search;
    /**
     * Trimmed text from search_text, sent as the keyword of the online search.
     */
    private String catId;
    private static final int SEARCH_RESULT = 102;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens and pans the window instead of
        // resizing it when the keyboard appears, so the grid is not squeezed.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                        | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Must run before setContentView, because Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        setContentView(R.layout.activity_phonecase_type);
        // Order matters: initParm creates mHandler, which registerReceiverBle and the request in
        // showBrand need, and InitView finds the title and grid that showBrand fills.
        initParm();
        InitView();
        registerReceiverBle();
        showBrand();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isInpage gates MyHandler. Messages that arrive between onStop and the next onResume are
        // dropped, except server replies, which are still handled until the activity is destroyed.
        isInpage = true;
        // Scrolls back to the last chosen model id if it is in the current list; indexOf gives -1
        // otherwise and nothing moves. For ids [12, 40, 57] and a stored 40, position 1 is
        // selected.
        int pos = getPic.getMobileshellIdList(3).indexOf(ParmUtil.phoneCaseModelId);
        if(pos >= 0){
            mCircleBabyGridView.setSelection(pos);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isInpage = false;
    }

    /**
     * 预先初始化参数
     */
    private void initParm() {
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setTranslucentStatus(this);
        //设置该CrashHandler为程序的默认处理器
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext(),this);
        mContext = getApplicationContext();//获取Context对象
        getComm = new CommonTool(this);
        // Must exist before registerReceiverBle and any getOrder call, both of which take it.
        mHandler = new MyHandler(this);//初始化Handler处理蓝牙和服务器返回的值
    }

    /**
     * 注册监听蓝牙广播监听器
     */
    private void registerReceiverBle(){
        // Only ACL-disconnect broadcasts are registered, and the receiver reports to mHandler;
        // onDestroy unregisters it, so the two calls must stay paired.
        bleListenerReceiver = new BluetoothMonitorReceiver(mHandler);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);    // 蓝牙断开连接
        registerReceiver(bleListenerReceiver, filter);
    }

    private void InitView() {
        // Sets shared static state in ParmUtil on every visit, including resetting
        // isSearchForBrand to false.
        ParmUtil.SELECT_TYPE = 1;
        ParmUtil.isSearchForBrand = false;
        tv_show_type = (TextView)findViewById(R.id.tv_show_type);
        mCircleBabyGridView = (GridView) findViewById(R.id.gridview);
        LinearLayout_back = (LinearLayout) findViewById(R.id.LinearLayout_back);
        search = (Button) findViewById(R.id.bt_search);
        search_text = (EditText) findViewById(R.id.search_text);
        LinearLayout_back.setOnClickListener(this);
        search.setOnClickListener(this);
        // Gives the grid an empty adapter with the same layout and keys as
        // showPhotoGalleryGriview, so it shows nothing until cached lists or a reply fill it.
        List<HashMap<String, Object>> data_list = new ArrayList<HashMap<String,Object>>();
        data_list.clear();
        SimpleAdapter sim_adapter = new SimpleAdapter(this, data_list,
                R.layout.photo_circle_grid, new String[] { "ItemImage",
                "ItemText" }, new int[] {
                R.id.ItemImage, R.id.ItemText });
        // 配置适配器
        mCircleBabyGridView.setAdapter(sim_adapter);
    }

    /**
     * 处理服务器返回的手机壳搜索操作列表
     * @param backData
     */
    private void handlePhoneCaseSearchData(String backData){
        // Only a reply with code 0 changes anything; any other code leaves the lists and the grid
        // as they were.
        try {
            JSONObject parser = new JSONObject(backData);
            int result = parser.getInt("code");
            if (result == 0) {//请求成功的返回值
                // The four lists are cleared together and each loop pass appends one value to
                // each, so index i in every list describes the same entry; the grid click and
                // searchKeyword both read them by that shared index.
                getPic.getMobileshellNameList(3).clear();
                getPic.getMobileshellEnNameList(3).clear();
                getPic.getMobileshellIdList(3).clear();
                getPic.getMobileshellUrlList(3).clear();
                String dataString = parser.getString("data");
                JSONArray dataArray = new JSONArray(dataString);
                for(int i = 0;i < dataArray.length();i ++) {
                    JSONObject dataObject = (JSONObject) dataArray.get(i);
                    String idstr = dataObject.getString("id");//品牌ID
                    String namestr = dataObject.getString("name");//品牌名称
                    String name_enstr = dataObject.getString("name_en");//品牌英文名称
                    String morestr = dataObject.getString("more");//品牌图标
                    String morestrName = "";
                    // org.json returns the text "null" for a JSON null, so both a missing value
                    // and a JSON null leave morestrName empty; the empty URL is still added so the
                    // lists stay aligned.
                    if(morestr != null && !morestr.equals("null")){
                        JSONObject dataObjectmore = new JSONObject(morestr);
                        String thumbnail = dataObjectmore.getString("thumbnail");//品牌图标
                        // getTypeLine chooses which of two upload hosts prefixes the thumbnail
                        // path.
                        if(getParam.getTypeLine() == 0){
                            morestrName = "http://shop.example/upload/" + thumbnail;
                        }else{
                            morestrName = "http://cn.shop.example/upload/" + thumbnail;
                        }
                    }
                    getPic.getMobileshellNameList(3).add(namestr);
                    getPic.getMobileshellEnNameList(3).add(name_enstr);
                    getPic.getMobileshellUrlList(3).add(morestrName);
                    getPic.getMobileshellIdList(3).add(Integer.parseInt(idstr));
                }
                // A search with no results puts an empty adapter on the grid and shows a message,
                // whereas handlePhoneCaseTypeData leaves the previous grid in place.
                if (getPic.getMobileshellNameList(3) != null && getPic.getMobileshellNameList(3).size() > 0 && getPic.getMobileshellUrlList(3) != null && getPic.getMobileshellUrlList(3).size() > 0 ) {
                    ParmUtil.isInitBrand = true;
                    showPhotoGalleryGriview();
                }else{
                    List<HashMap<String, Object>> data_list = new ArrayList<HashMap<String,Object>>();
                    data_list.clear();
                    SimpleAdapter sim_adapter = new SimpleAdapter(this, data_list,
                            R.layout.photo_circle_grid, new String[] { "ItemImage",
                            "ItemText" }, new int[] {
                            R.id.ItemImage, R.id.ItemText });
                    // 配置适配器
                    mCircleBabyGridView.setAdapter(sim_adapter);
                    sim_adapter.notifyDataSetChanged();
                    getComm.showText(getString(R.string.show_state53));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * 处理服务器返回的手机壳系列操作列表
     * @param backData
     */
    private void handlePhoneCaseTypeData(String backData){
        try {
            JSONObject parser = new JSONObject(backData);
            int result = parser.getInt("code");
            if (result == 0) {//请求成功的返回值
                getPic.getMobileshellNameList(3).clear();
                getPic.getMobileshellEnNameList(3).clear();
                getPic.getMobileshellIdList(3).clear();
                getPic.getMobileshellUrlList(3).clear();
                String dataString = parser.getString("data");
                JSONArray dataArray = new JSONArray(dataString);
                for(int i = 0;i < dataArray.length();i ++) {
                    JSONObject dataObject = (JSONObject) dataArray.get(i);
                    String idstr = dataObject.getString("id");//品牌ID
                    String namestr = dataObject.getString("name");//品牌名称
                    String name_enstr = dataObject.getString("name_en");//品牌英文名称
                    String morestr = dataObject.getString("more");//品牌图标
                    String morestrName = "";
                    if(morestr != null && !morestr.equals("null")){
                        JSONObject dataObjectmore = new JSONObject(morestr);
                        String thumbnail = dataObjectmore.getString("thumbnail");//品牌图标
                        if(getParam.getTypeLine() == 0){
                            morestrName = "http://shop.example/upload/" + thumbnail;
                        }else{
                            morestrName = "http://cn.shop.example/upload/" + thumbnail;
                        }
                    }
                    getPic.getMobileshellNameList(3).add(namestr);
                    getPic.getMobileshellEnNameList(3).add(name_enstr);
                    getPic.getMobileshellUrlList(3).add(morestrName);
                    getPic.getMobileshellIdList(3).add(Integer.parseInt(idstr));
                }
                if (getPic.getMobileshellNameList(3) != null && getPic.getMobileshellNameList(3).size() > 0 && getPic.getMobileshellUrlList(3) != null && getPic.getMobileshellUrlList(3).size() > 0 ) {
                    // Marks the lists as filled, so a later showBrand without BACK_POSITION 101
                    // can redraw from them without a server request.
                    ParmUtil.isInitBrand = true;
                    showPhotoGalleryGriview();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }


    /**
     * 展示手机壳列表 GridView 的值
     */
    private void showPhotoGalleryGriview() {
        List<HashMap<String, Object>> list = new ArrayList<HashMap<String,Object>>();
        list.clear();
        if(getPic.getMobileshellNameList(3) != null && getPic.getMobileshellNameList(3).size() > 0){
            for (int g = 0; g < getPic.getMobileshellNameList(3).size(); g++) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("ItemImage", getPic.getMobileshellUrlList(3).get(g));
                // The label language is chosen when the adapter is built, so a language change
                // only shows after the grid is rebuilt.
                if(getParam.getEnglishState()){
                    map.put("ItemText", getPic.getMobileshellEnNameList(3).get(g));
                }else{
                    map.put("ItemText", getPic.getMobileshellNameList(3).get(g));
                }
                list.add(map); //将其加入到数据源中
            }
        }
        // 生成适配器的Item和动态数组对应的元素
        SimpleAdapter sim_adapter = new SimpleAdapter(this, list,
                R.layout.photo_circle_grid, new String[] { "ItemImage",
                "ItemText" }, new int[] {
                R.id.ItemImage, R.id.ItemText });
        // The binder loads the URL string itself with Glide and returns true to stop
        // SimpleAdapter's own image binding; text views return false and get SimpleAdapter's
        // default text binding.
        sim_adapter.setViewBinder(new SimpleAdapter.ViewBinder() {// ViewBinder来实现父类adapter里的数据和头像关联，头像其实就是一个Imageview
            @Override
            public boolean setViewValue(View view, Object data,
                                        String textRepresentation) {
                if (view instanceof ImageView) {// 判断是否是需要显示图像的资源
                    final ImageView iv = (ImageView) view;
                    // 设置网络图片
                    RequestBuilder<Bitmap> brequest = Glide.with(mContext).asBitmap().load(data).diskCacheStrategy(DiskCacheStrategy.ALL);
                    // On failure the placeholder is set again explicitly; returning false from
                    // both callbacks lets Glide go on with its normal handling.
                    brequest.apply(new RequestOptions().placeholder(R.mipmap.no_preview1).dontAnimate()).listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            iv.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.no_preview1));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    }).into(iv);
                    return true;
                }
                return false;
            }
        });
        // 配置适配器
        mCircleBabyGridView.setAdapter(sim_adapter);
        // 注册一个点击监听器给gridview，点击后打开手机型号界面
        mCircleBabyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long rowId) {
                // position indexes both the captured map list and the id list, which works because
                // both were filled in the same order; the stored name is whichever language label
                // was shown.
                String rimShowState = (String)list.get(position).get("ItemText");
                // 设置手机型号ID和名字
                ParmUtil.phoneCaseModelId = getPic.getMobileshellIdList(3).get(position);
                ParmUtil.phoneCaseModelName = rimShowState;
                Intent i = new Intent(PhoneBrandActivity.this,PhoneModelActivity.class);
                i.putExtra("BACK_POSITION",101);
                startActivity(i);
                // Finishing removes this screen, so the model screen is not stacked on top of it.
                finish();
            }
        });
    }

    /**
     * 展示手机壳系列界面
     */
    private void showBrand(){
        tv_show_type.setText(ParmUtil.phoneCaseBrandName);
        // BACK_POSITION 101 always
        // fetches the series again. Any other value reuses the cached lists only if they are
        // non-empty and isInitBrand is set.
        if(getIntent().getExtras().getInt("BACK_POSITION",0) == 101){
            proDialog = new ProDialogView();
            proDialog.init(this, getString(R.string.show_state36) + "...", true);
            proDialog.start();
            // The server reply comes back to mHandler, which handles the series list under code
            // 2033.
            getOrder.getPhoneCaseCat(mHandler,ParmUtil.nowtoken,String.valueOf(ParmUtil.phoneCaseBrandId));
        }else{
            if(getPic.getMobileshellNameList(3) != null && getPic.getMobileshellNameList(3).size() > 0 && ParmUtil.isInitBrand){
                showPhotoGalleryGriview();
            }else{
                proDialog = new ProDialogView();
                proDialog.init(this, getString(R.string.show_state36) + "...", true);
                proDialog.start();
                getOrder.getPhoneCaseCat(mHandler,ParmUtil.nowtoken,String.valueOf(ParmUtil.phoneCaseBrandId));
            }
        }
    }

    /**
     * 处理蓝牙和服务器传回的消息
     */
    private static class MyHandler extends Handler {
        /**
         * Held weakly so queued messages do not keep a finished activity in memory.
         */
        private WeakReference<PhoneBrandActivity> mWeakReference;
        /**
         * Holds the reply string of the latest message that carries one and is overwritten by each
         * such message.
         */
        private String backData;
        public MyHandler(PhoneBrandActivity activity){
            mWeakReference = new WeakReference(activity);
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReference.get() == null) {
                // The activity is dead, so there is no point in handling messages for it.
                return;
            }
            PhoneBrandActivity activity = mWeakReference.get();
            if (activity != null) {
                // Server replies are handled until the activity is destroyed; other messages only
                // while the page is visible. All others are discarded, not queued.
                if(activity.isInpage || (!activity.isDestroyed() && (msg.what == 2000 || msg.what == 1999 || msg.what == 2033 || msg.what == 2035))){
                    switch (msg.what) {
                        case 2000://服务器返回标志
                            if(activity.proDialog != null && activity.proDialog.isShowing()){
                                activity.proDialog.cancel();
                            }
                            backData = (String) msg.obj;
                            // Code 2000 passes the raw reply to showError and leaves the lists and
                            // the grid untouched.
                            activity.getComm.showError(backData);
                            break;
                        case 2055://蓝牙断开了
                            // Updates the static connection flag; like 2056, this only happens
                            // while the page is visible.
                            ParmUtil.isConnectBle = false;
                            activity.getComm.showText(activity.getString(R.string.show_state27));
                            break;
                        case 2056://蓝牙连接上啦
                            ParmUtil.isConnectBle = true;
                            break;
                        case 1999://服务器返回的能否联网的标志位
                            if(activity.proDialog != null && activity.proDialog.isShowing()){
                                activity.proDialog.cancel();
                            }
                            activity.getComm.showText(activity.getString(R.string.show_state49));
                            break;
                        case 2033://服务器返回的手机壳列表品牌标志
                            if(activity.proDialog != null && activity.proDialog.isShowing()){
                                activity.proDialog.cancel();
                            }
                            backData = (String) msg.obj;
                            activity.handlePhoneCaseTypeData(backData);
                            break;
                        case 2035://服务器返回的手机壳搜索结果
                            if(activity.proDialog != null && activity.proDialog.isShowing()){
                                activity.proDialog.cancel();
                            }
                            backData = (String) msg.obj;
                            activity.handlePhoneCaseSearchData(backData);
                            break;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LinearLayout_back:
                // Back is explicit navigation, the same as the hardware back key in onKeyDown: the
                // style screen starts with BACK_POSITION 103 and this one finishes.
                Intent i = new Intent(PhoneBrandActivity.this,PhoneCaseStyleActivity.class);
                i.putExtra("BACK_POSITION",103);
                startActivity(i);
                finish();
                break;
            case R.id.bt_search:
                searchKeyword();//搜索手机壳关键字
                break;
        }
    }

    /**
     * 隐藏输入法
     */
    protected void hideInput() {
        // peekDecorView returns null when the window has no decor yet, and then there is no token
        // to hide the keyboard from.
        InputMethodManager imm = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * 搜索手机壳关键字
     */
    private void searchKeyword() {
        catId = search_text.getText().toString().trim();
        hideInput();//隐藏键盘
        // trim() runs first, so input such as "  " counts as empty and only shows a message.
        if (catId.length() == 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.show_state56), Toast.LENGTH_SHORT).show();
        } else {
            // 搜索本地数据，如果无对应品牌，则搜索在线信息
            boolean isSearch = true;
            // Each name in the display language is compared with the whole keyword, ignoring case,
            // and the first match wins; "galaxy" matches "Galaxy" but not "Galaxy S".
            if(getParam.getEnglishState()){
                if (getPic.getMobileshellEnNameList(3) != null && getPic.getMobileshellEnNameList(3).size() > 0){
                    for (int s = 0; s < getPic.getMobileshellEnNameList(3).size(); s++) {
                        if(getPic.getMobileshellEnNameList(3).get(s).equalsIgnoreCase(catId)){
                            ParmUtil.isSearchForBrand = false;
                            Intent intent = new Intent(PhoneBrandActivity.this,PhoneModelActivity.class);
                            intent.putExtra("BACK_POSITION",101);
                            ParmUtil.phoneCaseModelId = getPic.getMobileshellIdList(3).get(s);
                            ParmUtil.phoneCaseModelName = getPic.getMobileshellEnNameList(3).get(s);
                            startActivity(intent);
                            finish();
                            isSearch = false;
                            break;
                        }
                    }
                }else{
                    // With no names held, a message is shown but isSearch stays true, so the
                    // server search below still runs.
                    getComm.showText(getString(R.string.show_state53));
                }
            }else{
                if (getPic.getMobileshellNameList(3) != null && getPic.getMobileshellNameList(3).size() > 0){
                    for (int s = 0; s < getPic.getMobileshellNameList(3).size(); s++) {
                        if(getPic.getMobileshellNameList(3).get(s).equalsIgnoreCase(catId)){
                            ParmUtil.isSearchForBrand = false;
                            Intent intent = new Intent(PhoneBrandActivity.this,PhoneModelActivity.class);
                            intent.putExtra("BACK_POSITION",101);
                            ParmUtil.phoneCaseModelId = getPic.getMobileshellIdList(3).get(s);
                            ParmUtil.phoneCaseModelName = getPic.getMobileshellNameList(3).get(s);
                            startActivity(intent);
                            finish();
                            isSearch = false;
                            break;
                        }
                    }
                }else{
                    getComm.showText(getString(R.string.show_state53));
                }
            }
            // Without a local match, a server search runs within the current brand id; its reply
            // arrives as code 2035 and replaces the four lists with the results.
            if(isSearch){
                proDialog = new ProDialogView();
                proDialog.init(this, getString(R.string.show_state34) + "...", true);
                proDialog.start();
                getOrder.getPhoneCaseSearch(mHandler,ParmUtil.nowtoken,String.valueOf(ParmUtil.phoneCaseBrandId),catId);
            }
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // The argument is ignored, so any request for another orientation still locks the screen
        // to portrait.
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back does not return to an earlier screen in the stack; it starts the style screen with
        // BACK_POSITION 103 and finishes this one, as the back row in onClick does.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(PhoneBrandActivity.this,PhoneCaseStyleActivity.class);
            i.putExtra("BACK_POSITION", 103);
            startActivity(i);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isInpage = false;
        // Drops every pending message, so no reply queued before teardown is handled after it.
        mHandler.removeCallbacksAndMessages(null);//移除所有的消息
        // Matches the registerReceiver call in registerReceiverBle, which runs once in onCreate.
        unregisterReceiver(bleListenerReceiver);
    }

    @Override
    public float getSizeInDp() {
        // With isBaseOnWidth false, AndroidAutoSize scales this screen so its full height equals
        // 750 design dp.
        return 750f;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }
}
