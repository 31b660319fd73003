/*
 * Shows a grid of phone-case brands with thumbnails and lets the user open one, either by tapping
 * a cell or by typing its exact name. On the first visit it asks the server for the category tree
 * through getOrder. MyHandler receives the replies as Messages and parses them into four parallel
 * lists held by getPic under index 1, then rebuilds the grid from those lists. Later visits reuse
 * the lists when ParmUtil.isInitBrand is set. Choosing a brand stores its id and name in ParmUtil,
 * starts PhoneCaseStyleActivity and finishes this screen; back returns to ClassifyActivity.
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

public class PhoneCaseBrandActivity extends AppCompatActivity implements CustomAdapt, View.OnClickListener {

    /**
     * Replaced by a fresh dialog before each server request; MyHandler cancels it only if it is
     * still showing when a reply or error message arrives.
     */
    private ProDialogView proDialog = new ProDialogView();
    private boolean isInitData = false;

    private Context mContext;
    private LinearLayout LinearLayout_back;
    private TextView tv_show_type;

    private CommonTool getComm;
    private String catId;

    private MyHandler mHandler;
    private EditText search_text;
    private Button search;
    private final static String TAG = "Brand";

    /**
     * Requests pass mHandler along; MyHandler parses 2033 payloads as category data and 2035
     * payloads as search results.
     */
    private PhoneFilmServerOrderUtil getOrder = new PhoneFilmServerOrderUtil();
    private BluetoothMonitorReceiver bleListenerReceiver = null;
    private int getPageNum = 1;
    private int pageSize = 100;
    private ParameterDataUtil getParam = new ParameterDataUtil();

    /**
     * The name, English name, thumbnail URL and id lists at index 1 are read by position together,
     * so an entry at index i in one list must describe the same brand as index i in the others.
     */
    private PictureServerDataUtil getPic = new PictureServerDataUtil();
    private GridView mCircleBabyGridView;

    private final static int SEARCH_RESULT = 0x66;
    /**
     * Server-side id sent with keyword searches; stays "0" until category data has been parsed,
     * then holds the id of the last top-level entry in that reply.
     */
    private String id = "0";

    /**
     * True between onResume and onStop; MyHandler uses it to decide which messages are still
     * handled.
     */
    private boolean isInpage = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the keyboard hidden on entry so the search field does not open it, and pans rather
        // than resizes the layout when it does appear.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_phonecase_type);
        // initParm must run first because it creates mHandler and getComm, which the receiver and
        // showBrand use; InitView must run before showBrand, which may fill the grid at once.
        initParm();
        InitView();
        registerReceiverBle();
        showBrand();
    }

    private void initParm() {
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setTranslucentStatus(this);
        //设置默认的异常处理器
        CrashHandler.getInstance().init(getApplicationContext(), this);
        // The application context is what Glide receives in the grid binder, so image loads follow
        // the app's lifecycle rather than this activity's.
        mContext = getApplicationContext();
        getComm = new CommonTool(this);
        mHandler = new MyHandler(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInpage = true;
        // Scrolls the grid back to its first cell each time the screen returns to the foreground.
        mCircleBabyGridView.setSelection(0);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isInpage = false;
    }

    private void registerReceiverBle() {
        // The receiver reports through mHandler; it is unregistered in onDestroy, so the two must
        // stay paired.
        bleListenerReceiver = new BluetoothMonitorReceiver(mHandler);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(bleListenerReceiver, filter);
    }

    private void InitView() {
        // Resets shared selection flags on entry so a search started elsewhere does not carry
        // over.
        ParmUtil.SELECT_TYPE = 1;
        ParmUtil.isSearchForBrand = false;
        tv_show_type = (TextView) findViewById(R.id.tv_show_type);
        mCircleBabyGridView =  findViewById(R.id.gridview);
        LinearLayout_back = (LinearLayout) findViewById(R.id.LinearLayout_back);
        search = (Button) findViewById(R.id.bt_search);
        search_text = (EditText) findViewById(R.id.search_text);
        LinearLayout_back.setOnClickListener(this);
        search.setOnClickListener(this);
        tv_show_type.setText(ParmUtil.selectCatName);
        // An empty adapter is attached so the grid has an adapter before any data arrives.
        ArrayList<HashMap<String, Object>> list= new ArrayList<HashMap<String, Object>>();
        list.clear();
        SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.photo_circle_grid,
                new String[] { "ItemImage","ItemText"}, new int[] { R.id.ItemImage,R.id.ItemText});
        mCircleBabyGridView.setAdapter(adapter);
    }

    /**
     * Parses a flat search reply: "data" is an array of brands, each with id, name, name_en and a
     * "more" JSON string. A non-zero code leaves the lists and grid unchanged. On success the
     * lists are replaced, and the grid shows either the matches or an empty grid plus a message.
     */
    private void handlePhoneCaseSearchData(String dataFromServer) {
        try {
            JSONObject obj = new JSONObject(dataFromServer);
            String code = String.valueOf(obj.getInt("code"));
            if (code.equals("0")) {
                getPic.getMobileshellNameList(1).clear();
                getPic.getMobileshellEnNameList(1).clear();
                getPic.getMobileshellIdList(1).clear();
                getPic.getMobileshellUrlList(1).clear();
                String data = obj.getString("data");
                JSONArray jsonData = new JSONArray(data);
                for (int i = 0; i < jsonData.length(); i++) {
                    JSONObject objData = (JSONObject) jsonData.get(i);
                    String tid = objData.getString("id");
                    String name = objData.getString("name");
                    String name_en =  objData.getString("name_en");
                    String path = objData.getString("more");
                    String more1 = "";
                    // A "more" value of the literal string "null" means no thumbnail; an empty URL
                    // is still stored so the four lists keep the same length.
                    if(path!=null && !path.equals("null")){
                        JSONObject path1 = new JSONObject(path);
                        String str = path1.getString("thumbnail");
                        // The thumbnail file name is appended to one of two upload hosts chosen by
                        // getTypeLine(): 0 picks the first host, any other value picks the second.
                        if(getParam.getTypeLine() == 0){
                            more1 = "http://shop.example/upload/" + str;
                        } else {
                            more1 = "http://cn.shop.example/upload/" + str;
                        }
                    }
                    getPic.getMobileshellNameList(1).add(name);
                    getPic.getMobileshellEnNameList(1).add(name_en);
                    getPic.getMobileshellUrlList(1).add(more1);
                    getPic.getMobileshellIdList(1).add(Integer.parseInt(tid));
                }
                // Because each loop pass adds to all four lists, checking the name and URL lists
                // is enough to know whether any result arrived.
                if(getPic.getMobileshellNameList(1)!= null && (getPic.getMobileshellNameList(1).size() > 0) && (getPic.getMobileshellUrlList(1)!= null) && (getPic.getMobileshellUrlList(1).size() > 0)){
                    ParmUtil.isInitBrand = true;
                    showPhotoGalleryGriview();
                } else {
                    // A search with no matches clears the visible grid by swapping in an empty
                    // adapter before showing the not-found text.
                    ArrayList<HashMap<String, Object>> list= new ArrayList<HashMap<String, Object>>();
                    list.clear();
                    SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.photo_circle_grid,
                            new String[] { "ItemImage","ItemText"}, new int[] { R.id.ItemImage,R.id.ItemText});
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
     * Parses the category tree: each top-level entry has a "child" array of brands, and all
     * children of all entries are flattened into one list. For example, two entries with 3 and 2
     * children give 5 grid cells. Unlike the search handler, an empty result leaves the grid as it
     * was and shows no message.
     */
    private void handlePhoneCaseTypeData(String dataFromServer) {
        try {
            JSONObject obj = new JSONObject(dataFromServer);
            String code = String.valueOf(obj.getInt("code"));
            if (code.equals("0")) {
                getPic.getMobileshellNameList(1).clear();
                getPic.getMobileshellEnNameList(1).clear();
                getPic.getMobileshellIdList(1).clear();
                getPic.getMobileshellUrlList(1).clear();
                String data = obj.getString("data");
                JSONArray jsonData = new JSONArray(data);
                for (int i = 0; i < jsonData.length(); i++) {
                    JSONObject objData = (JSONObject) jsonData.get(i);
                    // Overwritten on every outer pass, so after the loop it holds the last entry's
                    // id; searchKeyword later sends it to the server.
                    id = objData.getString("id");
                    String child = objData.getString("child");
                    JSONArray jsonChild = new JSONArray(child);
                    for (int i1 = 0; i1 < jsonChild.length(); i1++) {
                        JSONObject objChild = (JSONObject) jsonChild.get(i1);
                        String tid = objChild.getString("id");
                        String name = objChild.getString("name");
                        String name_en =  objChild.getString("name_en");
                        String path = objChild.getString("more");
                        String pathall = "";
                        if(path!=null && !path.equals("null")){
                            JSONObject path1 = new JSONObject(path);
                            String str = path1.getString("thumbnail");
                            if(getParam.getTypeLine() == 0){
                                pathall = "http://shop.example/upload/" + str;
                            } else {
                                pathall = "http://cn.shop.example/upload/" + str;
                            }
                        }
                        getPic.getMobileshellNameList(1).add(name);
                        getPic.getMobileshellEnNameList(1).add(name_en);
                        getPic.getMobileshellUrlList(1).add(pathall);
                        getPic.getMobileshellIdList(1).add(Integer.parseInt(tid));
                    }
                }
                if(getPic.getMobileshellNameList(1)!= null && (getPic.getMobileshellNameList(1).size() > 0) && (getPic.getMobileshellUrlList(1)!= null) && (getPic.getMobileshellUrlList(1).size() > 0)){
                    // Marks the lists as loaded so showBrand can skip the network on the next
                    // visit.
                    ParmUtil.isInitBrand = true;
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
     * Builds one map per brand from the shared lists, binds them to the grid, and installs the
     * click handler. The label language follows getEnglishState() at build time, so a language
     * change only shows after the next rebuild.
     */
    private void showPhotoGalleryGriview(){
        final ArrayList<HashMap<String, Object>> list= new ArrayList<HashMap<String, Object>>();
        list.clear();

        if (getPic.getMobileshellNameList(1) != null && getPic.getMobileshellNameList(1).size() > 0){
            for(int i = 0 ;i < getPic.getMobileshellNameList(1).size();i++){
                HashMap<String, Object> map = new HashMap<String, Object>();
                map.put("ItemImage",getPic.getMobileshellUrlList(1).get(i));
                // The label comes from the English list or the native list depending on the
                // language setting; the search compares against the same list.
                if(getParam.getEnglishState()){
                    map.put("ItemText",getPic.getMobileshellEnNameList(1).get(i));
                } else {
                    map.put("ItemText",getPic.getMobileshellNameList(1).get(i));
                }
                list.add(map);
            }
        }
        final SimpleAdapter adapter = new SimpleAdapter(this, list, R.layout.photo_circle_grid,
                new String[] { "ItemImage","ItemText"}, new int[] { R.id.ItemImage,R.id.ItemText});
        // SimpleAdapter would try to treat the URL string as a resource or URI, so ImageViews are
        // bound here with Glide instead.
        adapter.setViewBinder(new SimpleAdapter.ViewBinder(){
            @Override
            public boolean setViewValue(View view, Object data, String textRepresentation) {
                if(view instanceof ImageView){
                    final ImageView iv = (ImageView)view;
                    // Loads as a Bitmap with full disk caching; the placeholder is shown while
                    // loading and dontAnimate avoids a cross-fade in recycled grid cells.
                    Glide.with(mContext)
                            .asBitmap()
                            .load(data)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .apply(new RequestOptions().placeholder(R.mipmap.no_preview1).dontAnimate())
                            .listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    // On failure the placeholder is set explicitly; returning
                                    // false still lets Glide apply its own error handling to the
                                    // target.
                                    iv.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.no_preview1));
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    // Returning false lets Glide put the bitmap into the ImageView
                                    // as usual.
                                    return false;
                                }
                            })
                            .into(iv);
                    // True tells SimpleAdapter the ImageView is handled; false for other views
                    // lets it set the TextView label itself.
                    return true;
                }
                return false;
            }
        });
        mCircleBabyGridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        mCircleBabyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // Position indexes both the local map list and the shared id list; this works
                // because both were built from the same lists in the same order.
                String getName = (String) list.get(position).get("ItemText");
                ParmUtil.phoneCaseStyleId = getPic.getMobileshellIdList(1).get(position);
                ParmUtil.phoneCaseStyleName = getName;
                Intent intent = new Intent(PhoneCaseBrandActivity.this, PhoneCaseStyleActivity.class);
                // Tells PhoneCaseStyleActivity where the user came from; finish() removes this
                // screen, so returning to it recreates it and runs showBrand again.
                intent.putExtra("BACK_POSITION", 101);
                startActivity(intent);
                finish();
            }

        });
    }

    private void showBrand(){
        // Uses cached lists only if they are non-empty and a successful parse set isInitBrand;
        // otherwise it shows a progress dialog and requests the category tree.
        if(getPic.getMobileshellNameList(1)!= null && (getPic.getMobileshellNameList(1).size() > 0) && ParmUtil.isInitBrand){
            showPhotoGalleryGriview();
        } else {
            proDialog = new ProDialogView();
            proDialog.init(PhoneCaseBrandActivity.this, getString(R.string.show_state36)+"..." , true);
            proDialog.start();
            getOrder.getPhoneCaseCat(mHandler, ParmUtil.nowtoken, "0");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LinearLayout_back:
                // Back is handled by starting ClassifyActivity explicitly and finishing, rather
                // than relying on the back stack, which may not contain it.
                startActivity(new Intent(PhoneCaseBrandActivity.this, ClassifyActivity.class));
                finish();
                break;
            case R.id.bt_search:
                searchKeyword();
                break;
        }
    }

    protected void hideInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null if the window has no decor yet, so hiding is skipped in that
        // case.
        View v = getWindow().peekDecorView();
        if (null != v) {
            inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * Looks for a brand whose displayed-language name equals the trimmed input, ignoring case; the
     * first match opens it, for example typing "apple" opens an entry named "Apple". With no
     * match, the keyword is sent to the server together with id, and the reply replaces the grid
     * through MyHandler's 2035 case.
     */
    private void searchKeyword() {
        catId = search_text.getText().toString().trim();
        hideInput();
        boolean find = false;
        // Whitespace-only input trims to empty and only shows a prompt; no request is sent.
        if (catId.length() == 0) {
            Toast mToast = Toast.makeText(getApplicationContext(), getString(R.string.show_state56), Toast.LENGTH_SHORT);
            mToast.show();
        } else {
            if(getParam.getEnglishState()){
                if (getPic.getMobileshellEnNameList(1)!= null && (getPic.getMobileshellEnNameList(1).size() > 0)) {
                    for (int i =0 ; i < getPic.getMobileshellEnNameList(1).size(); i++) {
                        // Only exact names match; a partial word such as "app" falls through to
                        // the server search.
                        if (getPic.getMobileshellEnNameList(1).get(i).equalsIgnoreCase(catId)) {
                            find = true;
                            ParmUtil.isSearchForBrand = false;
                            ParmUtil.phoneCaseStyleId = getPic.getMobileshellIdList(1).get(i);
                            ParmUtil.phoneCaseStyleName = getPic.getMobileshellEnNameList(1).get(i);
                            Intent intent = new Intent(this, PhoneCaseStyleActivity.class);
                            intent.putExtra("BACK_POSITION",101);
                            startActivity(intent);
                            finish();
                            break;
                        }
                    }
                } else {
                    // An empty local list shows the not-found text, but find is still false, so
                    // the server is queried as well.
                    getComm.showText(getString(R.string.show_state53));
                }

            } else {
                if (getPic.getMobileshellNameList(1)!= null && (getPic.getMobileshellNameList(1).size() > 0)) {
                    for (int i = 0; i < getPic.getMobileshellNameList(1).size(); i++) {
                        if (getPic.getMobileshellNameList(1).get(i).equalsIgnoreCase(catId)) {
                            find = true;
                            ParmUtil.isSearchForBrand = false;
                            Intent intent = new Intent(this, PhoneCaseStyleActivity.class);
                            ParmUtil.phoneCaseStyleId = getPic.getMobileshellIdList(1).get(i);
                            ParmUtil.phoneCaseStyleName = getPic.getMobileshellNameList(1).get(i);
                            intent.putExtra("BACK_POSITION", 101);
                            startActivity(intent);
                            finish();
                            break;
                        }
                    }
                } else {
                    getComm.showText(getString(R.string.show_state53));
                }
            }
            // No local match: ask the server
            if(find == false){
                proDialog = new ProDialogView();
                proDialog.init(PhoneCaseBrandActivity.this, getString(R.string.show_state34)+"..." , true);
                proDialog.start();
                // If category data was never parsed, id is still "0" when it is sent here.
                getOrder.getPhoneCaseSearch(mHandler, ParmUtil.nowtoken, id, catId);
            }
        }
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Any requested orientation is replaced with portrait, so the screen cannot be rotated
        // through this call.
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key so the default finish-without-navigation does not
        // also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(PhoneCaseBrandActivity.this, ClassifyActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Holds the activity only weakly, so queued replies do not keep a destroyed activity in
     * memory. Messages that arrive while isInpage is false (after onStop) are dropped, except
     * server replies, which are still handled until the activity is destroyed.
     */
    private static class MyHandler extends Handler {
        private WeakReference<PhoneCaseBrandActivity> mWeakReference;
        private String backData;

        public MyHandler(PhoneCaseBrandActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReference.get() == null) {
                return;
            }
            final PhoneCaseBrandActivity activity = mWeakReference.get();
            // For example, after onStop a 2056 message is dropped and ParmUtil.isConnectBle keeps
            // its old value, while a late 2033 reply is still parsed as long as the activity is
            // not destroyed.
            if(activity != null && (activity.isInpage || (!activity.isDestroyed() && (msg.what == 2000 || msg.what == 1999 || msg.what == 2033 || msg.what == 2035)))) {
                switch (msg.what) {
                    case 2055:
                        ParmUtil.isConnectBle = false;
                        activity.getComm.showText(activity.getString(R.string.show_state27));
                        break;
                    case 2056:
                        ParmUtil.isConnectBle = true;
                        break;
                    case 2000:
                        if(activity.proDialog != null && activity.proDialog.isShowing()){
                            activity.proDialog.cancel();
                        }
                        // backData is kept on the handler and overwritten by each payload message;
                        // it is only read within the same case.
                        backData = (String) msg.obj;
                        activity.getComm.showError(backData);
                        break;
                    case 1999:
                        if(activity.proDialog != null && activity.proDialog.isShowing()){
                            activity.proDialog.cancel();
                        }
                        activity.getComm.showText(activity.getString(R.string.show_state49));
                        break;
                    case 2033:
                        if(activity.proDialog != null && activity.proDialog.isShowing()){
                            activity.proDialog.cancel();
                        }
                        backData = (String) msg.obj;
                        activity.handlePhoneCaseTypeData(backData);
                        break;
                    case 2035:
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isInpage = false;
        // Drops queued messages so no reply is handled after teardown; the receiver registered in
        // onCreate is released next.
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(bleListenerReceiver);
    }

    @Override
    public float getSizeInDp() {
        // AutoSize scales the layout as if the screen were 750 dp along the adapted side.
        return 750;
    }

    @Override
    public boolean isBaseOnWidth() {
        // False makes AutoSize adapt against the screen height instead of its width, so 750
        // applies to the height.
        return false;
    }
}
