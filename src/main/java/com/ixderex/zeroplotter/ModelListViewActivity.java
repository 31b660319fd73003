/*
 * Displays the car models of one brand, or the results of a model search, and opens the detail
 * screen for the model the user taps. onCreate builds the handler, views and Bluetooth receiver,
 * then initData either redraws lists already cached in ParmUtil or asks the server for them
 * through PhoneFilmServerOrderUtil. Server replies come back as Messages on MyHandler, which
 * dispatches them by code to one parsing method per request type. These methods refill the shared
 * ParmUtil name, English-name, id and image lists in parallel, so one index means one model in
 * every list. showModelView then binds whichever name list matches the language setting and reads
 * the other lists at the tapped index.
 */
package com.ixderex.zeroplotter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ixderex.adapter.ModelListAdapter;
import com.ixderex.util.BluetoothMonitorReceiver;
import com.ixderex.util.CommonTool;
import com.ixderex.util.CrashHandler;
import com.ixderex.util.ParameterDataUtil;
import com.ixderex.util.ParmUtil;
import com.ixderex.util.PhoneFilmServerOrderUtil;
import com.ixderex.util.StatusBarUtil;
import com.ixderex.view.ProDialogView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CustomAdapt so that the AutoSize library uses the design size given by getSizeInDp
 * and isBaseOnWidth for this screen.
 */
public class ModelListViewActivity extends AppCompatActivity implements CustomAdapt, View.OnClickListener {
    /**
     * Created and registered in registerReceiverBle and unregistered in onDestroy, so exactly one
     * registration exists for each activity instance.
     */
    private BluetoothMonitorReceiver bleListenerReceiver = null;
    private final String TAG = "ModelList";
    private CommonTool getComm;
    private int pagerPosition;
    private Context mContext;
    private Button search;
    private EditText search_text;
    /**
     * Holds the trimmed keyword from the search box when a search runs.
     */
    private String catId;
    private String catIdOne;
    private TextView tv_show_type;
    private LinearLayout LinearLayout_back;
    private ListView mListView;
    private ModelListAdapter adapter;
    private String appPathstr;
    private MyHandler mHandler;
    private String backData = null;
    /**
     * Replaced by a new dialog before each server request; MyHandler cancels whichever instance is
     * current when a reply or an error arrives.
     */
    private ProDialogView proDialog = new ProDialogView();
    private boolean isInitData = false;
    private PhoneFilmServerOrderUtil getOrder = new PhoneFilmServerOrderUtil();
    private int pageNum = 0;
    /**
     * Next page to request for the brand's model list, starting at 1; getModelListHandle advances
     * it until the server's total_page is reached.
     */
    private int getPageNum = 1;
    /**
     * Each model-list request asks for up to 100 entries per page.
     */
    private int pageSize = 100;
    private ParameterDataUtil getParam = new ParameterDataUtil();
    /**
     * True between onResume and onStop; MyHandler reads it to decide which messages to process.
     */
    private boolean isInpage = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode plus always-hidden keeps the soft keyboard closed when the screen opens, even
        // if the restored search text takes focus.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Window features have to be requested before setContentView, so this line must stay above
        // it.
        requestWindowFeature(Window.FEATURE_NO_TITLE); // 设置为无标题栏
        setContentView(R.layout.activity_modellist);
        // Order matters: initParm creates mHandler, which the receiver and the server requests
        // need, and InitView finds mListView before initData may fill it.
        initParm();
        InitView();
        registerReceiverBle();
        initData();
    }

    private void initParm() {
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setTranslucentStatus(this);
        // Installs the crash handler with both the application context and this activity.
        CrashHandler.getInstance().init(this.getApplicationContext(), this);
        appPathstr = (String) getFilesDir().toString();
        getComm = new CommonTool(this);
        mContext = this.getApplicationContext();
        // The handler captures the looper of the thread running onCreate, the main thread, so
        // replies are handled where views may be touched.
        mHandler = new MyHandler(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInpage = true;
        // Scrolls back to the row last tapped, which the item click listener stores in
        // ParmUtil.modelPosition.
        mListView.setSelection(ParmUtil.modelPosition);
    }

    @Override
    protected void onStop() {
        super.onStop();
        isInpage = false;
    }

    private void registerReceiverBle() {
        bleListenerReceiver = new BluetoothMonitorReceiver(mHandler);
        IntentFilter filterBle = new IntentFilter();
        filterBle.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(bleListenerReceiver, filterBle);
    }

    /**
     * With BACK_POSITION true the cached ParmUtil lists are shown and nothing is fetched. Without
     * it, search mode also reuses the cache, while brand browsing downloads the list from the
     * server.
     */
    private void initData() {
        boolean backPosition = false;
        // getExtras returns null when the intent carries no extras, so getBoolean throws; the
        // empty catch then leaves backPosition false.
        try {
            Bundle bundleBack = this.getIntent().getExtras();
            backPosition = bundleBack.getBoolean("BACK_POSITION");
        } catch (Exception e) {
        }
        Log.e("model isBack==", "" + backPosition);
        if (backPosition) {
            // Here isSearchForBrand only sets the isSearch flag, which picks the toast
            // showModelView shows when the list is empty.
            if (ParmUtil.isSearchForBrand) {
                if (getParam.getEnglishState())
                    showModelView(ParmUtil.modelEnNameList, true);
                else
                    showModelView(ParmUtil.modelNameList, true);
            } else {
                if (getParam.getEnglishState()) {
                    showModelView(ParmUtil.modelEnNameList, false);
                } else {
                    showModelView(ParmUtil.modelNameList, false);
                }
            }
        } else {
            if (ParmUtil.isSearchForBrand) {
                if (getParam.getEnglishState())
                    showModelView(ParmUtil.modelEnNameList, true);
                else
                    showModelView(ParmUtil.modelNameList, true);
            } else {
                getOnlineData();
            }
        }
    }

    /**
     * Shows a progress dialog and requests page getPageNum for ParmUtil.selectBrandId. The reply
     * is handled as message 2022 by getModelListHandle, which requests any remaining pages itself.
     */
    private void getOnlineData() {
        proDialog = new ProDialogView();
        proDialog.init(ModelListViewActivity.this, getString(R.string.show_state36) + "...", true);
        proDialog.start();

        getOrder.getModelList(mHandler, ParmUtil.nowtoken, ParmUtil.selectBrandId, pageSize, getPageNum);
    }

    private void InitView() {
        search_text = (EditText) this.findViewById(R.id.search_text);
        search = (Button) this.findViewById(R.id.bt_search);
        mListView = (ListView) this.findViewById(R.id.listView1);
        tv_show_type = (TextView) this.findViewById(R.id.tv_show_type);
        LinearLayout_back = (LinearLayout) this.findViewById(R.id.LinearLayout_back);

        search.setOnClickListener(this);
        LinearLayout_back.setOnClickListener(this);

        ParmUtil.SELECT_TYPE = 1;

        // The brand title is set only when browsing a brand; in search mode the label keeps its
        // layout text.
        if (!ParmUtil.isSearchForBrand) {
            // Example: English on and brandEnName null gives an empty title; English off sets ""
            // here, and the next block overwrites it with brandName when that is non-null.
            if (getParam.getEnglishState() && ParmUtil.brandEnName != null) {
                tv_show_type.setText(ParmUtil.brandEnName);
            } else {
                tv_show_type.setText("");
            }
            if (!getParam.getEnglishState()) {
                if (ParmUtil.brandName != null)
                    tv_show_type.setText(ParmUtil.brandName);
            }
        }

        // Restores the last keyword from ParmUtil.searchStr2 and puts the cursor after its last
        // character.
        if (ParmUtil.searchStr2 != null) {
            search_text.setText(ParmUtil.searchStr2);
            search_text.requestFocus();
            search_text.setSelection(search_text.getText().length());
        }

        ParmUtil.hideInput(this);
    }

    /**
     * Parses a reply of the form {"succ":0,"data":[...]} whose items carry model_en_name,
     * model_name, model_id and img. Any other succ value leaves the lists and the view unchanged.
     */
    private void searchInBrandHandle(String data) {
        try {
            JSONObject json = new JSONObject(data);
            int success = json.getInt("succ");

            if (success == 0) {
                String result = json.getString("data");
                // getString also returns a JSON array value as its text, so "data" is accepted
                // either as an array or as a string holding one.
                JSONArray array = new JSONArray(result);

                // All four lists are cleared together so that they stay aligned by index. A
                // JSONException partway through the loop leaves them holding only the items
                // already added.
                ParmUtil.modelNameList.clear();
                ParmUtil.modelEnNameList.clear();
                ParmUtil.modelIdList.clear();
                ParmUtil.modelUrlList.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject brandItem = (JSONObject) array.get(i);
                    String tempModelEnName = brandItem.getString("model_en_name");
                    String tempModelName = brandItem.getString("model_name");
                    ParmUtil.modelEnNameList.add(tempModelEnName);
                    ParmUtil.modelNameList.add(tempModelName);
                    ParmUtil.modelIdList.add(brandItem.getInt("model_id"));
                    ParmUtil.modelUrlList.add(brandItem.getString("img"));
                }

                if (getParam.getEnglishState())
                    showModelView(ParmUtil.modelEnNameList, true);
                else
                    showModelView(ParmUtil.modelNameList, true);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same reply shape as the in-brand search, but each item also carries brand_en_name,
     * brand_name and brand_id, because results span every brand.
     */
    private void searchInAllHandle(String data) {
        try {
            JSONObject json = new JSONObject(data);
            int success = json.getInt("succ");

            if (success == 0) {
                String result = json.getString("data");
                JSONArray array = new JSONArray(result);

                ParmUtil.modelNameList.clear();
                ParmUtil.modelEnNameList.clear();
                ParmUtil.modelIdList.clear();
                ParmUtil.modelUrlList.clear();
                // brandSearchIdList is refilled alongside the others, because the click listener
                // reads it at the tapped position in search mode.
                ParmUtil.brandSearchIdList.clear();
                for (int i = 0; i < array.length(); i++) {
                    JSONObject brandItem = (JSONObject) array.get(i);
                    String be = brandItem.getString("model_en_name");
                    String bn = brandItem.getString("model_name");

                    // The brand is appended in angle brackets; for example, model name "M1" with
                    // brand name "B1" is shown as "M1<B1>".
                    String tempModelEnName = be + "<" + brandItem.getString("brand_en_name") + ">";
                    String tempBrandName = bn + "<" + brandItem.getString("brand_name") + ">";

                    ParmUtil.modelEnNameList.add(tempModelEnName);
                    ParmUtil.modelNameList.add(tempBrandName);
                    ParmUtil.modelIdList.add(brandItem.getInt("model_id"));
                    ParmUtil.modelUrlList.add(brandItem.getString("img"));
                    ParmUtil.brandSearchIdList.add(brandItem.getInt("brand_id"));
                }
                if (getParam.getEnglishState())
                    showModelView(ParmUtil.modelEnNameList, true);
                else
                    showModelView(ParmUtil.modelNameList, true);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads a brand's models page by page and keys items by en_name, name, id and img. Only
     * the first page clears the lists; each later page appends to them.
     */
    private void getModelListHandle(String data) {
        try {
            JSONObject json = new JSONObject(data);
            int success = json.getInt("succ");

            if (success == 0) {
                String result = json.getString("data");
                JSONArray array = new JSONArray(result);

                // For later pages the progress dialog is already gone, because MyHandler cancels
                // it on the first 2022 reply.
                if (getPageNum == 1) {
                    ParmUtil.modelEnNameList.clear();
                    ParmUtil.modelNameList.clear();
                    ParmUtil.modelIdList.clear();
                    ParmUtil.modelUrlList.clear();
                }

                for (int i = 0; i < array.length(); i++) {
                    JSONObject brandItem = (JSONObject) array.get(i);
                    String ben = brandItem.getString("en_name");
                    String bn = brandItem.getString("name");

                    ParmUtil.modelEnNameList.add(ben);
                    ParmUtil.modelNameList.add(bn);
                    ParmUtil.modelIdList.add(brandItem.getInt("id"));
                    ParmUtil.modelUrlList.add(brandItem.getString("img"));
                }

                // Reads page.total_page from the same reply. Example: total_page 3 leads to
                // requests for pages 1, 2 and 3, and the list is drawn once, after page 3, with up
                // to 300 rows.
                String str = new JSONObject(data).getString("page");
                int totalPage = new JSONObject(str).getInt("total_page");

                // A total_page of 0 or 1 also ends here after the first reply.
                if (getPageNum >= totalPage) {
                    if (getParam.getEnglishState()) {
                        showModelView(ParmUtil.modelEnNameList, false);
                    } else {
                        showModelView(ParmUtil.modelNameList, false);
                    }
                } else {
                    getPageNum++;
                    // Each new request returns through MyHandler as another 2022 message and
                    // re-enters this method.
                    getOrder.getModelList(mHandler, ParmUtil.nowtoken, ParmUtil.selectBrandId, pageSize, getPageNum);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * isSearch only chooses the message shown when the list is empty. A non-empty list gets a
     * fresh adapter and a click listener bound to it.
     */
    private void showModelView(ArrayList<String> tempModelList, boolean isSearch) {
        if (tempModelList != null && tempModelList.size() > 0) {
            adapter = new ModelListAdapter(getApplicationContext(), tempModelList);
            mListView.setAdapter(adapter);

            mListView.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long arg3) {
                    // Position indexes every ParmUtil list alike, whichever language list is
                    // displayed, so the id and both names of the tapped model line up.
                    ParmUtil.modelPosition = position;
                    ParmUtil.selectModelId = ParmUtil.modelIdList.get(position);
                    ParmUtil.modelName = ParmUtil.modelNameList.get(position);
                    ParmUtil.modelEnName = ParmUtil.modelEnNameList.get(position);

                    if (ParmUtil.isSearchForBrand) {
                        // Only search-across-brands results fill brandSearchIdList, so only then
                        // does the tapped row's brand replace the selected brand.
                        ParmUtil.selectBrandId = ParmUtil.brandSearchIdList.get(position);
                    }

                    // 类义的跳转
                    Bundle b = new Bundle();
                    Intent intent = new Intent(ModelListViewActivity.this, ClassifyModelShowActivity.class);
                    // BACK_POSITION false is passed to ClassifyModelShowActivity, and this screen
                    // finishes rather than staying on the back stack.
                    b.putBoolean("BACK_POSITION", false);
                    intent.putExtras(b);
                    ModelListViewActivity.this.startActivity(intent);
                    ModelListViewActivity.this.finish();
                }
            });

        } else {
            // Binds an adapter to modelNameList and then clears that list, so the ListView shows
            // no rows; show_state53 is used for searches and show_state54 for browsing.
            adapter = new ModelListAdapter(getApplicationContext(), ParmUtil.modelNameList);
            mListView.setAdapter(adapter);
            ParmUtil.modelNameList.clear();
            adapter.notifyDataSetChanged();

            if (isSearch) {
                getComm.showText(getString(R.string.show_state53));
            } else {
                getComm.showText(getString(R.string.show_state54));
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_search:
                searchKeyword();
                break;
            // Same navigation as the hardware back key in onKeyDown: open BrandImageActivity with
            // BACK_POSITION true and finish this screen.
            case R.id.LinearLayout_back:
                Bundle b = new Bundle();
                Intent intent = new Intent(this, BrandImageActivity.class);
                b.putBoolean("BACK_POSITION", true);
                intent.putExtras(b);
                startActivity(intent);
                this.finish();
                break;
            default:
                break;
        }
    }

    private void searchKeyword() {
        catId = search_text.getText().toString().trim();
        // A keyword that is empty after trimming only shows a toast; no request is sent.
        if (catId.length() == 0) {
            Toast.makeText(getApplicationContext(), getString(R.string.show_state56), Toast.LENGTH_SHORT).show();
            return;
        }else {

            // Saved in ParmUtil so that InitView can put the keyword back in the box when the
            // screen is rebuilt.
            ParmUtil.searchStr2 = catId;

            ParmUtil.hideInput(this);

            proDialog = new ProDialogView();
            proDialog.init(ModelListViewActivity.this, getString(R.string.show_state34) + "...", true);
            proDialog.start();

            // Search mode searches every brand, with the reply arriving as 2026; otherwise the
            // search is limited to ParmUtil.selectBrandId and the reply arrives as 2025.
            if (ParmUtil.isSearchForBrand) {
                getOrder.searchInAll(mHandler, ParmUtil.nowtoken, ParmUtil.selectCatId, catId);
            } else {
                getOrder.searchInBrand(mHandler, ParmUtil.nowtoken, ParmUtil.selectCatId, ParmUtil.selectBrandId, catId);
            }
        }
    }

    private List<String> SeparateModel(List<String> tempList1) {
        List<String> tempList = new ArrayList<String>();
        List<String> list = new ArrayList<String>();
        List<String> tempModel = new ArrayList<String>();

        ParmUtil.ListModelType.clear();

        if (tempList1.get(0).indexOf("<") != -1 && tempList1.get(0).indexOf(">") != -1) {
            for (int i = 0; i < tempList1.size(); i++) {
                String str = tempList1.get(i);
                if (str.indexOf("-") != -1) {
                    if (str.substring(str.indexOf("-") - 1, str.indexOf("-")).equals(" ")) {
                        list.add(str.substring(str.indexOf("-") - 1, str.indexOf("<")));

                        String temp = tempList1.get(i).substring(tempList1.get(i).indexOf("<"), tempList1.get(i).indexOf(">") + 1);

                        tempList.add(tempList1.get(i).substring(0, tempList1.get(i).indexOf("-") - 1) + temp);
                    } else {
                        list.add(str.substring(str.indexOf("-"), str.indexOf("<")));

                        String temp = tempList1.get(i).substring(tempList1.get(i).indexOf("<"), tempList1.get(i).indexOf(">") + 1);

                        tempList.add(tempList1.get(i).substring(0, tempList1.get(i).indexOf("-")) + temp);
                    }
                } else {
                    tempList.add(str);
                }

            }
        } else {
            for (int i = 0; i < tempList1.size(); i++) {
                String str = tempList1.get(i);
                if (str.indexOf("-") != -1) {
                    if (str.substring(str.indexOf("-") - 1, str.indexOf("-")).equals(" ")) {
                        list.add(str.substring(str.indexOf("-") - 1, str.length()));
                        tempList.add(tempList1.get(i).substring(0, tempList1.get(i).indexOf("-") - 1));

                    } else {
                        list.add(str.substring(str.indexOf("-"), str.length()));
                        tempList.add(tempList1.get(i).substring(0, tempList1.get(i).indexOf("-")));
                    }

                } else {
                    tempList.add(str);
                }

            }
        }

        if (!tempList.isEmpty()) {
            for (String string : tempList) {
                if (!tempModel.contains(string)) {
                    tempModel.add(string);
                }
            }
        }

        if (!list.isEmpty()) {
            for (String string : list) {
                if (!ParmUtil.ListModelType.contains(string)) {
                    ParmUtil.ListModelType.add(string);
                }
            }
        }

        return tempModel;
    }


    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // The requested value is ignored, so this screen always locks itself to portrait.
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // The back key is consumed by returning true, so the default finish-only behaviour
            // never runs; other keys fall through to super.
            case KeyEvent.KEYCODE_BACK:
                Bundle b = new Bundle();
                Intent intent = new Intent(this, BrandImageActivity.class);
                b.putBoolean("BACK_POSITION", true);
                intent.putExtras(b);
                startActivity(intent);
                this.finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isInpage = false;
        // Drops queued replies so that none reaches the parsing methods after destruction; the
        // handler's weak reference covers messages still in flight.
        mHandler.removeCallbacksAndMessages(null);
        // Pairs with the registration made in onCreate.
        unregisterReceiver(bleListenerReceiver);
    }

    /**
     * Static, holding the activity only through a WeakReference, so queued messages do not keep a
     * finished activity reachable.
     */
    private static class MyHandler extends Handler {
        private WeakReference<ModelListViewActivity> mWeakReference;
        /**
         * Holds the text of the latest reply; it is overwritten for each message and reused only
         * within that message.
         */
        private String backData;

        public MyHandler(ModelListViewActivity activity) {
            mWeakReference = new WeakReference<ModelListViewActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The activity may already have been collected when a delayed reply arrives; in that
            // case the message is ignored.
            if (mWeakReference.get() == null) {
                return;
            }
            ModelListViewActivity activity = mWeakReference.get();
            // isInpage is false after onStop. Server replies that arrive while the screen is
            // hidden are still handled until the activity is destroyed; other messages are dropped.
            if (activity != null && (activity.isInpage || (!activity.isDestroyed() && (msg.what == 2026 || msg.what == 2025 || msg.what == 2022 || msg.what == 2000 || msg.what == 1999)))) {
                switch (msg.what) {
                    // Each server-reply case first closes the progress dialog, then skips parsing
                    // when msg.obj is null.
                    case 2026:	// 全部搜索完成

                        if (activity.proDialog != null && activity.proDialog.isShowing())
                            activity.proDialog.cancel();

                        backData = (String) msg.obj;

                        if (backData != null) {
                            activity.searchInAllHandle(backData);
                        }
                        break;

                    case 2025:	// 品牌内搜索完成

                        if (activity.proDialog != null && activity.proDialog.isShowing())
                            activity.proDialog.cancel();

                        backData = (String) msg.obj;

                        if (backData != null) {
                            activity.searchInBrandHandle(backData);
                        }

                        break;
                    case 2022:// 型号列表查询完成

                        if (activity.proDialog != null && activity.proDialog.isShowing())
                            activity.proDialog.cancel();

                        backData = (String) msg.obj;

                        if (backData != null) {
                            activity.getModelListHandle(backData);
                        }

                        break;

                    case 2000:	// 错误
                        if (activity.proDialog != null && activity.proDialog.isShowing())
                            activity.proDialog.cancel();
                        backData = (String) msg.obj;
                        // The error text from msg.obj is handed to CommonTool.showError as it is.
                        activity.getComm.showError(backData);
                        break;

                    // Bluetooth state codes are not in the exception list above, so they update
                    // the shared ParmUtil.isConnectBle flag only while the screen is visible.
                    case 2056:
                        ParmUtil.isConnectBle = true;
                        break;

                    case 2055:
                        ParmUtil.isConnectBle = false;
                        // On 2055 the flag is cleared and the show_state27 message is shown.
                        activity.getComm.showText(activity.getString(R.string.show_state27));
                        break;
                    case 1999:	//  没有数据

                        if (activity.proDialog != null && activity.proDialog.isShowing())
                            activity.proDialog.cancel();
                        // Closes the dialog and shows show_state49; the list on screen is left as
                        // it is.
                        activity.getComm.showText(activity.getString(R.string.show_state49));
                        break;
                    default:
                        break;
                }

            }
        }
    }

    @Override
    public float getSizeInDp() {
        // With isBaseOnWidth false, AutoSize treats the screen height as 750 design units and
        // scales layouts to fit.
        return 750;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }
}
