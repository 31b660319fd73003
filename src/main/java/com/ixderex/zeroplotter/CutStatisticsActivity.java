/*
 * Loads cut records from the last 90 days one page at a time, stores them in the static lists on
 * ParmUtil, then shows a daily fragment, with a second tab for a data fragment. onCreate builds
 * the handler and receiver, then asks for page 1 with 100 records per page. Each reply arrives at
 * MyHandler as message 2027, and handleCutRecord appends it and requests the next page until
 * total_page is reached. While the screen is stopped, a page reply is parked in pendingCutRecord
 * and replayed in onResume. Leaving by either back path clears the lists and opens
 * ClassifyActivity with id 2.
 */
package com.ixderex.zeroplotter;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.ixderex.util.BluetoothMonitorReceiver;
import com.ixderex.util.CommonTool;
import com.ixderex.util.CrashHandler;
import com.ixderex.util.DateUtil;
import com.ixderex.util.ParameterDataUtil;
import com.ixderex.util.ParmUtil;
import com.ixderex.util.PhoneFilmServerOrderUtil;
import com.ixderex.util.StatusBarUtil;
import com.ixderex.view.ProDialogView;

import java.lang.ref.WeakReference;

import me.jessyan.autosize.internal.CustomAdapt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//裁切统计
public class CutStatisticsActivity extends AppCompatActivity implements CustomAdapt, View.OnClickListener {

    /**
     * Created on first use and afterwards only hidden or shown, never replaced, so each fragment
     * keeps its state between tab switches.
     */
    private Fragment tab_daily;
    private Fragment tab_data;

    private LinearLayout layout_all, layout_back, layout_data, layout_daily;


    //蓝牙断开广播
    private BluetoothMonitorReceiver bleListenerReceiver = null;


    private ParmUtil get = new ParmUtil();

    /**
     * Set once per load in getCutRecord and reused for every follow-up page request, so all pages
     * query the same time window.
     */
    private String startTimeStr, endTimeStr;

    private PhoneFilmServerOrderUtil getOrder = new PhoneFilmServerOrderUtil();

    private CommonTool getComm;


    private ProDialogView proDialog = new ProDialogView();


    /**
     * One-based number of the page last requested. It is reset to 1 per load and increased before
     * each follow-up request, not when a reply arrives.
     */
    private int getPageNum = 1;


    private ParameterDataUtil getParam = new ParameterDataUtil();
    private MyHandler mHandler;
    /**
     * True from creation until onStop and again after onResume, so replies that come before the
     * first onResume are still handled directly.
     */
    private boolean isInpage = true;
    /**
     * Holds at most one parked reply; a second 2027 while stopped overwrites the first.
     */
    private String pendingCutRecord;

    /**
     * Static and holding only a weak reference, so queued messages do not keep a finished activity
     * reachable.
     */
    private static class MyHandler extends Handler {
        private String backData;

        private WeakReference<CutStatisticsActivity> mWeakReference;

        public MyHandler(CutStatisticsActivity activity) {
            mWeakReference = new WeakReference<CutStatisticsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReference.get() == null) {
                return;
            }
            CutStatisticsActivity activity = mWeakReference.get();
            // Messages are dropped after onStop until onResume, except a page reply, which is kept
            // and handled in onResume so the next page is still requested.
            if (activity == null || !activity.isInpage) {
                if (activity != null && msg.what == 2027) {
                    activity.pendingCutRecord = (String) msg.obj;
                }
                return;
            }

            // 2055 and 2056 track the Bluetooth state in the shared ParmUtil.isConnectBle flag,
            // 2000 and 1999 close the loading dialog before showing a message, and 2027 carries
            // one page of records.
            switch (msg.what) {
                case 2055://蓝牙断开连接
                    ParmUtil.isConnectBle = false;
                    activity.getComm.showText(activity.getString(R.string.show_state27));
                    break;
                case 2056://蓝牙已连接
                    ParmUtil.isConnectBle = true;
                    break;
                case 2000://显示错误
                    if (activity.proDialog != null && activity.proDialog.isShowing()) {
                        activity.proDialog.cancel();
                    }
                    backData = (String) msg.obj;
                    activity.getComm.showError(backData);
                    break;
                case 2027://切割统计返回
                    backData = (String) msg.obj;
                    activity.handleCutRecord(backData);
                    break;
                case 1999://无数据
                    if (activity.proDialog != null && activity.proDialog.isShowing()) {
                        activity.proDialog.cancel();
                    }
                    activity.getComm.showText(activity.getString(R.string.show_state49));

                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);//键盘框改进去掉按钮
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        //加载設置布局
        setContentView(R.layout.activity_cut_statistics);

        // Order matters: initParm creates mHandler before registerReceiverBle and getCutRecord
        // pass it on, and initView binds the tab layouts that showDaily later changes.
        initParm();
        initView();
        registerReceiverBle();
        getCutRecord();
    }


    private void initParm() {

        StatusBarUtil.setRootViewFitsSystemWindows(this, true);


        StatusBarUtil.setTranslucentStatus(this);


        // 注冊异常捕获类
        CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext(), this);

        //公共函数
        getComm = new CommonTool(this);

        mHandler = new MyHandler(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Replays a page reply parked while stopped, so the paging chain that would otherwise stop
        // there goes on.
        isInpage = true;
        if (pendingCutRecord != null) {
            String data = pendingCutRecord;
            pendingCutRecord = null;
            handleCutRecord(data);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isInpage = false;
    }

    //获取切割记录
    private void getCutRecord() {

        //加载对话框
        proDialog = new ProDialogView();
        proDialog.init(this, getString(R.string.show_state36) + "...", true);
        proDialog.start();

        // 获取90天前
        startTimeStr = DateUtil.getMD(-90) + " 00:00:00";

        // 获取当前时间
        endTimeStr = DateUtil.getMD(0) + " 23:59:59";


        // Resets paging and empties the shared lists so a new load does not append to records left
        // from an earlier visit.
        getPageNum = 1;

        ParmUtil.recordCreadteTimeList.clear();
        ParmUtil.recordBrandNameList.clear();
        ParmUtil.recordModelNameList.clear();
        ParmUtil.recordMembrannNameList.clear();


        // Page size 100 and the same window are used for every page; the reply returns through
        // mHandler as message 2027.
        getOrder.getCutRecord(mHandler, ParmUtil.nowtoken, 100, getPageNum, startTimeStr, endTimeStr);

    }


    //处理切割统计
    private void handleCutRecord(String backData) {
        try {
            JSONObject jsonObject = new JSONObject(backData);
            int succ = jsonObject.getInt("succ");
            // Only succ == 0 is processed. Any other value closes the dialog and shows the reply as an error.
            if (succ != 0) {
                if (proDialog != null && proDialog.isShowing()) {
                    proDialog.cancel();
                }
                getComm.showError(backData);
                return;
            }

            //成功
            String pageStr = jsonObject.getString("page");
            // The "page" field is read as a string holding nested JSON, so it is parsed a second
            // time to reach total_page.
            JSONObject pageJson = new JSONObject(pageStr);
            int totalPage = pageJson.getInt("total_page");

            // Zero pages means no records: nothing is stored and the daily view opens with the
            // lists empty.
            if (totalPage == 0) {
                if (proDialog != null && proDialog.isShowing()) {
                    if (proDialog.isShowing()) {
                        proDialog.cancel();
                    }
                }
                showDaily();
                return;
            }

            // Example with totalPage 3: the reply to page 1 sets getPageNum to 2, stores, requests
            // page 2; the next sets 3 and requests page 3; the third finds 3 not below 3, stores
            // and shows the daily view.
            if (getPageNum < totalPage) {
                getPageNum++;
                handleBackData(backData);
                getOrder.getCutRecord(mHandler, ParmUtil.nowtoken, 100, getPageNum, startTimeStr, endTimeStr);

            } else {
                if (proDialog != null && proDialog.isShowing()) {
                    if (proDialog.isShowing()) {
                        proDialog.cancel();
                    }
                }
                //保存数据
                handleBackData(backData);


                showDaily();


            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }


    //处理数据
    private void handleBackData(String backData) throws JSONException {
        // Appends one entry per record to each of the four shared lists, so equal indexes across
        // the lists describe the same record.
        JSONObject jsonObject = new JSONObject(backData);
        String stringStr = jsonObject.getString("data");
        JSONArray jsonArray = new JSONArray(stringStr);
        int i = 0;
        String testTimeStr;
        for (i = 0; i < jsonArray.length(); i++) {
            JSONObject obj = (JSONObject) jsonArray.get(i);

            testTimeStr = obj.getString("create_time");
            // Keeps the text before the first space, so "A B" stores "A". A value without a space
            // makes indexOf return -1 and substring throw StringIndexOutOfBoundsException, which
            // handleCutRecord does not catch.
            int num = testTimeStr.indexOf(" ");
            String resStr = testTimeStr.substring(0, num);

            ParmUtil.recordCreadteTimeList.add(resStr);

            // In English mode each name field takes its English variant when non-empty and falls
            // back to the plain name otherwise, chosen separately per field.
            if (getParam.getEnglishState()) {
                if (!obj.getString("brand_en_name").isEmpty()) {
                    ParmUtil.recordBrandNameList.add(obj.getString("brand_en_name"));
                } else {
                    ParmUtil.recordBrandNameList.add(obj.getString("brand_name"));

                }


                if (!obj.getString("model_en_name").isEmpty()) {
                    ParmUtil.recordModelNameList.add(obj.getString("model_en_name"));
                } else {
                    ParmUtil.recordModelNameList.add(obj.getString("model_name"));
                }

                if (!obj.getString("membrane_en_name").isEmpty()) {
                    ParmUtil.recordMembrannNameList.add(obj.getString("membrane_en_name"));
                } else {
                    ParmUtil.recordMembrannNameList.add(obj.getString("membrane_name"));
                }
            } else {
                ParmUtil.recordBrandNameList.add(obj.getString("brand_name"));
                ParmUtil.recordModelNameList.add(obj.getString("model_name"));
                ParmUtil.recordMembrannNameList.add(obj.getString("membrane_name"));
            }
        }
    }


    //蓝牙断开连接广播
    private void registerReceiverBle() {
        // The receiver gets the same handler as the page requests. Only ACL_DISCONNECTED is in the
        // filter.
        bleListenerReceiver = new BluetoothMonitorReceiver(mHandler);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
        registerReceiver(bleListenerReceiver, intentFilter);
    }

    private void initView() {
        layout_all = findViewById(R.id.layout_all);
        layout_back = findViewById(R.id.LinearLayout_back);

        layout_data = findViewById(R.id.layout_data);
        layout_daily = findViewById(R.id.layout_daily);

        layout_all.setOnClickListener(this);
        layout_daily.setOnClickListener(this);
        layout_data.setOnClickListener(this);
        layout_back.setOnClickListener(this);
    }

    /**
     * Hides every fragment created so far within the caller's transaction, so only the one shown
     * after it stays visible.
     */
    private void hideFragment(FragmentTransaction fragmentTransaction) {
        if (tab_daily != null) {
            fragmentTransaction.hide(tab_daily);
        }
        if (tab_data != null) {
            fragmentTransaction.hide(tab_data);
        }

    }


    private void showDaily() {
        // Both tabs give layout_all the same drawable; the selected tab gets the view_data
        // drawable and the other tab is made fully transparent.
        layout_all.setBackground(getDrawable(R.mipmap.view_daily));

        layout_daily.setBackground(getDrawable(R.mipmap.view_data));
        layout_data.setBackgroundColor(Color.parseColor("#00000000"));

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        hideFragment(fragmentTransaction);
        // The first show adds the fragment to id_content, and later calls only show it, so a
        // fragment is never added twice.
        if (tab_daily == null) {
            tab_daily = new DailyFragment();
            fragmentTransaction.add(R.id.id_content, tab_daily);
        } else {
            fragmentTransaction.show(tab_daily);
        }
        fragmentTransaction.commit();
    }


    private void showData() {


        layout_all.setBackground(getDrawable(R.mipmap.view_daily));
        layout_data.setBackground(getDrawable(R.mipmap.view_data));
        layout_daily.setBackgroundColor(Color.parseColor("#00000000"));

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

        hideFragment(fragmentTransaction);
        if (tab_data == null) {
            tab_data = new DataFragment();
            fragmentTransaction.add(R.id.id_content, tab_data);
        } else {
            fragmentTransaction.show(tab_data);
        }
        fragmentTransaction.commit();
    }


    @Override
    public void onClick(View v) {
        Intent intent1;
        Bundle bundle;
        switch (v.getId()) {
            case R.id.LinearLayout_back:
                // The shared lists are emptied before leaving so no other screen sees these
                // records; this branch and onKeyDown follow the same steps.
                ParmUtil.recordCreadteTimeList.clear();
                ParmUtil.recordBrandNameList.clear();
                ParmUtil.recordModelNameList.clear();
                ParmUtil.recordMembrannNameList.clear();


                bundle = new Bundle();
                bundle.putInt("id", 2);
                intent1 = new Intent();
                intent1.putExtras(bundle);
                intent1.setClass(v.getContext(), ClassifyActivity.class);
                v.getContext().startActivity(intent1);
                finish();
                break;

            case R.id.layout_daily:
                showDaily();
                break;
            case R.id.layout_data:
                showData();
                break;
            default:
                break;
        }
    }


    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Ignores the argument and always requests portrait, whatever orientation a caller passes.
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key does what the back layout does: clears the lists, opens
        // ClassifyActivity with id 2 and finishes; it returns true so the default back handling
        // does not run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ParmUtil.recordCreadteTimeList.clear();
            ParmUtil.recordBrandNameList.clear();
            ParmUtil.recordModelNameList.clear();
            ParmUtil.recordMembrannNameList.clear();

            Bundle bundle = new Bundle();
            bundle.putInt("id", 2);
            Intent intent = new Intent();
            intent.putExtras(bundle);
            intent.setClass(this, ClassifyActivity.class);
            startActivity(intent);
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isInpage = false;
        // Drops queued messages and callbacks so no reply is handled after destruction; isInpage
        // is also false in case a message is already being dispatched.
        mHandler.removeCallbacksAndMessages(null);
        //蓝牙断开广播
        unregisterReceiver(bleListenerReceiver);
    }

    @Override
    public float getSizeInDp() {
        // With isBaseOnWidth false, AutoSize scales this screen taking the screen height as 750
        // dp.
        return 750;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }
}
