/*
 * Shows the selected film model, lets the user pick a size and a blade force, and runs a cut job
 * on a machine connected over Bluetooth. A cut click sends "GETVF;" to the machine. A matching
 * reply reaches MyHandler and then handleMachineData, which asks the server for cut data through
 * cutHandle. The server reply passes through getUseCutHandle (decrypting it when needed) and then
 * getPltHandle, which transforms the points and writes them to the file "file1". The handler then
 * calls SendFileToMachine, which streams that file to the machine. Most state is shared through
 * static ParmUtil fields; isSetOk and isRunning lock force changes, and isModified chooses between
 * a locally edited cut file and the server data.
 */
package com.ixderex.zeroplotter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.ixderex.data.FilesDataInfo;
import com.ixderex.data.SpClassPoint;
import com.ixderex.thread.ReceiverDevicesThread;
import com.ixderex.util.Base64Utils;
import com.ixderex.util.BluetoothMonitorReceiver;
import com.ixderex.util.ClickSleep;
import com.ixderex.util.CommonTool;
import com.ixderex.util.CrashHandler;
import com.ixderex.util.EncrypAES;
import com.ixderex.util.PLTFileHandle;
import com.ixderex.util.ParameterDataUtil;
import com.ixderex.util.ParmUtil;
import com.ixderex.util.PhoneFilmServerOrderUtil;
import com.ixderex.util.PictureServerDataUtil;
import com.ixderex.util.RedPltFileToPoint;
import com.ixderex.util.StatusBarUtil;
import com.ixderex.view.CustomModifiedDialog;
import com.ixderex.view.DrawModelPagePltView;
import com.ixderex.view.ProDialogView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

public class ModelCutActivity extends AppCompatActivity implements CustomAdapt, View.OnClickListener {

    private Context mContext;

    private Button bt_cut;
    private Button bt_adjust;
    private Button bt_custom;
    private CommonTool getComm;
    /**
     * Receives machine replies, server responses and delay ticks. onResume installs it on
     * ReceiverDevicesThread, and the Bluetooth receiver and the server calls are also given it.
     */
    private MyHandler mHandler;

    private LinearLayout LinearLayout_back;
    private LinearLayout LinearLayout_next;

    private String appPathstr;
    private TextView tv_type_of_film_cutting;
    private TextView tv_model_of_film;
    private TextView tv_name;
    private AlertDialog alertDialog;

    private String modelName;
    private String mobileName;
    private String pltData;
    private Button bt_xs;
    private Button bt_s;
    private Button bt_m;
    private Button bt_l;
    private Button bt_xl;

    private Button bt_force_200;
    private Button bt_force_250;
    private Button bt_force_300;
    private Button bt_force_350;
    private Button bt_force_400;

    private ImageView ItemImage;
    private BluetoothMonitorReceiver bleListenerReceiver = null;
    private int failNum = 0;
    private final String TAG = "ModelImage";
    /**
     * Replaced by a new dialog each time a wait starts; the handler cancels whichever instance is
     * current when a result arrives.
     */
    private ProDialogView proDialog = new ProDialogView();
    private PhoneFilmServerOrderUtil getOrder = new PhoneFilmServerOrderUtil();
    private ParameterDataUtil getParam = new ParameterDataUtil();
    /**
     * 0 when the size string matches none of XS, S, M, L, XL, otherwise 1 to 5 in that order; it
     * is passed to OffsetCenter when the cut data is centred.
     */
    private int selectCutTypeId = 0;
    /**
     * True when ParmUtil.SELECT_TYPE is 1; rotation is applied to cut data only when this is true.
     */
    private boolean isFront = true;
    /**
     * False from a force button press until the handler's 2038 case; while false, further force
     * clicks and cut clicks are ignored.
     */
    private boolean isSetOk = true;
    /**
     * Keeps a second force press during the lock from opening another wait dialog or scheduling
     * another delay.
     */
    private boolean isRunning = false;
    /**
     * While false, the handler processes only message 2038, so replies that arrive while the
     * screen is hidden are dropped.
     */
    private boolean isInpage = true;
    private ImageView iv_modified;
    private DrawModelPagePltView plt_view;
    /**
     * Path of the locally edited cut file for this model, built in showPng; it stays null if the
     * model JSON cannot be read.
     */
    private String get_local_plt_path;
    /**
     * Set when the scaled model width reaches 4401 or the height reaches 7601; the preview is then
     * rotated before drawing.
     */
    private boolean isBigSize = false;
    /**
     * True when get_local_plt_path is listed among the modified products; the preview and the cut
     * then use the local file instead of the server data.
     */
    private boolean isModified = false;
    private PLTFileHandle getPlt = new PLTFileHandle();
    private List<SpClassPoint> newSpClassPoints = new ArrayList<>();
    /**
     * Model X size times 40, or 0 when no usable size is stored; for example "110" gives 4400,
     * just under the 4401 limit.
     */
    private double xSizeNum = 0;
    private double ySizeNum = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        //去标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_cut_model);

        // initParm must run first, because it sets appPathstr, mContext, getComm and mHandler; the
        // receiver and showPng both use them.
        initParm();
        InitView();
        registerReceiverBle();

        showPng();
        // Read later by the rotation steps in handlerNormalFilmData and handlerModifiedFilmData,
        // not by showPng.
        if (ParmUtil.SELECT_TYPE == 1) {
            isFront = true;
        } else {
            isFront = false;
        }
    }

    private void initParm() {
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        //设置状态栏透明
        StatusBarUtil.setTranslucentStatus(this);

        CrashHandler.getInstance().init(getApplicationContext(), this);
        //获取文件夹路径
        appPathstr = getFilesDir().toString();

        // Glide is given the application context, so its image loads are not tied to this
        // activity's lifecycle.
        mContext = getApplicationContext();

        getComm = new CommonTool(ModelCutActivity.this);
        mHandler = new MyHandler(ModelCutActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isInpage = true;
        // Only while connected does this screen take over the shared receive thread, so that
        // machine replies come to this handler.
        if (ParmUtil.isConnectBle) {
            ReceiverDevicesThread.getInstance().setHandler(mHandler);
            // Asks the machine for its version only when the stored second version number is still
            // "0".
            getMachineVersion();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Clearing the flag makes the handler ignore replies until onResume sets it again, except
        // for the 2038 unlock.
        isInpage = false;
    }

    private void getMachineVersion() {
        if (ParmUtil.nowMachineSecVesion.equals("0") && ParmUtil.isConnectBle) {
            getComm.sendCmd("GETVER;");
        }
    }

    /**
     * 蓝牙监听广播注册
     */
    private void registerReceiverBle() {
        // The receiver posts to mHandler when the Bluetooth ACL link drops; it is unregistered in
        // onDestroy.
        bleListenerReceiver = new BluetoothMonitorReceiver(mHandler);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(bleListenerReceiver, intentFilter);
    }

    private void InitView() {
        // Clears the shared image URLs so that screens opened from here start without a leftover
        // selection.
        PictureServerDataUtil.selectImageUrl = "";
        PictureServerDataUtil.effectImageUrl = "";
        try {
            Bundle b = getIntent().getExtras();
            b.getBoolean("IS_OVER", true);
        } catch (Exception e) {

        }
        tv_type_of_film_cutting = findViewById(R.id.tv_type_of_film_cutting);
        tv_model_of_film = findViewById(R.id.tv_model_of_film);
        tv_name = findViewById(R.id.tv_model);
        LinearLayout_back = findViewById(R.id.LinearLayout_back);
        LinearLayout_next = findViewById(R.id.LinearLayout_next);
        bt_cut = findViewById(R.id.bt_cut);
        bt_adjust = findViewById(R.id.bt_adjust);
        bt_custom = findViewById(R.id.bt_custom);
        ItemImage = findViewById(R.id.ItemImage);

        bt_xs = findViewById(R.id.bt_xs);
        bt_s = findViewById(R.id.bt_s);
        bt_m = findViewById(R.id.bt_m);
        bt_l = findViewById(R.id.bt_l);
        bt_xl = findViewById(R.id.bt_xl);
        bt_force_200 = findViewById(R.id.bt_force_200);
        bt_force_250 = findViewById(R.id.bt_force_250);
        bt_force_300 = findViewById(R.id.bt_force_300);
        bt_force_350 = findViewById(R.id.bt_force_350);
        bt_force_400 = findViewById(R.id.bt_force_400);
        iv_modified = findViewById(R.id.iv_modified);
        plt_view = findViewById(R.id.plt_view);

        iv_modified.setOnClickListener(this);
        LinearLayout_next.setOnClickListener(this);
        LinearLayout_back.setOnClickListener(this);
        bt_custom.setOnClickListener(this);
        bt_adjust.setOnClickListener(this);
        bt_cut.setOnClickListener(this);
        bt_xs.setOnClickListener(this);
        bt_s.setOnClickListener(this);
        bt_m.setOnClickListener(this);
        bt_l.setOnClickListener(this);
        bt_xl.setOnClickListener(this);
        bt_force_200.setOnClickListener(this);
        bt_force_250.setOnClickListener(this);
        bt_force_300.setOnClickListener(this);
        bt_force_350.setOnClickListener(this);
        bt_force_400.setOnClickListener(this);
        // Highlights the size and force saved in ParmUtil; the size call also sets
        // selectCutTypeId, so a cut made without touching a size button still uses the saved size.
        selectSizeStateShow(ParmUtil.selectModelSize, "#3B8FFF");
        selectForceStateShow(ParmUtil.nowForce, "#3B8FFF");
    }

    /**
     * 设置内置力度状态
     *
     * @param selectForce
     */
    private void selectForceStateShow(String selectForce, String selectColor) {
        bt_force_200.setTextColor(Color.parseColor("#C3D7FB"));
        bt_force_250.setTextColor(Color.parseColor("#C3D7FB"));
        bt_force_300.setTextColor(Color.parseColor("#C3D7FB"));
        bt_force_350.setTextColor(Color.parseColor("#C3D7FB"));
        bt_force_400.setTextColor(Color.parseColor("#C3D7FB"));
        if (selectForce.equals("200")) {
            bt_force_200.setTextColor(Color.parseColor(selectColor));
        }
        if (selectForce.equals("250")) {
            bt_force_250.setTextColor(Color.parseColor(selectColor));
        }
        if (selectForce.equals("300")) {
            bt_force_300.setTextColor(Color.parseColor(selectColor));
        }
        if (selectForce.equals("350")) {
            bt_force_350.setTextColor(Color.parseColor(selectColor));
        }
        if (selectForce.equals("400")) {
            bt_force_400.setTextColor(Color.parseColor(selectColor));
        }
    }

    /**
     * 设置按钮状态
     *
     * @param selectType
     */
    private void selectSizeStateShow(String selectType, String selectColor) {
        // Reset first, so an unrecognised size string leaves the id at 0 and no size button
        // highlighted.
        selectCutTypeId = 0;
        bt_xs.setTextColor(Color.parseColor("#C3D7FB"));
        bt_s.setTextColor(Color.parseColor("#C3D7FB"));
        bt_m.setTextColor(Color.parseColor("#C3D7FB"));
        bt_l.setTextColor(Color.parseColor("#C3D7FB"));
        bt_xl.setTextColor(Color.parseColor("#C3D7FB"));
        if (selectType.equals("XS")) {
            bt_xs.setTextColor(Color.parseColor(selectColor));
            selectCutTypeId = 1;
        } else if (selectType.equals("S")) {
            bt_s.setTextColor(Color.parseColor(selectColor));
            selectCutTypeId = 2;
        } else if (selectType.equals("M")) {
            bt_m.setTextColor(Color.parseColor(selectColor));
            selectCutTypeId = 3;
        } else if (selectType.equals("L")) {
            bt_l.setTextColor(Color.parseColor(selectColor));
            selectCutTypeId = 4;
        } else if (selectType.equals("XL")) {
            bt_xl.setTextColor(Color.parseColor(selectColor));
            selectCutTypeId = 5;
        }
    }

    private void showPng() {
        try {
            // A missing size, an empty or "null" string, or the 176 by 176 pair all mean "no
            // size"; isBigSize then keeps its previous value.
            if (ParmUtil.selectModelX == null || ParmUtil.selectModelY == null || ParmUtil.selectModelY.equals("") || ParmUtil.selectModelX.equals("") || ParmUtil.selectModelX.equals("null") || ParmUtil.selectModelY.equals("null") || (ParmUtil.selectModelX.equals("176") && ParmUtil.selectModelY.equals("176"))) {
                xSizeNum = 0;
                ySizeNum = 0;
            } else {
                xSizeNum = Double.parseDouble(ParmUtil.selectModelX) * 40;
                ySizeNum = Double.parseDouble(ParmUtil.selectModelY) * 40;

                // Example: X "100" and Y "200" give 4000 and 8000; 4000 is under 4401 but 8000 is
                // not under 7601, so isBigSize becomes true.
                if (xSizeNum < 4401.0) {
                    if (ySizeNum < 7601.0) {
                        isBigSize = false;
                    } else {
                        isBigSize = true;
                    }
                } else {
                    isBigSize = true;
                }
            }
        }catch (Exception e){

        }
        mobileName = ParmUtil.getmobileName;
        modelName = ParmUtil.getmodelName;
        tv_model_of_film.setText(getString(R.string.model_of_film) + " " + modelName);
        if (ParmUtil.SELECT_TYPE == 1) {
            tv_type_of_film_cutting.setText(getString(R.string.type_of_film_cutting) + " " + getString(R.string.flexible));
        } else {
            tv_type_of_film_cutting.setText(getString(R.string.type_of_film_cutting) + " " + getString(R.string.backfilm));
        }
        modelName = ParmUtil.getmodelName;
        if (modelName != null) {
            tv_model_of_film.setText(getString(R.string.model_of_film) + " " + modelName);
        }
        if (ParmUtil.SELECT_TYPE == 1) {
            tv_type_of_film_cutting.setText(getString(R.string.type_of_film_cutting) + " " + getString(R.string.flexible));
        } else {
            tv_type_of_film_cutting.setText(getString(R.string.type_of_film_cutting) + " " + getString(R.string.backfilm));
        }

        try {
            // Only the first entry of the "files" array in the model JSON is used to name the
            // local edit file.
            JSONObject jsonObject = JSONObject.parseObject(ParmUtil.modelFileMore);
            String value = jsonObject.getString("files");
            List<FilesDataInfo> mList = JSON.parseArray(value, FilesDataInfo.class);
            if (mList != null && mList.size() > 0) {
                // The edit file lives under data/modified/<encoded brand>/ and is named with the
                // encoded file name plus "md.th".
                String folder = appPathstr + "/data/modified/" + Base64Utils.encodeToString2(ParmUtil.brandName) + "/";
                get_local_plt_path = folder + Base64Utils.encodeToString2(mList.get(0).getName()) + "md.th";
                if (getParam.getModifiedProductInfo() != null && getParam.getModifiedProductInfo().size() > 0) {
                    if (get_local_plt_path != null) {
                        for (int i = 0; i < getParam.getModifiedProductInfo().size(); i++) {
                            // The model counts as modified only when this exact path string is in
                            // the stored list; a path is never checked for existence here.
                            if (get_local_plt_path.equals( getParam.getModifiedProductInfo().get(i))) {
                                isModified = true;
                                break;
                            }
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
        }

        // A modified model is previewed by drawing its local cut points in plt_view, and the
        // server image is hidden.
        if (isModified) {
            ItemImage.setVisibility(View.GONE);
            plt_view.setVisibility(View.VISIBLE);
            try {
                newSpClassPoints.clear();
                RedPltFileToPoint getRed = new RedPltFileToPoint();
                getRed.getCuttingString(getParam.readToText(get_local_plt_path));
                newSpClassPoints = getRed.getSpClassPoints();
                if (newSpClassPoints != null && newSpClassPoints.size() > 0) {
                    // The bounds are computed, the points are shifted so the minimum X and Y
                    // become the origin, and then Y is mirrored so the drawing is upright.
                    getRed.setPointMinMax();
                    getRed.OffsetOrigin(getRed.getPointMinX(), getRed.getPointMinY());
                    getRed.DataMirror(0, 1);
                    // Large models are rotated, and then the bounds are computed and the points
                    // mirrored again, so that plt_view receives lengths for the rotated shape.
                    if (isBigSize) {
                        getRed.Rotate();
                        getRed.setPointMinMax();
                        getRed.DataMirror(0, 1);
                        plt_view.init(this, newSpClassPoints, getRed.getMaxXLenght(), getRed.getMaxYLenght(), false);
                    } else {
                        plt_view.init(this, newSpClassPoints, getRed.getMaxXLenght(), getRed.getMaxYLenght(), false);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Unmodified models show the server image, which is recoloured black once it loads; a
            // failed load shows the no_preview2 placeholder.
            Glide.with(mContext)
                    .asBitmap()
                    .load(ParmUtil.getmodelUrl)
                    .diskCacheStrategy(DiskCacheStrategy.ALL) //缓存全尺寸
                    .apply(new RequestOptions().placeholder(R.mipmap.no_preview2).dontAnimate())
                    .listener(new RequestListener<Bitmap>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                            ItemImage.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.no_preview2));
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                            changeBitmapToBlack(resource, ItemImage);
                            return false;
                        }
                    })
                    .into(ItemImage);
        }
    }

    /**
     * The worker thread only posts to the UI thread, so the pixel loop in
     * change_bitmap_for_curr_color runs on the main thread.
     */
    private void changeBitmapToBlack(final Bitmap mBitmap, final ImageView iv) {
        new Thread(new Runnable() {
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Bitmap newimage = change_bitmap_for_curr_color(mBitmap, Color.BLACK);
                        iv.setImageBitmap(newimage);
                    }
                });
            }
        }).start();
    }

    //图片缩放
    public static Bitmap zoomImage(Bitmap bgimage) {
        float width = bgimage.getWidth();
        float height = bgimage.getHeight();
        Matrix matrix = new Matrix();
        matrix.postScale(0.5f, 0.5f);
        return Bitmap.createBitmap(bgimage, 0, 0, (int) width, (int) height, matrix, true);
    }

    /**
     * 改变图片颜色
     *
     * @param img   要改变颜色的图片
     * @param color 要改变成的颜色
     * @return Bitmap
     */
    public static Bitmap change_bitmap_for_curr_color(Bitmap img, int color) {
        // A null bitmap is returned unchanged, so the caller ends up with a null image.
        if (null == img) {
            return img;
        }
        int width = img.getWidth();
        int height = img.getHeight();
        // Only the RGB bits of the target colour are kept; each pixel's own alpha is put back in
        // front of them.
        int rgb = color & 0xffffff;
        int[] colors = new int[width * height];
        img.getPixels(colors, 0, width, 0, 0, width, height);
        int alpha;
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                // Pixels equal to 0 are fully transparent and are skipped. Example with BLACK:
                // 0xFF336699 becomes 0xFF000000, and 0x80FFFFFF becomes 0.
                if (colors[i * width + j] != 0) {
                    alpha = colors[i * width + j] & 0xff000000;
                    if (alpha != 0) {
                        // 仅完全不透明的像素换成新颜色，半透明像素置为透明
                        colors[i * width + j] = alpha == 0xff000000 ? alpha | rgb : 0;
                    }
                }
            }
        }
        // The result is a new ARGB_8888 bitmap built from the edited array, so the bitmap passed
        // in is left unchanged.
        return Bitmap.createBitmap(colors, width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Handles the server's cut-data reply: succ 0 means success, and is_plt 1 means "data" is
     * already plain cut text; otherwise it is encrypted.
     */
    private void getUseCutHandle(String data) {
        try {
            org.json.JSONObject datas = new org.json.JSONObject(data);
            int succ = datas.getInt("succ");
            if (succ == 0) {
                String jsonStr = datas.getString("data");
                if (jsonStr != null) {
                    int is_plt = datas.getInt("is_plt");
                    if (is_plt == 1) {
                        getPltHandle(jsonStr);
                    } else {
                        // When encrypted, the last 16 characters of "data" are the key, and
                        // everything before them is Base64 ciphertext.
                        String key = jsonStr.substring(jsonStr.length() - 16, jsonStr.length());
                        String json = jsonStr.substring(0, jsonStr.length() - 16);
                        Log.e("getKey", key);

                        try {
                            byte[] contentByte = Base64.decode(json, Base64.NO_WRAP);
                            int temp = 0;
                            byte[] blockBytes = new byte[16];

                            String deString = "";
                            int size = 16;
                            // The bytes are decrypted in 16-byte blocks; a short last block is
                            // padded with zeros. Example: 40 bytes give blocks at 0 and 16, plus
                            // one at 32 that holds 8 real bytes and 8 zeros.
                            for (int i = 0; i < contentByte.length; i += size) {
                                for (int j = 0; j < size; j++) {
                                    if (contentByte.length - i < size) {
                                        if (j + i > contentByte.length - 1) {
                                            temp = 0;
                                        } else {
                                            temp = contentByte[j + i];
                                        }
                                        blockBytes[j] = (byte) (temp);

                                    } else {
                                        blockBytes[j] = (byte) (contentByte[j + i]);
                                    }
                                }
                                // Each decrypted block is added to the string in order, so the
                                // blocks must stay in sequence for the cut text to come out right.
                                deString += EncrypAES.decrypt1(key, blockBytes);
                            }
                            getPltHandle(deString);

                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("dec error", e.toString());
                        }
                    }
                }
            }
        } catch (org.json.JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * The picker opens only when Choose_TYPE is 2058 and SELECT_TYPE is 2; in every other case the
     * custom button does nothing.
     */
    public void showList(View view) {
        if (ParmUtil.Choose_TYPE == 2058 && ParmUtil.SELECT_TYPE == 2) {
            AlertDialog.Builder builder = new AlertDialog.Builder(ModelCutActivity.this);
            builder.setTitle(getString(R.string.select_print_tip));
            View v = LayoutInflater.from(ModelCutActivity.this).inflate(R.layout.custom_alertdialog, null);
            builder.setView(v);
            final Button bt_box = v.findViewById(R.id.bt_print_box);
            final Button bt_server = v.findViewById(R.id.bt_print_pc);
            final Button bt_canon = v.findViewById(R.id.bt_print_canon);

            bt_box.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    // Sets the print type flag to true for this choice; the other two choices set
                    // it to false.
                    getParam.setTypePrint(true);
                    if (ParmUtil.selectModelY == null || ParmUtil.selectModelX == null || ParmUtil.selectModelY.equals("176") || ParmUtil.selectModelX.equals("176")) {
                        getComm.showText(getString(R.string.custom_tip4));
                    } else {
                        // The box option accepts Y sizes up to 170: "165" opens the custom picture
                        // screen, while "171" shows custom_tip5.
                        if (Double.parseDouble(ParmUtil.selectModelY) <= 170) {
                            Intent intent = new Intent(ModelCutActivity.this, CustomPicCloudBoxActivity.class);
                            intent.putExtra("GET_IMAGE_POSITION", 0);
                            startActivity(intent);
                            finish();
                        } else {
                            getComm.showText(getString(R.string.custom_tip5));
                        }
                    }
                }
            });
            bt_server.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    getParam.setTypePrint(false);
                    if (ParmUtil.selectModelY == null || ParmUtil.selectModelX == null || ParmUtil.selectModelY.equals("176") || ParmUtil.selectModelX.equals("172")) {
                        getComm.showText(getString(R.string.custom_tip4));
                    } else {
                        // The print-server option allows Y up to 172; the Canon option below
                        // allows up to 166.
                        if (Double.parseDouble(ParmUtil.selectModelY) <= 172) {
                            Intent intent = new Intent(ModelCutActivity.this, CustomPicPrintServerActivity.class);
                            intent.putExtra("GET_IMAGE_POSITION", 0);
                            startActivity(intent);
                            finish();
                        } else {
                            getComm.showText(getString(R.string.custom_tip5));
                        }
                    }
                }
            });
            bt_canon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    alertDialog.dismiss();
                    getParam.setTypePrint(false);
                    if (ParmUtil.selectModelY == null || ParmUtil.selectModelX == null || ParmUtil.selectModelY.equals("176") || ParmUtil.selectModelX.equals("176")) {
                        getComm.showText(getString(R.string.custom_tip4));
                    } else {
                        if (Double.parseDouble(ParmUtil.selectModelY) <= 166) {
                            Intent intent = new Intent(ModelCutActivity.this, CustomPicCanonActivity.class);
                            intent.putExtra("GET_IMAGE_POSITION", 0);
                            startActivity(intent);
                            finish();
                        } else {
                            getComm.showText(getString(R.string.custom_tip5));
                        }
                    }
                }
            });
            // Set before any button can be pressed, so the listeners above can always dismiss it.
            alertDialog = builder.show();
        }
    }

    /**
     * Holds the activity only through a weak reference, so pending messages do not keep a closed
     * screen alive; messages for a collected activity are dropped.
     */
    private static class MyHandler extends Handler {
        private WeakReference<ModelCutActivity> mWeakReference;
        /**
         * Holds the payload of the last 1999-to-2038 family message that carried text; it is only
         * read within the same handleMessage call.
         */
        private String backData;

        public MyHandler(ModelCutActivity ac) {
            mWeakReference = new WeakReference<>(ac);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReference.get() == null) {
                return;
            }
            ModelCutActivity ac = mWeakReference.get();
            if (ac == null) {
                return;
            }
            // 2038 passes even while the screen is hidden, so the force lock and its dialog are
            // always released.
            if (ac.isInpage || msg.what == 2038) {
                switch (msg.what) {
                    case 1999:
                        if(ac.proDialog!=null && ac.proDialog.isShowing()){
                            ac.proDialog.cancel();
                        }
                        ac.getComm.showText(ac.getString(R.string.show_state49));
                        break;
                    case 1998:
                        // Message 1998 comes from getPltHandle once "file1" is written, so the
                        // file is sent from the handler's thread.
                        ac.SendFileToMachine(ac.appPathstr + "/file1", ac);
                        break;
                    case 2024:
                    // Both cut-data replies go the same way: the server wait dialog closes, and
                    // then the data is decoded and prepared.
                    case 2036:
                        if(ac.proDialog!=null && ac.proDialog.isShowing()){
                            ac.proDialog.cancel();
                        }
                        backData = (String) msg.obj;
                        ac.getUseCutHandle(backData);
                        break;
                    case 2037:
                        backData = (String) msg.obj;
                        if (backData != null) {
                            // Machine replies are text; null payloads are ignored.
                            ac.handleMachineData(backData);
                        }
                        break;
                    case 2055:
                        ParmUtil.isConnectBle = false;
                        ac.getComm.showText(ac.getString(R.string.show_state27));
                        break;
                    case 2056:
                        ParmUtil.isConnectBle = true;
                        break;
                    case 2000:
                        if(ac.proDialog!=null && ac.proDialog.isShowing()){
                            ac.proDialog.cancel();
                        }
                        backData = (String) msg.obj;
                        ac.getComm.showError(backData);
                        break;
                    case 2038:
                        if(ac.proDialog!=null && ac.proDialog.isShowing()){
                            ac.proDialog.cancel();
                        }
                        // Releases the force lock taken in sendForceDelay, so force and cut
                        // buttons work again.
                        if (!ac.isSetOk) {
                            ac.isSetOk = true;
                            ac.isRunning = false;
                        }
                        break;
                }
            }
        }
    }

    /**
     * Lets the user either edit the local cut file again or drop it and go back to the server
     * model.
     */
    private void showModifiedDialog() {
        CustomModifiedDialog dialog = new CustomModifiedDialog(ModelCutActivity.this);
        dialog.setOnClickBottomListener(new CustomModifiedDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                dialog.dismiss();
                Intent intent = new Intent(ModelCutActivity.this, PltEditActivity.class);
                startActivity(intent);
                finish();
            }

            @Override
            public void onNegtiveClick() {
                dialog.dismiss();
                // With the flag cleared, the next cut goes through handlerNormalFilmData using the
                // server data instead of the deleted local file.
                isModified = false;
                ItemImage.setVisibility(View.VISIBLE);
                plt_view.setVisibility(View.GONE);
                deleteFileInfoLocal();
                Glide.with(mContext)
                        .asBitmap()
                        .load(ParmUtil.getmodelUrl)
                        .diskCacheStrategy(DiskCacheStrategy.ALL) //缓存全尺寸
                        .apply(new RequestOptions().placeholder(R.mipmap.no_preview2).dontAnimate())
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                                ItemImage.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.no_preview2));
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                changeBitmapToBlack(resource, ItemImage);
                                return false;
                            }
                        })
                        .into(ItemImage);
            }
        }).show();
    }

    /**
     * Deletes the local edit file and its entry, then saves the remaining list to "modified_info";
     * when nothing remains, that file is deleted instead.
     */
    private void deleteFileInfoLocal() {
        try {
            if (get_local_plt_path != null) {
                File file = new File(get_local_plt_path);
                if (file.exists()) {
                    file.delete();
                }
                if (getParam.getModifiedProductInfo() != null && getParam.getModifiedProductInfo().size() > 0) {
                    // Only the first matching entry is removed; a duplicate path would stay in the
                    // list.
                    for (int i = 0; i < getParam.getModifiedProductInfo().size(); i++) {
                        if (get_local_plt_path.equals(getParam.getModifiedProductInfo().get(i))) {
                            getParam.getModifiedProductInfo().remove(i);
                            break;
                        }
                    }
                }
            }

            if (getParam.getModifiedProductInfo() != null && getParam.getModifiedProductInfo().size() > 0) {
                FileOutputStream outputStream = null;
                try {
                    File file = new File(appPathstr, "modified_info");
                    outputStream = new FileOutputStream(file);
                    OutputStreamWriter writer = new OutputStreamWriter(outputStream, "UTF-8");
                    // Writes one path per line ending in "\r\n"; for example, the list [a, b] with
                    // a removed writes just "b\r\n".
                    for (int i = 0; i < getParam.getModifiedProductInfo().size(); ++i) {
                        writer.write(getParam.getModifiedProductInfo().get(i));
                        writer.write("\r\n");
                    }
                    writer.flush();
                    writer.close();
                    outputStream.close();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (outputStream != null) outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                ParameterDataUtil.deleteFile(appPathstr,"modified_info");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Every navigation branch finishes this activity after starting the next screen.
        switch (v.getId()) {
            case R.id.iv_modified:
                if (isModified) {
                    showModifiedDialog();
                } else {
                    Intent intent = new Intent(this, PltEditActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
            case R.id.bt_cut:
                handleCutClick();
                break;
            case R.id.bt_adjust:
                startActivity(new Intent(this, FineAdjustActivity.class));
                finish();
                break;
            case R.id.bt_custom:
                showList(v);
                break;
            case R.id.LinearLayout_back:
                Bundle bd = new Bundle();
                Intent it = new Intent(this, ClassifyModelShowActivity.class);
                bd.putBoolean("BACK_POSITION", true);
                it.putExtras(bd);
                startActivity(it);
                finish();
                break;
            case R.id.LinearLayout_next:
                Intent intent = new Intent(this, ShowMoreActivity.class);
                intent.putExtra("SCAN_POSITION", 1);
                startActivity(intent);
                finish();
                break;
            case R.id.bt_xs:
                selectSizeStateShow("XS", "#3B8FFF");
                break;
            case R.id.bt_s:
                selectSizeStateShow("S", "#3B8FFF");
                break;
            case R.id.bt_m:
                selectSizeStateShow("M", "#3B8FFF");
                break;
            case R.id.bt_l:
                selectSizeStateShow("L", "#3B8FFF");
                break;
            case R.id.bt_xl:
                selectSizeStateShow("XL", "#3B8FFF");
                break;
            case R.id.bt_force_200:
                // Each force button acts only while connected and not locked; it saves the value
                // in ParmUtil.nowForce, sends "THCF" plus the value and ";", and takes the lock.
                if (ParmUtil.isConnectBle) {
                    if (isSetOk) {
                        ParmUtil.nowForce = "200";
                        selectForceStateShow(ParmUtil.nowForce, "#3B8FFF");
                        getComm.sendCmd("THCF200;");
                        sendForceDelay();
                    }
                } else {
                    // When not connected, a Bluetooth dialog opens instead, and the saved force
                    // stays unchanged.
                    ParmUtil.openBleDialog(this,2);
                }
                break;
            case R.id.bt_force_250:
                if (ParmUtil.isConnectBle) {
                    if (isSetOk) {
                        ParmUtil.nowForce = "250";
                        selectForceStateShow(ParmUtil.nowForce, "#3B8FFF");
                        getComm.sendCmd("THCF250;");
                        sendForceDelay();
                    }
                } else {
                    ParmUtil.openBleDialog(this,2);
                }
                break;
            case R.id.bt_force_300:
                if (ParmUtil.isConnectBle) {
                    if (isSetOk) {
                        ParmUtil.nowForce = "300";
                        selectForceStateShow(ParmUtil.nowForce, "#3B8FFF");
                        getComm.sendCmd("THCF300;");
                        sendForceDelay();
                    }
                } else {
                    ParmUtil.openBleDialog(this,2);
                }
                break;
            case R.id.bt_force_350:
                if (ParmUtil.isConnectBle) {
                    if (isSetOk) {
                        ParmUtil.nowForce = "350";
                        selectForceStateShow(ParmUtil.nowForce, "#3B8FFF");
                        getComm.sendCmd("THCF350;");
                        sendForceDelay();
                    }
                } else {
                    ParmUtil.openBleDialog(this,2);
                }
                break;
            case R.id.bt_force_400:
                if (ParmUtil.isConnectBle) {
                    if (isSetOk) {
                        ParmUtil.nowForce = "400";
                        selectForceStateShow(ParmUtil.nowForce, "#3B8FFF");
                        getComm.sendCmd("THCF400;");
                        sendForceDelay();
                    }
                } else {
                    ParmUtil.openBleDialog(this,2);
                }
                break;
            default:
                break;
        }
    }

    private void sendForceDelay() {
        // Sets the lock at once; the handler's 2038 case clears both flags and closes the dialog,
        // and until then force and cut clicks are ignored.
        isSetOk = false;
        if (!isRunning) {
            proDialog = new ProDialogView();
            proDialog.init(this, "...", false);
            proDialog.start();
            isRunning = true;
            // Only the first press of a lock period shows a dialog and schedules the 700 ms delay,
            // because isRunning is still set on later presses.
            getComm.onDelay(mHandler, 700);
        }
    }

    /**
     * Throttles cut requests: a cut click within 5000 ms of the previous one shows show_state87.
     */
    private ClickSleep mClickSleep = new ClickSleep();

    private void handleCutClick() {
        // Cut clicks are ignored while a force change is pending. In order, the checks are the
        // Bluetooth connection, the user match, and the 5 second throttle.
        if (isSetOk) {
            if (ParmUtil.isConnectBle) {
                if (ParmUtil.isNowMatchUser) {
                    if (!mClickSleep.isRuning()) {
                        // The machine's reply to this query reaches handleMachineData; a reply
                        // containing "V", "F" and ";" starts the server request in cutHandle.
                        getComm.sendCmd("GETVF;");
                        mClickSleep.runWithTime(5000);
                    } else {
                        getComm.showText(getString(R.string.show_state87));
                    }
                } else {
                    getComm.showText(getString(R.string.show_state48));
                }
            } else {
                ParmUtil.openBleDialog(this,2);
            }
        }
    }

    /**
     * 请求服务器申请裁切码
     */
    private void cutHandle() {
        // Phone-case models and film models use different server requests; both show a wait
        // dialog, which the handler closes when a reply or error arrives.
        if (ParmUtil.isPhoneCaseModel) {
            proDialog = new ProDialogView();
            proDialog.init(this, getString(R.string.show_state35) + "...", false);
            proDialog.start();
            getOrder.getPhoneCaseCut(mHandler, ParmUtil.nowtoken, String.valueOf(ParmUtil.selectMembraneId));
        } else {
            proDialog = new ProDialogView();
            proDialog.init(this, getString(R.string.show_state35) + "...", false);
            proDialog.start();
            getOrder.useCut(mHandler, ParmUtil.nowtoken, ParmUtil.selectMembraneId);
        }
    }

    /**
     * When isModified is set, the server data is ignored apart from the null check, and the local
     * edit file is prepared instead.
     */
    private void getPltHandle(String data) {
        pltData = "";
        if (data != null) {
            FileOutputStream fout;
            try {
                byte[] bytes;
                if (!isModified) {
                    pltData = handlerNormalFilmData(data);
                } else {
                    pltData = handlerModifiedFilmData();
                    // An empty result means the local file failed to prepare; nothing is written
                    // or sent.
                    if (pltData.isEmpty()) {
                        return;
                    }
                }

                String filepath = appPathstr + "/file1";
                File file = new File(filepath);
                // 如果文件存在，则删除它。
                if (file.exists()) {
                    // The old "file1" is removed, so a failed write cannot leave earlier cut data
                    // to be sent.
                    file.delete();
                }
                fout = new FileOutputStream(file);
                // getBytes uses the platform default charset to encode the cut text.
                bytes = pltData.getBytes();
                try {
                    fout.write(bytes);
                } finally {
                    fout.close();
                }
                // The send is posted, not called directly, so it runs in the handler's 1998 case
                // and only if the screen is still in view.
                Message message = new Message();
                message.what = 1998;
                mHandler.sendMessage(message);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Applies the saved rotation, mirrors, swap and placement to the local edit file and returns
     * the cut text, or an empty string on any failure.
     */
    private String handlerModifiedFilmData() {
        String nowData = "";
        try {
            RedPltFileToPoint getRed = new RedPltFileToPoint();
            getRed.getCuttingString(getParam.readToText(get_local_plt_path));
            // Rotation applies only to angles above 0.1 when isFront is true; an angle above 360
            // is discarded.
            if (ParmUtil.rotateNum > 0.1 && isFront) {
                if (ParmUtil.rotateNum > 360.0) { //判断旋转角
                    ParmUtil.rotateNum = 0.0;
                } else {
                    getRed.PeepParmAngle(ParmUtil.rotateNum);
                }
                // The angle is reset to 0 and saved on every path, so a rotation applies to one
                // cut only.
                ParmUtil.rotateNum = 0.0;
                ParmUtil.SetSharedPreferences(ModelCutActivity.this, "rotateNum", "0.0");
            } else {
                ParmUtil.rotateNum = 0.0;
                ParmUtil.SetSharedPreferences(ModelCutActivity.this, "rotateNum", "0.0");
            }
            // The bounds are recomputed after rotating, so that the later mirroring and centring
            // use the rotated shape.
            getRed.setPointMinMax();

            if (ParmUtil.isXmirror) {
                getRed.DataMirror(0, 1);
            }
            if (ParmUtil.isYmirror) {
                getRed.DataMirror(1, 0);
            }
            if (ParmUtil.isExchange) {
                getRed.ExChangeXY();
            }

            // Centring uses the point extents, the selected size id and the front/back choice;
            // otherwise a fixed 5 mm offset is applied.
            if (ParmUtil.isCentertShow) {
                getRed.OffsetCenter(getRed.getMaxXLenght(), getRed.getMaxYLenght(), selectCutTypeId, isFront);
            } else {
                getRed.Offset5mm();
            }
            nowData = getRed.OutputNowPLTData();
        } catch (Exception e) {
            e.printStackTrace();
            nowData = "";
        }
        return nowData;
    }

    private String handlerNormalFilmData(String data) {
        String nowData = "";
        // Parses the server cut text into points held by getPlt, which the later steps change in
        // place.
        getPlt.ReadFiletoPoint(data);
        if (ParmUtil.rotateNum > 0.1 && isFront) {
            if (ParmUtil.rotateNum > 360.0) { //判断旋转角
                ParmUtil.rotateNum = 0.0;
            } else {
                getPlt.Rotate(ParmUtil.rotateNum); //整体旋转
            }
            ParmUtil.rotateNum = 0.0;
            ParmUtil.SetSharedPreferences(ModelCutActivity.this, "rotateNum", "0.0");
        } else {
            ParmUtil.rotateNum = 0.0;
            ParmUtil.SetSharedPreferences(ModelCutActivity.this, "rotateNum", "0.0");
        }
        getPlt.GetPointMinMax(); //获取所有点的最大与最小XY
        // Shifts every point by the smallest X and Y, so that the shape starts at the origin
        // before it is mirrored or swapped.
        getPlt.OffsetOrigin(PLTFileHandle.iMinX, PLTFileHandle.iMinY); //整体偏移至原点

        if (ParmUtil.isXmirror) {
            getPlt.DataMirror(0, 1);
        }
        if (ParmUtil.isYmirror) {
            getPlt.DataMirror(1, 0);
        }
        if (ParmUtil.isExchange) {
            getPlt.ExChangeXY();
        }

        // Parses the mirrored and swapped output again, so that centring works from the updated
        // extents.
        getPlt.ReadFiletoPoint(getPlt.OutputMiddlePLTData());
        if (ParmUtil.isCentertShow) {
            getPlt.OffsetCenter(PLTFileHandle.MaxXLenght, PLTFileHandle.MaxYLenght, selectCutTypeId, isFront);
        } else {
            getPlt.Offset5mm();
        }
        if (ParmUtil.isSort) {
            getPlt.Sort(); //路径优化
        }
        // Corner processing runs only when both values are positive. Values up to 0.1 become 0,
        // and values above 0.5 are capped at 0.5 and saved that way in ParmUtil.
        if (ParmUtil.agNum > 0 && ParmUtil.csNum > 0) {
            if (ParmUtil.agNum <= 0.1) {
                ParmUtil.agNum = 0.0;
            }
            if (ParmUtil.csNum <= 0.1) {
                ParmUtil.csNum = 0.0;
            }
            if (ParmUtil.agNum > 0.5) {
                ParmUtil.agNum = 0.5; //最大0.5mm
            }
            if (ParmUtil.csNum > 0.5) {
                ParmUtil.csNum = 0.5; //最大0.5mm
            }
            // Millimetres become integer units at 40 per mm: agNum 0.3 and csNum 0.8 become 0.3
            // and 0.5, giving 12 and 20.
            int tempAg = (int) (ParmUtil.agNum * 40);
            int tempCs = (int) (ParmUtil.csNum * 40);
            nowData = getPlt.ProcAngleClosed(tempAg, tempCs);
        } else {
            nowData = getPlt.OutputNowPLTData();
        }
        return nowData;
    }

    //发送整个plt文件到机器
    private void SendFileToMachine(String pathStr, final Activity activity) {
        FileInputStream fis;
        try {
            fis = new FileInputStream(pathStr);
            // available() on a freshly opened local file is used as the file length, which becomes
            // the progress bar's maximum.
            int filelen = fis.available();//获取文件长度
            final ProgressDialog mProgressDialog = new ProgressDialog(activity);
            mProgressDialog.setMax(filelen);
            mProgressDialog.setTitle(activity.getString(R.string.show_state32));
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.setMessage(activity.getString(R.string.show_state33) + "...");
            mProgressDialog.incrementProgressBy(0);
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setCancelable(false);
            mProgressDialog.show();
            fis.close();
            new Thread(new Runnable() {
                public void run() {
                    FileInputStream blefis = null;
                    try {
                        blefis = new FileInputStream(pathStr);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Sends 128 bytes at a time with a flush and a 50 ms pause after each; a
                    // 1000-byte file goes as seven full chunks and one of 104 bytes.
                    byte[] buffer = new byte[128];
                    int recvSize = 0;
                    try {
                        // The loop stops when read returns -1 at the end of the file.
                        while ((recvSize = blefis.read(buffer)) > 0) {
                            ParmUtil.bleOs.write(buffer, 0, recvSize);
                            ParmUtil.bleOs.flush();
                            mProgressDialog.incrementProgressBy(recvSize);
                            Thread.sleep(50);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (blefis != null) {
                                blefis.close();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // The dialog closes whether the send finishes or fails; a failure shows no
                        // message beyond the log.
                        mProgressDialog.dismiss();
                    }
                }
            }).start();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The Back key goes to the same place as the on-screen back button: the model list, with
        // BACK_POSITION set to true.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Bundle bd = new Bundle();
            Intent it = new Intent(this, ClassifyModelShowActivity.class);
            bd.putBoolean("BACK_POSITION", true);
            it.putExtras(bd);
            startActivity(it);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Whatever orientation is requested, portrait is applied.
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    //处理机器返回数据
    private void handleMachineData(String data) {
        //判断固件版本号
        if (data.contains("V") && data.contains("F") && data.contains(";")) {
            // Clearing the flag marks a cut as pending, so the next "OK" counts as that cut's
            // completion.
            ParmUtil.isCutSuccess = false;
            cutHandle();
        }
        // A failure reply ends the pending state, so a later "OK" shows only the completion
        // message.
        if (data.equals("FAIL;") | data.contains("FAIL")) {
            ParmUtil.isCutSuccess = true;
            getComm.showText(getString(R.string.show_state50));
        }
        if (data.equals("OK;") | data.contains("OK")) {
            // Only the first "OK" after a cut request lowers the cut-head usage count and moves on
            // to AttentionActivity; later ones only show cut_complete.
            if (ParmUtil.isCutSuccess == false) {
                ParmUtil.isCutSuccess = true;
                if (ParmUtil.cutHeadUasageTime != null) {
                    int nowTime = Integer.parseInt(ParmUtil.cutHeadUasageTime);
                    // The count never goes below 0; at 0 the tip is shown and 0 is saved again.
                    if (nowTime != 0) {
                        nowTime--;
                    } else {
                        getComm.showText(getString(R.string.tip_no_usage_time));
                    }
                    ParmUtil.cutHeadUasageTime = String.valueOf(nowTime);
                    if (ParmUtil.cutHeadUasageTime != null) {
                        ParmUtil.SetSharedPreferences(ModelCutActivity.this, "cutHeadUasageTime", ParmUtil.cutHeadUasageTime);
                    }

                }
                getComm.showText(getString(R.string.show_state52));
                Intent intent = new Intent(this, AttentionActivity.class);
                intent.putExtra("BACK_POSITION", 0);
                startActivity(intent);
                finish();
            } else {
                getComm.showText(getString(R.string.cut_complete));
            }
        }
        //获取机器版本号或者固件版本号
        if (data.indexOf("VER:") != -1) {
            if (data.indexOf(";") != -1) {
                // With ";" present: "VER:2.15.3;" gives "15.3;", so the second version is "15" and
                // the first is "2".
                String secVersionEnd = data.substring(data.indexOf(".") + 1, data.length());
                try {
                    ParmUtil.nowMachineSecVesion = secVersionEnd.substring(0, secVersionEnd.indexOf("."));
                    ParmUtil.nowMachineFstVesion = data.substring(data.indexOf(":") + 1, data.indexOf("."));
                } catch (Exception e) {
                    // For "VER:2.15;" there is no second dot, so the second version is taken up to
                    // ";" as "15", and the first version is not updated.
                    ParmUtil.nowMachineSecVesion = secVersionEnd.substring(0, secVersionEnd.indexOf(";"));
                }
            } else {
                try {
                    ParmUtil.nowMachineFstVesion = data.substring(data.indexOf(":") + 1, data.indexOf("."));
                    // Without ";": "VER:2.15.3" gives "2" as the first version and the text after
                    // the last dot, "3", as the second; if parsing fails, both become "0".
                    ParmUtil.nowMachineSecVesion = data.substring(data.lastIndexOf(".") + 1, data.length());
                } catch (Exception e) {
                    ParmUtil.nowMachineSecVesion = "0";
                    ParmUtil.nowMachineFstVesion = "0";
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isInpage = false;
        //清除回调事件
        mHandler.removeCallbacksAndMessages(null);
        // Unregisters the receiver that registerReceiverBle added in onCreate.
        unregisterReceiver(bleListenerReceiver);
    }

    /**
     * For AutoSize, together with isBaseOnWidth returning false, the screen is laid out against a
     * 750 dp design height.
     */
    @Override
    public float getSizeInDp() {
        return 750;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

}
