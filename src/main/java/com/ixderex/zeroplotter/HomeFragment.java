/*
 * Shows the device categories as a grid of images and labels. A tap records the chosen category in
 * shared ParmUtil fields and opens the next screen. onCreateView picks the upload base URL, then
 * either rebuilds the grid from category lists ParmUtil already holds, or shows a progress dialog
 * and asks PhoneFilmServerOrderUtil for them; it also starts a one-time update check. Replies
 * arrive as Messages on the static MyHandler, which routes each one to a handle* method that
 * parses the JSON into ParmUtil fields. The category reply fills four parallel lists that must
 * stay index-aligned, because the grid and the click handler read them by position.
 */
package com.ixderex.zeroplotter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ixderex.util.CommonTool;
import com.ixderex.util.ParameterDataUtil;
import com.ixderex.util.ParmUtil;
import com.ixderex.util.PhoneFilmServerOrderUtil;
import com.ixderex.view.ProDialogView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.ixderex.util.ParmUtil.*;

/**
 * 列表设备栏
 */
public class HomeFragment extends Fragment{
    /**
     * Root view inflated in onCreateView; initView looks up the grid inside it, so it must be set
     * first.
     */
    private View mView;
    private GridView mGridView;

    /**
     * Replaced by a new instance each time getCatName fetches categories; the handler cancels it
     * when a category, error or failure message arrives.
     */
    private ProDialogView proDialog=new ProDialogView();
    private PhoneFilmServerOrderUtil getOrder=new PhoneFilmServerOrderUtil();
    private ParameterDataUtil getParam=new ParameterDataUtil();
    /**
     * Receives every server reply; created in initParm before any request passes it along.
     */
    private MyHandler mHandler;
    private CommonTool getComm;

    private String url;

    /**
     * True from creation and between onResume and onStop; the handler ignores messages while it is
     * false, so a reply arriving while stopped is dropped, not delayed.
     */
    private boolean isInpage = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.tab_home, null);

        // initParm runs first because getCatName passes mHandler and the handlers use getComm;
        // initView runs before getCatName because showCatGriview may set the adapter on mGridView
        // right away.
        initParm();

        initView();

        getCatName();
        getParam();
        return mView;
    }

    private void initParm(){
        getComm=new CommonTool(getActivity());
        mHandler=new MyHandler(this);
    }


    @Override
    public void onResume() {
        super.onResume();

        isInpage = true;

    }

    @Override
    public void onStop() {
        super.onStop();

        isInpage = false;

    }

    private void getParam(){
        // isCheckUpdateAPK is a shared static flag set right after the request, whatever its
        // outcome, so this fragment never repeats the check while the flag stays true.
        if(!isCheckUpdateAPK){
            getOrder.checkUpdateApp(mHandler,"http://vendor.example/app/files/update.txt");
            isCheckUpdateAPK=true;
        }

    }

    private void getCatName(){
        // getTypeLine 0 picks the first upload host and any other value the second; handleGetCat
        // later prefixes relative image paths with url, so it is set here before the request goes
        // out.
        if(getParam.getTypeLine()==0){
            url="http://plotter.example/upload/";
        }else{
            url="http://cn.plotter.example/upload/";
        }

        // Fetches again when the lists are null or empty or isInitCat is false; isInitCat only
        // becomes true after a non-empty reply has been shown.
        if(catNameList==null||catNameList.size()<=0||!isInitCat){
            proDialog=new ProDialogView();
            proDialog.init(getActivity(),getString(R.string.show_state36)+"...",true);
            proDialog.start();
            getOrder.getCat(mHandler,nowtoken);
        }else{
            showCatGriview();
        }

    }



    private void initView() {
        mGridView= (GridView) mView.findViewById(R.id.car_gridview);
    }


    /**
     * 处理服务器返回的所有数量
     * @param backData
     */
    private void handleGetAllNum(String backData){
        // Copies the "getNum" string into nowTotalData; a missing key throws JSONException, which
        // is printed, leaving nowTotalData unchanged.
        try {
            JSONObject mJson = new JSONObject(backData);
            String data=mJson.getString("getNum");
            nowTotalData=data;
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
    }

    /**
     * 处理检查更新
     * @param backData
     */
    private void handleCheckUpdate(String backData,Context context){
        // Splits the English or Chinese release notes on CRLF into updateList, so "a\r\nb" gives
        // two entries. It then stores the server version code and sets isNeedUpdate and the update
        // tab badge from the CommonTool comparison.
        try {
            JSONObject mJson = new JSONObject(backData);

            int versionCode=mJson.getInt("versionCode");
            versionName=mJson.getString("versionName");

            String cFunUpdate=mJson.getString("cFunUpdate");
            String eFunUpdate=mJson.getString("eFunUpdate");

            // Cleared first so repeated checks replace the notes instead of appending to them.
            updateList.clear();
            if(getParam.getEnglishState()){
                String [] nowArray=eFunUpdate.split("\r\n");
                for(int i=0;i<nowArray.length;i++){
                    updateList.add(nowArray[i]);
                }
            }else{
                String [] nowArray=cFunUpdate.split("\r\n");
                for(int i=0;i<nowArray.length;i++){
                    updateList.add(nowArray[i]);
                }
            }

            // Stored before the comparison, which reads the shared field.
            ParmUtil.versionCode=versionCode;

            if(getComm.isNeedUpdate(ParmUtil.versionCode,context)){
                String remarkStr="";
                if(updateList!=null){
                    for(int i=0;i<updateList.size();i++){
                        remarkStr+=updateList.get(i)+"\n";
                        remarkStr+="\n";
                    }
                }

                // A newer version sets message count 1 and point mode 3 on the badge; otherwise
                // count 0 and mode 1 with no message.
                isNeedUpdate=true;

                // ClassifyActivity.mTabUpdateImg is a static view reached directly and must
                // already exist, since a NullPointerException here is not among the caught
                // exceptions.
                ClassifyActivity.mTabUpdateImg.setMessageNum(1);
                ClassifyActivity.mTabUpdateImg.setPointMode(3);
                ClassifyActivity.mTabUpdateImg.setHaveMesage(true);
            }else{
                isNeedUpdate=false;

                ClassifyActivity.mTabUpdateImg.setMessageNum(0);
                ClassifyActivity.mTabUpdateImg.setPointMode(1);
                ClassifyActivity.mTabUpdateImg.setHaveMesage(false);

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
    }


    /**
     * Builds one map per category, reading index i from catUrlList and, in English mode for
     * unknown names, catNameEnList, so those lists must be at least as long as catNameList.
     */
    private void showCatGriview(){

        ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();


        for(int i=0;i<catNameList.size();i++){
            Map<String, Object> item = new HashMap<String, Object>();
            item.put("ItemImage", catUrlList.get(i));

            // Known Chinese server names map to localized string resources; any other name uses
            // the server's English name in English mode, else the raw name.
            if(catNameList.get(i).equals("手机")){
                item.put("ItemText",getString(R.string.phone));
            } else if (catNameList.get(i).equals("平板")){
                item.put("ItemText",getString(R.string.ipad));
            } else if (catNameList.get(i).equals("相机")){
                item.put("ItemText",getString(R.string.camera));
            } else if (catNameList.get(i).equals("手表")){
                item.put("ItemText",getString(R.string.watch));
            } else if (catNameList.get(i).equals("汽车")){
                item.put("ItemText",getString(R.string.car));
            } else if (catNameList.get(i).equals("其它")){
                item.put("ItemText",getString(R.string.other));
            } else if (catNameList.get(i).equals("笔记本电脑")){
                item.put("ItemText",getString(R.string.computer));
            } else if (catNameList.get(i).equals("电子雾化器")){
                item.put("ItemText",getString(R.string.e_cigarette));
            } else if (catNameList.get(i).equals("自定义")){
                item.put("ItemText",getString(R.string.user_defined));
            } else if (catNameList.get(i).equals("手机壳")){
                item.put("ItemText",getString(R.string.phone_case));
            } else {
                if(getParam.getEnglishState()){
                    item.put("ItemText",catNameEnList.get(i));
                }else{
                    item.put("ItemText",catNameList.get(i));
                }
            }

            data.add(item);

        }

        // Binds map key "ItemImage" to R.id.ItemImage and "ItemText" to R.id.ItemText in each grid
        // cell.
        SimpleAdapter adapter = new SimpleAdapter(
                getActivity(),
                data,
                R.layout.cat_circle_grid,
                new String[] { "ItemImage", "ItemText" },
                new int[] { R.id.ItemImage, R.id.ItemText }
        );

        // For the ImageView the binder loads the URL string with Glide and returns true so
        // SimpleAdapter skips its own binding; for other views it returns false, leaving the text
        // to the default binding.
        adapter.setViewBinder( new SimpleAdapter.ViewBinder(){

            @Override
            public boolean setViewValue(View view, Object data,String textRepresentation) {
                if(view instanceof ImageView){
                    final ImageView iv = (ImageView) view;
                    RequestBuilder<Bitmap> requestBuilder =  Glide.with(getActivity()).asBitmap().load(data.toString()).diskCacheStrategy( DiskCacheStrategy.ALL );// 缓存全尺寸
                    // Both listener callbacks return false, so Glide still finishes its normal
                    // handling of the target after the image is set by hand: the placeholder on
                    // failure, the bitmap on success.
                    requestBuilder.apply(new RequestOptions().placeholder(R.mipmap.no_preview1).dontAnimate())
                            .listener(new RequestListener<Bitmap>() {
                                @Override
                                public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                    // 异常时返回的图片
                                    iv.setImageDrawable(ContextCompat.getDrawable(getActivity(), R.mipmap.no_preview1));
                                    return false;
                                }
                                @Override
                                public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                    // 成功时返回的图片
                                    iv.setImageBitmap(resource);
                                    return false;
                                }

                            }).into(iv);

                    return true;
                }
                return false;
            }
        });

        mGridView.setAdapter(adapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The first pick, when catPosition and selectCatId are both 0, stores the id in
                // both. Later picks change only selectCatId and set isInitBrand when it matches
                // catPosition. Example: tap id 5 gives both 5; then tap id 7 gives selectCatId 7,
                // isInitBrand false, catPosition still 5.
                if(catPosition==0&&selectCatId==0){
                    catPosition=catIdList.get(position);
                    selectCatId=catIdList.get(position);
                }else{
                    selectCatId=catIdList.get(position);
                    if(selectCatId==catPosition){
                        isInitBrand=true;
                    }else{
                        isInitBrand=false;
                    }
                }

                // Same name mapping as the grid label, so the stored name matches what the user
                // tapped.
                if (catNameList.get(position).equals("手机")){
                    selectCatName = getString(R.string.phone);
                } else if (catNameList.get(position).equals("平板")){
                    selectCatName = getString(R.string.ipad);
                } else if (catNameList.get(position).equals("相机")){
                    selectCatName = getString(R.string.camera);
                } else if (catNameList.get(position).equals("手表")){
                    selectCatName = getString(R.string.watch);
                } else if (catNameList.get(position).equals("汽车")){
                    selectCatName = getString(R.string.car);
                } else if (catNameList.get(position).equals("其它")){
                    selectCatName = getString(R.string.other);
                } else if (catNameList.get(position).equals("笔记本电脑")){
                    selectCatName = getString(R.string.computer);
                } else if (catNameList.get(position).equals("电子雾化器")){
                    selectCatName = getString(R.string.e_cigarette);
                } else if (catNameList.get(position).equals("自定义")){
                    selectCatName = getString(R.string.user_defined);
                } else if (catNameList.get(position).equals("手机壳")){
                    selectCatName = getString(R.string.phone_case);
                } else {
                    if(getParam.getEnglishState()){
                        selectCatName =catNameEnList.get(position);
                    }else{
                        selectCatName =catNameList.get(position);
                    }
                }

                // Navigation compares the raw server name against both the Chinese and the English
                // spelling. The custom category opens CustomPLTActivity and leaves
                // isPhoneCaseModel as it was, the phone-case category PhoneCaseBrandActivity,
                // the others BrandImageActivity. Every branch finishes the host activity after
                // starting the next one.
                if(catNameList.get(position).equals("手机")||catNameList.get(position).equals("Phone")){
                    isPhoneCaseModel=false;
                    Choose_TYPE=2058;
                    Intent intent = new Intent(getActivity(), BrandImageActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }else if(catNameList.get(position).equals("平板")||catNameList.get(position).equals("Tablets")){
                    isPhoneCaseModel=false;
                    Choose_TYPE=2059;
                    Intent intent = new Intent(getActivity(), BrandImageActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }else if(catNameList.get(position).equals("自定义")||catNameList.get(position).equals("User-defined")){
                    Choose_TYPE=2060;
                    Intent intent = new Intent(getActivity(), CustomPLTActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }else if(catNameList.get(position).equals("手机壳")||catNameList.get(position).equals("Phone Case")) {
                    isPhoneCaseModel=false;
                    Choose_TYPE = 2058;
                    Intent intent = new Intent(getActivity(), PhoneCaseBrandActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }else{
                    isPhoneCaseModel=false;
                    Choose_TYPE=2060;
                    Intent intent = new Intent(getActivity(), BrandImageActivity.class);
                    startActivity(intent);
                    getActivity().finish();
                }
            }
        });

    }


    /**
     * 处理服务器返回的余额
     * @param backData
     */
    private void handleAccount(String backData){
        // Stores the "data" string in nowUsable and parses it into usableNum. A non-numeric value
        // throws NumberFormatException, caught at the end, which skips the auto-recharge part
        // while nowUsable has already changed.
        try {
            JSONObject mJson = new JSONObject(backData);

            String data=mJson.getString("data");
            nowUsable=data;
            if(nowUsable!=null){
                usableNum=Integer.parseInt(nowUsable);
            }

            // A missing or mistyped key resets the state to false and the days to "0". A negative
            // day count keeps the earlier days value while the state is still set: status 1 with
            // time -1 gives state true and days unchanged.
            try{
                if(mJson.getInt("auto_recharge_open_status")==1){
                    getParam.setIsDaysRemainingState(true);
                }else{
                    getParam.setIsDaysRemainingState(false);
                }

                int daysRemaining=mJson.getInt("auto_recharge_time");
                if(daysRemaining>=0){
                    getParam.setDaysRemaining(String.valueOf(daysRemaining));
                }

            }catch (Exception e){
                e.printStackTrace();
                getParam.setIsDaysRemainingState(false);
                getParam.setDaysRemaining("0");

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
    }

    /**
     * Acts only when "succ" is 0. The four lists are cleared, then refilled together per element.
     * An element that fails to parse stops the loop, leaving the entries added so far, and the
     * grid is not rebuilt.
     */
    private void handleGetCat(String backData){
        try {
            JSONObject mJson = new JSONObject(backData);

            int count=mJson.getInt("succ");
            if(count==0){
                String strArr=mJson.getString("data");
                JSONArray array=new JSONArray(strArr);
                catNameList.clear();
                catNameEnList.clear();
                catIdList.clear();
                catUrlList.clear();

                for(int i=0;i<array.length();i++){
                    JSONObject json=(JSONObject) array.get(i);

                    String nameStr=json.getString("name");
                    String nameEnStr=json.getString("en_name");
                    catNameList.add(nameStr);
                    catNameEnList.add(nameEnStr);
                    catIdList.add(json.getInt("id"));
                    // Image paths that already contain url are kept; others are prefixed, so
                    // "a.png" becomes url + "a.png".
                    if(json.getString("img").indexOf(url)!=-1){
                        catUrlList.add(json.getString("img"));
                    }else{
                        catUrlList.add(url+json.getString("img"));
                    }

                }

                // An empty array shows nothing and leaves the lists empty, so the next getCatName
                // fetches again.
                if(catNameList!=null&&catNameList.size()>0){
                    showCatGriview();
                    isInitCat=true;
                }

            }

        } catch (JSONException e) {
            e.printStackTrace();
        }catch (NumberFormatException e){
            e.printStackTrace();
        }
    }


    protected void hideInput(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null before the window's decor exists; in that case nothing is
        // hidden.
        View v = activity.getWindow().peekDecorView();
        if (null != v) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isInpage = false;
        // Drops replies still queued so none reach the handle* methods after destruction.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Static, holding the fragment only weakly, so queued messages do not keep it alive. The
     * no-argument Handler constructor binds to the looper of the thread that creates it, here the
     * one running onCreateView.
     */
    private static class MyHandler extends Handler {
        private WeakReference<HomeFragment> mWeakReference;

        /**
         * Reused across messages; holds the payload of the latest one.
         */
        private String backData=null;

        public MyHandler(HomeFragment activity){
            mWeakReference=new WeakReference<HomeFragment>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(mWeakReference.get()==null){//如果已经被回收，就不在操作
                return;
            }
            final HomeFragment fragment = mWeakReference.get();

            if(fragment!=null&&fragment.isInpage){
                switch (msg.what) {
                    // Closes the progress dialog and shows the message payload as an error.
                    case 2000:
                        if(fragment.proDialog!=null&&fragment.proDialog.isShowing()){
                            fragment.proDialog.cancel();
                        }

                        backData = (String) msg.obj;
                        fragment.getComm.showError(backData);
                        break;
                    // Closes the progress dialog and shows a fixed status string.
                    case 1999:
                        if(fragment.proDialog!=null&&fragment.proDialog.isShowing()){
                            fragment.proDialog.cancel();
                        }

                        fragment.getComm.showText(fragment.getString(R.string.show_state49));
                        break;
                    // Applies the balance reply, then asks for the total count through getAllNum
                    // with this same handler.
                    case 2012:
                        backData = (String) msg.obj;

                        Log.e("GET_USABLE","backData--->"+backData);

                        fragment.handleAccount(backData);

                        //查询服务器总数值
                        fragment.getOrder.getAllNum(fragment.mHandler,"http://vendor.example/app/files/num.txt");

                        break;
                    case 2020:

                        // The dialog is closed before parsing, so it goes away even when the
                        // payload is null or fails to parse.
                        if(fragment.proDialog!=null&&fragment.proDialog.isShowing()){
                            fragment.proDialog.cancel();
                        }

                        backData = (String) msg.obj;
                        if(backData!=null){
                            fragment.handleGetCat(backData);
                        }
                        break;
                    case 2039:

                        backData = (String) msg.obj;

                        if(backData!=null){
                            // The host activity serves as the Context for the version comparison.
                            fragment.handleCheckUpdate(backData,fragment.getActivity());
                        }

                        break;

                    case 2019:
                        backData = (String) msg.obj;
                        Log.e("GET_ALL_NUM","backData--->"+backData);

                        if(backData!=null){
                            // Stores the total-count reply through handleGetAllNum.
                            fragment.handleGetAllNum(backData);
                        }
                        break;
                }
            }
        }

    }


}
