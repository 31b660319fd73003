/*
 * Shows a list of phone-case models for the category held in ParmUtil.phoneCaseModelId and lets
 * the user pick one or search by keyword. onCreate builds the views, registers a Bluetooth
 * disconnect receiver and calls showBrand, which either redraws lists already held by getPic or
 * shows a progress dialog and sends a server request. Replies come back as Messages to MyHandler,
 * which parses the JSON into four parallel getPic lists and rebuilds the ListView adapter.
 * Selection and navigation state is shared with other screens through static ParmUtil fields.
 */
package com.ixderex.zeroplotter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ixderex.adapter.ModelListAdapter;
import com.ixderex.util.BluetoothMonitorReceiver;
import com.ixderex.util.CommonTool;
import com.ixderex.util.CrashHandler;
import com.ixderex.util.ParameterDataUtil;
import com.ixderex.util.ParmUtil;
import com.ixderex.util.PhoneFilmServerOrderUtil;
import com.ixderex.util.PictureServerDataUtil;
import com.ixderex.util.StatusBarUtil;
import com.ixderex.view.ProDialogView;

import java.lang.ref.WeakReference;
import java.util.List;

import me.jessyan.autosize.internal.CustomAdapt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhoneModelActivity extends AppCompatActivity implements CustomAdapt,View.OnClickListener{
	private static final String TAG = "Brand";
	private Context mContext;
	private CommonTool getComm;
	private LinearLayout LinearLayout_back;
	private ModelListAdapter adapter;
	/**
	 * Replaced by a new dialog each time a request starts, so the handler always cancels the most
	 * recent one.
	 */
	private ProDialogView proDialog=new ProDialogView();
	private boolean isInitData=false;
	private PhoneFilmServerOrderUtil getOrder=new PhoneFilmServerOrderUtil();
	private TextView tv_show_type;
	private BluetoothMonitorReceiver bleListenerReceiver=null;
	private int getPageNum=1;
	private int pageSize=100;
	private ParameterDataUtil getParam=new ParameterDataUtil();
	private PictureServerDataUtil getPic=new PictureServerDataUtil();
	private ListView mListView;
	private int pagerPosition=0;
	private Button search;
	private EditText search_text;
	private  static  final  int SEARCH_RESULT=102;
	/**
	 * Holds the trimmed search keyword typed by the user, not a category id.
	 */
	private String catId;
	private boolean isInpage=true;
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ADJUST_PAN stops the layout from resizing when the keyboard opens, and ALWAYS_HIDDEN
		// keeps the keyboard closed when the screen is entered.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN|WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_phonecase_model);
		// Order matters: initParm creates mHandler, which registerReceiverBle and showBrand pass
		// on, and InitView must find mListView before showBrand can fill it.
		initParm();
		InitView();
		registerReceiverBle();
		showBrand();
	};
	private void initParm() {
		StatusBarUtil.setRootViewFitsSystemWindows(this,true);
		StatusBarUtil.setTranslucentStatus(this);
		CrashHandler.getInstance().init(getApplicationContext(), this);
		mContext=getApplicationContext();
		getComm=new CommonTool(this);
		mHandler=new MyHandler(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		isInpage=true;
		// Scrolls back to the row last tapped; the index lives in a static ParmUtil field, so it
		// survives this activity being finished and recreated.
		mListView.setSelection(ParmUtil.phoneCaseMemberlId);
	}
	@Override
	protected void onStop() {
		super.onStop();
		isInpage=false;
	}
	private void registerReceiverBle(){
		// The receiver is given mHandler so disconnect broadcasts can be turned into handler
		// messages; onDestroy unregisters it.
		bleListenerReceiver=new BluetoothMonitorReceiver(mHandler);
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		registerReceiver(bleListenerReceiver,intentFilter);
	}
	private void InitView() {
		// Resets the shared selection state each time this screen is built, so choices left by
		// other screens do not carry over.
		ParmUtil.memBraneNameList.clear();
		ParmUtil.SELECT_TYPE=1;
		ParmUtil.isSearchForBrand=false;
		tv_show_type=(TextView) findViewById(R.id.tv_show_type);
		mListView=(ListView) findViewById(R.id.listView1);
		LinearLayout_back=(LinearLayout)findViewById(R.id.LinearLayout_back);
		search=(Button) findViewById(R.id.bt_search);
		search_text=(EditText) findViewById(R.id.search_text);
		LinearLayout_back.setOnClickListener(this);
		search.setOnClickListener(this);
	}
	private MyHandler mHandler;
	/**
	 * Static nested class with a WeakReference, so queued messages do not keep a finished activity
	 * from being garbage collected.
	 */
	private static class MyHandler extends Handler{
		private WeakReference<PhoneModelActivity> mWeakReference;
		private String backData;
		public MyHandler(PhoneModelActivity activity){
			mWeakReference=new WeakReference<>(activity);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mWeakReference.get()==null){
				return;
			}
			PhoneModelActivity activity=mWeakReference.get();
			if (activity==null){
				return;
			}
			// Messages that arrive after onDestroy are dropped, not queued. Server replies,
			// timeouts and the Bluetooth state codes are still handled while this screen is in
			// the background, so ParmUtil.isConnectBle stays up to date.
			if (activity.isDestroyed()) {
				return;
			}
			// Each server-outcome case closes the progress dialog first, so it is dismissed on
			// success, error and timeout alike.
			switch (msg.what) {
				case 2033:// 得到手机壳样式的相关数据
					if (activity.proDialog!=null&&activity.proDialog.isShowing()) {
						activity.proDialog.cancel();
					}
					backData=(String) msg.obj;
					activity.handlePhoneCaseTypeData(backData);
					break;
				case 2035://根据关键字得到手机壳图案数据

					if (activity.proDialog!=null&&activity.proDialog.isShowing()) {
						activity.proDialog.cancel();
					}
					backData=(String) msg.obj;
					activity.handlePhoneCaseSearchData(backData);
					break;
				case 2000:// 请求返回错误
					if (activity.proDialog!=null&&activity.proDialog.isShowing()) {
						activity.proDialog.cancel();
					}
					backData=(String) msg.obj;
					activity.getComm.showError(backData);
					break;
				case 1999:// 操作超时
					if (activity.proDialog!=null&&activity.proDialog.isShowing()) {
						activity.proDialog.cancel();
					}
					activity.getComm.showText(activity.getString(R.string.show_state49));
					break;
				case 2056://蓝牙连接正常
					ParmUtil.isConnectBle=true;
					break;
				case 2055://蓝牙断开异常
					ParmUtil.isConnectBle=false;
					activity.getComm.showText(activity.getString(R.string.show_state27));
					break;
			}
		}
	}
	/**
	 * 接收到展示手机壳样式的信息
	 */
	private void handlePhoneCaseTypeData(String back_data) {
		// On a nonzero code nothing changes. A JSONException or NumberFormatException partway
		// through the loop leaves the lists partly refilled and the list view not rebuilt.
		try {
			JSONObject backJson = new JSONObject(back_data);
			int code=backJson.getInt("code");
			if (code==0){
				// All four lists are cleared and then appended at the same index per item, so
				// position i in each refers to the same model; onItemClick relies on that
				// alignment.
				getPic.getMobileshellNameList(4).clear();
				getPic.getMobileshellEnNameList(4).clear();
				getPic.getMobileshellIdList(4).clear();
				getPic.getMobileshellUrlList(4).clear();
				String data=backJson.getString("data");
				JSONArray dataJsonArray=new JSONArray(data);
				for (int i = 0; i <dataJsonArray.length() ; i++) {
					JSONObject object= (JSONObject) dataJsonArray.get(i);
					String id=object.getString("id");
					String name=object.getString("name");
					String name_en=object.getString("name_en");
					String more=object.getString("more");
					String thumbailData="";
					// getString returns the text "null" for a JSON null, so a missing "more"
					// object leaves the thumbnail as an empty string.
					if (more!=null&&!more.equals("null")){
						JSONObject moreObj=new JSONObject(more);
						thumbailData=moreObj.getString("thumbnail");
						if (getParam.getTypeLine()==0){
							thumbailData="http://vendor.example/upload/"+thumbailData;
						}else {
							thumbailData="http://cn.vendor.example/upload/"+thumbailData;
						}
					}
					getPic.getMobileshellNameList(4).add(name);
					getPic.getMobileshellEnNameList(4).add(name_en);
					getPic.getMobileshellUrlList(4).add(thumbailData);
					getPic.getMobileshellIdList(4).add(Integer.parseInt(id));
				}
				// With an empty data array the list view is not rebuilt here, unlike the search
				// handler below.
				if (getPic.getMobileshellNameList(4)!=null&&getPic.getMobileshellNameList(4).size()>0&&getPic.getMobileshellUrlList(4)!=null&&getPic.getMobileshellUrlList(4).size()>0){
					ParmUtil.isInitBrand=true;
					// The language flag decides which name list is shown; onItemClick checks the
					// same flag to pick which name to store.
					if (getParam.getEnglishState()){
						showModelView(getPic.getMobileshellEnNameList(4));
					}else {
						showModelView(getPic.getMobileshellNameList(4));
					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		catch (NumberFormatException e){
			e.printStackTrace();
		}
	}
	/**
	 * 接收到搜索关键字的信息
	 */
	private void handlePhoneCaseSearchData(String back_data) {
		// Parses the same reply shape as handlePhoneCaseTypeData; the difference is that an empty
		// result still rebuilds the list, now empty, and shows a message.
		try {
			JSONObject backJson = new JSONObject(back_data);
			int code=backJson.getInt("code");
			if (code==0){
				getPic.getMobileshellNameList(4).clear();
				getPic.getMobileshellEnNameList(4).clear();
				getPic.getMobileshellIdList(4).clear();
				getPic.getMobileshellUrlList(4).clear();
				String data=backJson.getString("data");
				JSONArray dataJsonArray=new JSONArray(data);
				for (int i = 0; i <dataJsonArray.length() ; i++) {
					JSONObject object= (JSONObject) dataJsonArray.get(i);
					String id=object.getString("id");
					String name=object.getString("name");
					String name_en=object.getString("name_en");
					String more=object.getString("more");
					String thumbailData="";
					if (more!=null&&!more.equals("null")){
						JSONObject moreObj=new JSONObject(more);
						thumbailData=moreObj.getString("thumbnail");
						if (getParam.getTypeLine()==0){
							thumbailData="http://vendor.example/upload/"+thumbailData;
						}else {
							thumbailData="http://cn.vendor.example/upload/"+thumbailData;
						}
					}
					getPic.getMobileshellNameList(4).add(name);
					getPic.getMobileshellEnNameList(4).add(name_en);
					getPic.getMobileshellUrlList(4).add(thumbailData);
					getPic.getMobileshellIdList(4).add(Integer.parseInt(id));
				}
				if (getPic.getMobileshellNameList(4)!=null&&getPic.getMobileshellNameList(4).size()>0&&getPic.getMobileshellEnNameList(4)!=null&&getPic.getMobileshellEnNameList(4).size()>0){
					ParmUtil.isInitBrand=true;
					if (getParam.getEnglishState()){
						showModelView(getPic.getMobileshellEnNameList(4));
					}else {
						showModelView(getPic.getMobileshellNameList(4));
					}
				}else {
					showModelView(getPic.getMobileshellNameList(4));
					getComm.showText(getString(R.string.show_state53));
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
		catch (NumberFormatException e){
			e.printStackTrace();
		}
	}
	/**
	 * 展示主界面
	 */
	private void showModelView(List<String> nameList) {
		// A new adapter and click listener are set on every call; positions index straight into
		// the getPic lists, so those lists must not change while this adapter is shown.
		adapter=new ModelListAdapter(mContext,nameList);
		mListView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ParmUtil.isPhoneCaseModel=true;
				// Stored so onResume can restore the scroll position when this screen is shown
				// again.
				ParmUtil.phoneCaseMemberlId=position;
				// Only the name for the current language is updated; the other static keeps
				// whatever value it had.
				if (getParam.getEnglishState()){
					ParmUtil.modelEnName=getPic.getMobileshellEnNameList(4).get(position);
				}else {
					ParmUtil.modelName=getPic.getMobileshellNameList(4).get(position);
				}
				ParmUtil.selectModelId=getPic.getMobileshellIdList(4).get(position);
				Intent intent=new Intent(PhoneModelActivity.this,ClassifyModelShowActivity.class);
				startActivity(intent);
				// Finishing removes this screen from the back stack; going back later starts a new
				// instance via the back handling.
				finish();
			}
		});
	}
	private void showBrand(){
		tv_show_type.setText(ParmUtil.phoneCaseModelName);
		Bundle extras = this.getIntent().getExtras();
		// BACK_POSITION 101 forces a fresh fetch. Any other value, including a missing key read as
		// 0, reuses the held lists when isInitBrand is set and the name list is non-empty; for
		// example 0 with 12 held names shows those 12 without a request.
		int backPosition=extras.getInt("BACK_POSITION",0);
		if (backPosition==101){
			proDialog=new ProDialogView();
			proDialog.init(PhoneModelActivity.this, getString(R.string.show_state36)+"...", true);
			proDialog.start();
			// mHandler is passed so the reply is dispatched in MyHandler, which closes this
			// dialog.
			getOrder.getPhoneCaseCat(mHandler, ParmUtil.nowtoken, String.valueOf(ParmUtil.phoneCaseModelId));
		}else {
			if (getPic.getMobileshellNameList(4) != null && getPic.getMobileshellNameList(4).size() > 0 && ParmUtil.isInitBrand) {//如果已获取到手机壳类型列表
				if (getParam.getEnglishState()){
					showModelView(getPic.getMobileshellEnNameList(4));
				}else {
					showModelView(getPic.getMobileshellNameList(4));
				}
			} else {
				proDialog = new ProDialogView();
				proDialog.init(PhoneModelActivity.this, getString(R.string.show_state36) + "...", true);
				proDialog.start();
				getOrder.getPhoneCaseCat(mHandler, ParmUtil.nowtoken, String.valueOf(ParmUtil.phoneCaseModelId));
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.LinearLayout_back:
				// Same navigation as the back key: returns to the style screen with BACK_POSITION
				// 103 and finishes this one.
				Intent intent = new Intent(PhoneModelActivity.this, PhoneCaseStyleActivity.class);
				intent.putExtra("BACK_POSITION",103);
				startActivity(intent);
				finish();
				break;
			case R.id.bt_search:
				searchKeyword();
				break;
			default:
				break;
		}
	}
	protected void hideInput()
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// peekDecorView returns null before the decor view exists, in which case there is no
		// window token to hide the keyboard from.
		View v = getWindow().peekDecorView();
		if (null != v)
		{
			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		}
	}
	private void searchKeyword() {
		// Trimmed first, so input of only spaces counts as empty; "  abc " is sent as "abc".
		catId=search_text.getText().toString().trim();
		hideInput();
		if(catId.length()==0){
			Toast.makeText(getApplicationContext(), getString(R.string.show_state56) , Toast.LENGTH_SHORT).show();
		}else{
			proDialog=new ProDialogView();
			proDialog.init(PhoneModelActivity.this,getString(R.string.show_state34)+"...",true);
			proDialog.start();
			// Sends the keyword together with the current category id; the result arrives in
			// MyHandler.
			getOrder.getPhoneCaseSearch(mHandler,ParmUtil.nowtoken,String.valueOf(ParmUtil.phoneCaseModelId),catId);
		}
	}
	@Override
	public void setRequestedOrientation(int requestedOrientation) {
		// 固定为竖屏
		super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}
	//点击返回键的监听事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode==KeyEvent.KEYCODE_BACK){
			Intent intent = new Intent(PhoneModelActivity.this, PhoneCaseStyleActivity.class);
			intent.putExtra("BACK_POSITION",103);
			startActivity(intent);
			finish();
			// Returning true consumes the back key so the default finish-only behaviour does not
			// also run; other keys fall through to super.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the registration in registerReceiverBle.
		unregisterReceiver(bleListenerReceiver);
		isInpage=false;
	}
	@Override
	public boolean isBaseOnWidth() {
		// False tells the screen-adaptation library to scale by screen height rather than width.
		return false;
	}

	@Override
	public float getSizeInDp() {
		// Design size in dp used with the height basis above: the full screen height is treated as
		// 750 dp.
		return 750;
	}
}
