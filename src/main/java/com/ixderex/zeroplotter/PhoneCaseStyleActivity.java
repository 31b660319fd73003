/*
 * Lets the user pick a phone-case brand for the style chosen earlier, from a grid loaded from the
 * server or from an in-memory cache, or by typing a name. onCreate builds an empty grid and then
 * either reuses the cached lists or asks the server through a request helper. Replies come back as
 * messages to MyHandler, which parses them into four parallel lists (name, English name, thumbnail
 * URL, id) and redraws the grid. Picking a grid item or typing an exact name stores the brand id
 * and name in ParmUtil statics and starts PhoneBrandActivity. If no typed name matches, the text
 * is sent as a server search.
 */
package com.ixderex.zeroplotter;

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

public class PhoneCaseStyleActivity extends AppCompatActivity implements CustomAdapt, View.OnClickListener {
    private Context mContext;
    /**
     * Replaced with a new instance before each server request, so MyHandler cancels the dialog of
     * the latest request.
     */
    private ProDialogView proDialog = new ProDialogView();// 当前处理框
    /**
     * Sends the category and search requests; replies come back to mHandler as messages 2033 and
     * 2035.
     */
    private PhoneFilmServerOrderUtil getOrder = new PhoneFilmServerOrderUtil();
    private BluetoothMonitorReceiver bleListenerReceiver = null;//蓝牙广播断开的监听器
    private CommonTool getComm;
    private static final String TAG = "Brand";

    /**
     * Created in initParm and shared with the request helper and the Bluetooth receiver, so all
     * replies are handled on the main thread.
     */
    private MyHandler mHandler;
    private boolean isInitData = false;
    private int getPageNum = 1;
    private int pageSize = 100;
    private ParameterDataUtil getParam = new ParameterDataUtil();
    /**
     * List set 2 of this holder keeps names, English names, URLs and ids at matching indexes; the
     * grid position, the search loop and onResume all rely on that.
     */
    private PictureServerDataUtil getPic = new PictureServerDataUtil();
    private static final int SEARCH_RESULT = 102;
    private String catId;
    private Button search;
    private EditText search_text;

    private LinearLayout LinearLayout_back;

    private GridView mCircleBabyGridView;
    private TextView tv_show_type;

    private int pagerPosition = 0;

    /**
     * Set in onResume and cleared in onStop and onDestroy.
     */
    private boolean isInpage = true;  // 变量： 是否在当前页面

    /**
     * Calls run in a fixed order: parameters and handler first, then views, then the receiver
     * (which needs mHandler), then showBrand (which needs the grid and the handler).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // 输入法默认隐藏，弹出时页面上移
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Must be called before setContentView or the window feature cannot be changed.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去除标题

        setContentView(R.layout.activity_phonecase_type);
        //状态栏处理
        initParm();
        InitView();// 初始化界面数据
        registerReceiverBle();//注册蓝牙广播监听器
        showBrand();

    }

    private void initParm() {
        //状态栏透明和间距处理
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        //设置状态栏透明
        StatusBarUtil.setTranslucentStatus(this);
        // mContext is the application context, so Glide requests made with it are not tied to this
        // activity's lifecycle.
        CrashHandler.getInstance().init(getApplicationContext(), this);
        mContext = getApplicationContext();
        getComm = new CommonTool(this);
        // The handler is created on the main thread here, so Handler's no-argument constructor
        // binds it to the main looper.
        mHandler = new MyHandler(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 正在当前页面
        isInpage = true;

        // Looks up the last chosen brand id in the cached id list. The result is -1 when the id is
        // missing or the list is still empty (for example on first open, before the server
        // replies), and then the selection is left alone.
        int pos = getPic.getMobileshellIdList(2).indexOf(ParmUtil.phoneCaseBrandId);
        if(pos >= 0){
            mCircleBabyGridView.setSelection(pos);
        }

    }

    @Override
    protected void onStop() {
        super.onStop();
        // 不在当前页面
        isInpage = false;
    }

    /**
     * 注册蓝牙广播监听器
     */
    private void registerReceiverBle() {
        bleListenerReceiver = new BluetoothMonitorReceiver(mHandler);
        IntentFilter filter = new IntentFilter();
        // Only ACL disconnect broadcasts are delivered to the receiver; it reports them through
        // mHandler.
        filter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
        registerReceiver(bleListenerReceiver, filter);
    }

    /**
     * 初始化建立界面
     */
    private void InitView() {
        // Resets shared static flags that other screens read. The search path sets
        // isSearchForBrand to false again before leaving.
        ParmUtil.SELECT_TYPE = 1;
        ParmUtil.isSearchForBrand = false;
        tv_show_type = findViewById(R.id.tv_show_type);
        mCircleBabyGridView = findViewById(R.id.gridview);
        LinearLayout_back = findViewById(R.id.LinearLayout_back);

        search = findViewById(R.id.bt_search);
        search_text = findViewById(R.id.search_text);

        LinearLayout_back.setOnClickListener(this);
        search.setOnClickListener(this);

        // 设置列表显示内容
        ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        list.clear();
        // An empty adapter is attached at once so the grid has an adapter before any data arrives.
        SimpleAdapter adapter = new SimpleAdapter(this, list,
                R.layout.photo_circle_grid, new String[]{"ItemImage",
                "ItemText"}, new int[]{R.id.ItemImage, R.id.ItemText});
        mCircleBabyGridView.setAdapter(adapter);
    }

    /**
     * Parses a server search reply; this is the same work as handlePhoneCaseTypeData except for
     * the empty-result branch. A nonzero code changes nothing. A JSON or id-parse error is only
     * printed: the loop stops with the entries parsed so far and the grid is not redrawn.
     */
    private void handlePhoneCaseSearchData(String backStr) {
        try {
            JSONObject jsonObject = new JSONObject(backStr);
            int code = jsonObject.getInt("code");
            if (code == 0) {

                // The search results overwrite the same list set used for the category listing, so
                // later item clicks, onResume and the cache check in showBrand all see the search
                // results.
                getPic.getMobileshellNameList(2).clear();
                getPic.getMobileshellEnNameList(2).clear();
                getPic.getMobileshellIdList(2).clear();
                getPic.getMobileshellUrlList(2).clear();
                String dataStr = jsonObject.getString("data");
                JSONArray jsonArray = new JSONArray(dataStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItem = (JSONObject) jsonArray.get(i);
                    String typeId = jsonItem.getString("id");//自身id
                    String typeName = jsonItem.getString("name");
                    String typeEnName = jsonItem.getString("name_en");
                    String imageUL = jsonItem.getString("more");
                    String url = "";
                    // org.json returns the text "null" for a JSON null, so that case is checked as
                    // a string. The URL then stays empty and the image load falls back to the
                    // placeholder.
                    if (imageUL != null && !imageUL.equals("null")) {
                        JSONObject imageItem = new JSONObject(imageUL);
                        String thumbnail = imageItem.getString("thumbnail");
                        // The "more" field holds a nested JSON string; its thumbnail path gets one
                        // of two upload hosts, chosen by whether getTypeLine() returns 0.
                        if (getParam.getTypeLine() == 0) {
                            url = "http://zeroplotter.com/upload/" + thumbnail;
                        } else {
                            url = "http://cn.zeroplotter.com/upload/" + thumbnail;
                        }
                    }
                    // 保存数据
                    getPic.getMobileshellNameList(2).add(typeName);
                    getPic.getMobileshellEnNameList(2).add(typeEnName);
                    getPic.getMobileshellUrlList(2).add(url);
                    // The id is appended last, after name, English name and URL, so entry i
                    // matches at index i in all four lists.
                    getPic.getMobileshellIdList(2).add(Integer.parseInt(typeId));
                }
                //收集完所有像册信息后，汇总并显示在相册列表上
                if (getPic.getMobileshellNameList(2) != null && getPic.getMobileshellNameList(2).size() > 0 && getPic.getMobileshellUrlList(2) != null && getPic.getMobileshellUrlList(2).size() > 0) {
                    // Marks the cache as filled, so a later showBrand can redraw from the lists
                    // without a request.
                    ParmUtil.isInitBrand = true;//表示已经初始化过相册数据
                    showPhotoGalleryGriview();
                }else {

                    // No results: an empty adapter replaces the old grid contents and a message is
                    // shown, while the lists stay cleared.
                    ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
                    list.clear();
                    SimpleAdapter adapter = new SimpleAdapter(PhoneCaseStyleActivity.this, list,
                            R.layout.photo_circle_grid, new String[]{"ItemImage",
                            "ItemText"}, new int[]{R.id.ItemImage, R.id.ItemText});
                    mCircleBabyGridView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    getComm.showText(getString(R.string.show_state53));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the category reply requested by showBrand. When the result is empty the lists stay
     * cleared, the grid keeps its previous adapter and isInitBrand is not set.
     */
    private void handlePhoneCaseTypeData(String backStr) {
        try {
            JSONObject jsonObject = new JSONObject(backStr);
            int code = jsonObject.getInt("code");
            if (code == 0) {

                // The lists are cleared before parsing, so a reply replaces the earlier data
                // instead of adding to it.
                getPic.getMobileshellNameList(2).clear();
                getPic.getMobileshellEnNameList(2).clear();
                getPic.getMobileshellIdList(2).clear();
                getPic.getMobileshellUrlList(2).clear();
                String dataStr = jsonObject.getString("data");
                JSONArray jsonArray = new JSONArray(dataStr);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonItem = (JSONObject) jsonArray.get(i);
                    String typeId = jsonItem.getString("id");//自身id
                    String typeName = jsonItem.getString("name");
                    String typeEnName = jsonItem.getString("name_en");
                    String imageUL = jsonItem.getString("more");
                    String url = "";
                    if (imageUL != null && !imageUL.equals("null")) {
                        JSONObject imageItem = new JSONObject(imageUL);
                        String thumbnail = imageItem.getString("thumbnail");
                        if (getParam.getTypeLine() == 0) {
                            url = "http://zeroplotter.com/upload/" + thumbnail;
                        } else {
                            url = "http://cn.zeroplotter.com/upload/" + thumbnail;
                        }
                    }
                    // 保存数据
                    getPic.getMobileshellNameList(2).add(typeName);
                    getPic.getMobileshellEnNameList(2).add(typeEnName);
                    getPic.getMobileshellUrlList(2).add(url);
                    getPic.getMobileshellIdList(2).add(Integer.parseInt(typeId));
                }
                //收集完所有像册信息后，汇总并显示在相册列表上
                if (getPic.getMobileshellNameList(2) != null && getPic.getMobileshellNameList(2).size() > 0 && getPic.getMobileshellUrlList(2) != null && getPic.getMobileshellUrlList(2).size() > 0) {
                    ParmUtil.isInitBrand = true;//表示已经初始化过相册数据
                    showPhotoGalleryGriview();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one map per cached entry, with the image URL and a name in the current language, and
     * binds them to the grid. The list is final because the click listener reads the displayed
     * name from it by position.
     */
    private void showPhotoGalleryGriview() {
        // 设置列表显示内容
        final ArrayList<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        list.clear();
        // With three cached entries and English mode on, the list gets three maps whose ItemText
        // values come from the English name list.
        if (getPic.getMobileshellNameList(2) != null && getPic.getMobileshellNameList(2).size() > 0) {
            for (int i = 0; i < getPic.getMobileshellNameList(2).size(); i++) {
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("ItemImage", getPic.getMobileshellUrlList(2).get(i));
                if (getParam.getEnglishState()) {
                    map.put("ItemText", getPic.getMobileshellEnNameList(2).get(i));
                } else {
                    map.put("ItemText", getPic.getMobileshellNameList(2).get(i));
                }
                list.add(map);
            }
        }

        SimpleAdapter adapter = new SimpleAdapter(this, list,
                R.layout.photo_circle_grid, new String[]{"ItemImage",
                "ItemText"}, new int[]{R.id.ItemImage, R.id.ItemText});
        // SimpleAdapter's own binding would treat a String given to an ImageView as a resource id
        // or URI, so image views are handed to Glide instead.
        adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
            @Override
            public boolean setViewValue(View view, Object data,
                                        String textRepresentation) {
                // Returning true tells SimpleAdapter the view is bound; the TextView falls through
                // to false and gets its text from the default binding.
                if (view instanceof ImageView) {
                    final ImageView iv = (ImageView) view;
                    //使用Glide加载图片
                    Glide.with(mContext) //设置context
                            .asBitmap()
                            .load(data)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)//设置缓存
                            .apply(new RequestOptions().placeholder(R.mipmap.no_preview1).dontAnimate())
                            .listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    // On a failed load, including an empty URL, the placeholder is
                                    // set directly. Returning false still lets Glide run its
                                    // normal failure handling on the target.
                                    iv.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.no_preview1));
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    return false;
                                }
                            })
                            .into(iv);
                    return true;
                }
                return false;
            }
        });

        mCircleBabyGridView.setAdapter(adapter);
        // The grid position indexes both the local map list and the cached id list; this works
        // because both were built in the same order.
        mCircleBabyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View itemView,
                                    int position, long id) {

                String brandName = (String) list.get(position).get("ItemText");
                ParmUtil.phoneCaseBrandId = getPic.getMobileshellIdList(2).get(position);
                ParmUtil.phoneCaseBrandName = brandName;
                Intent next = new Intent(PhoneCaseStyleActivity.this, PhoneBrandActivity.class);
                next.putExtra("BACK_POSITION", 101);
                startActivity(next);
                // This screen finishes when the next one starts; PhoneBrandActivity gets
                // BACK_POSITION 101.
                finish();

            }
        });
    }

    /**
     * Shows the chosen style name and picks the data source. BACK_POSITION 101 always fetches
     * again. Any other value, or a missing one (read as 0), reuses the cache when it has entries
     * and isInitBrand is set, and fetches otherwise.
     */
    private void showBrand() {
        tv_show_type.setText(ParmUtil.phoneCaseStyleName);
        int backPosition = getIntent().getExtras().getInt("BACK_POSITION", 0);
        //从品牌页返回时重新获取；已有列表数据则直接显示
        if (backPosition == 101) {
            // The dialog starts before the request; message 2033, 2000 or 1999 in MyHandler
            // cancels it.
            proDialog = new ProDialogView();
            proDialog.init(this, getString(R.string.show_state36) + "...", true);
            proDialog.start();
            getOrder.getPhoneCaseCat(mHandler, ParmUtil.nowtoken, String.valueOf(ParmUtil.phoneCaseStyleId));
        } else if (getPic.getMobileshellNameList(2) != null && getPic.getMobileshellNameList(2).size() > 0 && ParmUtil.isInitBrand) {
            // This shows the cached lists with no request, which may be the last search results
            // instead of the full category list.
            showPhotoGalleryGriview();
        } else {
            proDialog = new ProDialogView();
            proDialog.init(this, getString(R.string.show_state36) + "...", true);
            proDialog.start();
            getOrder.getPhoneCaseCat(mHandler, ParmUtil.nowtoken, String.valueOf(ParmUtil.phoneCaseStyleId));
        }
    }

    /**
     * Both the back row and the back key open PhoneCaseBrandActivity explicitly and finish,
     * instead of relying on the back stack.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LinearLayout_back://返回品牌页面
                startActivity(new Intent(PhoneCaseStyleActivity.this, PhoneCaseBrandActivity.class));
                finish();
                break;
            case R.id.bt_search://点击搜索
                searchKeyword();
                break;
        }
    }

    // 隐藏键盘
    protected void hideInput() {
        // peekDecorView returns null before the window decor exists, so the hide call is skipped
        // in that case.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View v = getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Matches the trimmed text against cached names in the current display language by exact,
     * case-insensitive equality, so a partial name never matches locally. The first match leaves
     * the screen, the same way a grid click does.
     */
    private void searchKeyword() {
        catId = search_text.getText().toString().trim();
        hideInput();
        boolean isSearch = false;
        // Whitespace-only input trims to length 0 and only shows a toast; no request is sent.
        int searchLen = catId.length();
        if (searchLen == 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.show_state56), Toast.LENGTH_SHORT).show();
        } else {
            if (getParam.getEnglishState()) {
                if (getPic.getMobileshellEnNameList(2) != null && getPic.getMobileshellEnNameList(2).size() > 0) {
                    for (int index = 0; index < getPic.getMobileshellEnNameList(2).size(); index++) {
                        // For example, "APPLE" matches a cached "Apple", but "App" does not and
                        // falls through to the server search.
                        if (getPic.getMobileshellEnNameList(2).get(index).equalsIgnoreCase(catId)) {
                            isSearch = true;
                            ParmUtil.isSearchForBrand = false;
                            Intent next = new Intent(PhoneCaseStyleActivity.this, PhoneBrandActivity.class);
                            next.putExtra("BACK_POSITION", 101);
                            ParmUtil.phoneCaseBrandId = getPic.getMobileshellIdList(2).get(index);
                            ParmUtil.phoneCaseBrandName = getPic.getMobileshellEnNameList(2).get(index);
                            startActivity(next);
                            // After finish() the loop is exited and isSearch is true, so the
                            // server search below is skipped.
                            finish();
                            break;
                        }
                    }
                } else {
                    getComm.showText(getString(R.string.show_state53));
                }
            } else {
                if (getPic.getMobileshellNameList(2) != null && getPic.getMobileshellNameList(2).size() > 0) {
                    for (int index = 0; index < getPic.getMobileshellNameList(2).size(); index++) {
                        if (getPic.getMobileshellNameList(2).get(index).equalsIgnoreCase(catId)) {
                            isSearch = true;
                            ParmUtil.isSearchForBrand = false;
                            Intent next = new Intent(PhoneCaseStyleActivity.this, PhoneBrandActivity.class);
                            next.putExtra("BACK_POSITION", 101);
                            ParmUtil.phoneCaseBrandId = getPic.getMobileshellIdList(2).get(index);
                            ParmUtil.phoneCaseBrandName = getPic.getMobileshellNameList(2).get(index);
                            startActivity(next);
                            finish();
                            break;
                        }
                    }
                } else {
                    getComm.showText(getString(R.string.show_state53));
                }
            }

            // 本地没有匹配项时向服务器搜索
            if (!isSearch) {
                // Runs whenever nothing matched locally, including the empty-cache case where a
                // message was already shown. The reply arrives as message 2035.
                proDialog = new ProDialogView();
                proDialog.init(PhoneCaseStyleActivity.this, getString(R.string.show_state34) + "...", true);
                proDialog.start();
                getOrder.getPhoneCaseSearch(mHandler, ParmUtil.nowtoken, String.valueOf(ParmUtil.phoneCaseStyleId), catId);
            }
        }

    }

    /**
     * Any requested orientation is replaced with portrait, so callers cannot rotate this screen.
     */
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Only the back key is taken over; it returns true so the default finish does not also run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(PhoneCaseStyleActivity.this, PhoneCaseBrandActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Pairs with the registerReceiver call in onCreate.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //注销蓝牙广播
        unregisterReceiver(bleListenerReceiver);
        isInpage = false;
    }

    /**
     * Holds the activity only weakly, so a queued reply does not keep a destroyed activity in
     * memory. backData keeps the last message payload between messages.
     */
    private static class MyHandler extends Handler {
        private WeakReference<PhoneCaseStyleActivity> mWeakReference;
        private String backData;
        public MyHandler(PhoneCaseStyleActivity phoneCaseStyleActivity) {
            mWeakReference = new WeakReference<>(phoneCaseStyleActivity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The referent can be cleared between checks, so the local variable is tested for null
            // again below.
            if (mWeakReference.get() == null)
                return;
            PhoneCaseStyleActivity mCaseStyleActivity = mWeakReference.get();
            // Messages that arrive after onStop are still handled so a late reply closes the
            // dialog and refreshes the lists; only a finishing activity drops them.
            if (null != mCaseStyleActivity && !mCaseStyleActivity.isFinishing()) {
                switch (msg.what) {
                    // 2000, 1999, 2033 and 2035 all cancel the progress dialog first, so whichever
                    // reply arrives ends the wait.
                    case 2000: //错误模块
                        if (mCaseStyleActivity.proDialog != null && mCaseStyleActivity.proDialog.isShowing()) {
                            mCaseStyleActivity.proDialog.cancel();
                        }
                        backData = (String) msg.obj;
                        mCaseStyleActivity.getComm.showError(backData);
                        break;
                    // Shows a fixed string resource, with no payload read.
                    case 1999:
                        if (mCaseStyleActivity.proDialog != null && mCaseStyleActivity.proDialog.isShowing()) {
                            mCaseStyleActivity.proDialog.cancel();
                        }
                        mCaseStyleActivity.getComm.showText(mCaseStyleActivity.getString(R.string.show_state49));
                        break;
                    // The payload is the raw JSON text of the category reply.
                    case 2033: //分类数据处理
                        if (mCaseStyleActivity.proDialog != null && mCaseStyleActivity.proDialog.isShowing()) {
                            mCaseStyleActivity.proDialog.cancel();
                        }
                        backData = (String) msg.obj;
                        mCaseStyleActivity.handlePhoneCaseTypeData(backData);

                        break;
                    // The payload is the raw JSON text of the search reply; an empty result clears
                    // the grid.
                    case 2035: // 搜索数据处理
                        if (mCaseStyleActivity.proDialog != null && mCaseStyleActivity.proDialog.isShowing()) {
                            mCaseStyleActivity.proDialog.cancel();
                        }
                        backData = (String) msg.obj;
                        mCaseStyleActivity.handlePhoneCaseSearchData(backData);

                        break;

                    //==============蓝牙相关
                    case 2055: //蓝牙已断开
                        // Updates the shared connection flag that other screens read, then tells
                        // the user.
                        ParmUtil.isConnectBle = false;
                        mCaseStyleActivity.getComm.showText(mCaseStyleActivity.getString(R.string.show_state27));
                        break;
                    case 2056: //蓝牙已连接
                        ParmUtil.isConnectBle = true;
                        break;
                }
            }
        }
    }

    /**
     * For AndroidAutoSize: with isBaseOnWidth false, this screen scales to a design height of 750
     * dp rather than to the width.
     */
    @Override
    public float getSizeInDp() {
        return 750;
    }

    /**
     * false makes AndroidAutoSize use getSizeInDp as the design height.
     */
    @Override
    public boolean isBaseOnWidth() {
        return false;
    }
}
