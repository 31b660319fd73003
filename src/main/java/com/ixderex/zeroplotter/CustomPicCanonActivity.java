/*
 * Lets the user place a photo over an overlay and print the result on a Canon inkjet printer
 * through the Canon print SDK. The photo can come from the camera, the gallery, or a phone
 * uploading to the built-in server on port 8080, whose address is shown as a QR code. Each drag or
 * pinch on mIv5 updates two matrices: one moves the on-screen image, the other repeats the same
 * gesture in the 1181×2126 print space, using the scaleNumX and scaleNumY factors measured after
 * layout. Sending builds a 1417×2126 page on a worker thread: a strip on the left, then the
 * transformed photo, rotated 180°. The page is saved as a JPEG in the cache directory. Message
 * 2042 then brings control back to the main thread, and executePrint submits mJob to the printer
 * chosen by discovery or by a typed IP.
 */
package com.ixderex.zeroplotter;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.NetworkOnMainThreadException;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.zxing.WriterException;
import com.google.zxing.encoding.QRCodeEncoder;
import com.ixderex.util.BluetoothMonitorReceiver;
import com.ixderex.util.BottomMenu;
import com.ixderex.util.ButtonUtils;
import com.ixderex.util.CommonTool;
import com.ixderex.util.CrashHandler;
import com.ixderex.util.MyDialog;
import com.ixderex.util.ParameterDataUtil;
import com.ixderex.util.ParmUtil;
import com.ixderex.util.PictureServerDataUtil;
import com.ixderex.util.StatusBarUtil;
import com.ixderex.util.UploadServer;
import com.ixderex.util.WifiAdmin;
import com.ixderex.view.CustomEditTextIpDialog;
import com.ixderex.view.ProDialogView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import jp.co.canon.android.print.ij.sdk.CanonDiscoveryCallback;
import jp.co.canon.android.print.ij.sdk.CanonPrintCallback;
import jp.co.canon.android.print.ij.sdk.CanonPrintDevice;
import jp.co.canon.android.print.ij.sdk.CanonPrintDeviceBase;
import jp.co.canon.android.print.ij.sdk.CanonPrintJob;
import jp.co.canon.android.print.ij.sdk.CanonPrinterStatus;
import jp.co.canon.android.print.ij.sdk.CanonStatusCallback;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * 图片剪裁界面
 */
public class CustomPicCanonActivity extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener,ViewTreeObserver.OnPreDrawListener, CustomAdapt {
    /**
     * Request codes for the gallery pick and the camera capture; onActivityResult switches on the
     * same constants.
     */
    private static final int REQUEST_CODE_PHOTO_PICTURE = 110;
    private static final int REQUEST_TAKE_PHOTO_CODE = 111;
    private LinearLayout LinearLayout_back;
    private CommonTool getComm;
    private MyHandler mHandler;
    /**
     * Only index 0 is checked in takePhoto before the camera is launched; the other entries are
     * not read in this class.
     */
    private String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    private Button bt_photo, bt_preview, bt_send_file, bt_photo_gallery, bt_search_print,bt_rotate_pic;
    private Button bt_custom_state, bt_custom_effect, bt_select_print;
    private ParameterDataUtil getParam = new ParameterDataUtil();
    private BluetoothMonitorReceiver bleListenerReceiver = null; //蓝牙监听
    private ImageView mIv4, mIv5,mIv2,mIv3;
    private BottomMenu menuWindow;
    /**
     * Scratch bitmap reused for the empty1 placeholder, the rotated source in rotatePic, and the
     * composed print source in saveBitmapToFile.
     */
    private Bitmap tempBitmap;
    /**
     * Set by the camera menu item just before takePhoto, and read back in onActivityResult to
     * check that the capture produced a file.
     */
    private String photoPath;
    /**
     * The current source photo at its decoded size; the rotate button does nothing while it is
     * null, and each rotation replaces it with the turned copy.
     */
    private Bitmap rotateBitmap;
    /**
     * The source scaled to print size, which saveBitmapToFile draws through endMatrix2. It is 2126
     * px tall when upright, or 1181 px wide after a 90° or 270° turn.
     */
    private Bitmap scaleBitmap;
    /**
     * Cycles 0, 90, 180, 270, then back to 0; rotatePic uses it only to choose whether to fit by
     * width or by height.
     */
    private int rotateNum = 0;
    private int pagerPosition = 0;
    /**
     * The recoloured, scaled overlay shown in mIv4; showPreview restores it when the overlay is
     * toggled back on.
     */
    private Bitmap getUrlBitmap;
    private Bitmap getEffectUrlBitmap;
    private MyDialog mMyDialog;
    private LinearLayout LinearLayout_add;
    private LinearLayout LinearLayout_upload;
    private float displayWidth;
    private float displayHeight;
    private float yScalePreviewNum;
    private float xScalePreviewNum;
    /**
     * Starts true, so the first press of the effect button hides the effect image.
     */
    private boolean isPreviewEffect = true;

    /**
     * True until the first touch; the first ACTION_DOWN seeds the print matrix from mIv5's current
     * image matrix, and every later one continues from endMatrix2.
     */
    private boolean isFstAdd=true;

    /**
     * Size of the overlay after scaling; showAdaptiveImgIV4 does nothing while either value is
     * still zero.
     */
    private float bitmapWidth = 0;
    private float bitmapHeight = 0;
    /**
     * Cleared in onDestroy; MyHandler ignores every message once it is false, so late callbacks do
     * not touch a finished screen.
     */
    private boolean isInpage=true;
    private ProDialogView proDialog=new ProDialogView();
    private WifiAdmin mWifiAdmin;
    private UploadServer mUploadServer;

    private Hashtable<CanonPrintJob.Configuration, ArrayList<Integer>> params;
    /**
     * Passed unchanged to setPrintFile as the orientation and scaling arguments.
     */
    private int mPaperOrientation = 1;
    private int mScaling = 1;
    private static final String PROGRESS_DIALOG_TAG = "PROGRESS_DIALOG_TAG";

    /**
     * Uri of the composed JPEG, or Uri.EMPTY when saving failed; executePrint refuses both null
     * and Uri.EMPTY.
     */
    private Uri mSelectedFile;
    private RelativeLayout relativeLayout1;

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Ignores the requested value and always passes portrait, so nothing can switch this
        // screen to another orientation.
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Order matters: initParm creates mHandler before initStae, initServer,
        // registerReceiverBle and searchPrint use it, and initView must find the views before
        // initStae configures them.
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_custom_canon);
        initParm();
        initView();
        initStae();
        initServer();
        registerReceiverBle();
        searchPrint();
    }

    /**
     * Discovers printers only when the shared list exists and is empty, so a list kept from an
     * earlier visit is reused; the search button clears it first to force a new scan.
     */
    private void searchPrint(){
        if (ParmUtil.mPrinterList!=null&&ParmUtil.mPrinterList.size()==0) {
            proDialog = new ProDialogView();
            proDialog.init(CustomPicCanonActivity.this, getString(R.string.search_print)+"...", true);
            proDialog.start();
            CanonPrintDevice.startDiscovery(this, new CanonDiscoveryCallback() {

                @Override
                public void onFoundPrinter(final CanonPrintDeviceBase printer) {
                    // The list is changed inside a Runnable posted to mHandler, which was created
                    // on the main thread, so adds happen on the same thread that builds the
                    // printer dialog. Message 2040 then asks the new item for its status.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            PrinterItem item = new PrinterItem(printer);
                            ParmUtil.mPrinterList.add(item);
                            Message msg = mHandler.obtainMessage(2040, item);
                            mHandler.sendMessage(msg);
                        }
                    });
                }

                @Override
                public void onFinished(boolean b) {
                    // The discovery finish callback closes the search dialog on the UI thread,
                    // whether or not any printer was found.
                    CustomPicCanonActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (proDialog != null && proDialog.isShowing()) {
                                proDialog.cancel();
                            }
                        }
                    });

                }
            });
        }
    }

    private void initParm() {
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        //设置状态栏透明
        StatusBarUtil.setTranslucentStatus(this);
        // mHandler is built here, before any other init step can post to it; it holds the activity
        // only weakly.
        CrashHandler.getInstance().init(getApplicationContext(), this);
        getComm = new CommonTool(this);
        mHandler =  new MyHandler(this);
    }

    /**
     * Finds every view and sets the fixed sizes for the preview area, converted from dp with
     * dip2px. The container is 194×290 dp, both image layers are 162×290 dp, and the left strip is
     * 32×290 dp.
     */
    private void initView() {
        LinearLayout_add = (LinearLayout) findViewById(R.id.LinearLayout_add);
        LinearLayout_back = (LinearLayout) findViewById(R.id.LinearLayout_back);
        bt_photo = (Button) findViewById(R.id.bt_photo);
        bt_preview = (Button) findViewById(R.id.bt_preview);
        bt_photo = (Button) findViewById(R.id.bt_photo);
        bt_send_file = (Button) findViewById(R.id.bt_send_file);
        bt_search_print = (Button) findViewById(R.id.bt_search_print);
        bt_photo_gallery = (Button) findViewById(R.id.bt_photo_gallery);
        bt_custom_state = (Button) findViewById(R.id.bt_custom_state);
        bt_custom_effect = (Button) findViewById(R.id.bt_custom_effect);
        bt_rotate_pic = (Button) findViewById(R.id.bt_rotate_pic);
        bt_select_print = (Button) findViewById(R.id.bt_select_print);
        LinearLayout_upload = (LinearLayout) findViewById(R.id.LinearLayout_upload);
        relativeLayout1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
        mIv5 = (ImageView) findViewById(R.id.s5);
        mIv4 = (ImageView) findViewById(R.id.s4);
        mIv2 = (ImageView) findViewById(R.id.s2);
        mIv3 = (ImageView) findViewById(R.id.s3);
        // The on-screen strip uses left_small_box180, while the printed page uses left_box180 in
        // saveBitmapToFile.
        mIv2.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.left_small_box180));

        //按比例调整ImageView放大
        lp= relativeLayout1.getLayoutParams();
        lp.width=dip2px(getApplicationContext(),194);
        lp.height=dip2px(getApplicationContext(),290);
        relativeLayout1.setLayoutParams(lp);
        lp=mIv5.getLayoutParams();
        lp.width=dip2px(getApplicationContext(),162);
        lp.height=dip2px(getApplicationContext(),290);
        mIv5.setLayoutParams(lp);
        lp=mIv4.getLayoutParams();
        lp.width=dip2px(getApplicationContext(),162);
        lp.height=dip2px(getApplicationContext(),290);
        mIv4.setLayoutParams(lp);
        lp=mIv2.getLayoutParams();
        lp.width=dip2px(getApplicationContext(),32);
        lp.height=dip2px(getApplicationContext(),290);
        mIv2.setLayoutParams(lp);

        // Every control routes to the single onClick switch below.
        LinearLayout_upload.setOnClickListener(this);
        LinearLayout_add.setOnClickListener(this);
        LinearLayout_back.setOnClickListener(this);
        bt_photo.setOnClickListener(this);
        bt_preview.setOnClickListener(this);
        bt_send_file.setOnClickListener(this);
        bt_rotate_pic.setOnClickListener(this);
        bt_photo_gallery.setOnClickListener(this);
        bt_select_print.setOnClickListener(this);
        bt_search_print.setOnClickListener(this);
        bt_custom_effect.setOnClickListener(this);
        bt_custom_state.setOnClickListener(this);

    }

    //启动 server 服务
    private void initServer() {
        // The server receives mHandler, so its results arrive as handler messages. If start throws
        // IOException, the trace is printed and the screen still works, only without uploads.
        mWifiAdmin = new WifiAdmin(this);
        mUploadServer = new UploadServer(this, mHandler, 8080);
        try {
            mUploadServer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dip(Context context, float pxValue) {
        // Rounds to the nearest integer through the added 0.5; at density 3.0, 300 px gives
        // 300/3+0.5 = 100.5, which truncates to 100 dp.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        // At density 2.0, 194 dp gives 194×2+0.5 = 388.5, which truncates to 388 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private void initStae() {
        // MATRIX scale type lets onTouch move and zoom the image through setImageMatrix; only mIv5
        // gets the touch listener, so the overlay in mIv4 never moves with a gesture.
        mIv5.setDrawingCacheEnabled(true);
        mIv5.setScaleType(ImageView.ScaleType.MATRIX);
        mIv5.setOnTouchListener(this);
        mIv5.setBackgroundColor(Color.WHITE);

        mIv4.setScaleType(ImageView.ScaleType.MATRIX);
        mIv4.setDrawingCacheEnabled(true);

        ViewTreeObserver vto = mIv4.getViewTreeObserver();
        // Runs after layout has measured mIv4. It stores that view's size in width and height,
        // which the loaders need, and computes scaleNumX = 1181/width and scaleNumY = 2126/height.
        // For a 486×870 view these are about 2.430 and 2.444.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                width = mIv4.getWidth();
                height = mIv4.getHeight();
                try {
                    NumberFormat.getInstance().setMaximumFractionDigits(4);
                    String scaleX = String.valueOf((float) 1181 / width);
                    scaleNumX = Float.parseFloat(scaleX);
                    String scaleY = String.valueOf((float) 2126 / height);
                    scaleNumY = Float.parseFloat(scaleY);
                } catch (NumberFormatException e) {
                    String scaleX = String.valueOf((float) 1181 / width);
                    scaleNumX = Float.parseFloat(scaleX);
                    String scaleY = String.valueOf((float) 2126 / height);
                    scaleNumX = Float.parseFloat(scaleY);
                } catch (Exception e) {
                    String scaleX = String.valueOf((float) 1181 / width);
                    scaleNumX = Float.parseFloat(scaleX);
                    String scaleY = String.valueOf((float) 2126 / height);
                    scaleNumX = Float.parseFloat(scaleY);
                }
                // The listener removes itself so the scales are computed once. Message 2044 starts
                // loading only now; before layout, height is 0 and loadPicToview would scale the
                // display bitmap to nothing.
                mIv4.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                Message msg=new Message();
                msg.what= 2044;
                mHandler.sendMessage(msg);
            }
        });
    }

    /*回调*/
    private static class MyHandler extends Handler {
        private WeakReference<CustomPicCanonActivity> mWeakReference;
        private String backData;
        public MyHandler(CustomPicCanonActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mWeakReference.get() == null) {
                return;
            }
            CustomPicCanonActivity activity = mWeakReference.get();
            if(activity!=null && activity.isInpage) {
                switch (msg.what) {
                    // 1999 and 2000 both close the progress dialog. 1999 shows a fixed status
                    // string, while 2000 shows the String carried in msg.obj as an error.
                    case 1999:
                        if (activity.proDialog != null && activity.proDialog.isShowing()) {
                            activity.proDialog.cancel();
                        }
                        activity.getComm.showText(activity.getString(R.string.show_state49));
                        break;
                    // Sent by searchPrint for each newly found printer; the status request runs
                    // asynchronously and only changes what the item's toString shows.
                    case 2040:
                        PrinterItem item = (PrinterItem) msg.obj;
                        item.updateStatus();
                        break;
                    case 2041:
                        CanonPrintDevice.stopDiscovery();
                        break;
                    // Sent by saveBitmapToFile once the page is written; executePrint itself
                    // rejects the Uri.EMPTY that a failed save leaves behind.
                    case 2042:
                        if (activity.mSelectedFile != null) {
                            activity.executePrint();
                        } else {
                            if (activity.proDialog != null && activity.proDialog.isShowing()) {
                                activity.proDialog.cancel();
                            }
                            activity.getComm.showText("Printer is not selected.");
                        }
                        break;
                    // Closes the QR code dialog opened by showQrCode, then loads the uploaded
                    // picture from the cache directory.
                    case 2043:
                        if (activity.mMyDialog != null && activity.mMyDialog.isShowing()) {
                            activity.mMyDialog.dismiss();
                        }
                        activity.showHtmlPic();
                        break;
                    // Sent once from the layout listener, after width and height are known; each
                    // URL is loaded only if it is non-empty, and the overlay is always requested.
                    case 2044:
                        if (PictureServerDataUtil.selectImageUrl != null && !PictureServerDataUtil.selectImageUrl.equals("")) {
                            activity.loadPicToview(PictureServerDataUtil.selectImageUrl, true);
                        }
                        if (PictureServerDataUtil.effectImageUrl != null && !PictureServerDataUtil.effectImageUrl.equals("")) {
                            activity.loadPicToview2(PictureServerDataUtil.effectImageUrl, true);
                        }

                        activity.initBackFilmToView();
                        break;
                    case 2000:
                        if (activity.proDialog != null && activity.proDialog.isShowing()) {
                            activity.proDialog.cancel();
                        }
                        backData = (String) msg.obj;
                        activity.getComm.showError(backData);
                        break;
                    // 2055 and 2056 only set the shared Bluetooth flag, and 2055 also tells the
                    // user.
                    case 2055:
                        ParmUtil.isConnectBle = false;
                        activity.getComm.showText(activity.getString(R.string.show_state27));
                        break;
                    case 2056:
                        ParmUtil.isConnectBle = true;
                        break;
                }
            }
        }
    }

    private void savePicSendFile(){
        // Hides the overlay on screen by swapping in empty1 on a transparent background. The
        // printed page is built from scaleBitmap, not from this view.
        mIv4.setBackgroundColor(Color.TRANSPARENT);
        mIv4.invalidate();
        tempBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.empty1);
        mIv4.setImageBitmap(tempBitmap);
        mIv5.setBackgroundColor(Color.WHITE);
        mIv4.invalidate();
        mIv5.invalidate();
        proDialog = new ProDialogView();
        proDialog.init(CustomPicCanonActivity.this, getString(R.string.show_state33) + "...", true);
        proDialog.start();
        // Composing and compressing the large bitmaps runs off the main thread; the result comes
        // back through message 2042, so printing starts on the main thread.
        new Thread(new Runnable() {
            public void run() {
                saveBitmapToFile();
            }
        }).start();
    }

    //合成打印图片并保存到缓存目录
    private void saveBitmapToFile() {
        // Draws scaleBitmap through the print-space copy of the user's gesture onto a white
        // 1181×2126 canvas, so the print matches what was placed on screen.
        if(endMatrix2!=null) {
            tempBitmap = bitmapToMatrix(scaleBitmap, endMatrix2);
        }else{
            tempBitmap=scaleBitmap;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Canvas cas = new Canvas();
        // The page is 1417×2126 on white. The strip, scaled to 2126 px high in a 236-wide canvas,
        // sits at x 14, so it ends at x 250, where the photo begins; both are drawn 6 px from the
        // top.
        Bitmap mBitmap = Bitmap.createBitmap(1417, 2126, Bitmap.Config.ARGB_8888);
        cas = new Canvas(mBitmap);
        cas.drawColor(Color.WHITE);
        Bitmap mIv2_temp = zoomImg(decodeResource(this.getResources(), R.mipmap.left_box180), 236, 2126, false);
        float edge_left = 14;
        cas.drawBitmap(mIv2_temp, edge_left, 6, paint);
        if (tempBitmap != null) {
            // scaleImage shrinks the photo to 99% by 98% (1181×2126 becomes about 1169×2083) and
            // recycles tempBitmap.
            cas.drawBitmap(scaleImage(tempBitmap), 250, 6, paint);
        }
        String path = getDiskCacheDir(getApplicationContext()) + "/svae_img.jpg";
        File savePic = new File(path);
        // The old file is deleted first, so the exists check below reflects only this save.
        if (savePic.exists()) {
            savePic.delete();
        }
        // rotateBitmap recycles mBitmap when it returns a new bitmap; the page is turned 180°
        // before being written at JPEG quality 100.
        saveFileDpi(rotateBitmap(mBitmap, 180), savePic, 300);
        mBitmap.recycle();
        // saveFileDpi deletes the file on any failure, so a missing file here means the save
        // failed and Uri.EMPTY is stored.
        mSelectedFile = savePic.exists() ? toUri(getApplicationContext(), path) : Uri.EMPTY;
        mHandler.sendEmptyMessage(2042);

    }

    /**
     * Android 7.0 及以上通过 FileProvider 获取 Uri
     */
    public static Uri toUri(Context context, String path) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = context.getApplicationInfo().packageName+".fileprovider";
            return FileProvider.getUriForFile(context, authority, new File(path));
        } else {
            return Uri.fromFile(new File(path));
        }
    }

    /**
     * Scales uniformly by one factor on both axes with filtering. A 1500×3000 photo with factor
     * 2126/3000 comes out about 709×2126; a null input returns null.
     */
    private static Bitmap scaleBitmap(Bitmap bm, float widthDistance) {
        if (bm == null) {
            return null;
        }
        int width = bm.getWidth();
        int height = bm.getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(widthDistance,widthDistance);
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return newbm;
    }

    private void executePrint() {
        // Checks run in order: printer chosen, file saved, configuration printable. Each failure
        // closes the progress dialog and shows a message in the language chosen by
        // getEnglishState.
        if (mSelectedPrinter == null) {
            if (proDialog != null && proDialog.isShowing()) {
                proDialog.cancel();
            }
            getComm.showText(getString(R.string.show_result_tip7));
            return;
        }
        if (mSelectedFile == null || mSelectedFile == Uri.EMPTY) {
            if (proDialog != null && proDialog.isShowing()) {
                proDialog.cancel();
            }
            if (getParam.getEnglishState()){
                getComm.showText("File is not selected.");
            }else {
                getComm.showText("未选中打印文件");
            }
            return;
        }
        if (mSelectedPrinter.isPrintableConfiguration(mJob)) {
            //设置打印介质
            mJob.setPrintConfiguration(CanonPrintJob.Configuration.MediaType, 2);
            //设置介质尺寸
            mJob.setPrintConfiguration(CanonPrintJob.Configuration.PaperSize, 9);
            //设置颜色模式
            mJob.setPrintConfiguration(CanonPrintJob.Configuration.ColorMode, 1);
            //设置无边距选项
            mJob.setPrintConfiguration(CanonPrintJob.Configuration.Borderless, 1);

            // After the file is attached, the send button stays disabled until the job reports it
            // has finished, which blocks a second submission of the same job.
            mJob.setPrintFile(mSelectedFile, mPaperOrientation, mScaling, this);
            findViewById(R.id.bt_send_file).setEnabled(false);

            mSelectedPrinter.print(mJob, new CanonPrintCallback() {
                @Override
                public void onChangedJobStatus(final CanonPrintJob job) {
                    // A finished job is replaced by a new one from createJob, so the next print
                    // starts from the selected printer's defaults rather than the old job's state.
                    if (job.isFinished()) {
                        if (proDialog != null && proDialog.isShowing()) {
                            proDialog.cancel();
                        }
                        findViewById(R.id.bt_send_file).setEnabled(true);
                        mJob = createJob();
                    }
                }

                @Override
                public void onChangedPrinterStatus(final CanonPrintJob job, final CanonPrinterStatus status) {
                }
            });
        } else {
            if (proDialog != null && proDialog.isShowing()) {
                proDialog.cancel();
            }
            if (getParam.getEnglishState()){
                getComm.showText("Invalid print configuration,please check the network");
            }else {
                getComm.showText("无效的打印配置，请检查网络");
            }
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 11003:
                // Only request 11003 is handled, and only a denial of its first permission is
                // reported.
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "No Permissions!", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LinearLayout_upload:
                showQrCode();
                break;
            case R.id.LinearLayout_add:
                showInputIpDialog();
                break;
            case R.id.LinearLayout_back:
                // Both back paths, this button and onKeyDown, open ModelCutActivity and finish
                // this screen.
                startActivity(new Intent(this, ModelCutActivity.class));
                finish();
                break;
            case R.id.bt_photo:
                startGoPhoto();
                break;
            case R.id.bt_preview:
                showPreview();
                break;
            case R.id.bt_rotate_pic:
                if (rotateBitmap != null) {
                    // Example: 180 becomes 270, and 270 wraps to 0. rotatePic turns the bitmap
                    // another 90° on every press; rotateNum only records the total turn.
                    if (rotateNum != 270) {
                        rotateNum = rotateNum + 90;
                    } else {
                        rotateNum = 0;
                    }
                    rotatePic(rotateNum);
                }
                break;
            case R.id.bt_photo_gallery:
                Intent photo = new Intent(this, PhotoGalleryActivity.class);
                // BACK_POSITION 3 is passed to the gallery and effect screens, and this activity
                // finishes because it is replaced by them.
                photo.putExtra("BACK_POSITION", 3);
                startActivity(photo);
                finish();
                break;
            case R.id.bt_custom_effect:
                Intent effect = new Intent(this, EffectImageActivity.class);
                effect.putExtra("BACK_POSITION", 3);
                startActivity(effect);
                finish();
                break;
            case R.id.bt_custom_state:
                showPreviewEffect();
                break;
            case R.id.bt_search_print:
                // Clearing the list satisfies searchPrint's empty-list check, so a new discovery
                // always starts.
                ParmUtil.mPrinterList.clear();
                searchPrint();
                break;
            case R.id.bt_select_print:
                openPrinterDialog();
                break;
            case R.id.bt_send_file:
                if (mSelectedPrinter == null) {
                    getComm.showText(getString(R.string.show_result_tip7));
                    return;
                }
                // ButtonUtils.isFastDoubleClick filters rapid repeat presses; this case then falls
                // into default, which only breaks.
                if (!ButtonUtils.isFastDoubleClick(R.id.bt_send_file, false)) {
                    savePicSendFile();
                } else {
                    getComm.showText(getString(R.string.show_state87));
                }

            default:
                break;
        }
    }


    /**
     * Built during construction, while mSelectedPrinter is still null, so it starts without
     * printer defaults; the null check in createJob also keeps getBaseContext from being called
     * that early.
     */
    private CanonPrintJob mJob = createJob();
    private CanonPrintDeviceBase mSelectedPrinter;

    private CanonPrintJob createJob() {
        CanonPrintJob job = new CanonPrintJob();
        if (mSelectedPrinter != null) {
            job.setDefaultPrintConfiguration(getBaseContext(), mSelectedPrinter);
        }
        return job;
    }

    /**
     * Choosing a printer loads that printer's defaults into the current job, while choosing null
     * swaps in a job without defaults.
     */
    private void setSelectedPrinter(CanonPrintDeviceBase printer) {
        mSelectedPrinter = printer;
        if (mSelectedPrinter != null) {
            mJob.setDefaultPrintConfiguration(getBaseContext(), printer);
        } else {
            mJob = createJob();
        }
    }


    private void openPrinterDialog() {
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.select_print));
        List<String> items = new ArrayList<>();
        // Labels are built in list order, so the clicked position indexes the same shared list;
        // this holds as long as the list is not cleared while the dialog is open.
        for(PrinterItem item : ParmUtil.mPrinterList) {
            items.add(item.toString());
        }
        alert.setItems(items.toArray(new String[items.size()]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                PrinterItem item = ParmUtil.mPrinterList.get(position);
                setSelectedPrinter(item.device);
            }
        });
        alert.show();
    }

    private void showInputIpDialog() {
        final CustomEditTextIpDialog customDialog = new CustomEditTextIpDialog(this);
        final EditText editText = (EditText) customDialog.getEditText();
        customDialog.setOnSureListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                customDialog.dismiss();
                ParmUtil.hideInput(CustomPicCanonActivity.this);
                // 确定，获取输入框的内容
                String value = editText.getText().toString().trim();
                // Input is trimmed first, so blank input shows a prompt instead of being stored.
                // Otherwise the value is saved under "printIp" in shared preferences before a
                // connection is tried.
                if (value == null || value.length() <= 0) {
                    getComm.showText(getString(R.string.show_state56));
                } else {
                    getParam.setPrintIp(value);
                    ParmUtil.SetSharedPreferences(CustomPicCanonActivity.this, "printIp", getParam.getPrintIp());
                    unicast();
                }
            }
        });

        customDialog.setOnCanlceListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }

    private synchronized void unicast() {
        // Runs on the main thread. A literal IP parses without a lookup, while a host name needing
        // DNS can throw NetworkOnMainThreadException, which getUnicastAddress turns into null.
        final InetAddress unicastAddress = getUnicastAddress(getParam.getPrintIp());
        if (unicastAddress == null) {
            getComm.showText(getString(R.string.tip_ip_empty));
            return;
        }
        showProgress();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // createPrinter runs on a worker thread; its result, possibly null, is kept in the
                // shared ParmUtil.canonDevice and then applied on the UI thread.
                ParmUtil.canonDevice = CanonPrintDevice.createPrinter(getApplicationContext(), unicastAddress);
                CustomPicCanonActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null result still passes through setSelectedPrinter, which resets
                        // mJob; only the message shown differs.
                        setSelectedPrinter(ParmUtil.canonDevice);
                        closeProgress();
                        if (ParmUtil.canonDevice == null) {
                            getComm.showText(getString(R.string.tip_match_devices_failed));
                        } else {
                            getComm.showText(getString(R.string.tip_match_devices_success));
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Returns null on an unknown host or on a main-thread network error, so callers only need a
     * null check.
     */
    private InetAddress getUnicastAddress(String ipAddress) {
        try {
            InetAddress address = InetAddress.getByName(ipAddress);
            return address;
        } catch (UnknownHostException | NetworkOnMainThreadException e) {
        }
        return null;
    }

    private void showProgress() {
        // The tag is how closeProgress finds this dialog again; the dialog is cancelable only by
        // closeProgress.
        final ProgressDialogFragment dialogFragment = new ProgressDialogFragment();
        dialogFragment.show(getFragmentManager(), PROGRESS_DIALOG_TAG);
    }

    private void closeProgress() {
        final Fragment fragment = getFragmentManager().findFragmentByTag(PROGRESS_DIALOG_TAG);
        if (fragment instanceof ProgressDialogFragment) {
            final ProgressDialogFragment dialogFragment = (ProgressDialogFragment) fragment;
            // dismissAllowingStateLoss avoids the exception a normal dismiss throws if the worker
            // finishes after the activity's state has been saved.
            dialogFragment.dismissAllowingStateLoss();
        }
    }

    /**
     * Public and static, so the framework can recreate the fragment after a configuration change.
     */
    public static class ProgressDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            setCancelable(false);
            final ProgressDialog dialog = new ProgressDialog(getActivity());
            dialog.setMessage(getString(R.string.tip_match_devices));
            return dialog;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            //相册获取图片
            case REQUEST_CODE_PHOTO_PICTURE:
                // A cancelled pick only shows a message. Otherwise the returned content Uri is
                // loaded without disk caching, and any failure, including missing data, is caught
                // and printed.
                if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(getApplication(), getString(R.string.show_result_tip6), Toast.LENGTH_LONG).show();
                } else {
                    try {
                        Uri uri = data.getData();
                        loadPicToview(uri, false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
            case REQUEST_TAKE_PHOTO_CODE:
                try {
                    File etFile = new File(photoPath);
                    // The camera writes to the file created before launch, so a cancelled or
                    // failed capture is found by the result code or by the file's absence.
                    if (resultCode != RESULT_CANCELED && etFile.exists()) {
                        loadPicToview(etFile, false);
                    } else {
                        Toast.makeText(this, getString(R.string.show_result_tip5), Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Result of a QR scan. The scanned text is stored as the print IP and persisted, then
            // the upload page replaces this screen; a missing or null result changes nothing.
            case 11002:
                if (data == null) {
                    return;
                }
                //返回的文本内容
                String content = data.getExtras().getString("qr_scan_result");
                if (content != null) {
                    getParam.setPrintIp(content);
                    ParmUtil.SetSharedPreferences(this, "printIp", getParam.getPrintIp());
                    Toast.makeText(this, getString(R.string.bind_succ), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(this, UploadPictureWebActivity.class);
                    startActivity(intent);
                    finish();
                }
                break;
        }
    }

    private void loadPicToview(Object mPicName, boolean downCache) {
        // 对比缓存模式
        RequestOptions options1 = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);
        RequestOptions options = new RequestOptions().skipMemoryCache(true);
        RequestOptions oreo = downCache ? new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL) : options1;
        Glide.with(getApplicationContext()).asBitmap()
                .load(mPicName)
                .apply(oreo)
                .apply(options)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        Log.e("mBitmapHeight4==", resource.getHeight() + "");
                        // Each new picture resets the rotation count and keeps the unscaled bitmap
                        // for later turns.
                        rotateBitmap = resource;
                        rotateNum = 0;
                        float mCurFilmHeigh = 2126;
                        // The print copy is fitted to height 2126 and the display copy to mIv4's
                        // height. A 1500×2000 photo becomes roughly 1594×2126 for print and, with
                        // height 870, about 652×870 on screen.
                        float scaleNum = mCurFilmHeigh / resource.getHeight();
                        scaleBitmap = scaleBitmap(resource, scaleNum);
                        float scaleImagNum = (float) height / resource.getHeight();

                        //原图与layout比例缩放
                        Bitmap showBitmap = scaleBitmap(resource, scaleImagNum);
                        Log.e("showBitmapHeight4==", showBitmap.getHeight() + "");
                        mIv5.setImageBitmap(showBitmap);
                    }
                });
    }

    private void loadPicToview2(Object mPicName, boolean downCache) {
        // 对比缓存模式
        RequestOptions options1 = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);
        RequestOptions options = new RequestOptions().skipMemoryCache(true);
        RequestOptions oreo = downCache ? new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL) : options1;
        Glide.with(getApplicationContext())
                .asBitmap()
                .load(mPicName)
                .apply(oreo)
                .apply(options)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        // Kept so showPreviewEffect can bring the effect image back after hiding
                        // it.
                        getEffectUrlBitmap = resource;
                        mIv3.setImageBitmap(getEffectUrlBitmap);
                    }
                });

    }

    private String getDiskCacheDir(Context context) {
        String cachePath = "";
        // Uses external cache storage when it is mounted or built in, and app-internal cache
        // otherwise; saving and showHtmlPic both call this, so they resolve the same folder.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            cachePath = context.getExternalCacheDir().getPath();
        } else {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath;
    }

    @Override
    public boolean onKeyDown(int KeyCode, KeyEvent event) {
        // Back goes to ModelCutActivity and consumes the key; every other key gets the default
        // handling.
        if (KeyCode == KeyEvent.KEYCODE_BACK) {
            startActivity(new Intent(this, ModelCutActivity.class));
            finish();
            return true;
        } else
            return super.onKeyDown(KeyCode, event);
    }

    /**
     * 图像效果预览
     */
    private void showPreviewEffect() {
        // Toggles between the stored effect image and the empty1 placeholder; the effect is shown
        // again only if one was loaded.
        if (isPreviewEffect == false) {
            if (getEffectUrlBitmap != null) {
                mIv3.setBackgroundColor(Color.TRANSPARENT);
                mIv3.setImageBitmap(getEffectUrlBitmap);
                mIv3.invalidate();
            }
            isPreviewEffect = true;
        } else {
            mIv3.setBackgroundColor(Color.TRANSPARENT);
            tempBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.empty1);
            mIv3.setImageBitmap(tempBitmap);
            mIv3.invalidate();
            isPreviewEffect = false;
        }
    }

    /**
     * width and height hold mIv4's measured size from the layout listener and stay 0 until then,
     * which the overlay loader checks.
     */
    private boolean isPreview = false;
    private int height = 0;
    private int width = 0;

    /**
     * 图像比例预览
     */
    private void showPreview() {
        // Toggles the overlay. Hidden means empty1 on a transparent background; shown means the
        // stored overlay over a semi-transparent tinted background, with mIv5 kept white in both
        // states.
        if (isPreview == false) {
            mIv4.setBackgroundColor(Color.TRANSPARENT);
            mIv4.invalidate();
            tempBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.empty1);
            mIv4.setImageBitmap(tempBitmap);
            mIv5.setBackgroundColor(Color.WHITE);
            mIv4.invalidate();
            mIv5.invalidate();
            isPreview = true;
        } else {
            mIv5.setBackgroundColor(Color.WHITE);
            mIv4.setBackgroundColor(Color.parseColor("#401C87C0"));
            mIv5.invalidate();
            mIv4.invalidate();
            if (getUrlBitmap != null) {
                mIv4.setImageBitmap(getUrlBitmap);
            }
            isPreview = false;
        }
    }

    private void showQrCode() {
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();//获取当前连接的 ip 地址
        String ipAddress = mWifiAdmin.ipIntToString(wifiInfo.getIpAddress());
        String htmlPicUrl = "http://" + ipAddress + ":8080";
        String contentString = htmlPicUrl;
        if (contentString.equals("")) {
            Toast.makeText(this, "没有输入任何内容，无法生成二维码", Toast.LENGTH_SHORT).show();
        } else {
            //生成二维码
            QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(this, 180, contentString);
            try {
                Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
                View view = getLayoutInflater().inflate(R.layout.show_code_dialog, null);
                ImageView iv = (ImageView) view.findViewById(R.id.iv_qrcode);
                mMyDialog = new MyDialog(this, 0, 0, view, R.style.MyDialogOne);
                mMyDialog.setCancelable(true);// 设置点击空白处关闭对话框
                mMyDialog.show();
                iv.setImageBitmap(bitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    private void startGoPhoto() {
        menuWindow = new BottomMenu(this, clickListener);
        menuWindow.show();
    }

    /**
     * btn1 captures with the camera into a new file and btn2 picks from the gallery; each result
     * arrives in onActivityResult under its own request code.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn1:
                    // 判断是否挂载了SD卡
                    if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
                        // The current time in milliseconds names the file, so captures do not
                        // overwrite each other; the empty file is created before the camera is
                        // launched.
                        String timeStamp = System.currentTimeMillis() + "";
                        photoPath = SAVED_IMAGE_PATH + "/" + timeStamp + ".jpg";
                        File saveFile = new File(photoPath);
                        if (!saveFile.exists()) {
                            try {
                                saveFile.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        takePhoto();
                    } else {
                        // 没有挂载SD卡，无法保存文件
                        Toast.makeText(CustomPicCanonActivity.this, "No SD Card!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.btn2:
                    Intent photo = new Intent(Intent.ACTION_PICK, null);
                    photo.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(photo, REQUEST_CODE_PHOTO_PICTURE);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Rotates about the origin; Bitmap.createBitmap shifts the result into its bounds. The input
     * is recycled unless createBitmap handed back the same object, so callers must not use bm
     * afterwards. A 180° turn keeps the size.
     */
    private Bitmap rotateBitmap(Bitmap bm, float orientationDegree) {
        if (bm == null) {
            return null;
        }
        int bm_width = bm.getWidth();
        int bm_height = bm.getHeight();
        Bitmap return_bm = null;
        Matrix m = new Matrix();
        m.setRotate(orientationDegree);
        return_bm = Bitmap.createBitmap(bm, 0, 0, bm_width, bm_height, m, false);
        if (return_bm.equals(bm)) {
            return return_bm;
        } else {
            bm.recycle();
            return return_bm;
        }
    }

    /**
     * Resolved once when the class loads, in the public Pictures folder on shared storage.
     */
    public static final String SAVED_IMAGE_PATH = Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();

    private void takePhoto() {
        // 跳转到系统照相机
        Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photoFile = new File(photoPath);
        // Camera output goes to a MediaStore row whose DATA column points at photoPath. If the
        // first permission is not granted, nothing is launched and no message is shown.
        ContentValues values = new ContentValues(1);
        values.put(MediaStore.Images.ImageColumns.DATA, photoFile.getAbsolutePath());
        if (ContextCompat.checkSelfPermission(this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values));
            startActivityForResult(cameraIntent, REQUEST_TAKE_PHOTO_CODE);
        }
    }

    private void initBackFilmToView() {
        // Loads the overlay from ParmUtil.getmodelUrl and fits it to mIv4's height, which is only
        // known after the layout listener has run.
        Glide.with(getApplicationContext())
                .asBitmap()
                .load(ParmUtil.getmodelUrl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        Bitmap originalImage = null;
                        originalImage = resource;
                        Bitmap scaleNumImage = null;
                        float backFilmHeight = (float)height / originalImage.getHeight();
                        scaleNumImage = scaleBitmap(originalImage, backFilmHeight);
                        yScalePreviewNum=0;
                        xScalePreviewNum=0;
                        // Both model values must be real numbers, not empty or the text "null",
                        // and the view must be measured; otherwise the fitted overlay is shown
                        // unchanged.
                        if (ParmUtil.selectModelY != null && !ParmUtil.selectModelY.equals("") && !ParmUtil.selectModelY.equals("null") && width != 0
                                && ParmUtil.selectModelX != null && !ParmUtil.selectModelX.equals("") && !ParmUtil.selectModelX.equals("null") && height != 0) {
                            try {
                                NumberFormat.getInstance().setMaximumFractionDigits(4);
                                // The Y value divided by 166 is the overlay's size factor, so a Y
                                // of 83 gives 0.5 and halves it. The X value is divided by 100
                                // into xScalePreviewNum.
                                String yScaleStr = String.valueOf((float) Float.parseFloat(ParmUtil.selectModelY) / 166);
                                yScalePreviewNum = Float.parseFloat(yScaleStr);
                                String xScaleStr = String.valueOf((float) Float.parseFloat(ParmUtil.selectModelX) / 100);
                                xScalePreviewNum = Float.parseFloat(xScaleStr);
                            } catch(NumberFormatException e){
                                String yScaleStr = String.valueOf((float) Float.parseFloat(ParmUtil.selectModelY) / 166);
                                yScalePreviewNum = Float.parseFloat(yScaleStr);
                                String xScaleStr = String.valueOf((float) Float.parseFloat(ParmUtil.selectModelX) / 100);
                                xScalePreviewNum = Float.parseFloat(xScaleStr);
                            }
                            // The overlay is recoloured before scaling, and its final size is
                            // stored for showAdaptiveImgIV4, which the pre-draw listener runs once
                            // to centre it.
                            Bitmap resetBitmap = replaceBitmapColor(scaleNumImage, Color.BLACK);
                            getUrlBitmap = scaleBitmap(resetBitmap, yScalePreviewNum);
                            bitmapWidth = getUrlBitmap.getWidth();
                            bitmapHeight = getUrlBitmap.getHeight();
                            mIv4.setImageBitmap(getUrlBitmap);
                            mIv4.getViewTreeObserver().addOnPreDrawListener(CustomPicCanonActivity.this);
                        } else{
                            getUrlBitmap = scaleNumImage;
                            mIv4.setImageBitmap(getUrlBitmap);
                        }
                    }
                });
    }

    private void showHtmlPic() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posts once more through a Handler bound to the main looper, so the load runs as
                // a later main-thread message. Only an existing upload.jpg in the cache directory
                // is loaded.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        String path = getDiskCacheDir(CustomPicCanonActivity.this) + "/upload.jpg";
                        File file = new File(path);
                        if (file.exists()) {
                            Uri uri = Uri.fromFile(new File(path));
                            loadPicToview(uri, false);
                        }
                    }
                });
            }
        });
    }

    //将网络图片按制定颜色替换
    private static Bitmap replaceBitmapColor(Bitmap oldBitmap, int replaceColor) {
        // Works on a mutable ARGB_8888 copy, so the input is not changed. Every pixel whose red
        // channel is nonzero becomes replaceColor, and pixels with zero red are left alone:
        // 0xFF010000 turns black, 0xFF00FF00 stays green.
        Bitmap mBitmap = oldBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int mBitmapWidth = mBitmap.getWidth();
        int mBitmapHeight = oldBitmap.getHeight();
        for (int i = 0; i < mBitmapHeight; i++) {
            for (int j = 0; j < mBitmapWidth; j++) {
                //获得Bitmap 图片中每一个点的color颜色值
                int color = mBitmap.getPixel(j, i);
                //红色分量大于0的点替换为指定颜色
                if (Color.red(color) > 0) {
                    mBitmap.setPixel(j, i, replaceColor);
                }
            }
        }
        return mBitmap;
    }

    public String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                //判断sd卡是否存在
                Environment.MEDIA_MOUNTED);
        // Returns the external storage root only when it is mounted.
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();
        }
        return sdDir.toString();
    }

    public static void saveFileDpi(Bitmap bitmap, File fileName, int dpi) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The whole JPEG is built in memory at quality 100 and then written in one call. On
            // any exception the file is deleted, which saveBitmapToFile reads as a failed save.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            byte[] buff = baos.toByteArray();
            baos.close();
            FileOutputStream fos = new FileOutputStream(fileName);
            fos.write(buff);
            fos.close();
            Log.e("aaa", "saved");
        } catch (Exception e) {
            fileName.delete();
            Log.e("aaa", "Wrong in Class 'BitmapToPng'");
            Log.e("aaa", e.getMessage());
        }
    }

    private static byte[] setDpi(byte[] buff, int dpi) {
        // Returns a copy 21 bytes longer. Bytes 0–32 are copied unchanged, the fixed 21-byte block
        // goes in at 33–53, and the rest of the input follows from offset 54.
        byte[] re = new byte[buff.length + 21];
        int i = 0;
        System.arraycopy(buff, 0, re, 0, 33);
        System.arraycopy(buff, 33, re, 54, buff.length - 33);
        int[] tmp = new int[]{
                0x00, 0x00, 0x00, 0x09, 0x70, 0x48, 0x59, 0x73,
                0x00, 0x00, 0x17, 0x12, 0x00, 0x00, 0x17, 0x12,
                0x01,
                0x67, 0x9F, 0xD2, 0x52 //crc
        };
        for (i = 0; i < 21; i++) {
            re[i + 33] = (byte) (tmp[i] & 0xFF);
        }
        // The value is written big-endian twice, into bytes 41–44 and 45–48, overwriting part of
        // the inserted block. For 300 dpi, 300/0.0254 truncates to 11811 (0x00002E23).
        int unit = (int) (dpi / 0.0254); // 1 inch = 0.0254 m
        re[41] = (byte) (unit >> 24);
        re[42] = (byte) (unit >> 16);
        re[43] = (byte) (unit >> 8);
        re[44] = (byte) (unit);
        re[45] = re[41];
        re[46] = re[42];
        re[47] = re[43];
        re[48] = re[44];
        return re;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Keeps the parent from taking the gesture. Every event ends by applying endMatrix to
        // mIv5, and returning true consumes the whole gesture.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        switch (event.getAction() & event.getActionMasked()) {

            // 单指滑动事件
            case MotionEvent.ACTION_DOWN:
                // A drag starts from what mIv5 shows now. The print matrix starts from its last
                // end state, so gestures keep adding up in both spaces.
                startMatrix.set(mIv5.getImageMatrix());
                if(isFstAdd) {
                    startMatrix2.set(startMatrix);
                    isFstAdd=false;
                } else {
                    startMatrix2.set(endMatrix2);
                }
                startPointF.set(event.getX(), event.getY());
                // The print-space copy of the touch point is the scale pivot for endMatrix2,
                // matching how startPointF pivots the screen matrix.
                startPointF2.set(event.getX()*scaleNumX, event.getY()*scaleNumY);
                MODE = MODE_DRAG;
                break;

            // 双指放大事件
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger restarts both matrices from their end states, and records the
                // finger spread as the base for the zoom ratio.
                startMatrix.set(endMatrix);
                distance = getDistance(event);
                startMatrix2.set(endMatrix2);
                MODE = MODE_SCALE;
                break;

            // 双指触摸松开事件
            case MotionEvent.ACTION_POINTER_UP:
            case MotionEvent.ACTION_UP:
                MODE = MODE_NONE;
                break;

            // 触摸状态事件
            case MotionEvent.ACTION_MOVE:
                if (MODE == MODE_DRAG) {
                    endMatrix.set(startMatrix);
                    endMatrix.postTranslate(event.getX() - startPointF.x, event.getY() - startPointF.y);
                    endMatrix2.set(startMatrix2);
                    // Screen movement is scaled into print pixels; with scaleNumX 2.43, a 100 px
                    // drag moves the print image 243 px.
                    endMatrix2.postTranslate((event.getX() - startPointF.x)*scaleNumX, (event.getY() - startPointF.y)*scaleNumY);
                } else if (MODE == MODE_SCALE) {
                    // Zoom is the current spread over the spread when the second finger went down;
                    // spreading 200 px to 300 px gives 1.5, applied about the first finger's down
                    // point.
                    scaleMultiple = getDistance(event) / distance;
                    //记录图片位置
                    endMatrix.set(startMatrix);
                    endMatrix.postScale(scaleMultiple, scaleMultiple, startPointF.x, startPointF.y);
                    endMatrix2.set(startMatrix2);
                    endMatrix2.postScale(scaleMultiple, scaleMultiple, startPointF2.x, startPointF2.y);
                }
                break;
        }
        mIv5.setImageMatrix(endMatrix);
        return true;
    }

    // 图片缩放
    private Matrix startMatrix = new Matrix();
    private Matrix endMatrix = new Matrix();
    private PointF startPointF = new PointF();
    private float scaleMultiple;
    private float distance;
    public static final int MODE_NONE = 0;
    public static final int MODE_DRAG = 1;
    public static final int MODE_SCALE = 2;
    private int MODE = MODE_NONE;
    // 第二图形图片缩放
    private Matrix startMatrix2 = new Matrix();
    private Matrix endMatrix2 = new Matrix();
    private PointF startPointF2 = new PointF();
    /**
     * Static, so these factors are shared across instances and keep the last measured values; the
     * layout listener in initStae sets them.
     */
    private static float scaleNumY;
    private static float scaleNumX;


    /**
     * Distance between pointers 0 and 1, so it is only valid while two pointers are down; offsets
     * of 3 and 4 give 5.
     */
    private static float getDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private ViewGroup.LayoutParams lp;
    protected void showAdaptiveImgIV4() {
        // Does nothing until both the overlay size and the view size are known.
        if (bitmapHeight != 0 && bitmapWidth != 0 && mIv4.getWidth()!=0 && mIv4.getHeight()!=0) {
            try {
                avatarMatrix = new Matrix();
                float viewWidth = mIv4.getWidth();
                float viewHeight = mIv4.getHeight();
                float scaleWidgth = viewWidth / bitmapWidth;
                float scaleheight = viewHeight / bitmapHeight;
                // Takes the fit-inside scale times the model factor, then centres the result. For
                // a 486×870 view, a 243×435 overlay and a factor of 0.5, min is 1.0 and the offset
                // is (121.5, 217.5).
                float min = Math.min(scaleWidgth*yScalePreviewNum, scaleheight*yScalePreviewNum);
                displayWidth = (int) (min * bitmapWidth);
                displayHeight = (int) (min * bitmapHeight);
                //图片根据画布进行缩放
                avatarMatrix.postScale(min, min);
                //移动图像
                avatarMatrix.postTranslate(Math.abs(findViewById(R.id.s4).getWidth() - displayWidth) / 2f,
                        Math.abs(findViewById(R.id.s4).getHeight() - displayHeight) / 2f);
                mIv4.setImageMatrix(avatarMatrix);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private Matrix avatarMatrix;

    @Override
    public boolean onPreDraw() {
        if(mIv4!=null){
            showAdaptiveImgIV4();
            ViewTreeObserver vto = mIv4.getViewTreeObserver();
            vto.removeOnPreDrawListener(this);
        }
        return false;
    }

    public static Bitmap scaleImage(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // 获得图片的宽高
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Matrix matrix = new Matrix();
        // Shrinks to 99% of the width and 98% of the height. The input is recycled, so callers
        // must use only the returned bitmap.
        matrix.postScale((float)0.99, (float)0.98);
        Bitmap newbm = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        boolean intf = (bitmap != null);
        boolean recycle = !bitmap.isRecycled();
        if (intf & recycle) {
            bitmap.recycle();
        }
        return newbm;
    }

    /**
     * Draws bm through the matrix onto a white 1181×2126 canvas, so anything moved outside that
     * area is cropped; a null input gives null.
     */
    private static Bitmap bitmapToMatrix(Bitmap bm, Matrix matrix){
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        if (bm == null) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(      //创建一张空白画布
                1181, 2126, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);//白色底色
        canvas.drawBitmap(bm, matrix, paint);
        return bitmap;
    }

    private Matrix getMatrix(int degress) {
        // Applies a 3D turn about the Y axis through Camera and returns it as a 2D matrix; save
        // and restore leave the camera in its first state.
        Matrix matrix = new Matrix();
        Camera camera = new Camera();
        camera.save();// 保存原始状态
        camera.rotateY(degress);// 旋转Y角度
        camera.getMatrix(matrix);// 把旋转的效果设置给matrix
        camera.restore();// 恢复到原始状态
        return matrix;
    }

    private void rotatePic(int rotate) {
        tempBitmap=null;
        // Each call turns the current rotateBitmap a further 90°. The result is re-encoded as a
        // quality-100 JPEG and reloaded through Glide before it replaces the source.
        tempBitmap = adjustPhotoRotation(rotateBitmap, 90);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        tempBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] buff = baos.toByteArray();
        Glide.with(getApplicationContext()).asBitmap()
                .load(buff)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        Bitmap showBitmap = null;
                        rotateBitmap = resource;
                        // At 90° or 270° the image fits by width: 1181 wide for print and mIv4's
                        // width on screen. Upright or upside down, it fits by height: 2126 for
                        // print and mIv4's height on screen.
                        if (rotate == 90 || rotate == 270) {
                            float mCurFilmWidth = 1181;
                            float scaleImagNum = mCurFilmWidth / resource.getWidth();
                            scaleBitmap = scaleBitmap(resource, scaleImagNum);
                            float scaleYNum = (float) width / resource.getWidth();
                            showBitmap = scaleBitmap(resource, scaleYNum);
                        } else {
                            float mCurFilmHeigh = 2126;
                            float scaleImagNum = mCurFilmHeigh / resource.getHeight();
                            scaleBitmap = scaleBitmap(resource, scaleImagNum);
                            float scaleYNum = (float) height / resource.getHeight();
                            showBitmap = scaleBitmap(resource, scaleYNum);
                        }
                        mIv5.setImageBitmap(showBitmap);
                    }
                });
    }

    private Bitmap adjustPhotoRotation(Bitmap bm, int orientationDegree) {
        Matrix matrix = new Matrix();
        // Rotates about the centre, then moves the result so it lands on a height×width canvas. At
        // 90°, a 1500×2000 bitmap becomes 2000×1500, and its top-left corner moves to (2000, 0).
        matrix.setRotate(orientationDegree, (float) bm.getWidth() / 2, (float) bm.getHeight() / 2);
        float targetX, targetY;
        if (orientationDegree == 90) {
            targetX = bm.getHeight();
            targetY = 0;
        } else {
            targetX = bm.getHeight();
            targetY = bm.getWidth();
        }
        final float[] values = new float[9];
        matrix.getValues(values);

        float x1 = values[Matrix.MTRANS_X];
        float y1 = values[Matrix.MTRANS_Y];

        // Subtracting the rotation's own translation, then adding the target, places the source
        // origin exactly at (targetX, targetY).
        matrix.postTranslate(targetX - x1, targetY - y1);

        Bitmap canvasBitmap = Bitmap.createBitmap(bm.getHeight(), bm.getWidth(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        Canvas canvas = new Canvas(canvasBitmap);
        canvas.drawBitmap(bm, matrix, paint);
        return canvasBitmap;
    }

    /**
     * Scales uniformly by one ratio from the top-left: the width ratio when scaleWidth is true,
     * otherwise the height ratio. The result is drawn into a transparent newWidth×newHeight
     * canvas, so a different aspect ratio leaves empty space or is cropped.
     */
    private static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight, boolean scaleWidth) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth_distance = ((float) newWidth) / width;
        float scaleHeight_distance = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        if (scaleWidth) {
            matrix.postScale(scaleWidth_distance, scaleWidth_distance, 0, 0);

        } else {
            matrix.postScale(scaleHeight_distance, scaleHeight_distance, 0, 0);

        }
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(newWidth, newHeight, Bitmap.Config.ARGB_8888);
        Canvas cas = new Canvas(newbm);
        Paint paint = new Paint();
        //消除锯齿
        paint.setAntiAlias(true);
        cas.drawBitmap(bm, matrix, paint);
        return newbm;
    }

    private Bitmap decodeResource(Resources resources, int id) {
        TypedValue value = new TypedValue();
        try {
            // Opening the raw resource fills value with the density of the file; using it as
            // inTargetDensity decodes the image at its stored pixel size instead of scaling it to
            // the screen density.
            resources.openRawResource(id, value).close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inTargetDensity = value.density;
        return BitmapFactory.decodeResource(resources, id, opts);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void registerReceiverBle() {
        // Listens only for ACL disconnect broadcasts; the receiver reports through mHandler and is
        // unregistered in onDestroy.
        bleListenerReceiver = new BluetoothMonitorReceiver(mHandler);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
        registerReceiver(bleListenerReceiver, intentFilter);
    }

    @Override
    protected void onDestroy() {
        // Tears down everything started in onCreate: the print job, discovery, the upload server
        // and the receiver. Clearing isInpage then makes MyHandler drop any messages that arrive
        // later.
        super.onDestroy();
        if (mJob != null) {
            mJob.cancel();
        }
        CanonPrintDevice.stopDiscovery();
        mUploadServer.stop();
        unregisterReceiver(bleListenerReceiver);
        isInpage=false;
    }

    /**
     * The AndroidAutoSize CustomAdapt settings: this screen is laid out against a 750 dp design
     * size measured on height, since isBaseOnWidth returns false.
     */
    @Override
    public float getSizeInDp() {
        return 750;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    /**
     * Pairs a discovered device with its last known status; the status stays null until
     * updateStatus's callback fires.
     */
    public static class PrinterItem {
        private CanonPrintDeviceBase device;
        private CanonPrinterStatus status;

        private PrinterItem(CanonPrintDeviceBase printer) {
            this.device = printer;
            this.status = null;
        }

        private void updateStatus() {
            device.getStatus(new CanonStatusCallback() {
                @Override
                public void onGotStatus(CanonPrinterStatus canonPrinterStatus) {
                    status = canonPrinterStatus;
                }
            });
        }

        @Override
        public String toString() {
            // Shows only the printer name until a status has arrived, then adds the device hash
            // and whether the printer is ready.
            if (status == null) {
                return device.getPrinterName();
            }
            return device.getPrinterName() + "(" + device.getDeviceHash() + ")" + " - " + "Ready:" + device.isReadyDevice();
        }
    }

}
