/*
 * Lets the user place a photo in a print layout, compare it with a recoloured back film and an
 * effect image, and write the finished layout as a JPEG in the cache directory before the upload
 * screen opens. onCreate sizes the views, starts an UploadServer on port 8080 and registers a
 * Bluetooth disconnect receiver. Once mIv4 has a size, that size sets the view-to-output scale
 * factors, and message 2044 starts loading the selected image, the effect image and the back film.
 * Photos from the camera, the gallery, a URL or an upload.jpg in the cache all pass through
 * loadPicToview, which keeps a full-size copy in scaleBitmap and a view-sized copy in mIv5. Each
 * touch gesture updates two matrices together, one in view pixels and one in 1181×2126 output
 * pixels, and savePicSendFile applies the second one to scaleBitmap when it composes the print.
 */
package com.ixderex.zeroplotter;

import android.Manifest;
import android.bluetooth.BluetoothDevice;
import android.content.ContentValues;
import android.content.Context;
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
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.view.ViewTreeObserver.OnPreDrawListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.zxing.WriterException;
import com.google.zxing.activity.CaptureActivity;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.NumberFormat;

import me.jessyan.autosize.internal.CustomAdapt;

/**
 * The class is its own click, touch and pre-draw listener. onClick serves the buttons and layouts
 * registered in initView, onTouch serves only mIv5, and onPreDraw is registered on mIv4 each time
 * a back film is loaded with a position.
 */
public class CustomPicPrintServerActivity extends AppCompatActivity implements OnClickListener, OnTouchListener, OnPreDrawListener, CustomAdapt {
    /**
     * Created in initParm, before initStae's layout listener, initServer and registerReceiverBle
     * use it, so initParm must run first.
     */
    private MyHandler mHandler;
    private WifiAdmin mWifiAdmin;
    private ImageView mIv5;
    private UploadServer mUploadServer;
    private ImageView mIv4;
    private ImageView mIv2;
    /**
     * Holds the print address; when getPrintIp returns "0", the send button opens the scanner
     * instead of composing.
     */
    private ParameterDataUtil getParam = new ParameterDataUtil();
    /**
     * rotateBitmap is the unscaled source that each rotation starts from. scaleBitmap is the same
     * picture at output size, used for composing. getUrlBitmap is the back film shown in mIv4,
     * getEffectUrlBitmap is the effect image for mIv3, and tempBitmap is scratch space for
     * whichever step ran last.
     */
    private Bitmap rotateBitmap, scaleBitmap,getUrlBitmap,getEffectUrlBitmap, tempBitmap;
    /**
     * Pixel size of mIv4, which is 0 until the global layout listener in initStae fills it in. The
     * loads that divide by height must wait for it, which is why they are started from message
     * 2044.
     */
    private int height = 0, width = 0;
    private Button bt_send_file, bt_rotate_pic, bt_photo;
    private CommonTool getComm;
    private BluetoothMonitorReceiver bleListenerReceiver = null;
    private MyDialog mMyDialog;
    /**
     * Only the first entry is checked, in takePhoto, before a camera output uri is inserted.
     */
    private String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    /**
     * Request codes matched in onActivityResult; the scanner uses the literal 11002, and the
     * camera permission request uses 11003.
     */
    private static final int REQUEST_CODE_PHOTO_PICTURE = 110, REQUEST_TAKE_PHOTO_CODE = 111;
    private String photoPath;
    private static final int REQUEST_CODE_SCAN = 0;
    private RelativeLayout relativeLayout1;
    private Button bt_custom_state;
    private Button  bt_custom_effect;
    private Button bt_photo_gallery;
    private BottomMenu menuWindow;
    /**
     * Evaluated once, when the class loads; camera shots are created as timestamped files in this
     * directory.
     */
    public static final String SAVED_IMAGE_PATH = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
    private Button bt_preview;
    private int rotateNum = 0;
    private LinearLayout LinearLayout_add;
    private LinearLayout LinearLayout_back;
    private LinearLayout LinearLayout_upload;
    /**
     * startMatrix and endMatrix track mIv5's on-screen matrix in view pixels. startMatrix2 and
     * endMatrix2 track the same gesture in output pixels, and savePicSendFile applies endMatrix2
     * to scaleBitmap.
     */
    private  Matrix startMatrix = new Matrix();
    private  Matrix endMatrix = new Matrix();
    public  static final int MODE_NONE = 0;
    public  static final int MODE_DRAG = 1;
    public  static final int MODE_SCALE = 2;
    /**
     * Static, so every instance shares them. They are set from mIv4's size as 1181/width and
     * 2126/height and turn view-pixel offsets into output-pixel offsets.
     */
    private  static float scaleNumX;
    private  static float scaleNumY;
    private  PointF startPointF = new PointF();
    private  Matrix startMatrix2 = new Matrix();
    private  Matrix endMatrix2 = new Matrix();
    private  PointF startPointF2 = new PointF();
    /**
     * Holds MODE_NONE, MODE_DRAG or MODE_SCALE, set by the last down or up event; MOVE acts only
     * in the latter two.
     */
    private int MODE;
    /**
     * Distance between the two pointers when the second finger went down; MOVE divides the current
     * distance by it.
     */
    private float distance;
    private float scaleMultiple;
    /**
     * False while the back film overlay is visible; showPreview flips it.
     */
    private boolean isPreview=false;
    private ViewGroup.LayoutParams lp;
    private final int GET_HTML_PIC_IMAGE=13;
    private final int SHOW_OVER=888;
    private int pagerPosition=0;
    private ImageView mIv3;
    /**
     * True until the first ACTION_DOWN, which seeds startMatrix2 from the view matrix; every later
     * gesture continues from endMatrix2.
     */
    private boolean isFstAdd=true;
    private String selectUrl="";
    /**
     * Size of the scaled back film, set in initBackFilmToView; showAdaptiveImgIV4 does nothing
     * while either value is 0.
     */
    private float bitmapWidth=0;
    private float bitmapHeight=0;
    /**
     * Cleared in onDestroy, so MyHandler ignores any message that arrives after that.
     */
    private boolean isInpage=true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_custom_pic);
        // initParm creates mHandler, which the next three steps depend on.
        initParm();
        initView();
        // initStae needs the views from initView and only schedules work; the image loads run
        // after the first layout pass.
        initStae();
        initServer();
        registerReceiverBle();
    }
    private void initParm() {
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setTranslucentStatus(this);
        CrashHandler.getInstance().init(getApplicationContext(), this);
        getComm=new CommonTool(this);
        mHandler = new MyHandler(this);
    }
    private void initView() {
        LinearLayout_add=findViewById(R.id.LinearLayout_add);
        LinearLayout_back=findViewById(R.id.LinearLayout_back);
        bt_photo=findViewById(R.id.bt_photo);
        bt_preview=findViewById(R.id.bt_preview);
        bt_photo=findViewById(R.id.bt_photo);
        bt_send_file=findViewById(R.id.bt_send_file);
        bt_photo_gallery=findViewById(R.id.bt_photo_gallery);
        bt_rotate_pic=findViewById(R.id.bt_rotate_pic);
        LinearLayout_upload=findViewById(R.id.LinearLayout_upload);
        relativeLayout1=findViewById(R.id.relativeLayout1);
        bt_custom_state=findViewById(R.id.bt_custom_state);
        bt_custom_effect=findViewById(R.id.bt_custom_effect);
        mIv5=findViewById(R.id.s5);
        mIv4=findViewById(R.id.s4);
        mIv3=findViewById(R.id.s3);
        mIv2=findViewById(R.id.s2);
        Bitmap image=BitmapFactory.decodeResource(getResources(), R.mipmap.left_small_box180);
        mIv2.setImageBitmap(image);
        // Sizes are fixed in dp. The frame is 194×290, and the photo view mIv5 and the overlay
        // mIv4 share 162×290, so their pixel heights match; at density 3.0, for example, both
        // become 486×870 px.
        lp=relativeLayout1.getLayoutParams();
        lp.width=dip2px(getApplicationContext(), 194);
        lp.height=dip2px(getApplicationContext(), 290);
        relativeLayout1.setLayoutParams(lp);
        lp=mIv5.getLayoutParams();
        lp.width =dip2px(getApplicationContext(), 162);
        lp.height =dip2px(getApplicationContext(), 290);
        mIv5.setLayoutParams(lp);
        lp=mIv4.getLayoutParams();
        lp.width =dip2px(getApplicationContext(), 162);
        lp.height =dip2px(getApplicationContext(), 290);
        mIv4.setLayoutParams(lp);
        lp=mIv2.getLayoutParams();
        lp.width =dip2px(getApplicationContext(), 32);
        lp.height =dip2px(getApplicationContext(), 290);
        mIv2.setLayoutParams(lp);
        LinearLayout_upload.setOnClickListener(this);
        LinearLayout_add.setOnClickListener(this);
        LinearLayout_back.setOnClickListener(this);
        bt_photo.setOnClickListener(this);
        bt_preview.setOnClickListener(this);
        bt_send_file.setOnClickListener(this);
        bt_rotate_pic.setOnClickListener(this);
        bt_photo_gallery.setOnClickListener(this);
        bt_custom_effect.setOnClickListener(this);
        bt_custom_state.setOnClickListener(this);
    }
    /**
     * Starts true, so the first press of bt_custom_state hides the effect image.
     */
    private boolean isPreviewEffect=true;
    /**
     * Toggles mIv3 between the effect image and the empty1 placeholder. If no effect image has
     * loaded, the show step changes nothing on screen, but the flag still flips.
     */
    private void showPreviewEffect() {
        if(!isPreviewEffect) {
            if (getEffectUrlBitmap != null) {
                mIv3.setBackgroundColor(0);
                mIv3.setImageBitmap(getEffectUrlBitmap);
                mIv3.invalidate();
            }
            isPreviewEffect = true;
        }else{
            mIv3.setBackgroundColor(0);
            tempBitmap= BitmapFactory.decodeResource(getResources(), R.mipmap.empty1);
            mIv3.setImageBitmap(tempBitmap);
            mIv3.invalidate();
            isPreviewEffect=false;
        }
    }
    /**
     * Starts the upload server on SIMPLE_REST_CLIENT_PORT. A start failure is only logged, so the
     * rest of the screen still works without uploads.
     */
    private void initServer() {
        mWifiAdmin = new WifiAdmin(this);
        mUploadServer = new UploadServer(this, mHandler, SIMPLE_REST_CLIENT_PORT);
        try {
            mUploadServer.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static int px2dip(Context context, float pxValue) {
        // Adding 0.5 before the int cast rounds to the nearest value; at density 3.0, 870 px gives
        // 290.5, which becomes 290 dp.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
    public static int dip2px(Context context, float dpValue) {
        // At density 3.0, 194 dp gives 582.5 before the cast, which becomes 582 px.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    /**
     * showQrCode writes the same number literally into its address, so the two must change
     * together.
     */
    private static final int SIMPLE_REST_CLIENT_PORT = 8080;
    private void initStae() {
        mWifiAdmin = new WifiAdmin(this);
        mIv5.setDrawingCacheEnabled(true);
        // MATRIX scale type makes the ImageView honour setImageMatrix, which onTouch relies on to
        // move and scale the photo.
        mIv5.setScaleType(ImageView.ScaleType.MATRIX);
        mIv5.setOnTouchListener(this);
        mIv5.setBackgroundColor(Color.WHITE);

        // MATRIX here too, because showAdaptiveImgIV4 positions the back film with a matrix.
        mIv4.setScaleType(ImageView.ScaleType.MATRIX);
        mIv4.setDrawingCacheEnabled(true);

        // Global layout is the first point at which mIv4 has a real size; before it, both width
        // and height are 0.
        ViewTreeObserver vto=mIv4.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {
                width = mIv4.getWidth();
                height = mIv4.getHeight();
                try{
                    NumberFormat nf= NumberFormat.getInstance();
                    nf.setMaximumFractionDigits(4);
                    // Example: with mIv4 at 486×870 px, scaleNumX is 1181/486 ≈ 2.430 and
                    // scaleNumY is 2126/870 ≈ 2.444.
                    String xScale=String.valueOf(1181/(float)width);
                    scaleNumX= Float.parseFloat(xScale);
                    String yScale=String.valueOf(2126/(float)height);
                    scaleNumY= Float.parseFloat(yScale);
                }catch (NumberFormatException e){
                    String xScale=String.valueOf(1181/(float)width);
                    scaleNumX= Float.parseFloat(xScale);
                    String yScale=String.valueOf(2126/(float)height);
                    scaleNumX= Float.parseFloat(yScale);
                }catch (Exception e){
                    String xScale=String.valueOf(1181/(float)width);
                    scaleNumX= Float.parseFloat(xScale);
                    String yScale=String.valueOf(2126/(float)height);
                    scaleNumX= Float.parseFloat(yScale);
                }
                // 得到控件的宽高之后，移除监听（避免重复调用）
                mIv4.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                // The load message is posted only after the sizes are stored, because
                // loadPicToview, rotatePic and initBackFilmToView scale by width or height.
                Message submitMessage=new Message();
                // 通知加载选中的图片、效果图和底膜
                submitMessage.what=2044;
                mHandler.sendMessage(submitMessage);
            }
        });

    }
    private float xScalePreviewNum;
    private float yScalePreviewNum;

  /**
   * Loads the back film from ParmUtil.getmodelUrl and first fits it to mIv4's height. When
   * selectModelX and selectModelY hold usable values, the film is recoloured, shrunk by
   * selectModelY/172 and centred on the next pre-draw; otherwise the height-fitted film is shown
   * as it is. Example: selectModelY "86" gives 0.5, so a film fitted to 870 px high becomes 435 px
   * high.
   */
  private void initBackFilmToView() {
      Glide.with(getApplicationContext()).asBitmap().load(ParmUtil.getmodelUrl).into(new SimpleTarget<Bitmap>() {
          @Override
          public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
              Bitmap showBitmap=scaleBitmap(resource, height / (float)resource.getHeight());
              yScalePreviewNum=0;
              xScalePreviewNum=0;
              // Both strings must be non-empty and not "null", and the view must already be
              // measured; otherwise the else branch runs.
              if(ParmUtil.selectModelY != null&&!ParmUtil.selectModelY.equals("") && !ParmUtil.selectModelY.equals("null") && width != 0 && ParmUtil.selectModelX != null&&!ParmUtil.selectModelX.equals("") && !ParmUtil.selectModelX.equals("null") && height != 0) {
                  try{
                      NumberFormat nf= NumberFormat.getInstance();
                      nf.setMaximumFractionDigits(4);
                      String yScale=String.valueOf((Float.parseFloat(ParmUtil.selectModelY))/(float)172);
                      yScalePreviewNum= Float.parseFloat(yScale);
                      String xScale=String.valueOf(Float.parseFloat(ParmUtil.selectModelX)/(float)100);
                      xScalePreviewNum= Float.parseFloat(xScale);

                      // Every pixel with any red turns black before scaling, so it is the
                      // recoloured copy that gets shrunk.
                      showBitmap=replaceBitmapColor(showBitmap,Color.BLACK);
                      getUrlBitmap=scaleBitmap(showBitmap,yScalePreviewNum);
                      bitmapWidth=getUrlBitmap.getWidth();
                      bitmapHeight=getUrlBitmap.getHeight();
                      mIv4.setImageBitmap(getUrlBitmap);
                      // Positioning waits for the next pre-draw, where showAdaptiveImgIV4 reads
                      // the bitmapWidth and bitmapHeight set just above.
                      mIv4.getViewTreeObserver().addOnPreDrawListener(CustomPicPrintServerActivity.this);
                  }catch (NumberFormatException e){
                      String yScale=String.valueOf((Float.parseFloat(ParmUtil.selectModelY))/(float)172);
                      yScalePreviewNum= Float.parseFloat(yScale);
                      String xScale=String.valueOf(Float.parseFloat(ParmUtil.selectModelX)/(float)100);
                      xScalePreviewNum= Float.parseFloat(xScale);
                      showBitmap=replaceBitmapColor(showBitmap,Color.BLACK);
                      getUrlBitmap=scaleBitmap(showBitmap,yScalePreviewNum);
                      bitmapWidth=getUrlBitmap.getWidth();
                      bitmapHeight=getUrlBitmap.getHeight();
                      mIv4.setImageBitmap(getUrlBitmap);
                      mIv4.getViewTreeObserver().addOnPreDrawListener(CustomPicPrintServerActivity.this);
                  }
              }else{
                  // Shown only fitted to height: bitmapWidth and bitmapHeight keep their earlier
                  // values, and no pre-draw listener is added.
                  getUrlBitmap=showBitmap;
                  mIv4.setImageBitmap(getUrlBitmap);
              }

        }
      });
  }
    /**
     * Hides the overlay, then 200 ms later composes the print. It draws a white 1417×2126 canvas
     * with left_box180 at (22,42) and the positioned photo at (258,42), turns the canvas 180
     * degrees, writes it as svae_img.jpg in the cache directory and passes that file to
     * onPicSaved.
     */
    protected void savePicSendFile() {
        //-------------------保存图片到文件夹方法
        mIv4.setBackgroundColor(0);
        mIv4.invalidate();
        tempBitmap= BitmapFactory.decodeResource(getResources(), R.mipmap.empty1);
        mIv4.setImageBitmap(tempBitmap);
        mIv5.setBackgroundColor(Color.WHITE);
        mIv4.invalidate();
        mIv5.invalidate();
        // The delayed task is posted on mHandler, so removeCallbacksAndMessages in onDestroy drops
        // it if the screen closes first.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (endMatrix2 != null) {
                    // Redraws scaleBitmap through the gesture matrix into a white 1181×2126
                    // bitmap, so any part moved outside that area is cut off. With no photo
                    // loaded, scaleBitmap is null, this returns null, and only the left box is
                    // drawn.
                    tempBitmap = bitmapToMatrix(scaleBitmap, endMatrix2);
                } else {
                    tempBitmap = scaleBitmap;
                }
                Paint paint = new Paint();
                paint.setAntiAlias(true);//去掉毛边
                Canvas canvas = new Canvas();
                Bitmap bitmap = Bitmap.createBitmap(1417, 2126, Bitmap.Config.ARGB_8888);
                canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE);
                int w = 236, h = 2126;
                // With isScaleWidth false, zoomImg scales left_box180 to 2126 px high, keeps its
                // aspect ratio and crops it to 236 px wide.
                canvas.drawBitmap(zoomImg(decodeResource(getResources(), R.mipmap.left_box180), w, h, false), 22, 42, paint);
                if (null != tempBitmap) {
                    // scaleImage shrinks the photo to 0.96, about 1134×2041, and recycles
                    // tempBitmap. Placed at (258,42), it ends at about x 1392 and y 2083, inside
                    // the 1417×2126 canvas.
                    canvas.drawBitmap(scaleImage(tempBitmap), 258, 42, paint);
                }

                //----将画好的图片保存至本地
                File pathDir = new File(getDiskCacheDir(getApplicationContext()) + "/svae_img.jpg");
                // Removing any earlier file first means the existence check in onPicSaved reflects
                // this write, since saveFileDpi also deletes the file on failure.
                if (pathDir.exists()) {
                    pathDir.delete();
                }
                // rotateBitmap recycles the composed bitmap unless it returns the same object.
                Bitmap savebitmap = rotateBitmap(bitmap, 180);
                saveFileDpi(savebitmap, pathDir, 300);
                onPicSaved(pathDir);
            }
        }, 200);
    }

    /**
     * Called on the main thread once the print image is saved; this screen hands it to the upload
     * page.
     */
    protected void onPicSaved(File pathDir) {
        // With the old file deleted before writing, a missing file means the write failed, and the
        // user stays on this screen.
        if (!pathDir.exists()) {
            return;
        }
        Intent intent = new Intent(CustomPicPrintServerActivity.this, UploadPictureWebActivity.class);
        startActivity(intent);
        // finish also leads to onDestroy, which stops the upload server and unregisters the
        // receiver.
        finish();
    }

    /**
     * 对图片进行适当的缩小放大，原图会被回收
     */
    public static Bitmap scaleImage(Bitmap bm) {
        // Example: an input of 1181×2126 gives about 1134×2041. Callers must not use bm
        // afterwards, because it is recycled below.
        if (bm == null) {
            return null;
        }
        int bmWidth = bm.getWidth();
        int bmHeight = bm.getHeight();
        // 设置一个缩放比
        float scale = 0.96f;
        // 创建一个Matrix矩阵,用来封装缩放信息
        Matrix matrix = new Matrix();
        // 设置缩放比例
        matrix.postScale(scale, scale);
        // 应用缩放信息，得到一个新的Bitmap
        Bitmap resizeBitmap = Bitmap.createBitmap(bm, 0, 0, bmWidth, bmHeight,matrix, true);
        if (bm != null & !bm.isRecycled()) {
            // 回收资源
            bm.recycle();
        }
        return resizeBitmap;
    }
    /**
     * 对图片进行适当的缩小放大
     */
    private static Bitmap scaleBitmap(Bitmap bm,float scale) {
        // Unlike scaleImage, this keeps the source, which loadPicToview needs because it builds
        // two sizes from one resource. Example: a photo 3000 px high with scale 2126/3000 ≈ 0.709
        // becomes 2126 px high.
        if (bm == null) {
            return null;
        }
        int bmWidth = bm.getWidth();
        int bmHeight = bm.getHeight();
        // 创建一个Matrix矩阵,用来封装缩放信息
        Matrix matrix = new Matrix();
        // 设置缩放比例
        matrix.setScale(scale, scale);
        // 应用缩放信息，得到一个新的Bitmap
        Bitmap resizeBitmap = Bitmap.createBitmap(bm, 0, 0, bmWidth, bmHeight,matrix, true);
        return resizeBitmap;
    }
  /**
   * Loads the effect image into mIv3 and keeps it in getEffectUrlBitmap so showPreviewEffect can
   * restore it. The memory cache is always skipped, and the disk cache is used only when isCache
   * is true.
   */
  private void loadPicToview2(Object obj, boolean isCache) {
    RequestOptions options0 = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);
    RequestOptions skipMemory = new RequestOptions().skipMemoryCache(true);
    // MyHandler passes true for URLs, so both the source data and the decoded result are cached on
    // disk.
    if (isCache) {
      options0 = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
    }
    Glide.with(getApplicationContext()).asBitmap().load(obj).apply(options0).apply(skipMemory).into(new SimpleTarget<Bitmap>() {
      @Override
      public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
        getEffectUrlBitmap=resource;
        mIv3.setImageBitmap(resource);
      }
    });
  }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResult);
        // Only the camera request 11003 is handled, and only its first result is checked. A grant
        // does not repeat the action, so the user must press again.
        if (requestCode==11003 && grantResult.length>0) {
            if (grantResult[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "No Permissions!", Toast.LENGTH_LONG).show();
            }
        }
    }
    /**
     * Opens the QR scanner for result 11002; without camera permission it only asks for the
     * permission and returns.
     */
    protected void startAddPrint() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 11003);
            return;
        }
        Intent intent=new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, 11002);
    }
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.LinearLayout_add:
                startAddPrint();
                break;
            case R.id.bt_preview:
                showPreview();
                break;
          case R.id.LinearLayout_back:
            // Goes back to ModelCutActivity and closes this screen, as the hardware back key does
            // in onKeyDown.
            Intent back=new Intent(this, ModelCutActivity.class);
            startActivity(back);
            finish();
            break;
            case R.id.bt_custom_effect:
                // The effect screen and the gallery screen both receive BACK_POSITION 2, and this
                // screen finishes after starting them.
                Intent intentBackfilm=new Intent(this, EffectImageActivity.class);
              intentBackfilm.putExtra("BACK_POSITION", 2);
                startActivity(intentBackfilm);
                finish();
                break;
            case R.id.bt_custom_state:
                showPreviewEffect();
                break;
            case R.id.bt_rotate_pic:
                // Needs a loaded picture. rotateNum cycles through 0, 90, 180, 270 and back to 0,
                // so rotatePic knows whether the picture now lies sideways.
                if(rotateBitmap!=null) {
                    if (rotateNum != 270) {
                        rotateNum = rotateNum + 90;
                    } else {
                        rotateNum = 0;
                    }
                    rotatePic(rotateNum);
                }
                break;
            case R.id.bt_photo:
                startGoPhoto();
                break;
            case R.id.bt_photo_gallery:
                Intent pictureIntent=new Intent(this, PhotoGalleryActivity.class);
              pictureIntent.putExtra("BACK_POSITION", 2);
                startActivity(pictureIntent);
                finish();
                break;
          case R.id.LinearLayout_upload:
            showQrCode();
            break;
          case R.id.bt_send_file:
            // The camera permission is checked even when an address is already bound; if it is not
            // granted, nothing is composed.
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)!= PackageManager.PERMISSION_GRANTED) {
              ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 11003);
              return;
            }
            // An address of "0" opens the scanner instead. Otherwise a quick second tap shows
            // show_state87 rather than composing again.
            if (!getParam.getPrintIp().equals("0")) {
              if(!ButtonUtils.isFastDoubleClick(R.id.bt_send_file,false)) {
                savePicSendFile();
              }else{
                getComm.showText(getString(R.string.show_state87));
              }
            }else{
              startAddPrint();
            }
            break;
            default:
                break;
        }
    }
    /**
     * 放大或缩小图片
     * @param bitmap 原图
     * @param w 放大或缩小后的图片宽度
     * @param h 放大或缩小后的图片高度
     * @return 新的bitmap
     */
    private static Bitmap zoomImg(Bitmap bitmap, int w, int h, boolean isScaleWidth){
        // Only one scale factor is applied, so the aspect ratio is kept and the w×h result is
        // cropped or padded with transparent pixels. Example: a 100×900 bitmap with w 236, h 2126
        // and isScaleWidth false scales by about 2.362, so it is drawn about 236 px wide and
        // exactly 2126 px high.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) w / width);
        float scaleHeight = ((float) h / height);
        Matrix matrix = new Matrix();
        if (isScaleWidth) {
            matrix.postScale(scaleWidth, scaleWidth, 0, 0);
        } else {
            matrix.postScale(scaleHeight, scaleHeight, 0, 0);
        }
        Bitmap newbmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas cvs = new Canvas(newbmp);
        Paint paint = new Paint();
        paint.setAntiAlias(true);//去掉毛边
        cvs.drawBitmap(bitmap, matrix, paint);
        return newbmp;
    }

    private Bitmap decodeResource(Resources resources, int id) {
        // Opening the raw resource fills value.density with the density of the folder the drawable
        // came from. Using that as inTargetDensity makes BitmapFactory skip density scaling, so
        // the bitmap keeps the file's pixel size on any screen.
        TypedValue value = new TypedValue();
        try {
            resources.openRawResource(id, value).close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inTargetDensity = value.density;
        return BitmapFactory.decodeResource(resources, id, opts);
    }
    /**
     * Writes the bitmap as JPEG at quality 100, overwriting the file. On any exception the file
     * is removed, so a failed write leaves no file behind.
     */
    public static void saveFileDpi(Bitmap bmp, File fileName, int dpi) {
        byte[] pixels;
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The whole JPEG is built in memory first, so the file is opened only after
            // compression has succeeded.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            pixels = baos.toByteArray();
            baos.close();
            File imageFile = fileName;
            FileOutputStream fos = new FileOutputStream(imageFile);
            fos.write(pixels);
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
            fileName.delete();
        }
    }

    /**
     * Inserts a pHYs chunk with the given resolution after the first 33 bytes of an image.
     *
     * @param pixels the bytes of an image
     * @param dpi the resolution in dpi (dots per inch)
     * @return the changed bytes of an image
     */
    private static byte[] setDpi(byte[] pixels, int dpi) {
        // The result is 21 bytes longer. Bytes 0 to 32 are copied unchanged, the 21 chunk bytes
        // fill 33 to 53, and the rest of the input follows from byte 54; input shorter than 33
        // bytes makes arraycopy throw.
        byte[] newPixels = new byte[pixels.length + 21];
        System.arraycopy(pixels, 0, newPixels, 0, 33);
        System.arraycopy(pixels, 33, newPixels, 54, pixels.length - 33);

        int[] chunk = {0, 0, 0, 9, 112, 72, 89, 115, 0, 0, 23, 18, 0, 0, 23, 18, 1, 103, 159, 210, 82};
        for (int i = 0; i < 21; i++) {
            newPixels[i + 33] = (byte) (chunk[i] & 0xff);
        }

        // dots per inch -> pixels per meter
        int pixelsPerMeter = (int) (dpi / 0.0254);
        // X density
        newPixels[41] = (byte) (pixelsPerMeter >> 24);
        newPixels[42] = (byte) (pixelsPerMeter >> 16);
        newPixels[43] = (byte) (pixelsPerMeter >> 8);
        newPixels[44] = (byte) (pixelsPerMeter & 0xff);
        // Y density
        newPixels[45] = newPixels[41];
        newPixels[46] = newPixels[42];
        newPixels[47] = newPixels[43];
        newPixels[48] = newPixels[44];

        return newPixels;
    }

    /**
     * The output is always 1181×2126 on white, whatever the input size, and the matrix maps the
     * input into that space; this is why onTouch scales drag offsets by scaleNumX and scaleNumY.
     */
    private static Bitmap bitmapToMatrix(Bitmap bitmap, Matrix matrix) {
        if (bitmap == null) {
            return null;
        }
        Paint paint = new Paint();
        paint.setAntiAlias(true);//去掉毛边
        Bitmap newBitmap = Bitmap.createBitmap(1181, 2126, Bitmap.Config.ARGB_8888);
        Canvas cvs = new Canvas(newBitmap);
        cvs.drawColor(Color.WHITE);
        cvs.drawBitmap(bitmap, matrix, paint);
        return newBitmap;
    }

    /**
     * 以Y轴为中心旋转角度
     *
     * @param v 需要旋转的ImageView
     * @param degress 旋转的角度
     */
    private void rotateImg(ImageView v, int degress) {
        // 中心点的Y轴坐标
        float centerY = v.getHeight() >> 1;

        Matrix matrix = getMatrix(degress);

        // Non-negative angles turn the view about its left edge at mid-height and negative angles
        // about its right edge. The pivot is moved to the origin before the camera matrix and
        // moved back after it.
        if (degress >= 0) {
            // 重新设置以下Y轴的坐标点
            matrix.preTranslate(0, -centerY);
            matrix.postTranslate(0, centerY);
        } else {
            matrix.preTranslate(-v.getWidth(), -centerY);
            matrix.postTranslate(v.getWidth(), centerY);
        }
        v.setImageMatrix(matrix);
    }

    private Matrix getMatrix(int degress) {
        Matrix matrix = new Matrix();
        Camera mCamera = new Camera();
        // save and restore keep the Camera's state unchanged around the rotation; getMatrix turns
        // the Y-axis rotation into a 2D Matrix.
        mCamera.save();
        // 对Y轴进行旋转
        mCamera.rotateY(degress);
        mCamera.getMatrix(matrix);
        mCamera.restore();
        return matrix;
    }

    /**
     * Each call turns the current rotateBitmap another 90 degrees clockwise, and rotateNum only
     * decides how the result is fitted. The result goes through JPEG bytes and Glide, and the
     * loaded bitmap becomes the new rotateBitmap, so four presses bring the picture back upright.
     */
    private void rotatePic(final int rotateNum) {
        tempBitmap = adjustPhotoRotation(rotateBitmap, 90);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        tempBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        byte[] bytes = baos.toByteArray();

        Glide.with(getApplicationContext()).asBitmap().load(bytes).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                rotateBitmap = resource;
                Bitmap bitmap = null;
                // At 90 or 270 the picture lies sideways, so the output copy is fitted to 1181 px
                // wide and the view copy to mIv4's width. Example: a 2000×3000 source turned to
                // 3000×2000 gets s = 1181/3000 ≈ 0.394, which gives 1181×787.
                if (rotateNum == 90 || rotateNum == 270) {
                    float s = 1181 / (float) resource.getWidth();
                    scaleBitmap = scaleBitmap(resource, s);
                    bitmap = scaleBitmap(resource, width / (float) resource.getWidth());
                } else {
                    float s = 2126 / (float) resource.getHeight();
                    scaleBitmap = scaleBitmap(resource, s);
                    bitmap = scaleBitmap(resource, height / (float) resource.getHeight());
                }
                mIv5.setImageBitmap(bitmap);
            }
        });

    }

    // 对图片进行旋转  
    private Bitmap adjustPhotoRotation(Bitmap bm, final int orientationDegree) {
        // The new canvas swaps width and height. For 90 degrees, the post-translate leaves a final
        // translation of (bm height, 0), which moves the turned image from x between minus its
        // height and 0 into the canvas; a 400×600 input gives a 600×400 result. rotatePic is the
        // only caller, and it always passes 90.
        Matrix matrix = new Matrix();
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
        matrix.postTranslate(targetX - x1, targetY - y1);
        Bitmap canvasBitmap = Bitmap.createBitmap(bm.getHeight(), bm.getWidth(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        Canvas canvas = new Canvas(canvasBitmap);
        canvas.drawBitmap(bm, matrix, paint);
        return canvasBitmap;
    }

    /**
     * The first press hides the back film by showing empty1 in mIv4 on a transparent background.
     * The second press restores the tinted background and getUrlBitmap, if one has loaded.
     */
    private void showPreview() {
        if(!isPreview) {
            mIv4.setBackgroundColor(0);
            mIv4.invalidate();
          tempBitmap= BitmapFactory.decodeResource(getResources(), R.mipmap.empty1);
          mIv4.setImageBitmap(tempBitmap);
            mIv5.setBackgroundColor(Color.WHITE);
            mIv4.invalidate();
            mIv5.invalidate();
            isPreview=true;
        }else{
            mIv5.setBackgroundColor(Color.WHITE);
            mIv4.setBackgroundColor(Color.parseColor("#401C87C0"));
            mIv5.invalidate();
            mIv4.invalidate();
          if(getUrlBitmap!=null) {
            mIv4.setImageBitmap(getUrlBitmap);
          }
            isPreview=false;
        }
    }

    /**
     * Builds an http address from the current Wi-Fi IP and port 8080 and shows it as a QR code in
     * a cancelable dialog. The dialog is kept in mMyDialog so message 2043 can dismiss it.
     */
    private void showQrCode() {
        WifiManager wifiManager = (WifiManager) this.getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        int ipAddress = wifiInfo.getIpAddress();
        // WifiInfo reports the address as an int, which is 0 when no Wi-Fi connection exists.
        String ip = mWifiAdmin.ipIntToString(ipAddress);
        String urlString = "http://"+ip+":8080";
        if ("".equals(urlString)) {
            Toast.makeText(CustomPicPrintServerActivity.this, "没有输入任何内容，无法生成二维码", Toast.LENGTH_SHORT).show();
        } else {
            QRCodeEncoder qrCodeEncoder = new QRCodeEncoder(CustomPicPrintServerActivity.this, 180, urlString);
            try {
                Bitmap bitmap = qrCodeEncoder.encodeAsBitmap();
                LayoutInflater inflater = getLayoutInflater();
                View layout = inflater.inflate(R.layout.show_code_dialog, null);
            ImageView iv_qrcode = (ImageView) layout.findViewById(R.id.iv_qrcode);
                mMyDialog = new MyDialog(this, 0, 0, layout, R.style.MyDialogOne);
            mMyDialog.setCancelable(true);
          mMyDialog.show();
                iv_qrcode.setImageBitmap(bitmap);

            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    private void startGoPhoto() {
        // BottomMenu routes its buttons to clickListener: btn1 takes a photo and btn2 opens the
        // gallery.
        menuWindow = new BottomMenu(CustomPicPrintServerActivity.this, clickListener);
        //显示窗口
        menuWindow.show();
    }

    //为弹出窗口实现监听类
    private OnClickListener clickListener = new OnClickListener() {

        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn1://在底部拍照
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        // A timestamped file under SAVED_IMAGE_PATH is created before the camera
                        // opens, so onActivityResult can check it through photoPath.
                        photoPath = SAVED_IMAGE_PATH + "/" + System.currentTimeMillis() + ".jpg";
                        File out = new File(photoPath);
                        if (!out.exists()) {
                            try {
                                out.createNewFile();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                        takePhoto();
                    } else {
                        Toast.makeText(CustomPicPrintServerActivity.this, "No SD Card!", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.btn2://在底部从相册中选择
                    //进入相册
                    Intent intent1 = new Intent(Intent.ACTION_PICK, null);
                    intent1.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                    startActivityForResult(intent1, REQUEST_CODE_PHOTO_PICTURE);
                    break;
                default:
                    break;
            }
        }
    };

    /***
     *
     * 按指定角度旋转图片，生成新图后回收原图
     * @param rotateBitmap 原始图片
     * @param alpha 旋转角度
     * @return 旋转后的图片
     */
    private Bitmap rotateBitmap(Bitmap rotateBitmap, float alpha) {
        if (rotateBitmap == null) {
            return null;
        }
        // 获取这个图片的宽和高
        int width = rotateBitmap.getWidth();
        int height = rotateBitmap.getHeight();
        // 创建操作图片用的矩阵对象
        Matrix matrix = new Matrix();
        matrix.setRotate(alpha);
        Bitmap bmp = Bitmap.createBitmap(rotateBitmap, 0, 0, width, height, matrix, false);
        // 回收bitmap空间
        if (bmp.equals(rotateBitmap)) {
            return bmp;
        }
        rotateBitmap.recycle();
        return bmp;
    }

    /**
     * 拍照
     */
    private void takePhoto() {
        // A MediaStore row whose DATA column is photoPath gives the camera its output uri. Without
        // READ_EXTERNAL_STORAGE, nothing is launched and no message is shown.
        Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File photo = new File(photoPath);
        ContentValues contentValues = new ContentValues(1);
        contentValues.put(MediaStore.Images.Media.DATA, photo.getAbsolutePath());
        if (ContextCompat.checkSelfPermission(CustomPicPrintServerActivity.this, permissions[0]) == PackageManager.PERMISSION_GRANTED) {
            Uri uri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            startActivityForResult(openCameraIntent, REQUEST_TAKE_PHOTO_CODE);
        }
    }
    /**
     * Called from MyHandler for message 2043. It loads upload.jpg from the cache directory into
     * the photo view if the file exists, and otherwise does nothing; the inner post moves the load
     * to a later pass of the main loop.
     */
    private void showHtmlPic() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Handler mHandler = new Handler();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        String cacheImage= getDiskCacheDir(CustomPicPrintServerActivity.this)+"/upload.jpg";
                        File mFile=new File(cacheImage);
                        if(mFile.exists()) {
                            Uri saveUri = Uri.fromFile(mFile);
                            loadPicToview(saveUri, false);
                        }
                    }
                });
            }
        });
    }

    //---------------替换图片为自己想要的颜色的方法------------------
    private static Bitmap replaceBitmapColor(Bitmap oldBitmap, int newColor) {
        // Works on a mutable ARGB_8888 copy, so oldBitmap is not changed. Pixels whose red value
        // is 0, such as pure black, blue, green or fully transparent ones, keep their value. Each
        // pixel is read and written separately, so the cost grows with width times height.
        Bitmap mBitmap = oldBitmap.copy(Bitmap.Config.ARGB_8888, true);
        int mBitmapWidth = mBitmap.getWidth();
        int mBitmapHeight = mBitmap.getHeight();
        for (int i = 0; i < mBitmapHeight; i++) {
            for (int j = 0; j < mBitmapWidth; j++) {
                int mColor = mBitmap.getPixel(j, i);
                if (Color.red(mColor) > 0) {  //只替换红色分量大于0的像素
                    mBitmap.setPixel(j, i, newColor);
                }
            }
        }
        return mBitmap;
    }
    /**
     * 调用系统函数，获取SD卡的路径
     *
     * @return SD卡根目录
     */
    public String getSDPath() {
        File sdDir = null;
        // 判断sd卡是否存在
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();// 获取跟目录
        }
        return sdDir.toString();
    }
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Stops the parent layout from taking over the gesture; returning true below keeps the
        // rest of the gesture's events coming here.
        view.getParent().requestDisallowInterceptTouchEvent(true);
        switch (motionEvent.getAction() & motionEvent.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts from the matrix mIv5 is showing now.
                startMatrix.set(mIv5.getImageMatrix());
                if(isFstAdd) {
                    startMatrix2.set(startMatrix);
                    isFstAdd=false;
                }else{
                    startMatrix2.set(endMatrix2);
                }
                startPointF.set(motionEvent.getX(), motionEvent.getY());
                // The pivot for scaling in output space is the down point converted with scaleNumX
                // and scaleNumY.
                startPointF2.set(motionEvent.getX()*scaleNumX, motionEvent.getY()*scaleNumY);
                MODE = CustomPicPrintServerActivity.MODE_DRAG;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Scaling starts from the last applied matrices, and the pivot stays at the first
                // finger's down point rather than the midpoint between the fingers.
                startMatrix.set(endMatrix);
                this.distance = getDistance(motionEvent);
                startMatrix2.set(endMatrix2);
                MODE = CustomPicPrintServerActivity.MODE_SCALE;
                break;
            case MotionEvent.ACTION_MOVE:
                if (MODE == CustomPicPrintServerActivity.MODE_DRAG) {
                    endMatrix.set(startMatrix);
                    // Example: with scaleNumX ≈ 2.430, a 100 px drag to the right moves the view
                    // image 100 px and the output image about 243 px.
                    endMatrix.postTranslate(motionEvent.getX() - startPointF.x, motionEvent.getY() - startPointF.y);

                    endMatrix2.set(startMatrix2);
                    endMatrix2.postTranslate((motionEvent.getX() - startPointF.x) * scaleNumX, (motionEvent.getY() - startPointF.y) * scaleNumY);
                } else if (MODE == CustomPicPrintServerActivity.MODE_SCALE) {
                    // Example: fingers 200 px apart at the start and 300 px apart now give 1.5.
                    // The factor is applied to the start matrices, so it does not compound across
                    // MOVE events.
                    scaleMultiple = getDistance(motionEvent) / distance;
                    endMatrix.set(startMatrix);
                    endMatrix.postScale(scaleMultiple, scaleMultiple, startPointF.x, startPointF.y);

                    endMatrix2.set(startMatrix2);
                    endMatrix2.postScale(scaleMultiple, scaleMultiple, startPointF2.x, startPointF2.y);
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting one of two fingers ends scaling; moving the remaining finger then does
                // nothing until a new ACTION_DOWN.
                MODE = CustomPicPrintServerActivity.MODE_NONE;
                break;
            case MotionEvent.ACTION_UP:
                MODE = CustomPicPrintServerActivity.MODE_NONE;
                break;
        }
        // Applied after every event, including ACTION_DOWN.
        mIv5.setImageMatrix(endMatrix);
        return true;
    }

    /**
     * 两点之间的距离
     */
    private static float getDistance(MotionEvent event) {
        // Uses only pointers 0 and 1, and is called only while a second pointer is down.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A photo is loaded only if the camera was not cancelled and the file exists at
            // photoPath.
            case REQUEST_TAKE_PHOTO_CODE:
                try {
                    File file = new File(photoPath);
                  if(resultCode != RESULT_CANCELED && file.exists()) {
                    loadPicToview(file, false);
                  }else{
                    Toast.makeText(this, getString(R.string.show_result_tip5), Toast.LENGTH_LONG).show();
                  }
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
                break;
            case REQUEST_CODE_PHOTO_PICTURE:
                // A cancelled pick returns here before the result data is read, since it carries
                // no uri.
                if (resultCode == RESULT_CANCELED) {
                    Toast.makeText(getApplication(), getString(R.string.show_result_tip6), Toast.LENGTH_LONG).show();
                    return;
                }
                try {
                    Uri uri = data.getData();
                    loadPicToview(uri,false);
                } catch (Exception fileNotFoundException) {
                    fileNotFoundException.printStackTrace();
                }
                break;
            case 11002:
                // If the scanner closes without data, the print address stays unchanged.
                if (data == null)
                    return;
                //处理扫描结果
                Bundle bundle = data.getExtras();
                String result = bundle.getString("qr_scan_result");
            if(result!=null) {
              String qrUrl = result;
              // The scanned text is stored as the print address, both in getParam and in shared
              // preferences under printIp; then the upload page opens and this screen closes.
              getParam.setPrintIp(qrUrl);
              ParmUtil.SetSharedPreferences(this, "printIp", getParam.getPrintIp());
              Toast.makeText(this, getString(R.string.bind_succ), Toast.LENGTH_SHORT).show();
              Intent connectIntent = new Intent(this, UploadPictureWebActivity.class);
              startActivity(connectIntent);
              finish();
            }
                break;
            default:
                break;
        }
    }
    /**
     * Every new photo passes through here. It resets rotateNum, keeps the loaded bitmap as the
     * source for rotations, and builds an output copy 2126 px high and a view copy as high as
     * mIv4. Example: a 1500×3000 photo gives a 1063×2126 output copy and, with mIv4 at 870 px, a
     * 435×870 view copy.
     */
    private void loadPicToview(Object obj, boolean isCache) {
        RequestOptions options0 = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE);
        RequestOptions skipMemory = new RequestOptions().skipMemoryCache(true);
        if (isCache) {
            options0 = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL);
        }
        Glide.with(getApplicationContext()).asBitmap().load(obj).apply(options0).apply(skipMemory).into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                Log.e( "mBitmapHeight4==",resource.getHeight()+"");
                rotateBitmap = resource;
                rotateNum=0;
                float s = 2126 / (float) resource.getHeight();
                scaleBitmap = scaleBitmap(resource, s);
                Bitmap bitmap = scaleBitmap(resource, height / (float) resource.getHeight());
                Log.e( "showBitmapHeight4==",bitmap.getHeight()+"");
                mIv5.setImageBitmap(bitmap);
            }
        });
    }
    private  String getDiskCacheDir(Context context)
    {
        String cachePath = null;
        // Uses the external cache when storage is mounted or not removable, and the internal cache
        // otherwise. savePicSendFile and showHtmlPic both resolve their files here, so they agree
        // on the directory.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable())
        {
            cachePath = context.getExternalCacheDir().getPath();
        } else
        {
            cachePath = context.getCacheDir().getPath();
        }
        return cachePath;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key opens ModelCutActivity and closes this screen instead of the default back
        // behaviour; other keys keep their default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent(this, ModelCutActivity.class);
                startActivity(intent);
        finish();
                return true;
             default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }
    /***
     * 注册蓝牙断开的广播接收
     */
    private void registerReceiverBle() {

        //注册广播接收链接的消息，远端的服务断开或者手机接收不到心跳包断开的广播
        bleListenerReceiver = new BluetoothMonitorReceiver(mHandler);
        // Only ACL disconnects are listened for. The receiver gets mHandler, whose 2055 case marks
        // Bluetooth as disconnected, and onDestroy unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(bleListenerReceiver, intentFilter);
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Ignores the requested value and always asks for portrait.
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public boolean onPreDraw() {
        // Runs showAdaptiveImgIV4 once for each registration and then removes itself. Returning
        // false cancels the current frame, so the next frame draws with the new matrix.
        if (mIv4 != null) {
            showAdaptiveImgIV4();
            mIv4.getViewTreeObserver().removeOnPreDrawListener(this);
        }
        return false;
    }
    private float displayWidth;
    private float displayHeight;
    private Matrix avatarMatrix;
    protected void showAdaptiveImgIV4() {
        // Example: in a 486×870 view, a 300×435 film with yScalePreviewNum 0.5 gets
        // min(486/300·0.5, 870/435·0.5) = 0.81. It is shown at 243×352 and moved by (121.5, 259)
        // to centre it.
        if (bitmapHeight != 0 && bitmapWidth != 0 && mIv4.getWidth() != 0 && mIv4.getHeight() != 0) {
            try {
                avatarMatrix = new Matrix();
                final float viewWidth = mIv4.getWidth();
                final float viewHeight = mIv4.getHeight();
                // 根据showImage的大小设定的缩放比
                final float scaleRatio = Math.min(viewWidth / bitmapWidth*yScalePreviewNum, viewHeight / bitmapHeight* yScalePreviewNum); // 选择小的那个(控件高宽比和原始资源高宽比)
                displayWidth = (int) (bitmapWidth * scaleRatio);
                displayHeight = (int) (bitmapHeight * scaleRatio);
                avatarMatrix.postScale(scaleRatio, scaleRatio);// 设置图片的缩放比
                // 平移到中心位置
                avatarMatrix.postTranslate(Math.abs(findViewById(R.id.s4).getWidth() - displayWidth) / 2, Math.abs(findViewById(R.id.s4).getHeight() - displayHeight) / 2);
                mIv4.setImageMatrix(avatarMatrix);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the server, drops pending messages together with any delayed compose, unregisters
        // the receiver, and clears isInpage so late messages are ignored.
        super.onDestroy();
        mUploadServer.stop();
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(bleListenerReceiver);
        isInpage = false;
    }

    @Override
    public float getSizeInDp() {
        // Because isBaseOnWidth returns false, AndroidAutoSize adapts this screen to a design
        // height of 750 dp.
        return 750;
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    /**
     * Holds the activity through a weak reference, so pending messages do not keep a closed screen
     * in memory, and ignores every message once isInpage is false.
     */
    private static class MyHandler extends Handler {
        private WeakReference<CustomPicPrintServerActivity> mWeakReference;
        private String backData;

        public MyHandler(CustomPicPrintServerActivity activity) {
            mWeakReference = new WeakReference<CustomPicPrintServerActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(mWeakReference.get()==null) return;
            final CustomPicPrintServerActivity activity = mWeakReference.get();
            if (activity != null) {
              if(activity.isInpage) {
                switch (msg.what) {
                  case 2044:
                    // Sent once by the layout listener after mIv4's size is known. Only non-empty
                    // URLs from PictureServerDataUtil are loaded, with disk caching, and the back
                    // film is always loaded.
                    if(PictureServerDataUtil.selectImageUrl!=null&& !PictureServerDataUtil.selectImageUrl.equals("")) {
                      activity.loadPicToview(PictureServerDataUtil.selectImageUrl,true);
                    }
                    if(PictureServerDataUtil.effectImageUrl!=null&& !PictureServerDataUtil.effectImageUrl.equals("")) {
                      activity.loadPicToview2(PictureServerDataUtil.effectImageUrl,true);
                    }
                    activity.initBackFilmToView();
                    break;
                  case 2055:
                    // 蓝牙断开
                    ParmUtil.isConnectBle = false;
                    activity.getComm.showText(activity.getString(R.string.show_state27));
                    break;
                  case 2056:
                    // 蓝牙已连接
                    ParmUtil.isConnectBle = true;
                    break;
                  case 2043:
                    // 收到网页上传的图片
                    if (activity.mMyDialog != null && activity.mMyDialog.isShowing()) {
                      activity.mMyDialog.dismiss();
                    }
                    activity.showHtmlPic();
                    break;
                  default:
                    break;
                }
              }
            }
        }
    }

}
