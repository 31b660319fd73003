/*
 * Runs the login screen: it restores the saved user name, password and line choice, signs the user
 * in through PhoneFilmServerOrderUtil and then opens ClassifyActivity. Network replies come back
 * as Message codes to the static MyHandler, which sends them to handleLoginData, handleAccount or
 * handleGetAllNum. The flags isCheckLogin and isGetUsable record which request is outstanding, and
 * the handler uses them to decide whether a reply counts. Results are shared with other screens
 * through the static fields of ParmUtil and through saved preferences. Resources set up in
 * onCreate are released in onDestroy in the reverse order.
 */
package com.ixderex.zeroplotter;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.ixderex.util.BluetoothMonitorReceiver;
import com.ixderex.util.CommonTool;
import com.ixderex.util.CrashHandler;
import com.ixderex.util.ParameterDataUtil;
import com.ixderex.util.ParmUtil;
import com.ixderex.util.PhoneFilmServerOrderUtil;
import com.ixderex.util.StatusBarUtil;
import com.ixderex.view.CommonDialog;
import com.ixderex.view.ProDialogView;

import java.lang.ref.WeakReference;

import me.jessyan.autosize.internal.CustomAdapt;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements CustomAdapt,View.OnClickListener {
    private BluetoothMonitorReceiver bleListenerReceiver = null;  //广播
    /**
     * Created in initParm before registerReceiverBle and getAllNum use it, so onCreate must keep
     * that call order.
     */
    private MyHandler mHandler;
    private LinearLayout LinearLayout_back;
    private ImageButton bt_hide ;
    private Button bt_clean;
    private Button bt_login;
    private EditText ed_user;
    private EditText ed_pass;
    private CommonTool getComm;
    private String appPathstr;
    /**
     * Snapshot of the trimmed fields taken on each login click; the handler later reuses it to
     * retry the login and to save the credentials.
     */
    private String user = null;
    private String pass = null;
    /**
     * Replaced by a fresh dialog on each valid login click; every reply path cancels it only while
     * it is still showing.
     */
    private ProDialogView proDialog = new ProDialogView();

    private boolean isLogin = false;
    /**
     * True while a reply to a full Login request is awaited; codes 2001 and 1999 are ignored
     * unless it is set.
     */
    private boolean isCheckLogin;
    /**
     * True while an account query is awaited; code 2012 is handled only when it is set, and code
     * 2000 checks it to choose between retrying and reporting.
     */
    private boolean isGetUsable;
    private final String TAG = "Login";
    private boolean isHide = true, isGetStateCmd = false;
    //登陆
    private PhoneFilmServerOrderUtil getOrder = new PhoneFilmServerOrderUtil();

    private Spinner spinnerLine;
    private ArrayAdapter<String> adapter;
    /**
     * Holds the two spinner labels; index 0 is saved as line "0" and index 1 as line "1".
     */
    private String[] lineStr = new String[2];
    private ParameterDataUtil getParam = new ParameterDataUtil();
    /**
     * Cleared in onDestroy so that MyHandler drops any message still in flight after the screen is
     * gone.
     */
    private boolean isInpage = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN |    //SOFT_INPUT_STATE_ALWAYS_HIDDEN------>总是隐藏软键盘
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN); //    SOFT_INPUT_ADJUST_PAN------> 总是以平移的方式调整屏幕
        requestWindowFeature(Window.FEATURE_NO_TITLE);    //    无标题栏
        setContentView(R.layout.activity_login);
        // Must run before initView and registerReceiverBle, because it creates getComm and
        // mHandler, which they rely on.
        initParm();
        initView();
        registerReceiverBle();
        getAllNum();
    }

    private void initParm(){
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setTranslucentStatus(this);
        CrashHandler crashHandler=CrashHandler.getInstance();
        //注册异常崩溃
        crashHandler.init(getApplicationContext(),this);
        appPathstr = getFilesDir().toString();
        getComm = new CommonTool(this);
        mHandler  = new MyHandler(this);
    }
    private void initView(){
        LinearLayout_back = (LinearLayout) findViewById(R.id.LinearLayout_back);
        bt_hide = (ImageButton) this.findViewById(R.id.bt_hide);
        bt_clean = (Button) this.findViewById(R.id.bt_login_clean);
        bt_login = (Button) this.findViewById(R.id.login_login);
        ed_user = (EditText) this.findViewById(R.id.logined_user);
        ed_pass = (EditText) this.findViewById(R.id.logined_pass);

        LinearLayout_back.setOnClickListener(this);
        bt_hide.setOnClickListener(this);
        bt_clean.setOnClickListener(this);
        bt_login.setOnClickListener(this);
        // The saved-value branches below may move focus back; when both a user and a password are
        // stored, the password field is focused last and its cursor goes to the end.
        ed_pass.clearFocus();
        // 用户名
        ParmUtil.user = ParmUtil.GetSharedPreferences(this, "user");
        // A stored value of "0" is treated as nothing saved, and the field is left empty.
        if (!ParmUtil.user.equals("0")) {
            ed_user.setText(ParmUtil.user);
        }else{
            ed_user.setText("");
        }
        // 截出密码
        ParmUtil.pass = ParmUtil.GetSharedPreferences(this, "pass");
        if (!ParmUtil.pass.equals("0")) {
            ed_pass.setText(ParmUtil.pass);
        }else{
            ed_pass.setText("");
        }
        if (!ParmUtil.user.equals("0")) {
            ed_user.requestFocus();
            ed_user.setSelection(ed_user.getText().length());
        }
        if (!ParmUtil.pass.equals("0")) {
            ed_pass.requestFocus();
            ed_pass.setSelection(ed_pass.getText().length());
        }
        lineStr[0] = getString(R.string.line)+"1";
        lineStr[1] = getString(R.string.line)+"2";
        spinnerLine = this.findViewById(R.id.spn_down_arrow);
        // Overrides both the closed view and the drop-down rows so that the label inside
        // android.R.id.text1 is centred in each.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, lineStr) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return setCentered(super.getView(position, convertView, parent));
            }

            @Override
            public View getDropDownView(int position, View convertView, ViewGroup parent) {
                return setCentered(super.getDropDownView(position, convertView, parent));
            }

            private View setCentered(View view) {
                TextView textView = (TextView)view.findViewById(android.R.id.text1);
                textView.setGravity(Gravity.CENTER);
                return view;
            }
        };
        spinnerLine.setAdapter(adapter);
        spinnerLine.setOnItemSelectedListener(new SpinnerSelectedListener());
        spinnerLine.setVisibility(View.VISIBLE);

       // 读取线路
        String oldLine = ParmUtil.GetSharedPreferences(this, "line");
        if (oldLine.equals("0")) {
            spinnerLine.setSelection(0);
            getParam.setTypeLine(0);
        }else if (oldLine.equals("1")) {
            spinnerLine.setSelection(1);
            getParam.setTypeLine(1);
        }
    }

    //获取当前总数
    private void getAllNum(){
        String url;
        url = "http://plotter.example/app/num.txt";
        getOrder.getAllNum(mHandler,url);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LinearLayout_back:
                startActivity(new Intent(LoginActivity.this,
                        MainActivity.class));
                LoginActivity.this.finish();
                break;
            case R.id.bt_hide:
                // Toggles the password between plain and masked text, swaps the eye icon to match,
                // and moves the cursor to the end so that the change of transformation does not
                // leave it at the start.
                if (isHide) {
                    bt_hide.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.mipmap.open,null));
                    ed_pass.setTransformationMethod(HideReturnsTransformationMethod//密码可见
                            .getInstance());
                    isHide = false;
                    ed_pass.requestFocus();
                    ed_pass.setSelection(ed_pass.getText().length());
                } else {
                    bt_hide.setImageDrawable(ResourcesCompat.getDrawable(getResources(),R.mipmap.close,null));
                    ed_pass.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    isHide = true;
                    ed_pass.requestFocus();
                    ed_pass.setSelection(ed_pass.getText().length());
                }
                break;
            case R.id.bt_login_clean:
                showClearDataDialog();
                break;
            case R.id.login_login:
                user = ed_user.getText().toString().trim();
                pass = ed_pass.getText().toString().trim();
                ParmUtil.hideInput(this);
                // Both fields must be non-empty after trimming; otherwise only a message is shown
                // and no request is sent.
                if (user.length() > 0 && pass.length() > 0) {
                    proDialog = new ProDialogView();
                    proDialog.init(LoginActivity.this,getString(R.string.show_state42),true);
                    proDialog.start();
                    // A full Login is sent when no password was saved, or when the typed user or
                    // password differs from the saved one. For example, saved "abc" but typed
                    // "abd" sends Login even if a token is held.
                    if (ParmUtil.pass.equals("0") || !ParmUtil.pass.equals(pass)
                            || !ParmUtil.user.equals(user)) {
                        isCheckLogin = true;
                        getOrder.Login(mHandler, user, pass, "timesLogin");
                    }else{
                        // With unchanged credentials, a token longer than 10 characters is reused
                        // to query the account directly. If that query fails with code 2000, the
                        // handler falls back to a full Login.
                        if (ParmUtil.nowtoken.length() >10) {
                            isCheckLogin = false;
                            isGetUsable = true;
                            getOrder.getAccount(mHandler, user,ParmUtil.nowtoken);
                        }else{
                            isCheckLogin = true;
                            getOrder.Login(mHandler, user, pass, "timesLogin");
                        }
                    }
                    
                } else {
                    getComm.showText(getString(R.string.show_state43));
                }
                break;

            default:
                break;
        }
    }

    /**
     * Static and holding the activity only through a WeakReference, so that queued messages do not
     * keep a finished activity alive; each message is ignored once the activity is gone or
     * isInpage is false.
     */
    private static class MyHandler extends Handler {
        private WeakReference<LoginActivity> mWeakReference;
        private String backData;
        public MyHandler(LoginActivity activity) {
            mWeakReference = new WeakReference<LoginActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(mWeakReference.get() == null) return;
            final LoginActivity mainactivity = mWeakReference.get();
            if (mainactivity != null) {
                if(!mainactivity.isInpage) return;
                switch (msg.what) {

                    case 2001://获取成功
                        // A 2001 reply is used only while a Login is awaited; handleLoginData then
                        // chains to the account query.
                        if (mainactivity.isCheckLogin) {
                            backData = (String) msg.obj;
                            mainactivity.handleLoginData(backData);
                        }
                        break;
                    case 1999://获取错误
                        if (mainactivity.proDialog != null
                                && mainactivity.proDialog.isShowing()) {
                            mainactivity.proDialog.cancel();
                        }
                        // The error text is shown only for a failed Login, and isCheckLogin is
                        // reset; the dialog is cancelled in every case.
                        if (mainactivity.isCheckLogin) {
                            mainactivity.getComm.showText(mainactivity.getString(R.string.show_state44));
                            mainactivity.isCheckLogin = false;
                        }
                        break;

                    case 2012://获取成功
                        if (mainactivity.isGetUsable) {
                            backData = (String) msg.obj;
                            mainactivity.handleAccount(backData);
                        }
                        break;
                    case 2000://获取错误
                        // The reply to the token shortcut started in onClick has isGetUsable set
                        // and isCheckLogin clear, so a failure there retries with a full Login
                        // instead of reporting. After a normal login, isCheckLogin stays true, so
                        // a failing account query falls to the else branch and shows the server
                        // error.
                        if (mainactivity.isGetUsable && !mainactivity.isCheckLogin) {
                            mainactivity.getOrder.Login(mainactivity.mHandler,  mainactivity.user, mainactivity.pass, "timesLogin");
                            mainactivity.isCheckLogin = true;
                            mainactivity.isGetUsable = false;
                        }else{
                            if (mainactivity.proDialog != null
                                    && mainactivity.proDialog.isShowing()) {
                                mainactivity.proDialog.cancel();
                            }
                            backData = (String) msg.obj;
                            mainactivity.getComm.showError(backData);
                        }
                        break;
                    case 2019://获取总数
                        backData = (String) msg.obj;
                        if (backData != null) {
                            mainactivity.handleGetAllNum(backData);
                        }
                        break;
                    // These two codes only update the shared ParmUtil.isConnectBle flag; a
                    // disconnect also shows a message.
                    case 2056://蓝牙已连接
                        ParmUtil.isConnectBle = true;
                        break;
                    case 2055://蓝牙断开
                        ParmUtil.isConnectBle = false;
                        mainactivity.getComm.showText(mainactivity.getString(R.string.show_state27));
                        break;
                }
            }
        }
    }

    /**
     * Stores the "getNum" field as a string in ParmUtil.nowTotalData; a reply that fails to parse
     * is only logged, and the old value is kept.
     */
    private void handleGetAllNum(String strData ){
        try {
            JSONObject json = new JSONObject(strData);
            ParmUtil.nowTotalData = json.getString("getNum");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void handleLoginData(String strData ){
        try {
            if (strData != null) {
                JSONObject json = new JSONObject(strData);
                // A "succ" value of "0" means success: the token and credentials are stored both
                // in ParmUtil and in preferences, then the account query starts. Any other value
                // cancels the dialog and passes the whole reply to showError.
                if (json.getString("succ").equals("0")) { // 0：登录成功
                    ParmUtil.nowtoken = json.getString("token");
                    Log.i(TAG, "tokenStr---> received");
                    ParmUtil.user = user;
                    ParmUtil.pass = pass;
                    ParmUtil.SetSharedPreferences(LoginActivity.this, "user",
                            user);
                    ParmUtil.SetSharedPreferences(LoginActivity.this, "pass",
                            pass);
                    ParmUtil.SetSharedPreferences(LoginActivity.this,"token",ParmUtil.nowtoken);
                    isGetUsable = true;
                    getOrder.getAccount(mHandler, user,ParmUtil.nowtoken);
                } else {
                    if (proDialog != null && proDialog.isShowing()) {
                        proDialog.cancel();
                    }
                    getComm.showError(strData);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ends the login flow by cancelling the dialog, storing the usable count and the auto-recharge
     * settings, then replacing this screen with ClassifyActivity.
     */
    private void handleAccount(String strData ){
        try {
            if (proDialog != null
                    && proDialog.isShowing()) {
                proDialog.cancel();
            }
            JSONObject json = new JSONObject(strData);
            ParmUtil.nowUsable = json.getString("data");
            if (ParmUtil.nowUsable != null) {
                // Integer.parseInt throws NumberFormatException on a non-numeric "data" value.
                // That skips to the outer catch, so the credentials are not saved and no
                // navigation happens, and the dialog has already been closed.
                ParmUtil.usableNum = Integer.parseInt(ParmUtil.nowUsable);
                ParmUtil.isGetAccoutSucc = true;
            }
            ParmUtil.user = user;
            ParmUtil.pass = pass;
            ParmUtil.SetSharedPreferences(LoginActivity.this, "user",
                    user);
            ParmUtil.SetSharedPreferences(LoginActivity.this, "pass",
                    pass);
            ParmUtil.SetSharedPreferences(LoginActivity.this,"token",ParmUtil.nowtoken);
            
            // The auto-recharge fields are parsed in their own try, so a reply without them still
            // finishes the login with the state off and the days set to "0".
            try {
                if (json.getInt("auto_recharge_open_status") == 1) {
                    getParam.setIsDaysRemainingState(true);
                }else{
                    getParam.setIsDaysRemainingState(false);
                }
                int days =  json.getInt("auto_recharge_time");

                // A negative day count keeps whatever value getParam already held; for example, -1
                // changes nothing while 0 stores "0".
                if (days >= 0) {
                    getParam.setDaysRemaining(String.valueOf(days));
                }
            }catch (Exception e){
                e.printStackTrace();
                getParam.setIsDaysRemainingState(false);
                getParam.setDaysRemaining("0");
            }
            startActivity(new Intent(LoginActivity.this,
                    ClassifyActivity.class));
            LoginActivity.this.finish();
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * For the AutoSize library, the screen is designed at 750 dp; because isBaseOnWidth returns
     * false, the scaling follows screen height.
     */
    @Override
    public float getSizeInDp() {
        return 750;
    }
    //注册广播
    private void registerReceiverBle() {
        bleListenerReceiver = new BluetoothMonitorReceiver(mHandler);
        IntentFilter filter = new IntentFilter();
        // Only ACL disconnect broadcasts are registered, and the receiver reports to mHandler; the
        // unregister in onDestroy must stay paired with this call.
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(bleListenerReceiver, filter);
    }

    private void showClearDataDialog() {
        final CommonDialog p = new CommonDialog(LoginActivity.this);
        p.setMessage(getString(R.string.show_state109)).setTitle(getString(R.string.show_state68)).
                setOnClickBottomListener(
                    new CommonDialog.OnClickBottomListener(){
                    @Override
                    public void onPositiveClick(){
                        p.dismiss();
                    }
                    @Override
                    public void onNegtiveClick() {
                        p.dismiss();
                        // Clears the saved login, deletes the three local data files, empties the
                        // shared lists and resets the in-memory credentials and token, so the next
                        // login must go through a full Login request.
                        ParmUtil.SetSharedPreferences(LoginActivity.this, "user", "");
                        ParmUtil.SetSharedPreferences(LoginActivity.this, "pass", "");
                        ParmUtil.deleteFile(appPathstr, "statistics");
                        ParmUtil.deleteFile(appPathstr, "history");
                        ParmUtil.deleteFile(appPathstr, "cut_time");
                        ParmUtil.ListTime.clear();
                        ParmUtil.ListStatistics.clear();
                        ParmUtil.ListHistory.clear();
                        ParmUtil.user = "";
                        ParmUtil.pass = "";
                        ParmUtil.nowtoken = "";
                        ed_pass.setText("");
                        ed_user.setText("");
                    }
                }).show();
    }

    @Override
    public boolean isBaseOnWidth() {
        return false;
    }

    @Override
    public void setRequestedOrientation(int requestedOrientation) {
        // Ignores the requested value and always applies portrait, whichever orientation a caller
        // asks for.
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //竖屏
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back does not simply close this screen; it starts MainActivity first and consumes
            // the key event.
            case KeyEvent.KEYCODE_BACK:
                startActivity(new Intent(LoginActivity.this,
                        MainActivity.class));
                LoginActivity.this.finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Set before clearing the queue so that a message already being delivered is ignored as
        // well; all pending callbacks and messages are removed with the null token.
        isInpage = false;
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(bleListenerReceiver);    //注销广播
    }

    class SpinnerSelectedListener implements AdapterView.OnItemSelectedListener {

        /**
         * Stores the chosen position as "0" or "1" so that initView can restore it, and passes the
         * same index to setTypeLine.
         */
        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
            int key = pos;
            if(pos==0){
                ParmUtil.SetSharedPreferences(LoginActivity.this, "line","0");
                getParam.setTypeLine(key);//类型
            }else if (pos==1) {
                ParmUtil.SetSharedPreferences(LoginActivity.this, "line","1");
                getParam.setTypeLine(key);//类型
            }
        }

        public void onNothingSelected(AdapterView<?> parent) {
            //Another interface callback
        }
    }

}
