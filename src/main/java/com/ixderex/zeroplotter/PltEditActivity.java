/*
 * Loads one cutting-plot file for the current model, shows its path segments as a drawing and a
 * strip of thumbnails, lets the user scale the selected segments along X, Y or both, and writes
 * the edited result back as plotter text. initData picks the source: a previously saved edit, a
 * local original, or an OkHttp download. Every route ends in message 2052 on MyHandler, which runs
 * handlerGetPlt to parse the file on a worker thread and then feeds the drawing view and the grid
 * on the UI thread. The segment list spClassPoints and the shared bound fields (areaMin/Max,
 * MaxXLenght, MaxYLenght) are changed in place by the bound, mirror and zoom helpers, so bounds
 * must be computed before mirroring. Saving mirrors the points, writes the file, records its path
 * in modified_info and returns to ModelCutActivity.
 */
package com.ixderex.zeroplotter;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.ixderex.adapter.HorizontalGridViewPltAdapter;
import com.ixderex.data.FilesDataInfo;
import com.ixderex.data.PltDataPoint;
import com.ixderex.data.SpClassPoint;
import com.ixderex.util.Base64Utils;
import com.ixderex.util.BluetoothMonitorReceiver;
import com.ixderex.util.CommonTool;
import com.ixderex.util.CrashHandler;
import com.ixderex.util.EncrypAES;
import com.ixderex.util.ParameterDataUtil;
import com.ixderex.util.ParmUtil;
import com.ixderex.util.RedPltFileToPoint;
import com.ixderex.util.StatusBarUtil;
import com.ixderex.view.CustomTinyDialog;
import com.ixderex.view.DrawModelPagePltView;
import com.ixderex.view.ProDialogView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import me.jessyan.autosize.internal.CustomAdapt;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/*
 * 图片编辑界面
 * */
public class PltEditActivity extends AppCompatActivity implements CustomAdapt,View.OnClickListener {
    private LinearLayout layout_back,layout_save;
    private GridView plt_gridview;
    private DrawModelPagePltView drawView;
    /**
     * Held in a field so the three button listeners, created before show() returns the dialog, can
     * dismiss it.
     */
    private AlertDialog alertDialog;
    /**
     * Rebuilt on each showPltGridView call and refreshed with notifyDataSetChanged when a
     * thumbnail is tapped.
     */
    private HorizontalGridViewPltAdapter adapter;

    private CommonTool getComm;
    /**
     * Root of the app's private files directory; plots live under its data/ folder and the list of
     * edited paths lives in its modified_info file.
     */
    private String appPathstr;
    private MyHandler mHandler;
    private ParameterDataUtil getParam=new ParameterDataUtil();

    private boolean isFstShow=true;
    /**
     * Replaced by a new instance each time a progress phase starts; the handler cases and the save
     * code cancel whichever instance is current.
     */
    private ProDialogView proDialog=new ProDialogView();

    /**
     * load_path is where the plot is read from; save_local_path is where edits are written, under
     * data/modified/ plus the encoded brand, so saving does not overwrite the original or
     * downloaded file.
     */
    private String load_path,save_local_path;
    /**
     * True once a readable plot exists locally, whether found or downloaded; the save button
     * writes only when this is set and otherwise just leaves the screen.
     */
    private boolean isExitLocalFile=false;

    /**
     * Only the first entry is ever used, because initData clears the list and adds at most one
     * download.
     */
    private ArrayList<HashMap<String,String>> downloadList=new ArrayList<>();
    private RedPltFileToPoint redPltFileToPoint1=new RedPltFileToPoint();
    private List<SpClassPoint> spClassPoints=new ArrayList<>();

    private BluetoothMonitorReceiver bleListenerReceiver=null;
    private boolean isInpage=true;
    /**
     * Separators used when writing plot text: a space between X and Y, a semicolon closing each
     * command, and CRLF after each line.
     */
    private final String strEmpty=" ",strEnd=";",strWarp="\r\n";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); //输入法显示时自动移动布局
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_plt_edit);
        // Order matters: initParm creates the handler and the path root that initData needs to
        // post messages and build file paths.
        initParm();
        initView();
        initData();
        /*注册监听蓝牙的广播*/
        registerReceiverBle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isInpage tracks whether the screen is in the foreground; it is set here and cleared in
        // onStop and onDestroy.
        isInpage=true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isInpage=false;
    }

    private void initParm(){
        /*沉浸式状态栏*/
        StatusBarUtil.setRootViewFitsSystemWindows(this,true);
        StatusBarUtil.setTranslucentStatus(this);
        CrashHandler.getInstance().init(getApplicationContext(),this);

        appPathstr=getFilesDir().toString();
        getComm = new CommonTool(this);
        // The handler is created here on the main thread, so messages sent from download and
        // worker threads are handled on the UI thread.
        mHandler = new MyHandler(this);
    }

    //组件
    int areaMaxX=-1,areaMaxY=-1,areaMinY=-1,areaMinX=-1,MaxYLenght=-1,MaxXLenght=-1;
    private void initView(){
        layout_back=(LinearLayout)findViewById(R.id.layout_back);
        layout_save=(LinearLayout)findViewById(R.id.layout_save);
        plt_gridview=(GridView)findViewById(R.id.plt_gridview);
        drawView=(DrawModelPagePltView)findViewById(R.id.plt_view);

        layout_save.setOnClickListener(this);
        layout_back.setOnClickListener(this);
        // Both zoom buttons go through onClick, which passes enlarge or shrink to the direction
        // dialog.
        findViewById(R.id.bt_enlarge).setOnClickListener(this);
        findViewById(R.id.bt_shrink).setOnClickListener(this);
    }

    private void initData(){
        downloadList.clear();
        String wwwSite;
        // The stored line type chooses which of two download bases is put in front of the file's
        // relative URL; 0 selects the first.
        if(getParam.getTypeLine()==0){
            wwwSite="http://downloads.example/upload/";
        }else{
            wwwSite="http://cn.downloads.example/upload/";
        }

        String dirPath=appPathstr+"/data/modified/"+ Base64Utils.encodeToString2(ParmUtil.brandName)+"/";
        String parentPath=appPathstr+"/data/";
        try {
            // The model's file list is read from key files in the JSON held by
            // ParmUtil.modelFileMore. Only the first entry is used, and an empty or missing list
            // leaves the screen with no plot and no dialog.
            List<FilesDataInfo> filesList=JSON.parseArray(JSONObject.parseObject(ParmUtil.modelFileMore).getString("files"), FilesDataInfo.class);
            if(filesList!=null&&filesList.size()>0){
                // Edited-copy name: the encoded file name plus md.th inside the brand folder. If
                // this file exists, the earlier edit is reopened instead of the original.
                save_local_path=dirPath+Base64Utils.encodeToString2(filesList.get(0).getName())+"md.th";
                if(new File(save_local_path).exists()){//本地存在
                    load_path=save_local_path;
                    isExitLocalFile=true;

                    proDialog=new ProDialogView();
                    proDialog.init(this,getString(R.string.show_state36)+"...",true);
                    proDialog.start();
                    /*解析*/
                    Message msg=mHandler.obtainMessage();
                    msg.what=2052;
                    msg.obj=load_path;
                    mHandler.sendMessage(msg);
                }else{//本地不存在
                    String urlFilePath=parentPath+filesList.get(0).getUrl();
                    // The relative URL is resolved under data/ and rejected if its canonical path
                    // leaves that folder; the thrown IOException reaches the generic catch below,
                    // so nothing is loaded.
                    if(!isInsideFolder(parentPath,urlFilePath)){
                        throw new IOException("file path outside data folder: "+urlFilePath);
                    }
                    load_path=urlFilePath;
                    if(new File(load_path).exists()){//本地存在
                        isExitLocalFile=true;
                        proDialog=new ProDialogView();
                        proDialog.init(this,getString(R.string.show_state35)+"...",true);
                        proDialog.start();
                        /*解析*/
                        Message msg=mHandler.obtainMessage();
                        msg.what=2052;
                        msg.obj=load_path;
                        mHandler.sendMessage(msg);
                    }else{
                        /*异步下载*/
                        Log.e("download init","---");
                        // Same path as computed above; the download is written there so later
                        // launches find it locally.
                        load_path=parentPath+filesList.get(0).getUrl();
                        HashMap<String, String> map = new HashMap<>();
                        map.put("url",wwwSite+filesList.get(0).getUrl());
                        map.put("path",load_path);
                        downloadList.add(map);

                        proDialog=new ProDialogView();
                        proDialog.init(this,getString(R.string.show_state35)+"...",true);
                        proDialog.start();
                        /*异步下载*/
                        startDownTask(downloadList.get(0).get("url"),downloadList.get(0).get("path"));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static boolean isInsideFolder(String baseDir,String filePath) throws IOException {
        // Compares canonical paths, which resolve . and .. segments, and requires a separator
        // after the base so a sibling folder such as data2 does not match. Base /f/data with
        // target /f/data/../x gives /f/x and returns false; /f/data/a/b.plt returns true.
        String basePath=new File(baseDir).getCanonicalPath();
        String targetPath=new File(filePath).getCanonicalPath();
        return targetPath.startsWith(basePath+File.separator);
    }

    /*3.执行异步下载*/
    private void startDownTask(String url,String savePath) {
        // The request runs on OkHttp's own threads with 15-second connect, read and write
        // timeouts. Both callbacks run off the UI thread, so results reach the screen only as
        // handler messages.
        try {
            OkHttpClient client = new OkHttpClient().newBuilder()
                    .connectTimeout(15, TimeUnit.SECONDS)   // 设置连接超时时间
                    .readTimeout(15, TimeUnit.SECONDS)      // 设置读取超时时间
                    .writeTimeout(15, TimeUnit.SECONDS)
                    .build();
            Request request = new Request.Builder()
                    .url(url)
                    .get()
                    .build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // Failure codes: 1999 for a timeout, 2054 for a refused connection, 2053 for
                    // any other I/O error. The handler shows the same network message for 1999 and
                    // 2054.
                    if (e instanceof SocketTimeoutException) {//判断超时异常
                        Message msg = new Message();
                        msg.what = 1999;
                        mHandler.sendMessage(msg);
                    } else if (e instanceof ConnectException) {//判断连接异常
                        Message msg = new Message();
                        msg.what = 2054;
                        mHandler.sendMessage(msg);
                    } else {
                        Message msg = new Message();
                        msg.what = 2053;
                        mHandler.sendMessage(msg);
                    }
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    // A response that is not 2xx is closed and reported as 2053, so its body is
                    // never written out as a plot file.
                    if (!response.isSuccessful()) {
                        response.close();
                        Message msg = new Message();
                        msg.what = 2053;
                        mHandler.sendMessage(msg);
                        return;
                    }
                    // writeFile streams the body to disk on this callback thread and posts 2052 or
                    // 2053 itself.
                    writeFile(response,savePath);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /*4.判断目标的路径是否存在*/
    boolean isFolderExists(String strFile) {
		// Removes the text '/' plus the final segment and creates the remaining directories with
		// mkdirs; for /f/data/a/b.plt it ensures /f/data/a exists. Errors are only logged and the
		// result is always true, so callers ignore it.
		try {
			String[] lsstr=strFile.split("/");
			if(lsstr!=null && lsstr.length>0) {
				strFile =strFile.replace("/"+lsstr[lsstr.length-1], "");
				File myFilePath = new File(strFile);
				if (!myFilePath.exists()) {
					myFilePath.mkdirs();
				}
			}
		} catch (Exception e) {
			Log.e("isFolderExists==",e.toString());
		}
        return true;
    }

    /*5.下载并写入文件*/
    private void writeFile(Response response,String savePath) {
        // Copies the body in 2048-byte chunks. isOk becomes true only after the copy, flush and
        // close all succeed, and the finally block closes whatever is still open.
        InputStream is = null;
        byte[] buf = new byte[2048];
        int len = 0;
        FileOutputStream fos = null;
        boolean isOk = false;
        try {
            is = response.body().byteStream();
            isFolderExists(savePath);
            File file = new File(savePath);
            fos = new FileOutputStream(file);
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            is.close();
            fos.flush();
            fos.close();
            isOk = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // A failed copy deletes the partial file so a later launch does not take it for a complete
        // local plot, then reports 2053.
        if (!isOk) {
            new File(savePath).delete();
            Message errMsg = mHandler.obtainMessage();
            errMsg.what = 2053;
            mHandler.sendMessage(errMsg);
            return;
        }
        // Set before posting 2052 so the save button also writes edits for downloaded files.
        isExitLocalFile=true;
        Message msg = mHandler.obtainMessage();
        msg.what = 2052;
        msg.obj = savePath;
        mHandler.sendMessage(msg);
    }

    /*禁止旋转屏幕*/
    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Every orientation request is replaced by portrait, whatever value callers pass.
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /*解密plt数据文件*/
    private String getPltData(String value){//获取plt文本内容
        // Input layout is Base64 ciphertext followed by a 16-character key string. The decoded
        // bytes are cut into 16-byte blocks, the last short block is padded with zero bytes, and
        // each block is passed to EncrypAES.decrypt1 with the key. For 40 decoded bytes that gives
        // three blocks, the third holding 8 real bytes and 8 zeros.
        String decData="";
        // A value shorter than 16 characters throws here, outside the try, so the exception
        // reaches handlerGetPlt's catch instead of returning null.
        String eddStr=value.substring(value.length()-16,value.length());//keys
        String resEcd=value.substring(0,value.length()-16);//plt
        try {
            byte[] byteData = Base64.decode(resEcd, Base64.NO_WRAP);
            byte[] ecd=new byte[16];
            for (int i = 0; i < byteData.length; i = i + 16) {
                for (int j = 0; j < 16; j++) {
                    if(((byteData.length-i)<16)){//最后一条
                        if((j+i)>(byteData.length-1)){
                            ecd[j]=(byte) 0;
                        }else{
                            ecd[j]=(byte) byteData[j+i];
                        }
                    }else{//非最后一条
                        ecd[j]=(byte) byteData[j+i];
                    }
                }
                // Each decrypted block is appended in file order, so the plain text is built up
                // block by block.
                decData=decData+EncrypAES.decrypt1(eddStr,ecd);
            }
            return decData;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("dec error",e.toString());
            // Returns null on any decode or decrypt failure, and handlerGetPlt passes that result
            // straight to the parser.
            return null;
        }
    }

    private void handlerGetPlt(String urlPath) {//获取plt文本内容
        // Reads and parses off the UI thread. Files ending in .ecd are decrypted with getPltData
        // first; all others are parsed as plain text. A missing file or an empty result leaves the
        // view untouched.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    File pltFile=new File(urlPath);
                    Log.e("handlerGetPlt==",urlPath);
                    if(pltFile.exists()){
                        // Cleared before parsing so old segments do not remain if parsing fails;
                        // on success the field is reassigned to the list the parser returns.
                        spClassPoints.clear();
                        if(urlPath.endsWith(".ecd")){
                            redPltFileToPoint1.getCuttingString(getPltData(getParam.readToText( urlPath)));
                            spClassPoints=redPltFileToPoint1.getSpClassPoints();
                        }else{
                            redPltFileToPoint1.getCuttingString(getParam.readToText( urlPath));
                            spClassPoints=redPltFileToPoint1.getSpClassPoints();
                        }

                        if(spClassPoints!=null && spClassPoints.size()>0){
                            redPltFileToPoint1.setPointMinMax();
                            redPltFileToPoint1. OffsetOrigin(redPltFileToPoint1.getPointMinX(),redPltFileToPoint1.getPointMinY());
                            redPltFileToPoint1.DataMirror(0, 1);

                            // The view and adapter must be touched on the UI thread, hence
                            // runOnUiThread; the dialog check covers any instance still showing.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    PltEditActivity.this.runOnUiThread(() -> {
                                        drawView.init(PltEditActivity.this,spClassPoints,redPltFileToPoint1.getMaxXLenght(),redPltFileToPoint1.getMaxYLenght());
                                        showPltGridView(spClassPoints,redPltFileToPoint1.getMaxXLenght(),redPltFileToPoint1.getMaxYLenght());
                                        if(proDialog!=null&&proDialog.isShowing()){
                                            proDialog.cancel();
                                        }
                                    });
                                }
                            }).start();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static int dip2px(Context context, float dpValue) {
        // Multiplies by screen density and adds 0.5 before truncating, which rounds to the nearest
        // pixel: 110 dp at density 2.625 is 288.75, plus 0.5 gives 289.25, stored as 289.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void showPltGridView(List<SpClassPoint> spClassPoints,int widthLenght,int heightLenght){
        // Lays out one thumbnail per segment in a single row. The grid gets an explicit width of
        // count × (80 dp + 15 dp) pixels and as many columns as there are segments, with no
        // stretching. At density 2 with 3 segments that is 3 × (160 + 30) = 570 px.
        int imageWidth=dip2px(this,80f);//图像宽度
        int imageHeight=dip2px(this,110f);
        int gridviewSpacing= dip2px(this,15f);
        int GridViewWidth =(spClassPoints.size()*(imageWidth+gridviewSpacing));//工具布局宽度
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( GridViewWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        plt_gridview.setLayoutParams(params);
        plt_gridview.setLayoutParams(params);
        plt_gridview.setColumnWidth(imageWidth);// 设置宽度
        plt_gridview.setHorizontalSpacing(gridviewSpacing);// 设置图片间隔
        plt_gridview.setStretchMode(GridView.NO_STRETCH);
        plt_gridview.setNumColumns(spClassPoints.size());// 设置列数量=列表集合数
        adapter=new HorizontalGridViewPltAdapter(this,spClassPoints,widthLenght,heightLenght,imageWidth,imageHeight);
        plt_gridview.setAdapter(adapter);

        plt_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
                // Tapping a thumbnail flips that segment's select flag, which zoomSelectPltPoints
                // reads to decide what to scale. The view is re-initialised and the adapter
                // refreshed to show the new selection.
                if(!spClassPoints.get(position).getSelect()){
                    spClassPoints.get(position).setSelect(true);
                }else{
                    spClassPoints.get(position).setSelect(false);
                }
                drawView.init(PltEditActivity.this,spClassPoints,redPltFileToPoint1.getMaxXLenght(),redPltFileToPoint1.getMaxYLenght());
                adapter.notifyDataSetChanged();
            }
        });
    };

    /*====================================按钮监听================================================*/
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_back://返回
                startActivity(new Intent(PltEditActivity.this,ModelCutActivity.class));
                finish();
                break;
            case R.id.layout_save://保存数据
                // Disabled at once so repeated taps cannot start a second save thread; only the
                // failed-save path enables it again, because a successful save leaves the screen.
                layout_save.setEnabled(false);
                if(isExitLocalFile){//如果本地存在文件,则保存
                    // Saves the view's current segment list to the edited-copy path.
                    saveDataToLocal(drawView.getSpClassPoints(),save_local_path);
                }else{
                    /*跳转到选择零部件型号*/
                    startActivity(new Intent(PltEditActivity.this,ModelCutActivity.class));
                    finish();
                }
                break;
            case R.id.bt_enlarge://放大
                showZoomDialog(view,true);
                break;
            case R.id.bt_shrink://缩小
                showZoomDialog(view,false);
                break;
        }
    }

    /*方向缩放dialog*/
    private void showZoomDialog(View view,boolean isZoom) {
        // Direction codes passed on: 0 for Y, 1 for X, 2 for both. isZoom carries enlarge (true)
        // or shrink (false).
        AlertDialog.Builder builder=new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.select_zoom_direction));
        View layout = LayoutInflater.from(this).inflate(R.layout.select_orientation_dialog, null); //实例化dialog布局
        builder.setView(layout);
        Button bt_Y =(Button)  layout.findViewById(R.id.bt_up_down);
        Button bt_X =(Button)  layout.findViewById(R.id.bt_left_right);
        Button bt_AXY =(Button)  layout.findViewById(R.id.bt_all);
        //响应事件
        bt_Y.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();//隐藏对话框
                showEnterZoomDialog(isZoom,0);
            }
        });
        bt_X.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                showEnterZoomDialog(isZoom,1);
            }
        });
        bt_AXY.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
                showEnterZoomDialog(isZoom,2);
            }
        });
        // Stored in the field before any button can be tapped, so the listeners above find it set.
        alertDialog =  builder.show();//生成一个对话框
    }

    /**
     * 输入放大/缩小屏幕数dialog
     */
    private void showEnterZoomDialog(boolean isZoom,int dir) {
        String strMuti="";
        // The direction code becomes the dialog title (Y, X or X&Y); any other code leaves the
        // title empty.
        if(dir==0){
            strMuti="Y";
        }else if(dir==1){
            strMuti="X";
        }else if(dir==2){
            strMuti="X&Y";
        }
        CustomTinyDialog dialog=new CustomTinyDialog(this);
        dialog.setTitle(strMuti) .setOnClickBottomListener(new CustomTinyDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
            }

            @Override
            public void onNegtiveClick() {
                // The entry must parse as a float and is counted in steps of 40 units added to or
                // taken from the segment's extent: 1.5 becomes 60 and 0.26 becomes 10, because the
                // cast drops the fraction.
                if(dialog.getTiny()!=null&&dialog.getTiny().length()>0){
                    int moveNum=(int)(Float.parseFloat(dialog.getTiny())*40);//放大/缩小的屏幕像素点
                    Log.e("moveNum==",moveNum+"");
                    zoomSelectPltPoints(isZoom,dir,moveNum);
                }
                dialog.dismiss();
            }
        }).show();
    }

    //保存图片
    private void saveDataToLocal(List<SpClassPoint> spClassPoints1,String path) {
        // Output is plotter text. It starts with IN;, then for each segment an SPn; line for types
        // 0–9 followed by one PU or PD line per point, and it ends with SP0@@@@@@@. Each line is
        // closed by CRLF.
        proDialog=new ProDialogView();
        proDialog.init(this,getString(R.string.show_state36)+"...",false);
        proDialog.start();
        new Thread(new Runnable() {
            @Override
            public void run() {
                Log.e("saveDataToLocal==",path);
                FileOutputStream fileOutputStream = null;
                OutputStreamWriter outputStreamWriter = null;
                boolean isSaved=false;
                boolean isMirrored=false;
                try {
                    // Any existing file is deleted and recreated, so the new content replaces it
                    // entirely.
                    isFolderExists(path);
                    File pltFile = new File(path);
                    if (pltFile.exists()) {//如果已经存在,删除后再写入
                        pltFile.delete();
                    }
                    pltFile.createNewFile();

                    fileOutputStream = new FileOutputStream(pltFile);
                    outputStreamWriter = new OutputStreamWriter(fileOutputStream, "UTF-8");//写入到pltFile文件中
                    String inStr="IN;";//开始前,清除数据
                    outputStreamWriter.write(inStr); outputStreamWriter.write(strWarp);//开始前,清除数据

                    // getMaxMin must run first because DataMirror reflects Y against the
                    // MaxYLenght it sets: with MaxYLenght 500, a point at y 120 is written as 380.
                    // The spClassPoints field is mirrored in place, and isMirrored records that so
                    // a failure can undo it.
                    getMaxMin();
                    DataMirror(0, 1);
                    isMirrored=true;
                    /*根据点类型写入对应的xy值*/
                    for(int i=0;i<spClassPoints1.size();i++){
                        // Types outside 0–9 write no SP line; their points are still written.
                        switch (spClassPoints1.get(i).getType()){
                            case 0:
                                outputStreamWriter.write(("SP0"+strEnd));
                                outputStreamWriter.write(strWarp);
                                break;
                            case 1:
                                outputStreamWriter.write(("SP1"+strEnd));
                                outputStreamWriter.write(strWarp);
                                break;
                            case 2:
                                outputStreamWriter.write(("SP2"+strEnd));
                                outputStreamWriter.write(strWarp);
                                break;
                            case 3:
                                outputStreamWriter.write(("SP3"+strEnd));
                                outputStreamWriter.write(strWarp);
                                break;
                            case 4:
                                outputStreamWriter.write(("SP4"+strEnd));
                                outputStreamWriter.write(strWarp);
                                break;
                            case 5:
                                outputStreamWriter.write(("SP5"+strEnd));
                                outputStreamWriter.write(strWarp);
                                break;
                            case 6:
                                outputStreamWriter.write(("SP6"+strEnd));
                                outputStreamWriter.write(strWarp);
                                break;
                            case 7:
                                outputStreamWriter.write(("SP7"+strEnd));
                                outputStreamWriter.write(strWarp);
                                break;
                            case 8:
                                outputStreamWriter.write(("SP8"+strEnd));
                                outputStreamWriter.write(strWarp);
                                break;
                            case 9:
                                outputStreamWriter.write(("SP9"+strEnd));
                                outputStreamWriter.write(strWarp);
                                break;
                        }
                        for(int j=0;j<spClassPoints1.get(i).getPointList().size();j++){
                            // Pen state 'U' writes PU and any other value writes PD; a point at
                            // 120, 380 with the pen down gives the line PD120 380;.
                            String op=spClassPoints1.get(i).getPointList().get(j).getPD()=='U'?"PU":"PD";
                            String cutXY=op+spClassPoints1.get(i).getPointList().get(j).getX()+strEmpty+spClassPoints1.get(i).getPointList().get(j).getY();
                            outputStreamWriter.write((cutXY+strEnd));
                            outputStreamWriter.write(strWarp);
                        }
                    }
                    outputStreamWriter.write("SP0@@@@@@@");
                    outputStreamWriter.write(strWarp);

                    outputStreamWriter.flush();
                    outputStreamWriter.close();
                    fileOutputStream.close();
                    isSaved=true;
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (outputStreamWriter != null) outputStreamWriter.close();
                        if (fileOutputStream != null) fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // On failure the partial file is removed and a second DataMirror(0, 1) restores
                // the points, since reflecting twice against the same length returns the original
                // values. The UI thread then closes the dialog, redraws and re-enables save.
                if(!isSaved){
                    new File(path).delete();
                    if(isMirrored){
                        DataMirror(0, 1);
                    }
                    runOnUiThread(() -> {
                        if(proDialog!=null&&proDialog.isShowing()){
                            proDialog.cancel();
                        }
                        drawView.invalidate();
                        layout_save.setEnabled(true);
                    });
                    return;
                }
                // On success the code continues on this worker thread into saveFileInfoLocal,
                // which records the path and leaves the screen.
                saveFileInfoLocal(true);//将修改过的文件保存到本机
            }
        }).start();
    }

    //更新已修改文件列表,然后返回
    private void saveFileInfoLocal(boolean isSave) {
        // Keeps the list of edited paths from getModifiedProductInfo in step with disk. With
        // isSave true the current path is added once; with false it is removed. The whole list is
        // then rewritten to modified_info, one path per CRLF line.
        boolean isContain=false;
        if(getParam.getModifiedProductInfo()!=null&&getParam.getModifiedProductInfo().size()>0&&save_local_path!=null){//判断是否本地已存在
            for(int i=0;i<getParam.getModifiedProductInfo().size();i++){
                if(save_local_path.equals(getParam.getModifiedProductInfo().get(i))){
                    if(!isSave){
                        getParam.getModifiedProductInfo().remove(i);
                    }
                    isContain=true;
                    break;
                }
            }
        }
        if(!isContain&&isSave&&(save_local_path!=null)){//如果文件列表中不存在,且已有数据,添加
            getParam.getModifiedProductInfo().add(save_local_path);
        }

        if(getParam.getModifiedProductInfo()!=null&&getParam.getModifiedProductInfo().size()>0){
            FileOutputStream fos = null;
            try {
                // The file is opened without append, so each call replaces the whole stored list.
                File productFile=new File(appPathstr,"modified_info");
                fos = new FileOutputStream(productFile);
                OutputStreamWriter osw = new OutputStreamWriter(fos, "UTF-8");
                for(int i=0;i<getParam.getModifiedProductInfo().size();i++){
                    osw.write(getParam.getModifiedProductInfo().get(i));
                    osw.write("\r\n");
                }
                osw.flush();
                osw.close();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }else{
            // When the list is empty or null, the file is deleted instead of being left with stale
            // paths.
            ParameterDataUtil.deleteFile(appPathstr, "modified_info");
        }

        // Closes the save dialog and returns to ModelCutActivity whether or not writing the list
        // succeeded.
        if(proDialog!=null&&proDialog.isShowing()){
            proDialog.cancel();
        }
        /*每次更新线段数据之后跳转*/
        startActivity(new Intent(PltEditActivity.this, ModelCutActivity.class));
        finish();
    }

    /*镜像转换(0,1)*/
    public void DataMirror(int x,int y){
        // Reflects every point of spClassPoints in place: x becomes MaxXLenght − x when x is 1,
        // and y becomes MaxYLenght − y when y is 1. Both lengths come from the last getMaxMin or
        // getAreaMaxMin call, so one of them must run just before this.
        if(spClassPoints!=null&&spClassPoints.size()>0){
            for(int j=0;j<spClassPoints.size();j++){
                for(int i=0;i<spClassPoints.get(j).getPointList().size();i++){
                    if(x==1){
                        int px=MaxXLenght-spClassPoints.get(j).getPointList().get(i).getX();
                        spClassPoints.get(j).getPointList().get(i).setX(px);
                    }
                    if(y==1){
                        int py=MaxYLenght-spClassPoints.get(j).getPointList().get(i).getY();
                        spClassPoints.get(j).getPointList().get(i).setY(py);
                    }
                }
            }
        }
    }

    /*自定义自动获取边界值*/
    private void getMaxMin(){
        // -1 marks the bounds as unset. The first point, seen while all four are -1, seeds them
        // and later points widen them. With no points all four stay -1 and both lengths come out
        // 0.
        areaMinX=-1;areaMinY=-1;areaMaxY=-1;areaMaxX=-1;MaxXLenght=-1;MaxYLenght=-1;
        if(spClassPoints!=null&&spClassPoints.size()>0) {
            for (int i = 0; i < spClassPoints.size(); i++) {
                for (int j = 0; j < spClassPoints.get(i).getPointList().size(); j++) {
                    int pointX=spClassPoints.get(i).getPointList().get(j).getX();
                    int pointY=spClassPoints.get(i).getPointList().get(j).getY();
                    if(areaMaxX == -1 && areaMinX == -1 && areaMaxY == -1 && areaMinY == -1){
                        areaMinX = pointX;areaMaxX = pointX;areaMinY = pointY;areaMaxY = pointY;
                    }else{
                        areaMaxX = Math.max(pointX,areaMaxX);//最大x
                        areaMaxY = Math.max(pointY,areaMaxY);//最大y
                        areaMinX = Math.min(pointX,areaMinX);//最小x
                        areaMinY = Math.min(pointY,areaMinY);//最小y
                    }
                }
            }
        }
        // Lengths are spans, not maxima: X values from 40 to 240 give MaxXLenght 200.
        MaxYLenght=areaMaxY-areaMinY;
        MaxXLenght=areaMaxX-areaMinX;
    }

    /*自定义自动获取边界值*/
    private void getAreaMaxMin(List<PltDataPoint> list){
        // Same scan as getMaxMin but over one segment's points, written into the same shared
        // fields.
        areaMinX=-1;areaMinY=-1;areaMaxY=-1;areaMaxX=-1;MaxXLenght=-1;MaxYLenght=-1;
        if(list!=null&&list.size()>0) {
            for (int i = 0; i < list.size(); i++) {
                if(areaMaxX == -1 && areaMinX == -1 && areaMaxY == -1 && areaMinY == -1){
                    areaMinX = list.get(i).getX();areaMaxX = list.get(i).getX();areaMinY = list.get(i).getY();areaMaxY = list.get(i).getY();
                }else{
                    areaMaxX = Math.max(list.get(i).getX(),areaMaxX);//最大x
                    areaMaxY = Math.max(list.get(i).getY(),areaMaxY);//最大y
                    areaMinX = Math.min(list.get(i).getX(),areaMinX);//最小x
                    areaMinY = Math.min(list.get(i).getY(),areaMinY);//最小y
                }
            }
        }
        MaxYLenght=areaMaxY-areaMinY;
        MaxXLenght=areaMaxX-areaMinX;
    }

    //选中线段数据,放大/缩小
    private void zoomSelectPltPoints(Boolean isZoom,int zoomDir,int moveNum) {
        // Each selected segment is scaled about the origin by a factor built from its own extent,
        // then shifted so its bounding-box centre returns to where it was.
        if(spClassPoints!=null&&spClassPoints.size()>0){
            for(int i=0;i<spClassPoints.size();i++){
                if(spClassPoints.get(i).getSelect()){
                    /*获得xy边界值*/
                    getAreaMaxMin(spClassPoints.get(i).getPointList());
                    // The pre-scaling bounds are copied into locals because getAreaMaxMin runs
                    // again after scaling and overwrites the fields.
                    int h_areaMaxX=areaMaxX;
                    int h_areaMaxY=areaMaxY;
                    int h_areaMinX=areaMinX;
                    int h_areaMinY=areaMinY;
                    int h_MaxYLenght=MaxYLenght;
                    int h_MaxXLenght=MaxXLenght;
                    /*缩放比例保留5位小数*/
                    DecimalFormat format = new DecimalFormat("0.00000", DecimalFormatSymbols.getInstance(Locale.US));

                    if(zoomDir==0){//Y方向
                        // Factor = (span ± moveNum) / span: span 200 with moveNum 60 gives 1.30000
                        // to enlarge and 0.70000 to shrink. A zero span keeps factor 1 to avoid
                        // dividing by zero, and the float cast keeps the division from being
                        // integer division.
                        float zoomY=h_MaxYLenght==0?1:Float.parseFloat(format.format((float) ((isZoom?h_MaxYLenght+moveNum:h_MaxYLenght-moveNum)) / h_MaxYLenght));//防止都为int相除变成0
                        spClassPoints.get(i).setZoomNumY(zoomY);
                        // A single-axis zoom resets the other factor to 1 so a factor left from an
                        // earlier zoom is not applied again.
                        spClassPoints.get(i).setZoomNumX(1);
                    }else if(zoomDir==1){//X方向
                        float zoomX=h_MaxXLenght==0?1:Float.parseFloat(format.format((float) ((isZoom?h_MaxXLenght+moveNum:h_MaxXLenght-moveNum)) / h_MaxXLenght));
                        spClassPoints.get(i).setZoomNumX(zoomX);
                        spClassPoints.get(i).setZoomNumY(1);
                    }else{//XY方向
                        float zoomY=h_MaxYLenght==0?1:Float.parseFloat(format.format((float) ((isZoom?h_MaxYLenght+moveNum:h_MaxYLenght-moveNum)) / h_MaxYLenght));//防止都为int相除变成0
                        spClassPoints.get(i).setZoomNumY(zoomY);
                        float zoomX=h_MaxXLenght==0?1:Float.parseFloat(format.format((float) ((isZoom?h_MaxXLenght+moveNum:h_MaxXLenght-moveNum)) / h_MaxXLenght));
                        spClassPoints.get(i).setZoomNumX(zoomX);
                    }

                    /*修改数据*/
                    for(int j=0;j<spClassPoints.get(i).getPointList().size();j++){
                        // Coordinates are multiplied and truncated to int, so 333 × 0.7 = 233.1
                        // becomes 233.
                        int pointX=(int)(spClassPoints.get(i).getPointList().get(j).getX()*spClassPoints.get(i).getZoomNumX());
                        int pointY=(int)(spClassPoints.get(i).getPointList().get(j).getY()*spClassPoints.get(i).getZoomNumY());
                        spClassPoints.get(i).getPointList().get(j).setX(pointX);
                        spClassPoints.get(i).getPointList().get(j).setY(pointY);
                    }

                    getAreaMaxMin(spClassPoints.get(i).getPointList());
                    int m_areaMaxX=areaMaxX;
                    int m_areaMaxY=areaMaxY;
                    int m_areaMinX=areaMinX;
                    int m_areaMinY=areaMinY;
                    /*缩放后中心点相对原中心点的偏移*/
                    int x =(m_areaMaxX+m_areaMinX)/2-((h_areaMaxX+h_areaMinX)/2);
                    int y =(m_areaMaxY+m_areaMinY)/2-((h_areaMaxY+h_areaMinY)/2);
                    //修改数据
                    for(int j=0;j<spClassPoints.get(i).getPointList().size();j++){
                        int pointX=spClassPoints.get(i).getPointList().get(j).getX()-x;
                        int pointY=spClassPoints.get(i).getPointList().get(j).getY()-y;
                        spClassPoints.get(i).getPointList().get(j).setX(pointX);
                        spClassPoints.get(i).getPointList().get(j).setY(pointY);
                    }
                }
            }
            // The changed list is handed to the view once all selected segments are done.
            drawView.setSpClassPoints(spClassPoints);

        }
    }


    /*注册监听蓝牙的广播*/
    private void registerReceiverBle() {
        // The receiver gets this activity's handler; it is registered only for ACL-disconnect
        // broadcasts and unregistered in onDestroy.
        bleListenerReceiver=new BluetoothMonitorReceiver(mHandler);
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(bleListenerReceiver, filter);
    }

    /*按键监听*/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back opens ModelCutActivity and finishes this screen instead of popping the back stack,
        // the same route as the back layout button.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//按下返回键
            /*跳转到选择零部件型号*/
            startActivity(new Intent(PltEditActivity.this,ModelCutActivity.class));
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isInpage=false;
        // Pending messages are dropped so a late download or save result does not run handler code
        // for this destroyed screen.
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(bleListenerReceiver);
        if(proDialog!=null&&proDialog.isShowing()){
            proDialog.cancel();proDialog=null;
        }
    }

    private static class MyHandler extends Handler {
        /**
         * The activity is held weakly so queued messages or the receiver do not keep it alive; a
         * message that arrives after it has been collected is ignored.
         */
        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<>(context);
        }
        @Override
        public void handleMessage(Message msg) {
            final PltEditActivity activity = (PltEditActivity) reference.get();
            if (activity != null) {
                switch (msg.what) {
                    // Closes the load dialog before parsing starts; handlerGetPlt's UI step checks
                    // again for any dialog still showing.
                    case 2052://下载或检测本地文件成功,开始获取plt文本并编辑
                        if(activity.proDialog!=null&&activity.proDialog.isShowing()){
                            activity.proDialog.cancel();
                        }
                        String filePath=(String)msg.obj;
                        if(filePath!=null){
                            activity.handlerGetPlt(filePath);
                        }
                        break;
                    // Timeout and refused connection share one message; other download failures
                    // show the disconnect message below.
                    case 1999://连接服务器超时
                    case 2054:
                        if(activity.proDialog!=null&&activity.proDialog.isShowing()){
                            activity.proDialog.cancel();
                        }
                        activity.getComm.showText(activity.getString(R.string.show_state49));
                        break;
                    case 2053://异步下载,连接失败
                        if(activity.proDialog!=null&&activity.proDialog.isShowing()){
                            activity.proDialog.cancel();
                        }
                        activity.getComm.showText(activity.getString(R.string.wifi_stat_disconnect));
                        break;
                    // 2055 and 2056 are not sent anywhere in this class; they only flip the shared
                    // ParmUtil.isConnectBle flag, with a toast on disconnect.
                    case 2055://监听到蓝牙关闭（ACTION_ACL_DISCONNECTED）蓝牙连接已断开
                        ParmUtil.isConnectBle=false;
                        activity.getComm.showText(activity.getString(R.string.show_state27));
                        break;
                    case 2056://连接蓝牙成功
                        ParmUtil.isConnectBle=true;
                        break;
                }
            }
        }
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;//如果为true则用宽度做适配  false用高度进行适配
    }

    /**
     * Autosize adaptation: because isBaseOnWidth returns false, layouts are scaled so that the
     * screen height counts as 750 dp.
     */
    @Override
    public float getSizeInDp() {
        return 750;
    }
}
