/*
 * Shows a grid of gallery categories loaded from a server, lets the user search by id or keyword,
 * and opens SeriesImagesActivity with the chosen entry. getParm decides whether to request the
 * category list or rebuild the grid from the lists already readable through getPic. The request
 * helpers are handed mHandler, and MyHandler routes message 2029 to handleGetPicTkData and 2031 to
 * handleSearchPicData. Those methods fill the getPic lists, then either build the grid or open the
 * next screen. pagerPosition comes in with the launching intent, is passed on to the next screen,
 * and picks which screen the back actions open.
 */
package com.ixderex.zeroplotter;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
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
import android.widget.Toast;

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

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CustomAdapt so the screen-size library scales layouts from getSizeInDp and
 * isBaseOnWidth.
 */
public class PhotoGalleryActivity extends AppCompatActivity implements View.OnClickListener, CustomAdapt {
    private LinearLayout LinearLayout_back;
	private Button bt_search;
	private EditText ed_text;
	private GridView mCircleBabyGridView;
	
	private CommonTool getComm;
	private MyHandler mHandler;
	private BluetoothMonitorReceiver bleListenerReceiver = null;
    private Context mContext;
    private ParameterDataUtil getParam = new ParameterDataUtil();

	/**
	 * Same values as the literal 2029 and 2031 cases in MyHandler.handleMessage, which do not read
	 * these fields, so changing a value here alone changes no routing.
	 */
	private final int GET_PIC_TK = 2029;
	private final int SEARCH_PIC = 2031;

	private ProDialogView proDialog = new ProDialogView();
	private PictureServerDataUtil getPic = new PictureServerDataUtil();
	/**
	 * Read from the BACK_POSITION extra. 0 forces a fresh list request, 1 and 2 pick the back
	 * target, and the value is passed on unchanged to every screen opened from here.
	 */
	private int pagerPosition = 0;
    /**
     * True from onResume until onStop; MyHandler uses it to decide which replies still reach this
     * activity.
     */
    private boolean isInpage = true;
	private PhoneFilmServerOrderUtil getOrder = new PhoneFilmServerOrderUtil();

	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature has to run before setContentView, otherwise the framework throws;
		// the soft keyboard stays hidden on entry and the window pans rather than resizes.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_photo_gallery);
        // initParm has to come first because it creates mHandler, which registerReceiverBle and
        // the requests started from getParm both use.
        initParm();
		initView();
        registerReceiverBle();
		getParm();
	}

    private void initParm(){
        StatusBarUtil.setRootViewFitsSystemWindows(this,true);
        StatusBarUtil.setTranslucentStatus(this);
		CrashHandler.getInstance().init(getApplicationContext(),this);
		mContext = this.getApplicationContext();
		getComm = new CommonTool(this);
		mHandler = new MyHandler(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isInpage = true;
	}
	@Override
	protected void onStop() {
		super.onStop();
		isInpage = false;
	}

	private void getParm(){
		// Example: BACK_POSITION 2 with a non-empty name list rebuilds the grid from those lists
		// without a request; BACK_POSITION 0, or an empty list, sends a new request.
		pagerPosition = getIntent().getExtras().getInt("BACK_POSITION",0);
		if (pagerPosition==0){
			getSeriesImagOrder();
		}else if (getPic.getTkImageNameList()!=null&&getPic.getTkImageNameList().size()>0){
			showPhotoGalleryGriview();
		}else {
            getSeriesImagOrder();
		}
	}

	private void getSeriesImagOrder(){
		// A new dialog is made on each call, so the field always holds the latest one, which the
		// reply handlers then cancel.
		proDialog = new ProDialogView();
		proDialog.init(PhotoGalleryActivity.this, getString(R.string.show_state36)+"...", true);
		proDialog.start();

        String inputLine = null;
        if (getParam.getTypeLine() == 0) {
            inputLine = "http://photo-host.example/api/appapi/appadv";
        } else {
            inputLine = "http://cn.photo-host.example/api/appapi/appadv";
        }
		getOrder.getImageResources(mHandler, inputLine);

	}
	
	/** 初始化控件 */
	private void initView(){
		 mContext = this.getApplicationContext();
		 mCircleBabyGridView = (GridView) this.findViewById(R.id.gallery_gridview);
		 LinearLayout_back = (LinearLayout) this.findViewById(R.id.LinearLayout_back);
		 bt_search = (Button) this.findViewById(R.id.bt_search);
		 ed_text = (EditText) this.findViewById(R.id.search_text);

		 bt_search.setOnClickListener(this); 
		 LinearLayout_back.setOnClickListener(this);
	}

	/**
	 * Builds one adapter row per category. Index i reads the URL, name and English name lists, so
	 * the lists must stay the same length, as handleGetPicTkData keeps them.
	 */
	private void showPhotoGalleryGriview() {
		final List<HashMap<String,Object>> list = new ArrayList<HashMap<String,Object>>();
		
		list.clear();
		HashMap<String, Object> map;

		if (getPic.getTkImageNameList() != null && getPic.getTkImageNameList().size() > 0) {
			for (int i = 0; i < getPic.getTkImageNameList().size(); i++) {
				map = new HashMap<String, Object>();
				map.put("ItemImage",getPic.getTkImageUrlList().get(i));
                // The English flag chooses which name list supplies the label; the click handler
                // later sends whichever label was shown.
                if (getParam.getEnglishState()){
                    map.put("ItemText", getPic.getTkImageEnNameList().get(i));
                }else {
                    map.put("ItemText", getPic.getTkImageNameList().get(i));
                }
				list.add(map);
			}
		}
		SimpleAdapter adapter = new SimpleAdapter(this,list,R.layout.photo_circle_grid,
				new String[]{"ItemImage","ItemText"},
				new int[]{R.id.ItemImage,R.id.ItemText});
		// Returning true for an ImageView stops SimpleAdapter from binding the URL string itself
		// and leaves loading to Glide; returning false for the text view keeps the default text
		// binding.
		adapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			@Override
			public boolean setViewValue(View view, Object data,String textRepresentation) {
				if(view instanceof ImageView){
					final ImageView iv = (ImageView) view;
					(Glide.with(mContext)
							.asBitmap()
							.load(data)
							.diskCacheStrategy(DiskCacheStrategy.ALL))
							.apply(new RequestOptions().placeholder(R.mipmap.no_preview1).dontAnimate())
							.listener(new RequestListener<Bitmap>() {
								@Override
								public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
									// On failure the placeholder is set explicitly; returning
									// false still lets Glide run its own failure handling on the
									// target.
									iv.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(),R.mipmap.no_preview1));
									return false;
								}

								@Override
								public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
									return false;
								}
							}).into(iv);
					return true; 
				}else{
					return false;
				}
			}
			
		});
		
		mCircleBabyGridView.setAdapter(adapter);
        mCircleBabyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes both the adapter rows and the id list, which works because both
				// were filled in the same order.
				String infoName = (String) list.get(position).get("ItemText");
				int id1 = getPic.getTkImageIdList().get(position);

				Intent intent = new Intent(PhotoGalleryActivity.this, SeriesImagesActivity.class);
				intent.putExtra("BACK_POSITION", pagerPosition);
				intent.putExtra("SEARCG_POSITION", 0);
				intent.putExtra("SELECT_ID", id1);
				intent.putExtra("SELECT_NAME", infoName);
				startActivity(intent);
				// The gallery closes itself after forwarding; returning here relies on the next
				// screen starting it again with BACK_POSITION.
				PhotoGalleryActivity.this.finish();
            }
        });
	}

	private void handleSearchPicData(String msgData) {
		// The dialog is dismissed before parsing, so it closes even when the JSON is malformed.
		if(proDialog!=null&&proDialog.isShowing()){
			if(proDialog.isShowing()){
				proDialog.cancel();
			}
		}
		try {
			JSONObject jsonObject = new JSONObject(msgData);
			int code = jsonObject.getInt("code");
			// Only code 0 is treated as success; any other code shows the no-result toast.
			if (code == 0) {
				getPic.getTSeriesImageUrlLis().clear();
				getPic.getTSeriesImageNameLis().clear();

				String data = jsonObject.getString("data");
				JSONObject jsonObjectD = new JSONObject(data);
				String title = jsonObjectD.getString("title");
				// A result with that fixed title is skipped entirely, so no screen opens and no
				// toast appears.
				if (!title.equals("定制效果")) {
					String image = jsonObjectD.getString("image");

					String urlInf = null;
					if (getParam.getTypeLine() == 0) {
						urlInf = "http://photo-host.example/upload/" + image;
					} else {
						urlInf = "http://cn.photo-host.example/upload/" + image;
					}
					getPic.getTSeriesImageUrlLis().add(urlInf);
					getPic.getTSeriesImageNameLis().add(title);

					if (getPic.getTSeriesImageUrlLis() != null && getPic.getTSeriesImageUrlLis().size() > 0) {
						Intent intent = new Intent(this, SeriesImagesActivity.class);
						intent.putExtra("BACK_POSITION", pagerPosition);
						// SEARCG_POSITION is 1 here and 0 from a grid tap, and no SELECT_ID is
						// sent; the single result travels through the series lists just filled in
						// getPic.
						intent.putExtra("SEARCG_POSITION", 1);
						intent.putExtra("SELECT_NAME", title);
						startActivity(intent);
						this.finish();
					}
				}
			}else {
				Toast.makeText(getApplicationContext(),getString(R.string.show_state53), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void handleErrorData(String msgData) {
		if(proDialog!=null&&proDialog.isShowing()){
			if(proDialog.isShowing()){
				proDialog.cancel();
			}
		}
		try {
			JSONObject jsonObject = new JSONObject(msgData);
			int code = jsonObject.getInt("code");
			// Only code 1 shows the toast; other codes only dismiss the dialog.
			if (code == 1) {
				Toast.makeText(getApplicationContext(),getString(R.string.show_state53), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void handleGetPicTkData(String msgData){
		if(proDialog!=null&&proDialog.isShowing()){
			if(proDialog.isShowing()){
				proDialog.cancel();
			}
		}
		try {
			JSONObject jsonObject = new JSONObject(msgData);
			int code = jsonObject.getInt("code");
			if (code == 0) {
				// All four lists are cleared together and appended together below, so index i in
				// each one describes the same record.
				getPic.getTkImageIdList().clear();
				getPic.getTkImageUrlList().clear();
				getPic.getTkImageNameList().clear();
                getPic.getTkImageEnNameList().clear();
				String data = jsonObject.getString("data");
				JSONArray jsonArray = new JSONArray(data);
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonObjectD = (JSONObject) jsonArray.get(i);
					String names = jsonObjectD.getString("names");
					// Entries carrying that fixed name are left out, so they never appear in the
					// grid.
					if (!names.equals("定制效果")) {

						String names_en = jsonObjectD.getString("names_en");
						String image = jsonObjectD.getString("image");
						int id = jsonObjectD.getInt("id");

						String urlInf = null;
						if (getParam.getTypeLine() == 0) {
							urlInf = "http://photo-host.example/upload/" + image;
						} else {
							urlInf = "http://cn.photo-host.example/upload/" + image;
						}

						getPic.getTkImageIdList().add(id);
						getPic.getTkImageUrlList().add(urlInf);
						getPic.getTkImageNameList().add(names);
                        getPic.getTkImageEnNameList().add(names_en);
					}
				}
				// When the data array is empty or every entry was skipped, the grid is not rebuilt
				// and keeps its current adapter, whose rows are its own list of maps.
				if (getPic.getTkImageIdList() != null && getPic.getTkImageIdList().size() > 0) {
					showPhotoGalleryGriview();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
		
	@Override
	public void onClick(View v) {
		Intent intent ;
		switch(v.getId()){
			case R.id.LinearLayout_back:
				// Back target by pagerPosition: 1 opens CustomPicCloudBoxActivity, 2 opens
				// CustomPicPrintServerActivity, anything else opens CustomPicCanonActivity.
				// onKeyDown repeats this choice for the hardware back key.
				if(pagerPosition==1){
					intent = new Intent(this, CustomPicCloudBoxActivity.class);
				}else if(pagerPosition==2){
					intent = new Intent(this, CustomPicPrintServerActivity.class);
				}else {
					intent = new Intent(this, CustomPicCanonActivity.class);
				}
				intent.putExtra("BACK_POSITION", pagerPosition);
				startActivity(intent);
				PhotoGalleryActivity.this.finish();
				break;
			case R.id.bt_search:
				searchKeyword();
				break;
			default:
				break;	
		}		
	}

	private void searchKeyword() {

		// The text is trimmed, so input of only spaces counts as empty and shows the prompt toast.
		String etContent = ed_text.getText().toString().trim();

        hideInput();

		if (etContent.length() == 0){
			Toast.makeText(getApplicationContext(),getString(R.string.show_state56), Toast.LENGTH_SHORT).show();
		}else{
			proDialog = new ProDialogView();
			proDialog.init(PhotoGalleryActivity.this, getString(R.string.show_state36)+"...", true);
			proDialog.start();

			// Examples: "12" and "1.5" are sent as id=; "abc" and "1e5" are sent as keyword=.
			if (isNumber(etContent)){
                Log.e("isNum","isNum");

                String inputLine = null;
                if (getParam.getTypeLine() == 0) {
                    inputLine = "http://photo-host.example/api/appapi/appadvlist?id=" + encodeQueryValue(etContent);
                } else {
                    inputLine = "http://cn.photo-host.example/api/appapi/appadvlist?id=" + encodeQueryValue(etContent);
                }
                getOrder.getSearchImageResources(mHandler, inputLine);
            }else {
                String inputLine = null;
                if (getParam.getTypeLine() == 0) {
                    inputLine = "http://photo-host.example/api/appapi/appadvlist?keyword=" + encodeQueryValue(etContent);
                } else {
                    inputLine = "http://cn.photo-host.example/api/appapi/appadvlist?keyword=" + encodeQueryValue(etContent);
                }
                getOrder.getSearchImageResources(mHandler, inputLine);
            }
		}
	}

	/**
	 * UTF-8 support is required on every Java platform, so the checked exception is rethrown
	 * unchecked. Example: "a b" becomes "a+b".
	 */
	private static String encodeQueryValue(String value) {
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * parseInt accepts a leading sign, so "-3" is true; "2147483648" overflows int and returns
	 * false.
	 */
	public static boolean isInteger(String str) {
		try {
			Integer.parseInt(str);

		} catch (NumberFormatException e) {

			return false;
		}
		return true;
	}

	/**
	 * A dot is required even when parsing succeeds, so "1." is true but "1e5" and "NaN" are false.
	 */
	public static boolean isDouble(String str) {
		try {
			Double.parseDouble(str);

		} catch (NumberFormatException e) {
			return false;
		}
		if (str.contains(".")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Numeric here means an int, or a parseable decimal that contains a dot; searchKeyword uses
	 * this to choose the id query.
	 */
	public static boolean isNumber(String str) {
		if (isInteger(str)){
			return true;
		}
		if (isDouble(str)){
			return true;
		}
		return false;
	}

    protected void hideInput() {
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // peekDecorView returns null before the window's decor view exists, so the keyboard is
        // hidden only when there is a window token.
        View v = getWindow().peekDecorView();
        if (null != v) {
            inputManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent;
            if(pagerPosition==1){
                intent = new Intent(this, CustomPicCloudBoxActivity.class);
            }else if(pagerPosition==2){
                intent = new Intent(this, CustomPicPrintServerActivity.class);
            }else {
                intent = new Intent(this, CustomPicCanonActivity.class);
            }
            intent.putExtra("BACK_POSITION", pagerPosition);
            startActivity(intent);
            PhotoGalleryActivity.this.finish();
            // Returning true consumes the back key, so the default finish does not also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /** 注册蓝牙断开广播接收器 */
    private void registerReceiverBle(){
        // The receiver posts to mHandler; the handler's 2055 and 2056 cases set
        // ParmUtil.isConnectBle.
        bleListenerReceiver = new BluetoothMonitorReceiver(mHandler);
        IntentFilter filterDLU = new IntentFilter();
        // This string matches BluetoothDevice.ACTION_ACL_DISCONNECTED, so the receiver gets only
        // disconnect broadcasts.
        filterDLU.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
        registerReceiver(bleListenerReceiver, filterDLU);
    }

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// Any orientation passed in is replaced with portrait, so every caller gets portrait.
		super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
        isInpage = false;
		// Pending replies are dropped so none runs against a destroyed activity; the unregister
		// pairs with the register made in onCreate.
		mHandler.removeCallbacksAndMessages(null);

        unregisterReceiver(bleListenerReceiver);
	}

	@Override
	public float getSizeInDp() {
		// Design size 750 dp; because isBaseOnWidth returns false, the library scales this against
		// the screen height.
		float size = 750;
		return size;
	}

	@Override
	public boolean isBaseOnWidth() {
		boolean isBaseOnWidth = false;
		return isBaseOnWidth;
	}

	/**
	 * Static, with a weak reference, so queued network replies do not keep a finished activity in
	 * memory.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<PhotoGalleryActivity> mWeakReference;
        /**
         * Reused by each message as scratch space for its string payload; nothing reads it across
         * messages.
         */
        private String backData;
		public MyHandler(PhotoGalleryActivity activity) {
			mWeakReference = new WeakReference<PhotoGalleryActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mWeakReference.get()==null) {
				return;
			}
            PhotoGalleryActivity activity=mWeakReference.get();
            // Between onStop and the next onResume, the list reply and the 1999/2000 replies are
            // still handled until the activity is destroyed. Every other result is dropped,
            // including the search reply, whose handler may open another screen.
            if (activity!=null&&(activity.isInpage||(!activity.isDestroyed()&&(msg.what==1999||msg.what==2000||msg.what==2029)))){
                switch (msg.what) {
                    // 1999 shows a fixed resource message, while 2000 shows the string sent in
                    // msg.obj; both first close any open progress dialog.
                    case 1999:
                        if(activity.proDialog!=null&&activity.proDialog.isShowing()){
                            activity.proDialog.cancel();
                        }
                        activity.getComm.showText(activity.getString(R.string.show_state49));
                        break;
                    case 2000:
                        if(activity.proDialog!=null&&activity.proDialog.isShowing()){
                            activity.proDialog.cancel();
                        }
						backData = (String) msg.obj;
                        activity.getComm.showError(backData);
                        break;
                    case 2055:
                        // A shared connection flag: 2055 clears it and shows a notice, 2056 sets
                        // it with no message.
                        ParmUtil.isConnectBle = false;
                        activity.getComm.showText(activity.getString(R.string.show_state27));
                        break;
                    case 2056:
                        ParmUtil.isConnectBle = true;
                        break;
                    case 2029:
						backData = (String) msg.obj;
						activity.handleGetPicTkData(backData);
						break;
					case 2031:
						backData = (String) msg.obj;
						activity.handleSearchPicData(backData);
						break;
                    default:
                        break;
                }
            }
		}
	}
}
