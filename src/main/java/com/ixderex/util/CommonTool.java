/*
 * Bundles helpers tied to one Activity: short toasts, hiding the soft keyboard, and turning server
 * error replies into string-resource messages. Device connection, command sending and delays are
 * queued as ConnectDevicesThread, SendDataThread or SleepThread tasks on
 * CommonParmUtil.mExecutorService. The Activity passed to the constructor is kept and used by
 * every UI helper. showError(String) decodes a JSON reply, and each of its paths ends in
 * showShort, either directly or through showError(int, Activity). The class also compares version
 * codes and trims a list to at most 20 distinct entries.
 */
package com.ixderex.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.ixderex.thread.ConnectDevicesThread;
import com.ixderex.thread.SendDataThread;
import com.ixderex.thread.SleepThread;
import com.ixderex.zeroplotter.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonTool {
    private Activity mActivity;

    public static final String URL_PATH = "URL_PATH";
    public static final String BACK_POSITION = "IS_BACK_MAIN_POSITION";
    public static final String ID_NAME = "ID_NAME";

    public CommonTool(Activity activity) {
        this.mActivity = activity;
    }

    /**
     * 连接串口设备
     *
     * @param handler
     */
    public void connectDevice(Handler handler) {
        //开启子线程连接串口设备
        CommonParmUtil.mExecutorService.execute(new ConnectDevicesThread(handler));
    }

    /**
     * Each call queues a separate task, so back-to-back commands keep their order only as far as
     * CommonParmUtil.mExecutorService runs tasks in the order they were submitted.
     */
    public void sendCmd(String cmd){
        //开启子线程发送数据
        CommonParmUtil.mExecutorService.execute(new SendDataThread(cmd));
    }

    /**
     * The handler and delay go to SleepThread unchanged, and time is in whatever unit SleepThread
     * expects.
     */
    public void onDelay(Handler handler, long time){
        //启动线程，延时后通知handler
        CommonParmUtil.mExecutorService.execute(new SleepThread(handler, time));
    }

    /**
     * 字符串内容提示文字
     *
     * @param msg
     */
    public void showText(String msg) {
        // Toast.makeText needs a thread with a Looper, so call this from the UI thread rather than
        // from inside the executor tasks.
        Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * 隐藏键盘
     */
    public void hideInput() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null when the window has no decor view yet. In that case there is
        // no window token and nothing is hidden.
        View v = mActivity.getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    /**
     * 展示失败提示信息
     *
     * @param content
     */
    public void showError(String content) {
        try {
            // First attempt: a numeric "code" in the reply is mapped by showError(int, Activity),
            // for example {"code":8} shows show_state05.
            JSONObject jsonObject=new JSONObject(content);
            // get returns an Object that is cast to int, so "code" must hold an integer. A missing
            // key or non-JSON content throws JSONException and falls into the text-based branch
            // below.
            int state=(int) jsonObject.get("code");
            showError(state, mActivity);
        } catch (JSONException e) {
            e.printStackTrace();
            try {

                // Second attempt re-parses the same content and reads the "return" text. If
                // content is not JSON at all, this parse fails too and the catch below shows
                // show_state20.
                JSONObject jsonObject=new JSONObject(content);
                String state= jsonObject.getString("return");
                // The checks run in this order and the first substring found wins. For example, a
                // return of "api error: json error" shows show_state20, not show_state21. Text
                // that matches none of them is shown verbatim.
                if(state.indexOf("Daily maximum downloads exceeded")!=-1){
                    showShort(mActivity, mActivity.getResources().getString(R.string.show_state14));
                }else if(state.indexOf("Insufficient Downloads")!=-1){
                    showShort(mActivity,mActivity.getResources().getString(R.string.show_state15));
                }else if(state.indexOf("The user has been disabled")!=-1){
                    showShort(mActivity,mActivity.getResources().getString(R.string.show_state16));
                }else if(state.indexOf("user does not exist")!=-1){
                    showShort(mActivity,mActivity.getResources().getString(R.string.show_state17));
                }else if(state.indexOf("file does not exist")!=-1){
                    showShort(mActivity, mActivity.getResources().getString(R.string.show_state18));
                }else if(state.indexOf("parameter is incorrect")!=-1){
                    showShort(mActivity,mActivity.getResources().getString(R.string.show_state19));
                }else if(state.indexOf("api error")!=-1){
                    showShort(mActivity,mActivity.getResources().getString(R.string.show_state20));
                }else if(state.indexOf("json error")!=-1){
                    showShort(mActivity,mActivity.getResources().getString(R.string.show_state21));
                }else if(state.indexOf("The password is incorrect")!=-1){
                    showShort(mActivity,mActivity.getResources().getString(R.string.show_state05));
                }else{
                    showShort(mActivity,state);
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
                // Reached when content is not JSON, or when it has neither an integer code nor a
                // return string.
                showShort(mActivity, mActivity.getResources().getString(R.string.show_state20));
            }
        }
    }

    /**
     * 展示失败提示信息
     *
     * @param state
     * @param activity
     */
    public void showError(int state, Activity activity) {
        // Codes 1 and 3 share show_state19, and codes 5 and 19 share show_state02. Any code
        // outside 1 to 20 matches no case and shows nothing.
        switch (state) {
            case 1:
                showShort(activity, activity.getResources().getString(R.string.show_state19));
                break;
            case 2:
                showShort(activity, activity.getResources().getString(R.string.show_state20));
                break;
            case 3:
                showShort(activity, activity.getResources().getString(R.string.show_state19));
                break;
            case 4:
                showShort(activity, activity.getResources().getString(R.string.show_state01));
                break;
            case 5:
                showShort(activity, activity.getResources().getString(R.string.show_state02));
                break;
            case 6:
                showShort(activity,activity.getResources().getString(R.string.show_state03));
                break;
            case 7:
                showShort(activity, activity.getResources().getString(R.string.show_state04));
                break;
            case 8:
                showShort(activity, activity.getResources().getString(R.string.show_state05));
                break;
            case 9:
                showShort(activity, activity.getResources().getString(R.string.show_state06));
                break;
            case 10:
                showShort(activity, activity.getResources().getString(R.string.show_state07));
                break;
            case 11:
                showShort(activity, activity.getResources().getString(R.string.show_state08));
                break;
            case 12:
                showShort(activity,activity.getResources().getString(R.string.show_state09));
                break;
            case 13:
                showShort(activity, activity.getResources().getString(R.string.show_state10));
                break;
            case 14:
                showShort(activity, activity.getResources().getString(R.string.show_state11));
                break;
            case 15:
                showShort(activity, activity.getResources().getString(R.string.show_state12));
                break;
            case 16:
                showShort(activity, activity.getResources().getString(R.string.show_state13));
                break;
            case 17:
                showShort(activity, activity.getResources().getString(R.string.show_state14));
                break;
            case 18:
                showShort(activity, activity.getResources().getString(R.string.show_state15));
                break;
            case 19:
                showShort(activity, activity.getResources().getString(R.string.show_state02));
                break;
            case 20:
                showShort(activity, activity.getResources().getString(R.string.show_state22));
                break;
        }

    }

    /**
     * 显示Toast
     *
     * @param context
     * @param pcontent
     */
    public void showShort(Context context, String pcontent) {
        Toast.makeText(context, pcontent, Toast.LENGTH_SHORT).show();
    }


    /**
     * 检查是否要升级
     *
     * @param versionCode
     * @param mActivity
     * @return
     */
    public boolean isNeedUpdate(int versionCode, Context mActivity) {
        Log.e("获取到的版本号：", versionCode + "");
        //获取当前应用安装的版本
        int versionNowCode = 0;
        // versionNowCode stays 0 if the package lookup fails, so any positive versionCode then
        // reports that an update is needed.
        try {
            versionNowCode = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0).versionCode;
            Log.e("当前版本号：", String.valueOf(versionNowCode));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //如果当前版本号小于新版本号
        if (!(versionNowCode >= versionCode)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * list的去重并且长度不超过20
     *
     * @param list
     * @return
     */
    public List<String> removeListLast(List<String> list) {
        // Builds a list of at most 20 entries, then drops repeats and keeps the first occurrence
        // of each value. Null or empty input yields an empty list.
        List<String> tempList ;
        List<String> newList = new ArrayList<>();
        tempList = new ArrayList<>();
        newList.clear();
        tempList.clear();
        if (list != null) {
            // Pre-fills tempList with min(size, 20) placeholders so the set calls below can write
            // by index without going out of bounds.
            for (int i = 0; i < list.size(); i++) {
                tempList.add("1");
                if (i == 19) {
                    break;
                }
            }
            String lastDate = null;
            for (int i = 0; i < list.size(); i++) {
                // With more than 20 entries, the last element moves to the front, followed by the
                // first 19. lastDate carries each element one slot to the right. For a0..a24 the
                // result before de-duplication is a24, a0, ..., a18.
                if (list.size() > 20) {
                    if (i == 0) {
                        lastDate = list.get(i);
                        tempList.set(i, list.get(list.size() - 1));
                    } else {
                        tempList.set(i, lastDate);
                        lastDate = list.get(i);
                    }
                    if (i == 19) {
                        break;
                    }
                } else {
                    // With 20 or fewer entries the list is copied in order, so only de-duplication
                    // changes it.
                    tempList.set(i, list.get(i));
                }
            }
        } else {
            new ArrayList<>();
        }
        if (tempList.isEmpty()) {
            return newList;
        }
        // contains is a linear scan, but tempList holds at most 20 items, so the check stays
        // small.
        for (String str : tempList) {
            if (!newList.contains(str)) {
                newList.add(str);
            }
        }
        return newList;
    }
}
