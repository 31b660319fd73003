/*
 * Shows a fixed instruction text built from string resources, and returns to AboutActivity from
 * either the back control or the Back key. While the activity exists it listens for Bluetooth ACL
 * disconnect broadcasts through a BluetoothMonitorReceiver that is given the static MyHandler. The
 * handler sets or clears the shared ParmUtil.isConnectBle flag, showing a notice when it clears
 * it. The receiver is registered in onCreate and unregistered in onDestroy, and the handler
 * ignores messages after onStop and is emptied on destroy.
 */
package com.ixderex.zeroplotter;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixderex.util.BluetoothMonitorReceiver;
import com.ixderex.util.CommonTool;
import com.ixderex.util.CrashHandler;
import com.ixderex.util.ParmUtil;
import com.ixderex.util.StatusBarUtil;

import java.lang.ref.WeakReference;

import me.jessyan.autosize.internal.CustomAdapt;

public class InstructionsActivity extends AppCompatActivity implements CustomAdapt, View.OnClickListener {

    private LinearLayout Layout_back;
    private TextView tv_tip;

    private CommonTool getComm;
    private MyHandler mHandler;

    private BluetoothMonitorReceiver bleListenerReceiver=null;

    /**
     * True from creation and between onResume and onStop; the handler acts only while it is true.
     */
    private boolean isInpage = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // Must come before setContentView, since a window feature cannot be requested once content
        // is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_instructions);

        // initParm runs before registerReceiverBle because the receiver is given mHandler;
        // initView runs before initTipText, which writes into tv_tip.
        initParm();

        initView();

        initTipText();

        registerReceiverBle();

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



    private void initParm(){
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        StatusBarUtil.setTranslucentStatus(this);
        CrashHandler.getInstance().init(getApplicationContext(), this);
        getComm=new CommonTool(this);
        mHandler=new MyHandler(this);
    }

    private void registerReceiverBle(){
        bleListenerReceiver=new BluetoothMonitorReceiver(mHandler);
        IntentFilter filter = new IntentFilter();
        // Only ACL disconnect broadcasts pass this filter.
        filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        registerReceiver(bleListenerReceiver, filter);
    }


    private void initTipText(){
        // Each resource string ends with CRLF and is followed by a blank line; extra blank lines
        // mark the larger breaks between groups.
        String tip="";
        tip+="\r\n"+getString(R.string.show_state93)+"\r\n";
        tip+="\r\n";
        tip+=getString(R.string.show_state94)+"\r\n";
        tip+="\r\n";
        tip+=getString(R.string.show_state95)+"\r\n";
        tip+="\r\n";
        tip+=getString(R.string.show_state96)+"\r\n";
        tip+="\r\n";
        tip+="\r\n";

        tip+=getString(R.string.show_state98)+"\r\n";
        tip+="\r\n";

        tip+=getString(R.string.show_state99)+"\r\n";
        tip+="\r\n";

        tip+=getString(R.string.show_state100)+"\r\n";
        tip+="\r\n";

        tip+="\r\n";

        tip+=getString(R.string.show_state101)+"\r\n";
        tip+="\r\n";

        tv_tip.setText(tip);

    }

    private void initView(){
        tv_tip=(TextView)findViewById(R.id.tv_tip);

        Layout_back=findViewById(R.id.LinearLayout_back);
        Layout_back.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.LinearLayout_back:
                Intent intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                this.finish();
                break;
        }
    }


    /**
     * Back is consumed by returning true, so the default back handling does not also run; other
     * keys go to the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK:
                Intent intent = new Intent(this, AboutActivity.class);
                startActivity(intent);
                this.finish();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        isInpage = false;

        mHandler.removeCallbacksAndMessages(null);

        // Pairs with the registration in onCreate; the receiver is registered for the whole life
        // of the activity.
        unregisterReceiver(bleListenerReceiver);
    }

    /**
     * Static with a weak reference, so pending messages do not keep the activity alive after it
     * finishes.
     */
    private static class MyHandler extends Handler {
        private WeakReference<InstructionsActivity> mWeakReference;

        private String backData;

        public MyHandler(InstructionsActivity activity){
            mWeakReference=new WeakReference<InstructionsActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if(mWeakReference.get()==null){//如果已经被回收，就不在操作
                return;
            }
            final InstructionsActivity activity = mWeakReference.get();

            if(activity!=null&&activity.isInpage){
                switch (msg.what) {
                    case 2056:
                        // Sets the shared connection flag that other screens read through
                        // ParmUtil.
                        ParmUtil.isConnectBle=true;
                        break;
                    case 2055:
                        // Clears the shared flag and shows a fixed notice string.
                        ParmUtil.isConnectBle=false;

                        activity.getComm.showText(activity.getString(R.string.show_state27));
                        break;

                }
            }
        }

    }

    /**
     * With isBaseOnWidth false, the adaptation library scales this screen as if it were 750 dp
     * tall.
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
