/*
 * Shows the brands of the currently selected category as an icon grid and lets the user pick one
 * or search by keyword before opening ModelListViewActivity. onCreate sets up the views, registers
 * a Bluetooth disconnect receiver, and then either reuses the brand lists already held in ParmUtil
 * (when the intent carries BACK_POSITION true) or requests the list from the server. Server
 * replies arrive as Messages on MyHandler, which routes them by their what code to
 * handleGetBrandList, searchInAllHandle, error toasts or Bluetooth flag updates.
 * handleGetBrandList keeps requesting pages until total_page is reached and only then fills the
 * grid. Picking or searching writes the chosen brand into static ParmUtil fields before the next
 * activity starts, and a few brand names first require a password.
 */
package com.ixderex.zeroplotter;

import android.bluetooth.BluetoothDevice;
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
import android.widget.TextView;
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
import com.ixderex.util.ConstantData;
import com.ixderex.util.CrashHandler;
import com.ixderex.util.ParameterDataUtil;
import com.ixderex.util.ParmUtil;
import com.ixderex.util.PhoneFilmServerOrderUtil;
import com.ixderex.util.PictureServerDataUtil;
import com.ixderex.util.StatusBarUtil;
import com.ixderex.view.CustomEditTextPassDialog;
import com.ixderex.view.ProDialogView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import me.jessyan.autosize.internal.CustomAdapt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据品牌型号分类显示图片的Activity
 */

public class BrandImageActivity extends AppCompatActivity implements CustomAdapt,
		View.OnClickListener {
	private static final String TAG = "Brand";
	// View 控件
	private LinearLayout LinearLayout_back;
	private Context mContext;
	private Button search;
	private EditText search_text;
	private TextView tv_show_type;
	private CommonTool getComm;
	/**
	 * Holds the trimmed text of the last search, not a category id.
	 */
	private String catId;
	private GridView mCircleBabyGridView;
	private MyHandler mHandler;
	/**
	 * Replaced by a new instance each time a request starts; MyHandler cancels whichever instance
	 * is current when a reply or error arrives.
	 */
	private ProDialogView proDialog = new ProDialogView();
	private boolean isInitData = false;
	private PhoneFilmServerOrderUtil getOrder = new PhoneFilmServerOrderUtil();
	private BluetoothMonitorReceiver bleListenerReceiver = null; // 蓝牙改变的监听者
	/**
	 * Next page to request, starting at 1; handleGetBrandList increments it while pages remain and
	 * clears the shared lists only while it is 1.
	 */
	private int getPageNum = 1;
	private int pageSize = 100;
	private ParameterDataUtil getParam = new ParameterDataUtil();
	private PictureServerDataUtil getPic = new PictureServerDataUtil();
	/**
	 * True between onResume and onStop; MyHandler uses it to drop most replies that arrive while
	 * the activity is not visible.
	 */
	private boolean isInpage = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard hidden on entry and pans the window instead of resizing it when the
		// keyboard does appear.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// requestWindowFeature must run before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_brand);
		// Order matters: initParm creates mHandler before registerReceiverBle hands it to the
		// receiver, and InitView finds the grid before showBrand may fill it.
		initParm();
		InitView();
		registerReceiverBle();
		showBrand();
	}

	/**
	 * 初始化参数
	 */
	private void initParm() {
		StatusBarUtil.setRootViewFitsSystemWindows(this, true);
		StatusBarUtil.setTranslucentStatus(this);
		// The application context is used for Glide loads in the grid, so image requests follow
		// the application lifecycle rather than this activity's.
		mContext = this.getApplicationContext();
		CrashHandler.getInstance().init(getApplicationContext(), this);
		// 创建CommonTool,显示信息
		getComm = new CommonTool(this);
		// MyHandler keeps only a weak reference, so pending messages do not keep a destroyed
		// activity in memory.
		mHandler = new MyHandler(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		isInpage = true;
		// Scrolls back to the brand last tapped; brandIdPosition is written by the grid's item
		// click handler.
		mCircleBabyGridView.setSelection(ParmUtil.brandIdPosition);
	}

	@Override
	protected void onStop() {
		super.onStop();
		isInpage = false;
	}

	// 注册蓝牙监听广播
	private void registerReceiverBle() {
		// The receiver gets mHandler so it can report through the same message queue; the
		// registration is undone in onDestroy.
		bleListenerReceiver = new BluetoothMonitorReceiver(mHandler);
		IntentFilter freq = new IntentFilter();
		freq.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		this.registerReceiver(bleListenerReceiver, freq);
	}

	/**
	 * 显示图片GridView
	 */
	private void showBrandGriview() {
		// Builds one map per brand by index, so brandNameList, brandUrlList and brandEnNameList
		// must stay the same length; handleGetBrandList adds to all of them together for each
		// brand entry.
		ArrayList<Map<String, Object>> data1 = new ArrayList<Map<String, Object>>();
		Map<String, Object> map1;

		// 循环添加数据
		for (int i = 0; i < ParmUtil.brandNameList.size(); i++) {
			map1 = new HashMap<>();
			map1.put("ItemImage", ParmUtil.brandUrlList.get(i));
			// The label follows the app language setting: English name when it is on, Chinese name
			// otherwise.
			if (getParam.getEnglishState()) {
				map1.put("ItemText", ParmUtil.brandEnNameList.get(i));
			} else {
				map1.put("ItemText", ParmUtil.brandNameList.get(i));
			}
			data1.add(map1);
		}
		// SimpleAdapter
		SimpleAdapter sAdapter = new SimpleAdapter(this, data1,
				R.layout.brand_circle_grid,
				new String[] { "ItemImage", "ItemText" }, new int[] {
				R.id.ItemImage, R.id.ItemText });
		// 为SimpleAdapter添加ViewBinder事实值与View之间绑定
		sAdapter.setViewBinder(new SimpleAdapter.ViewBinder() {
			public boolean setViewValue(View view, Object data,
										String textRepresentation) {
				// Returning true for the ImageView stops SimpleAdapter's own binding so Glide
				// loads the URL; returning false for the TextView lets the default text binding
				// set the name.
				if (view instanceof ImageView) {
					final ImageView iv = (ImageView) view;
					// 利用Glide载入图片
					Glide.with(BrandImageActivity.this.mContext).asBitmap().load(data)
							.diskCacheStrategy(DiskCacheStrategy.ALL)
							.apply(new RequestOptions().placeholder(
									R.mipmap.no_preview1).dontAnimate())
							.listener(new RequestListener<Bitmap>() {
								@Override
								public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
									// Sets the placeholder explicitly on failure; returning false
									// still lets Glide run its normal failure handling on the
									// target.
									iv.setImageDrawable(ContextCompat.getDrawable(getApplicationContext(), R.mipmap.no_preview1));
									return false;
								}
								@Override
								public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
									return false;
								}
							}).into(iv);
					return true;
				} else
					return false;
			}
		});
		// 为GridView绑定Adapter
		mCircleBabyGridView.setAdapter(sAdapter);
		// 设置GridView的点击事件
		mCircleBabyGridView
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
											int position, long id) {
						// Clears the search and model-init flags, records the position for the
						// scroll restore in onResume, and copies id and names from the parallel
						// lists at the same index.
						ParmUtil.isSearchForBrand = false;
						ParmUtil.isInitModel = false;
						ParmUtil.brandIdPosition = position;
						ParmUtil.selectBrandId = ParmUtil.brandIdList.get(position);
						ParmUtil.brandName = ParmUtil.brandNameList.get(position);
						ParmUtil.brandEnName = ParmUtil.brandEnNameList.get(position);
						startImagePagerActivity(
								ParmUtil.brandNameList.get(position), 101);
					}
				});
	}

	private void InitView() {
		// 选择品牌
		ParmUtil.SELECT_TYPE = 1;
		ParmUtil.isSearchForBrand = false;
		// 搜索
		search = (Button) findViewById(R.id.bt_search);
		search_text = (EditText) findViewById(R.id.search_text);
		// 使用的品牌型号的类型。
		tv_show_type = (TextView) findViewById(R.id.tv_show_type);
		// 取得所有的Type Grid
		mCircleBabyGridView = (GridView) findViewById(R.id.gridview);
		// 返回上一头
		LinearLayout_back = (LinearLayout) findViewById(R.id.LinearLayout_back);
		LinearLayout_back.setOnClickListener(this);
		// 搜索
		search.setOnClickListener(this);
		// 设置显示的类型
		tv_show_type.setText(ParmUtil.selectCatName);
		// Both search strings are reset whenever the screen is built, so a new visit starts
		// without a previous keyword.
		ParmUtil.searchStr1 = "";
		ParmUtil.searchStr2 = "";
		// 清除搜索框焦点
		search_text.clearFocus();

	}

	// 处理获取品牌列表
	private void handleGetBrandList(String jsonData) {
		try {
			JSONObject jsonObj = new JSONObject(jsonData);
			// Only succ equal to 0 is handled; any other value is ignored without a message, since
			// MyHandler already cancelled the dialog.
			boolean succ_status = (jsonObj.getInt("succ") == 0);
			if (succ_status) {
				String dat = jsonObj.getString("data");
				JSONArray modelall = new JSONArray(dat);
				// Only the first page clears the shared brand lists and the tip image list; later
				// pages append, so the grid ends up with every page's brands.
				if (getPageNum == 1) {
					// 重设列表的数据
					ParmUtil.brandNameList.clear();
					ParmUtil.brandEnNameList.clear();
					ParmUtil.brandIdList.clear();
					ParmUtil.brandUrlList.clear();
					getPic.getTAdvertiseImageList().clear();
					getPic.getAdvertiseImageNeutralList().clear();
				}

				for (int j = 0; j < modelall.length(); j++) {
					JSONObject jsonObj2 = (JSONObject) modelall.get(j);
					String name = jsonObj2.getString("name");
					// Entries named 提示-1 to 提示-6 are tip images and 视频-1 supplies the QR code URL;
					// any other name containing 提示 or 视频 is dropped; everything else is a brand.
					// For example a name 提示-7 is discarded, not shown as a brand.
					if (name.equals("提示-1") || name.equals("提示-2")
							|| name.equals("提示-3") || name.equals("提示-4")
							|| name.equals("提示-5") || name.equals("提示-6")) {
						getPic.getTAdvertiseImageList().add(
								jsonObj2.getString("img"));
					} else if (name.equals("视频-1")) {
						getPic.setQrCodeUrl(jsonObj2.getString("img"));
					} else {
						if (name.indexOf("提示") == -1
								&& name.indexOf("视频") == -1) {
							// 获取品牌的英文名
							ParmUtil.brandEnNameList.add(jsonObj2.getString("en_name"));
							// 获取品牌的中文名
							ParmUtil.brandNameList.add(jsonObj2.getString("name"));
							// 品牌的Id
							ParmUtil.brandIdList.add(jsonObj2.getInt("id"));
							// 品牌的图标
							String imgPathTemp = jsonObj2.getString("img");
							if (getParam.getTypeLine() == 0) {
								if (imgPathTemp.indexOf("http://cn.film-server.example") != -1) {
									imgPathTemp = imgPathTemp.replace("http://cn.film-server.example", "http://film-server.example");
								}
							} else {
								if (imgPathTemp.indexOf("http://film-server.example") != -1) {
									imgPathTemp = imgPathTemp.replace("http://film-server.example", "http://cn.film-server.example");
								}
							}
							ParmUtil.brandUrlList.add(imgPathTemp);
						}
					}
				}
				// 取得分页总数
				String jsonDataTwo = new JSONObject(jsonData).getString("page");
				int pageTotal = new JSONObject(jsonDataTwo).getInt("total_page");
				// Example with total_page 3: after page 1 getPageNum becomes 2 and page 2 is
				// requested, then page 3; when page 3 arrives 3 is not less than 3, so the grid is
				// shown. The dialog was cancelled on the first reply, so later pages load without
				// it.
				if (getPageNum < pageTotal) {
					getPageNum++;
					getOrder.getBrandList(mHandler, ParmUtil.nowtoken,ParmUtil.selectCatId, pageSize, getPageNum);
				} else {
					// If no brand entries were collected the grid is left untouched.
					if (ParmUtil.brandNameList != null && ParmUtil.brandNameList.size() > 0) { // 显示品牌
						showBrandGriview();
					}
				}
			}
		} catch (JSONException e) {
			// Malformed replies are only logged; the screen stays as it was.
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	// 处理全局查找
	private void searchInAllHandle(String jsonData) {
		try {
			JSONObject jsonObj = new JSONObject(jsonData);
			boolean succ_status = (jsonObj.getInt("succ") == 0);
			if (succ_status) {
				String dat = jsonObj.getString("data");
				JSONArray modelall = new JSONArray(dat);
				// 重设列表的数据
				ParmUtil.modelNameList.clear();
				ParmUtil.modelEnNameList.clear();
				ParmUtil.modelIdList.clear();
				ParmUtil.modelUrlList.clear();
				ParmUtil.brandSearchIdList.clear();
				for (int j = 0; j < modelall.length(); j++) {
					JSONObject jsonObj2 = (JSONObject) modelall.get(j);
					String modelEnName = jsonObj2.getString("model_en_name");
					String modelName = jsonObj2.getString("model_name");
					// Each display name gets its brand in angle brackets, e.g. model X1 of brand
					// Foo becomes X1<Foo>, and brandSearchIdList keeps each model's brand id at
					// the same index.
					ParmUtil.modelEnNameList.add(modelEnName + "<" + jsonObj2.getString("brand_en_name") + ">");
					ParmUtil.modelNameList.add(modelName + "<" + jsonObj2.getString("brand_name") + ">");
					ParmUtil.brandSearchIdList.add(jsonObj2.getInt("brand_id"));
					ParmUtil.modelIdList.add(jsonObj2.getInt("model_id"));
					String imgPathTemp = jsonObj2.getString("img");
					if (getParam.getTypeLine() == 0) {
						if (imgPathTemp.indexOf("http://cn.film-server.example") != -1) {
							imgPathTemp = imgPathTemp.replace("http://cn.film-server.example", "http://film-server.example");
						}
					} else {
						if (imgPathTemp.indexOf("http://film-server.example") != -1) {
							imgPathTemp = imgPathTemp.replace("http://film-server.example", "http://cn.film-server.example");
						}
					}
					ParmUtil.modelUrlList.add(imgPathTemp);
				}
				// Both flags are set before navigating; the name "search" matches no password
				// name, so startImagePagerActivity goes straight to the model list.
				ParmUtil.isInitModel = true;
				ParmUtil.isSearchForBrand = true;
				startImagePagerActivity("search", 102);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}

	// 显示品牌
	private void showBrand() {
		boolean issBack;
		try {
			Bundle bundle = this.getIntent().getExtras();
			// When the intent has no extras getExtras returns null, the call throws, and the catch
			// treats it as not coming back.
			issBack = bundle.getBoolean("BACK_POSITION", false);
		} catch (Exception e) {
			issBack = false;
		}
		Log.e("brand isBack==", "" + issBack);
		// Cached lists are reused only when returning with BACK_POSITION true; otherwise the list
		// is fetched starting from getPageNum, which is 1 in a new activity.
		if (ParmUtil.brandNameList != null && ParmUtil.brandNameList.size() > 0
				&& issBack) {
			showBrandGriview();
		} else {
			getOnlineData();
		}
	}

	private void getOnlineData() {
		proDialog = new ProDialogView();
		proDialog.init(
				this,
				this.getString(R.string.show_state36) + "...",
				true);
		proDialog.start();
		getOrder.getBrandList(mHandler, ParmUtil.nowtoken, ParmUtil.selectCatId,
				pageSize, getPageNum);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.LinearLayout_back:
				// Back opens ClassifyActivity explicitly and finishes this one instead of popping
				// the back stack; onKeyDown does the same for the hardware key.
				Intent back=new Intent(BrandImageActivity.this,ClassifyActivity.class);
				startActivity(back);
				finish();
				break;
			case R.id.bt_search:
				searchKeyword();
				break;
		}
	}

	private boolean isUnExitName(String name) {
		for (int i = 0; i < ConstantData.phoneImageName.length; i++) {
			if (ConstantData.phoneImageName[i].equals(name)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 隐藏键盘
	 */
	protected void hideInput() {
		InputMethodManager inputMethodManager = (InputMethodManager)
				getSystemService(Context.INPUT_METHOD_SERVICE);
		// peekDecorView returns null if the window has no decor view yet, in which case there is
		// no keyboard to hide.
		View v = getWindow().peekDecorView();
		if (null != v) {
			inputMethodManager.hideSoftInputFromWindow(v
					.getWindowToken(), 0);
		}
	}

	// 搜索关键字
	private void searchKeyword() {
		catId = search_text.getText().toString().trim();
		boolean isInExit = false;
		hideInput();
		// An empty or whitespace-only entry only shows a toast and sends no request.
		if (catId.length() == 0) {
			Toast.makeText(getApplicationContext(),
					getString(R.string.show_state56),
					Toast.LENGTH_SHORT).show();
		} else {
			if (ParmUtil.brandNameList != null
					&& ParmUtil.brandNameList.size() > 0) {
				// 判断搜索的关键字是否在自定义的品牌里面
				for (int i = 0; i < ParmUtil.brandNameList.size(); i++) {
					if (ParmUtil.brandNameList.get(i)
							.equalsIgnoreCase(catId)) {
						ParmUtil.isSearchForBrand = false;
						ParmUtil.selectBrandId = ParmUtil.brandIdList.get(i);
						ParmUtil.brandName = ParmUtil.brandNameList.get(i);
						ParmUtil.brandEnName = ParmUtil.brandEnNameList.get(i);
						ParmUtil.getmodelName = ParmUtil.brandNameList.get(i);
						ParmUtil.showMobileName = ParmUtil.brandNameList.get(i);
						startImagePagerActivity(ParmUtil.getmodelName, 101);
						isInExit = true;
						break;
					}
				}
			}
			// With no local match the keyword is searched on the server across the selected
			// category; the reply comes back as message 2026.
			if (!isInExit) {
				ParmUtil.searchStr1 = catId;
				proDialog = new ProDialogView();
				proDialog.init(
						this,
						this.getString(R.string.show_state34)
								+ "...",
						true);
				proDialog.start();
				getOrder.searchInAll(mHandler, ParmUtil.nowtoken,
						ParmUtil.selectCatId, catId);
			}
		}
	}

	// 根据品牌进入型号列表
	private void startImagePagerActivity(String name, int positionId) {
		// Three pairs of special names each require their own fixed code before the model list
		// opens; all other names navigate at once.
		if (name.equals("tri-Super") || name.equals("tri Super")) {
			showPassDialog("305040", name, positionId);
		} else if (name.equals("DIY-1") || name.equals("DIY 1")) {
			showPassDialog("000001", name, positionId);
		} else if (name.equals("DIY-2") || name.equals("DIY 2")) {
			showPassDialog("000002", name, positionId);
		}  else {
			Bundle bundle = new Bundle();
			Intent mIntent = new Intent(BrandImageActivity.this,ModelListViewActivity.class);
			// BACK_POSITION false marks a normal forward entry into the model list; this activity
			// finishes, so returning relaunches it.
			bundle.putBoolean("BACK_POSITION", false);
			mIntent.putExtras(bundle);
			startActivity(mIntent);
			finish();
		}
	}

	/**
	 * 显示密码对话框
	 *
	 * @param psw 需要输入的密码
	 * @param name 品牌名称
	 * @param positionId 进入类型
	 */
	private void showPassDialog(final String psw, final String name,
								final int positionId) {
		final CustomEditTextPassDialog customDialog = new CustomEditTextPassDialog(
				this);
		final EditText editText = (EditText) customDialog.getEditText();
		customDialog.setOnSureListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The dialog closes before the check; a wrong code shows an error toast and the
				// user stays on the brand screen.
				customDialog.dismiss();
				String enterStr = editText.getText().toString().trim();
				if (enterStr.equals(psw)) {
						Bundle bundle = new Bundle();
						Intent mIntent = new Intent(BrandImageActivity.this,ModelListViewActivity.class);
						bundle.putBoolean("BACK_POSITION", false);
						mIntent.putExtras(bundle);
						startActivity(mIntent);
						finish();
				} else {
					getComm.showText(getString(R.string.show_state05));
				}
			}
		});
		customDialog.setOnCanlceListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				customDialog.dismiss();
			}
		});
		customDialog.setTitle(getString(R.string.enter_password));
		customDialog.show();
	}

	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// Ignores the requested value and always forces portrait.
		super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	// 按物理返回键做的事情
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent back=new Intent(BrandImageActivity.this,ClassifyActivity.class);
			startActivity(back);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with registerReceiverBle in onCreate; each registration is removed exactly once
		// here.
		unregisterReceiver(bleListenerReceiver);
		isInpage = false;
	}

	@Override
	public boolean isBaseOnWidth() {
		return false;
	}

	@Override
	public float getSizeInDp() {
		return 750;
	}

	private static class MyHandler extends Handler {
		private WeakReference<BrandImageActivity> mWeakReference;
		private String backData;

		public MyHandler(BrandImageActivity dragActivity) {
			mWeakReference = new WeakReference<BrandImageActivity>(dragActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The activity may already have been garbage-collected; then the message is dropped.
			if (mWeakReference.get() == null) {
				return;
			}
			BrandImageActivity brandImageActivity = mWeakReference.get();
			// Messages other than the brand-list reply that arrive after onStop are dropped,
			// including other server replies, so their data is not applied and the progress dialog
			// is not cancelled here.
			if (brandImageActivity == null || (!brandImageActivity.isInpage
					&& (msg.what != 2021 || brandImageActivity.isFinishing()))) {
				return;
			}
			switch (msg.what) {
				case 2021: // 品牌列表返回
					if (brandImageActivity.proDialog != null
							&& brandImageActivity.proDialog.isShowing()) {
						brandImageActivity.proDialog.cancel();
					}
					// msg.obj is expected to hold the raw JSON reply as a String; a null reply
					// skips parsing.
					backData = (String) msg.obj;
					if (backData != null) {
						brandImageActivity.handleGetBrandList(backData);
					}
					break;
				case 2000: // 服务器返回错误
					if (brandImageActivity.proDialog != null
							&& brandImageActivity.proDialog.isShowing()) {
						brandImageActivity.proDialog.cancel();
					}
					backData = (String) msg.obj;
					// The server's error text is passed unchanged to CommonTool for display.
					brandImageActivity.getComm.showError(backData);
					break;
				case 1999: // 网络错误
					if (brandImageActivity.proDialog != null
							&& brandImageActivity.proDialog.isShowing()) {
						brandImageActivity.proDialog.cancel();
					}
					brandImageActivity.getComm.showText(brandImageActivity.getString(R.string.show_state49));
					break;
				case 2026: // 全局查找返回
					if (brandImageActivity.proDialog != null
							&& brandImageActivity.proDialog.isShowing()) {
						brandImageActivity.proDialog.cancel();
					}
					backData = (String) msg.obj;
					if (backData != null) {
						brandImageActivity.searchInAllHandle(backData);
					}
					break;
				case 2055: // 蓝牙断开
					// isConnectBle is a global flag in ParmUtil, shared with other screens, that
					// tracks the Bluetooth link state.
					ParmUtil.isConnectBle = false;
					brandImageActivity.getComm.showText(brandImageActivity.getString(R.string.show_state27));
					break;
				case 2056: // 蓝牙已连接
					ParmUtil.isConnectBle = true;
					break;
			}
		}
	}
}
