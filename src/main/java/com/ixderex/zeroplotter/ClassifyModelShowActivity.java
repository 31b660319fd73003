/*
 * Shows a grid of film templates for the model chosen earlier, split into two tabs by markers in
 * each template name, and opens the cutting screen for the tapped one. Template data lives in
 * parallel static lists on ParmUtil. Either a server request fills them through MyHandler and one
 * of the two list parsers, or, when the screen is reopened with BACK_POSITION set, the lists
 * already held are reused. GetMarchStrList filters those lists for the current SELECT_TYPE, and
 * showClassifyModel binds the result to the GridView through Glide. A tap copies the matching
 * entry's fields into ParmUtil before starting ModelCutActivity, while a Bluetooth receiver posts
 * to the same handler to update the connection flag.
 */
package com.ixderex.zeroplotter;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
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
 * Implements CustomAdapt so the screen-size adaptation library takes its sizing from isBaseOnWidth
 * and getSizeInDp, and handles its own clicks for the back layout and the two tab layouts.
 */
public class ClassifyModelShowActivity extends AppCompatActivity implements CustomAdapt, View.OnClickListener{
    private GridView mCircleBabyGridView;//GridView控件
    private LinearLayout Layout_a;
    private LinearLayout Layout_b;
    private LinearLayout Layout_back;
    private TextView tv_model;
    private TextView tv_a;
    private TextView tv_b;
    /**
     * Rows shown by the grid, each map holding ItemImage (an image URL, or empty) and ItemText
     * (the display name). The adapter and the item-click listener both hold this same list, so
     * showClassifyModel refills it in place and a click indexes it by grid position.
     */
    private ArrayList<HashMap<String,String>> classifyList = new ArrayList<HashMap<String,String>>();
    private BluetoothMonitorReceiver bleListenerReceiver=null;
    private String backData = null;
    /**
     * Replaced by a new instance on each fetch, and cancelled by MyHandler when any reply or error
     * code arrives.
     */
    private ProDialogView proDialog = new ProDialogView();
    private PhoneFilmServerOrderUtil getOrder = new PhoneFilmServerOrderUtil();
    private CommonTool getComm;
    private ParameterDataUtil getParam = new ParameterDataUtil();
    /**
     * Created in initParm and handed to both the server requests and the Bluetooth receiver, so it
     * must exist before either of them starts.
     */
    private MyHandler mHandler;
    /**
     * True from onResume until onStop; while it is false MyHandler drops the two Bluetooth message
     * codes but still handles server replies.
     */
    private boolean isInpage = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN );
        // Must run before setContentView, because window features are fixed once the content view
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_model_classify);
        // Order matters: initParm creates getComm and mHandler, which registerReceiverBle and the
        // fetch in showMemBrane hand out, and InitView looks up the GridView that showMemBrane
        // draws into.
        initParm();
        InitView();
        registerReceiverBle();
        showMemBrane();
    }

    private void initParm() {
        //设置跟布局全屏,控件能延伸到状态栏
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        //设置状态栏全透明
        StatusBarUtil.setTranslucentStatus(this);
        //初始化未捕获异常处理
        CrashHandler.getInstance().init(getApplicationContext(), this);
        getComm = new CommonTool(ClassifyModelShowActivity.this);
        mHandler = new MyHandler(ClassifyModelShowActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isInpage gates MyHandler. Bluetooth messages that arrive between onStop and the next
        // onResume are dropped.
        isInpage = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isInpage = false;
    }

    //展示膜型
    private void showMemBrane() {
        // Clears the selection fields that a grid click fills, so values picked on an earlier
        // visit do not linger while this screen is open.
        ParmUtil.selectModelX = null;
        ParmUtil.selectModelY = null;
        ParmUtil.selectModelSize = "";
        //当前选择膜型
        ParmUtil.getmodelUrl = "";
        boolean isBack = false;
        // If the intent carries no extras, getExtras returns null and the call throws; the catch
        // then treats the visit as a fresh entry.
        try{
            isBack = getIntent().getExtras().getBoolean("BACK_POSITION");
        }catch (Exception e){
            e.printStackTrace();
            isBack = false;
        }
        Log.e("class isBack==",""+isBack);

        // Fresh entry: blank the grid with type 0 and empty all eight parallel lists so that no
        // index mixes old and new entries. It then asks the server for a new list, which the
        // parsers draw once it arrives.
        if(!isBack){
            showClassifyModel(0);
            ParmUtil.memBraneFileNameList.clear();
            ParmUtil.memBraneNameList.clear();
            ParmUtil.memBraneEnNameList.clear();
            ParmUtil.memBraneIdList.clear();
            ParmUtil.memBraneUrlList.clear();
            ParmUtil.memBraneSizeList.clear();
            ParmUtil.memBraneXList.clear();
            ParmUtil.memBraneYList.clear();

            getOnlineData();
        }else{
            // Returning visit: redraw from the lists still held, under the tab chosen last time.
            // If those lists are empty, nothing is drawn and no fetch is made.
            if(ParmUtil.memBraneNameList!=null && ParmUtil.memBraneNameList.size()>0){
                if(isBack){
                    showClassifyModel(ParmUtil.SELECT_TYPE);
                }
            }
        }
    }

    //获取线上数据
    private void getOnlineData() {
        // The dialog stays up until MyHandler receives one of the reply or error codes and cancels
        // it.
        proDialog = new ProDialogView();
        proDialog.init(ClassifyModelShowActivity.this, getString(R.string.show_state36)+"...", true);
        proDialog.start();

        //获取膜型列表
        if(ParmUtil.isPhoneCaseModel){
            // Phone case films and ordinary membranes are fetched by different calls. The model id
            // is passed as a string here and as the raw value in the other call.
            getOrder.getPhoneCaseFilm(mHandler, ParmUtil.nowtoken, String.valueOf(ParmUtil.selectModelId), "100", "1");
        }else{
            getOrder.getMembraneList(mHandler, ParmUtil.nowtoken, ParmUtil.selectModelId, 100);
        }
    }

    private void registerReceiverBle() {
        //注册蓝牙断开广播接收者
        bleListenerReceiver = new BluetoothMonitorReceiver(mHandler);
        IntentFilter intent = new IntentFilter();
        intent.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(bleListenerReceiver, intent);
    }

    /**
     * Binds the views, shows the model name in the current language, applies the saved tab
     * highlight, and draws the grid from whatever lists ParmUtil already holds.
     */
    private void InitView(){  // 初始化控件
        mCircleBabyGridView = (GridView) findViewById(R.id.gridview);
        tv_model = (TextView) findViewById(R.id.tv_model);
        Layout_back = (LinearLayout) findViewById(R.id.LinearLayout_back);
        Layout_a = (LinearLayout) findViewById(R.id.layout_a);
        Layout_b = (LinearLayout) findViewById(R.id.layout_b);
        tv_a = (TextView) findViewById(R.id.tv_a);
        tv_b = (TextView) findViewById(R.id.tv_b);

        if(getParam.getEnglishState()){
            if(ParmUtil.modelEnName!=null){
                tv_model.setText(ParmUtil.modelEnName);
            }else{
                tv_model.setText("");
            }
        }else{
            if(ParmUtil.modelName!=null){
                tv_model.setText(ParmUtil.modelName);
            }else{
                tv_model.setText("");
            }
        }

        // Takes the text between the first < and the first >, so ab<cd>ef sets brandName to cd. A
        // name without both markers leaves brandName unchanged.
        if(ParmUtil.modelName!=null){
            if(ParmUtil.modelName.contains("<") && ParmUtil.modelName.contains(">")){
                ParmUtil.brandName = ParmUtil.modelName.substring(ParmUtil.modelName.indexOf("<")+1,ParmUtil.modelName.indexOf(">"));
            }
        }

        Layout_a.setOnClickListener(this);
        Layout_b.setOnClickListener(this);
        Layout_back.setOnClickListener(this);

        ParmUtil.selectModelSize = "";

        // SELECT_TYPE persists in ParmUtil across visits, so the tab picked last time is
        // highlighted again. #3B8FFF marks the active tab and #C3D7FB the other one; any other
        // value leaves both colours as laid out.
        if(ParmUtil.SELECT_TYPE == 1){
            tv_a.setTextColor(Color.parseColor("#3B8FFF"));
            tv_b.setTextColor(Color.parseColor("#C3D7FB"));
        }else if(ParmUtil.SELECT_TYPE == 2){
            tv_a.setTextColor(Color.parseColor("#C3D7FB"));
            tv_b.setTextColor(Color.parseColor("#3B8FFF"));
        }

        //加载膜型图片
        showClassifyModel(ParmUtil.SELECT_TYPE);
    }

    //获取手机膜列表handle
    private void getPhoneCaseFilmListHandle(String backData2) {
        // Parses a phone case reply that counts as success when its code field is 0. It appends
        // one entry per film to the ParmUtil lists, then redraws the current tab.
        try {
            JSONObject jsonObj  = new JSONObject(backData2);
            int code = jsonObj.getInt("code");
            if(code==0){//code = 0:success  code = 1:fail
                String getData = jsonObj.getString("data");//获取数据体
                JSONArray jsonArray = new JSONArray(getData);

                ParmUtil.memBraneNameList.clear();
                ParmUtil.memBraneIdList.clear();
                ParmUtil.memBraneUrlList.clear();
                ParmUtil.memBraneSizeList.clear();
                ParmUtil.memBraneXList.clear();
                ParmUtil.memBraneYList.clear();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = (JSONObject) jsonArray.get(i);

                    ParmUtil.memBraneEnNameList.add(object.getString("post_title_en"));
                    ParmUtil.memBraneFileNameList.add(object.getString("more"));
                    // The display-name list gets the English or the local title depending on the
                    // language setting, while the English list always gets the English title.
                    // GetMarchStrList filters on the display name.
                    if(getParam.getEnglishState()){
                        ParmUtil.memBraneNameList.add(object.getString("post_title_en"));
                    }else{
                        ParmUtil.memBraneNameList.add(object.getString("post_title"));
                    }
                    ParmUtil.memBraneIdList.add(object.getInt("id"));
                    ParmUtil.memBraneSizeList.add(object.getString("size"));
                    ParmUtil.memBraneXList.add(object.getString("f_x"));
                    ParmUtil.memBraneYList.add(object.getString("f_y"));
                    String moreStr = object.getString("more");
                    String more = "";
                    // more holds either a JSON object as text or the literal string null. Only the
                    // first case yields a thumbnail URL, built on the host chosen by getTypeLine.
                    // Otherwise an empty URL is stored, and the grid shows the no-preview image
                    // for it.
                    if(moreStr!=null && !moreStr.equals("null")){
                        JSONObject jsonObject = new JSONObject(moreStr);
                        String thumbnail = jsonObject.getString("thumbnail");
                        if(getParam.getTypeLine()==0){
                            more = "http://cutter-service.example/upload/"+thumbnail;
                        }else{
                            more = "http://cn.cutter-service.example/upload/"+thumbnail;
                        }
                    }
                    ParmUtil.memBraneUrlList.add(more);
                }

                // isInitMembrane is set only when at least one film was parsed.
                if(ParmUtil.memBraneNameList!=null && ParmUtil.memBraneNameList.size()>0){
                    ParmUtil.isInitMembrane = true;
                    showClassifyModel(ParmUtil.SELECT_TYPE);//显示类型分类图片
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    //获取膜型列表handle
    private void getMembranelListHandle(String backData2) {
        // Parses a membrane reply, which counts as success when its succ field is 0 rather than
        // code. All eight lists are cleared first, so index i refers to the same template in every
        // list.
        try {
            JSONObject jsonObj  = new JSONObject(backData2);
            int succ = jsonObj.getInt("succ");
            if(succ==0){//code = 0:success  code = 1:fail
                String getData = jsonObj.getString("data");//获取数据体
                JSONArray jsonArray = new JSONArray(getData);

                ParmUtil.memBraneNameList.clear();
                ParmUtil.memBraneFileNameList.clear();
                ParmUtil.memBraneEnNameList.clear();
                ParmUtil.memBraneIdList.clear();
                ParmUtil.memBraneUrlList.clear();
                ParmUtil.memBraneSizeList.clear();
                ParmUtil.memBraneXList.clear();
                ParmUtil.memBraneYList.clear();

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = (JSONObject) jsonArray.get(i);
                    ParmUtil.memBraneEnNameList.add(object.getString("en_name"));
                    ParmUtil.memBraneNameList.add(object.getString("name"));
                    ParmUtil.memBraneIdList.add(object.getInt("id"));
                    String imgStr = object.getString("img");
                    // Rewrites the image host to match the line from getTypeLine: 0 picks one host
                    // and any other value picks the other. URLs that contain neither host pass
                    // through unchanged.
                    if(getParam.getTypeLine()==0){
                        if(imgStr.indexOf("http://cn.cutter-service.example")!=-1){
                            imgStr = imgStr.replace("http://cn.cutter-service.example","http://cutter-service.example");
                        }
                    }else{
                        if(imgStr.indexOf("http://cutter-service.example")!=-1){
                            imgStr = imgStr.replace("http://cutter-service.example","http://cn.cutter-service.example");
                        }
                    }
                    ParmUtil.memBraneUrlList.add(imgStr);
                    ParmUtil.memBraneSizeList.add(object.getString("size"));
                    ParmUtil.memBraneXList.add(object.getString("x"));
                    ParmUtil.memBraneYList.add(object.getString("y"));
                    ParmUtil.memBraneFileNameList.add(object.getString("more"));
                }

                if(ParmUtil.memBraneNameList!=null && ParmUtil.memBraneNameList.size()>0){
                    showClassifyModel(ParmUtil.SELECT_TYPE);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.LinearLayout_back:{
                Bundle bundle = new Bundle();
                // Goes back to whichever list screen matches the current mode, passing
                // BACK_POSITION as true, and finishes this screen so it is not left on the stack.
                if(ParmUtil.isPhoneCaseModel){
                    Intent intent = new Intent(ClassifyModelShowActivity.this,PhoneModelActivity.class);
                    bundle.putBoolean("BACK_POSITION", true);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }else{
                    Intent intent = new Intent(ClassifyModelShowActivity.this,ModelListViewActivity.class);
                    bundle.putBoolean("BACK_POSITION", true);
                    intent.putExtras(bundle);
                    startActivity(intent);
                    finish();
                }
                break;
            }
            case R.id.layout_a:
                tv_a.setTextColor(Color.parseColor("#3B8FFF"));
                tv_b.setTextColor(Color.parseColor("#C3D7FB"));
                // Stored in ParmUtil rather than in a field, so InitView restores this tab on the
                // next visit.
                ParmUtil.SELECT_TYPE = 1;

                if(ParmUtil.memBraneNameList!=null){
                    showClassifyModel(ParmUtil.SELECT_TYPE);
                }
                break;
            case R.id.layout_b:
                tv_a.setTextColor(Color.parseColor("#C3D7FB"));
                tv_b.setTextColor(Color.parseColor("#3B8FFF"));
                ParmUtil.SELECT_TYPE = 2;

                if(ParmUtil.memBraneNameList!=null){
                    showClassifyModel(ParmUtil.SELECT_TYPE);
                }
                break;
        }
    }

    /**
     * 按名称标记筛选膜型列表
     * @param type 0：返回空列表 1：A类筛选 2：B类筛选
     * @return
     */
    private ArrayList<HashMap<String,String>> GetMarchStrList(int type)
    {
        // Shadows the field of the same name: the method builds a fresh list, and
        // showClassifyModel copies it into the field.
        ArrayList<HashMap<String,String>> classifyList = new ArrayList<HashMap<String, String>>();
        classifyList.clear();

        List<String> nameModelList = new ArrayList<String>();//作为筛选
        List<String> nameModelList2 = new ArrayList<String>();
        List<String> imgModelList = new ArrayList<String>();//作为筛选
        List<String> imgModelList2 = new ArrayList<String>();

        nameModelList.clear();
        nameModelList2.clear();
        imgModelList.clear();
        imgModelList2.clear();

        if(type == 0){
            return classifyList;
        }else if(type == 1){
            for(int i=0;i<ParmUtil.memBraneNameList.size();i++){
                String nameStr = ParmUtil.memBraneNameList.get(i);
                String nameEnStr = ParmUtil.memBraneEnNameList.get(i);
                String imgStr = ParmUtil.memBraneUrlList.get(i);

                // In English mode, templates with no usable English name (null, empty, or the text
                // null) are skipped, because the English name is what the grid shows.
                if(getParam.getEnglishState()){
                    if(nameEnStr!=null && nameEnStr.length()==0){
                        continue;
                    }
                    if(nameEnStr!=null && nameEnStr.equals("null")){
                        continue;
                    }
                    if(nameEnStr==null){
                        continue;
                    }
                }

                // Type 1 keeps names containing -A, -DA, DC, or an A, C, D, F, G, H or J grade in
                // brackets. If the name also contains -B or -C, it stays only when -A or -DA
                // appears later than that marker. K7M-B-A has -B at index 3 and -A at 5, so it is
                // kept. K7M-A-B is dropped here and kept by type 2.
                if(nameStr.lastIndexOf("-A") != -1 || nameStr.lastIndexOf("-DA") != -1|| nameStr.lastIndexOf("DC") != -1
                        || nameStr.lastIndexOf("(A)") != -1|| nameStr.lastIndexOf("(A-)") != -1|| nameStr.lastIndexOf("(A+)") != -1
                        || nameStr.lastIndexOf("(C-)")!=-1 || nameStr.lastIndexOf("(C)")!=-1 || nameStr.lastIndexOf("(C+)")!=-1
                        || nameStr.lastIndexOf("(D-)")!=-1 || nameStr.lastIndexOf("(D)")!=-1 || nameStr.lastIndexOf("(D+)")!=-1
                        || nameStr.lastIndexOf("(F-)")!=-1 || nameStr.lastIndexOf("(F)")!=-1 || nameStr.lastIndexOf("(F+)")!=-1
                        || nameStr.lastIndexOf("(G-)")!=-1 || nameStr.lastIndexOf("(G)")!=-1 || nameStr.lastIndexOf("(G+)")!=-1
                        || nameStr.lastIndexOf("(H-)")!=-1 || nameStr.lastIndexOf("(H)")!=-1 || nameStr.lastIndexOf("(H+)")!=-1
                        || nameStr.lastIndexOf("(J-)")!=-1 || nameStr.lastIndexOf("(J)")!=-1 || nameStr.lastIndexOf("(J+)")!=-1){//把a,da添加到列表中，取类表

                    if(nameStr.lastIndexOf("-B")!=-1){//exp:K7M-B(A)
                        if(nameStr.lastIndexOf("-A") > nameStr.lastIndexOf("-B")){
                            if(getParam.getEnglishState()){
                                nameModelList.add(nameEnStr);
                            }else{
                                nameModelList.add(nameStr);
                            }
                            imgModelList.add(imgStr);
                        }else if(nameStr.lastIndexOf("-DA") > nameStr.lastIndexOf("-B")){
                            if(getParam.getEnglishState()){
                                nameModelList.add(nameEnStr);
                            }else{
                                nameModelList.add(nameStr);
                            }
                            imgModelList.add(imgStr);
                        }
                    }else if(nameStr.lastIndexOf("-C")!=-1){
                        if(nameStr.lastIndexOf("-A") > nameStr.lastIndexOf("-C")){
                            if(getParam.getEnglishState()){
                                nameModelList.add(nameEnStr);
                            }else{
                                nameModelList.add(nameStr);
                            }
                            imgModelList.add(imgStr);
                        }else if(nameStr.lastIndexOf("-DA") > nameStr.lastIndexOf("-C")){
                            if(getParam.getEnglishState()){
                                nameModelList.add(nameEnStr);
                            }else{
                                nameModelList.add(nameStr);
                            }
                            imgModelList.add(imgStr);
                        }
                    }else{
                        if(getParam.getEnglishState()){
                            nameModelList.add(nameEnStr);
                        }else{
                            nameModelList.add(nameStr);
                        }
                        imgModelList.add(imgStr);
                    }
                }
            }
        }else if(type==2){
            for(int i = 0;i<ParmUtil.memBraneNameList.size();i++){
                String Str=ParmUtil.memBraneNameList.get(i);
                String nameEnStr = ParmUtil.memBraneEnNameList.get(i);
                String imgStr = ParmUtil.memBraneUrlList.get(i);

                if(getParam.getEnglishState()){
                    if(nameEnStr!=null && nameEnStr.length()==0){
                        continue;
                    }
                    if(nameEnStr!=null && nameEnStr.equals("null")){
                        continue;
                    }
                    if(nameEnStr==null){
                        continue;
                    }
                }

                // Type 2 mirrors type 1 using -B, -DB and bracketed B, M or W grades; if the name
                // also has -A or -C, -B or -DB must come after it. For example, K13M-B(B) has
                // neither -A nor -C and is kept outright.
                if(Str.lastIndexOf("-B") != -1 || Str.lastIndexOf("-DB")!= -1
                || Str.lastIndexOf("(B-)")!=-1 || Str.lastIndexOf("(B)")!=-1 || Str.lastIndexOf("(B+)")!=-1
                || Str.lastIndexOf("(M-)")!=-1 || Str.lastIndexOf("(M)")!=-1 || Str.lastIndexOf("(M+)")!=-1
                || Str.lastIndexOf("(W-)")!=-1 || Str.lastIndexOf("(W)")!=-1 || Str.lastIndexOf("(W+)")!=-1){// exp:K13M-B(B)

                    if(Str.lastIndexOf("-A")!=-1){
                        if(Str.lastIndexOf("-B")>Str.lastIndexOf("-A")){
                            if(getParam.getEnglishState()){
                                nameModelList.add(nameEnStr);
                            }else{
                                nameModelList.add(Str);
                            }

                            imgModelList.add(imgStr);
                        }else if(Str.lastIndexOf("-DB")>Str.lastIndexOf("-A")){
                            if(getParam.getEnglishState()){
                                nameModelList.add(nameEnStr);
                            }else{
                                nameModelList.add(Str);
                            }
                            imgModelList.add(imgStr);
                        }
                    }else if(Str.lastIndexOf("-C")!=-1){//exp:K13M-B-C(B)
                        if(Str.lastIndexOf("-B")>Str.lastIndexOf("-C")){
                            if(getParam.getEnglishState()){
                                nameModelList.add(nameEnStr);
                            }else{
                                nameModelList.add(Str);
                            }
                            imgModelList.add(imgStr);
                        }
                        if(Str.lastIndexOf("-DB")>Str.lastIndexOf("-C")){
                            if(getParam.getEnglishState()){
                                nameModelList.add(nameEnStr);
                            }else{
                                nameModelList.add(Str);
                            }
                            imgModelList.add(imgStr);
                        }
                    }else{
                        if(getParam.getEnglishState()){
                            nameModelList.add(nameEnStr);
                        }else{
                            nameModelList.add(Str);
                        }
                        imgModelList.add(imgStr);
                    }
                }
            }
        }

        //去除相邻的重复项
        if(!nameModelList.isEmpty())
        {
            // Only neighbours are compared, and by name alone. [X, X, Y, X] becomes [X, Y, X], and
            // each kept name is paired with the image of the first item in its run.
            if(nameModelList.size()==1)
            {
                String curr = nameModelList.get(0);//当前元素
                String currImg = imgModelList.get(0);
                nameModelList2.add(curr);//tmp列表为空，初始值为当前元素
                imgModelList2.add(currImg);
            }else{//>1
                String first = nameModelList.get(0);//当前元素
                nameModelList2.add(first);//tmp列表为空，初始值为当前元素
                imgModelList2.add(imgModelList.get(0));

                for (int i = 0; i < nameModelList.size()-1; i++) {
                    String next = nameModelList.get(i+1);
                    String nextImg = imgModelList.get(i+1);
                    String firstNew = nameModelList.get(i);
                    //判断两个元素是否一样，不一样则加入返回列表，一样则则不加
                    if(!firstNew.equals(next)){
                        nameModelList2.add(next);
                        imgModelList2.add(nextImg);
                    }
                }
            }
        }

        // Names and images stay index-aligned because every branch above appends to both lists
        // together.
        if(!nameModelList2.isEmpty()){
            for(int i = 0;i<nameModelList2.size();i++)
            {
                HashMap<String,String> map = new HashMap<String, String>();
                map.put("ItemImage", imgModelList2.get(i));
                map.put("ItemText", nameModelList2.get(i));
                classifyList.add(map);
            }
        }

        return classifyList;
    }

    /**
     * 展示类型图片
     * @param type 0：返回空列表 1：A类筛选 2：B类筛选
     */
    private void showClassifyModel(int type){
        // Refills the field in place rather than replacing it, because the adapter and the click
        // listener hold this same list object.
        classifyList.clear();
        classifyList.addAll(GetMarchStrList(type));
        // Type 0, or a filter that keeps nothing, takes the else branch, which leaves an empty
        // grid with no item listener.
        if(classifyList!=null && classifyList.size()>0){
            SimpleAdapter circlebaby_adapter  = new SimpleAdapter(ClassifyModelShowActivity.this, classifyList,
                    R.layout.model_classify_circle_gird,
                    new String[]{"ItemImage","ItemText",},
                    new int[]{R.id.ItemImage,R.id.ItemText});

            SimpleAdapter.ViewBinder viewBinder = new SimpleAdapter.ViewBinder() {
                @Override
                public boolean setViewValue(View view, Object o, String s) {
                    // Returning true for the ImageView tells SimpleAdapter that the image is bound
                    // here. Returning false for the text view lets SimpleAdapter set ItemText
                    // itself.
                    if (view instanceof ImageView) {
                        final ImageView iv = (ImageView) view;
                        // An empty URL, such as the one stored for a phone case film without a
                        // thumbnail, loads the no-preview image directly.
                        if (o.toString().equals("")) {
                            RequestOptions mRequestOptions = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL)
                                    .placeholder(R.mipmap.no_preview2).error(R.mipmap.no_preview2);
                            Glide.with(ClassifyModelShowActivity.this).load(R.mipmap.no_preview2)
                                    .apply(mRequestOptions).into(iv);
                        } else {
                            RequestOptions options = new RequestOptions().placeholder(R.mipmap.no_preview2);//提前在这里配置
                            Glide.with(ClassifyModelShowActivity.this).asBitmap().load(o.toString())
                                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                                    .apply(options.dontAnimate()).listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    // Falls back to the no-preview image and returns false, so
                                    // Glide still notifies the target of the failure.
                                    iv.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.no_preview2));
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    // Returning false lets Glide put the original bitmap into the
                                    // view first; changeBitmapToBlack then swaps in a black copy.
                                    changeBitmapToBlack(resource,iv);
                                    return false;
                                }
                            }).into(iv);
                        }
                        return true;
                    }
                    return false;
                }
            };

            circlebaby_adapter.setViewBinder(viewBinder);

            /*
             *添加事件Item点击监听
             */
            mCircleBabyGridView.setAdapter(circlebaby_adapter);
            mCircleBabyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id) {
                    // The grid shows the English name in English mode, so the match below accepts
                    // either name. It also requires the same image URL, to tell apart entries that
                    // share a name.
                    ParmUtil.getmodelUrl=classifyList.get(position).get("ItemImage");
                    ParmUtil.getmodelName=classifyList.get(position).get("ItemText");

                    for(int i = 0; i<ParmUtil.memBraneNameList.size(); i++){
                        if((ParmUtil.getmodelName.equals(ParmUtil.memBraneNameList.get(i)) ||
                                ParmUtil.getmodelName.equals(ParmUtil.memBraneEnNameList.get(i)))
                        && ParmUtil.getmodelUrl.equals(ParmUtil.memBraneUrlList.get(i))){
                            // Copies the matched entry's fields from every parallel list into the
                            // ParmUtil selection fields before opening ModelCutActivity.
                            ParmUtil.membraneName = ParmUtil.memBraneNameList.get(i);
                            ParmUtil.membraneEnName = ParmUtil.memBraneEnNameList.get(i);
                            ParmUtil.modelFileMore = ParmUtil.memBraneFileNameList.get(i);
                            ParmUtil.selectMembraneId = ParmUtil.memBraneIdList.get(i);
                            ParmUtil.selectModelSize = ParmUtil.memBraneSizeList.get(i);
                            ParmUtil.selectModelX = ParmUtil.memBraneXList.get(i);
                            ParmUtil.selectModelY = ParmUtil.memBraneYList.get(i);

                            Intent intent = new Intent(ClassifyModelShowActivity.this, ModelCutActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    }
                }
            });
        }else{
            // An empty adapter clears any cells drawn by an earlier call.
            classifyList.clear();
            SimpleAdapter circlebaby_adapter  = new SimpleAdapter(ClassifyModelShowActivity.this, classifyList,
                    R.layout.model_classify_circle_gird,
                    new String[]{"ItemImage","ItemText",},
                    new int[]{R.id.ItemImage,R.id.ItemText});

            mCircleBabyGridView.setAdapter(circlebaby_adapter);
            circlebaby_adapter.notifyDataSetChanged();
        }
    }

    /**
     * The recolor is posted to the UI thread, so it runs after Glide has placed the bitmap. It
     * runs only if the view still shows that exact bitmap, so a grid cell reused for another item
     * in the meantime keeps its own image.
     */
    private void changeBitmapToBlack(Bitmap resource, ImageView iv) {
        final Bitmap mBitmap = resource;
        new Thread(new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        if (iv.getDrawable() instanceof BitmapDrawable
                                && ((BitmapDrawable) iv.getDrawable()).getBitmap() == mBitmap) {
                            Bitmap bitmap  = change_bitmap_for_curr_color(mBitmap, Color.BLACK);
                            iv.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * 将图片缩小为一半
     *
     * @param bitmap
     * @return
     */
    public static Bitmap zoomImage(Bitmap bitmap) {
        // 获得图片的宽高
        float width = bitmap.getWidth();
        float height = bitmap.getHeight();
        // 计算缩放比例
        Matrix matrix = new Matrix();
        // Scales both axes by 0.5 with filtering, so a 200x100 bitmap becomes 100x50.
        matrix.postScale(0.5f, 0.5f);
        // 得到新的图片
        Bitmap bmp = Bitmap.createBitmap(bitmap, 0, 0, (int) width, (int) height, matrix, true);
        return bmp;
    }

    /**
     * 图片变色
     * @param bmp
     * @param color
     * @return
     */
    public static Bitmap change_bitmap_for_curr_color(Bitmap bmp, int color) {
        if (bmp == null) {
            return bmp;
        }
        int w = bmp.getWidth();
        int h = bmp.getHeight();
        // Alpha is stripped so only RGB is kept. The caller passes Color.BLACK, which is 0xFF000000
        // (opaque black), so color becomes 0 and every opaque pixel turns into 0xFF000000.
        color = color & 0x00ffffff; // 去掉高8位
        // Reads all pixels into one array in row-major order, so the pixel at row i, column j sits
        // at index i*w+j.
        int[] oldpx = new int[w * h];
        int alpha1;
        bmp.getPixels(oldpx, 0, w, 0, 0, w, h);

        for (int i = 0; i < h; i++) {
            for (int j = 0; j < w; j++) {
                int loc = i * w + j;
                int ca = oldpx[loc];

                if (ca == 0) //全透明抛弃
                    continue;

                // Only the alpha byte decides what happens. For black, 0xFF123456 becomes
                // 0xFF000000, while the half-transparent 0x80FF0000 becomes 0.
                alpha1 = ca & 0xff000000;
                if (alpha1 == 0)
                    continue; //全透明抛弃

                // 不透明像素改为指定颜色，半透明像素清除
                if (alpha1 == 0xff000000)
                    oldpx[loc] = alpha1 | color;
                else
                    oldpx[loc] = 0;
            }
        }

        // Builds a new ARGB_8888 bitmap from the edited array; the input bitmap's own pixels are
        // not changed.
        bmp = Bitmap.createBitmap(oldpx, w, h, Bitmap.Config.ARGB_8888);
        return bmp;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Any requested orientation is replaced by portrait, so this screen stays portrait
        // whatever a caller asks for.
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key does the same as the on-screen back layout. It returns true so the default
        // back handling does not also run.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//按下的如果是BACK
            Bundle bundle = new Bundle();
            if(ParmUtil.isPhoneCaseModel){
                Intent intent = new Intent(ClassifyModelShowActivity.this,PhoneModelActivity.class);
                bundle.putBoolean("BACK_POSITION", true);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }else{
                Intent intent = new Intent(ClassifyModelShowActivity.this,ModelListViewActivity.class);
                bundle.putBoolean("BACK_POSITION", true);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isInpage = false;
        // Drops any queued server or Bluetooth messages so none reach a destroyed screen. The
        // receiver registered in onCreate is released here.
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(bleListenerReceiver);
    }


    /**
     * 适配
     * @return
     */
    @Override
    public boolean isBaseOnWidth() {
        // With false, size adaptation is based on screen height, using the 750 design units from
        // getSizeInDp.
        return false;
    }

    @Override
    public float getSizeInDp() {
        return 750;
    }

    /**
     * Holds the activity only weakly, so queued messages do not keep a finished screen in memory.
     * Each message looks the activity up again before using it.
     */
    private static class MyHandler extends Handler {
        private WeakReference<ClassifyModelShowActivity> mWeakReference;
        /**
         * Its own copy of the last reply text, separate from the activity's backData field.
         */
        private String backData;

        public MyHandler(ClassifyModelShowActivity activity){
            mWeakReference = new WeakReference<ClassifyModelShowActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(mWeakReference.get()==null){
                return;
            }
            ClassifyModelShowActivity activity = mWeakReference.get();
            if(activity != null){
                // A destroyed screen ignores every message. A screen that is merely stopped still
                // processes server replies but drops the two Bluetooth codes.
                if(activity.isDestroyed() || (!activity.isInpage && (msg.what == 2055 || msg.what == 2056))){
                    return;
                }

                switch (msg.what){
                    //蓝牙断开
                    case 2055:
                        // Updates the shared connection flag and shows a message to the user; code
                        // 2056 sets the flag back to true.
                        ParmUtil.isConnectBle = false;
                        activity.getComm.showText(activity.getString(R.string.show_state27));
                        break;

                    //蓝牙连接成功
                    case 2056:
                        ParmUtil.isConnectBle = true;

                        break;

                    case 2000://显示错误信息
                        // Each server code cancels the progress dialog first, whether the request
                        // succeeded or failed.
                        if(activity.proDialog!=null && activity.proDialog.isShowing()){
                            activity.proDialog.cancel();
                        }

                        // The error text arrives in msg.obj and is shown as it is.
                        backData = (String)msg.obj;
                        activity.getComm.showError(backData);
                        break;

                    case 1999:
                        if(activity.proDialog!=null && activity.proDialog.isShowing()){
                            activity.proDialog.cancel();
                        }

                        activity.getComm.showText(activity.getString(R.string.show_state49));
                        break;

                    case 2034://获取手机膜的数据
                        if(activity.proDialog!=null && activity.proDialog.isShowing()){
                            activity.proDialog.cancel();
                        }

                        backData = (String)msg.obj;
                        // A null reply skips parsing, so the grid keeps whatever it showed before.
                        if(backData!=null){
                            activity.getPhoneCaseFilmListHandle(backData);//处理获取手机膜列表的返回的数据
                        }
                        break;

                    case 2023://获取膜型列表成功标志
                        if(activity.proDialog!=null && activity.proDialog.isShowing()){
                            activity.proDialog.cancel();
                        }

                        backData = (String)msg.obj;

                        if(backData!=null){
                            activity.getMembranelListHandle(backData);//处理获取膜型列表的返回的数据
                        }
                        break;
                }
            }
        }
    }
}
