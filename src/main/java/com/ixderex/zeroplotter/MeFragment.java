/*
 * Shows the signed-in account, its usable and total counts, and a menu of account actions. On
 * creation it inflates the layout, wires click handlers and requests the account from the server;
 * replies come back as messages to MyHandler, which parses them and updates the text views. Parsed
 * values go into static ParmUtil fields and the remaining-days state into ParameterDataUtil, where
 * other screens can read them. The account reply starts a second request for the total count only
 * while ParmUtil.nowTotalData is still "0". Menu rows either open another activity and finish the
 * host, or confirm cache clearing, restoring defaults or logging out in a CommonDialog.
 */
package com.ixderex.zeroplotter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixderex.util.CommonTool;
import com.ixderex.util.GlideCacheUtil;
import com.ixderex.util.ParameterDataUtil;
import com.ixderex.util.ParmUtil;
import com.ixderex.util.PhoneFilmServerOrderUtil;
import com.ixderex.view.CommonDialog;
import com.ixderex.view.ProDialogView;

import java.io.IOException;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener, so onClick tells the rows and the button apart by view id.
 */
public class MeFragment extends Fragment implements View.OnClickListener {
	private View mView;
    private RelativeLayout layout_log_out, layout_statistics,
    layout_clear_cache, layout_change_password, layout_restore_default,
    layout_recharge, layout_about_software;
    private TextView tv_account, tv_usable, tv_all_num;
    private Button bt_details;
    private Context mContext;
    private CommonTool getComm;
    private MyHandler mHandler;
    /**
     * Replaced with a fresh instance each time a confirmed dialog starts a long action; MyHandler
     * and the worker threads cancel whichever instance is current.
     */
    private ProDialogView proDialog = new ProDialogView();
    private GlideCacheUtil glideUtil = new GlideCacheUtil();
    /**
     * True from creation and after onResume, false after onStop or onDestroy; MyHandler drops
     * every message while it is false.
     */
    private boolean isInpage = true;
    private PhoneFilmServerOrderUtil getOrder = new PhoneFilmServerOrderUtil();
    private ParameterDataUtil getParam = new ParameterDataUtil();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceSate) {
        mView = inflater.inflate(R.layout.tab_me, null);
        // initParm must run before getAccount because it creates mHandler, and initView must run
        // before any reply arrives because the reply handlers write to the text views.
        initParm();
        initView();
        getAccount();
        return mView;
    }
    private void initParm() {
    	getComm=new CommonTool(getActivity());
		mHandler = new MyHandler(this);
		mContext = getActivity();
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
    
    /**
     * The reply is delivered to mHandler, not returned, so the text views are filled in later by
     * the message cases.
     */
    private void getAccount() {
		//get account from server
		getOrder.getAccount(mHandler, ParmUtil.user, ParmUtil.nowtoken);
	}

	private void initView(){

        layout_log_out =  mView.findViewById(R.id.layout_log_out);

        layout_statistics =  mView.findViewById(R.id.layout_statistics);
        layout_recharge =  mView.findViewById(R.id.layout_recharge);
        layout_clear_cache =  mView.findViewById(R.id.layout_clear_cache);
        layout_change_password =  mView.findViewById(R.id.layout_change_password);
        layout_restore_default =  mView.findViewById(R.id.layout_restore_default);
        layout_about_software =  mView.findViewById(R.id.layout_about_software);
        bt_details =  mView.findViewById(R.id.bt_details);
        tv_account =  mView.findViewById(R.id.tv_account);
        tv_usable = mView.findViewById(R.id.tv_usable);
        tv_all_num = mView.findViewById(R.id.tv_all_num);

        // Fills the views from cached static values first, so something is shown before the server
        // replies.
        tv_account.setText(ParmUtil.user);
        tv_all_num.setText(getString(R.string.total_data) + ParmUtil.nowTotalData);

        // With the remaining-days state off, the usable count is shown with the show_state46
        // suffix; with it on, the days remaining are shown with the show_state45 suffix.
        if (!getParam.getIsDaysRemainingState()) {
            tv_usable.setText(getString(R.string.usable) + ParmUtil.nowUsable+ getString(R.string.show_state46));
        } else {
            tv_usable.setText(getString(R.string.usable) + getParam.getDaysRemaining() + getString(R.string.show_state45));
        }

        //button click
        bt_details.setOnClickListener(this);
        layout_statistics.setOnClickListener(this);
        layout_recharge.setOnClickListener(this);
        layout_clear_cache.setOnClickListener(this);
        layout_change_password.setOnClickListener(this);
        layout_restore_default.setOnClickListener(this);
        layout_about_software.setOnClickListener(this);
        layout_log_out.setOnClickListener(this);


    }

	//赋值给 ParmUtil.nowTotalData
    private void handleGetAllNum(String backData) {
		try {
			JSONObject obj = new JSONObject(backData);
			String allNum = obj.getString("getNum");
			ParmUtil.nowTotalData = allNum;
			tv_all_num.setText(getString(R.string.total_data) + ParmUtil.nowTotalData);
			
		} catch (JSONException e) {
			e.printStackTrace();
		}catch (NumberFormatException e) {
			 e.printStackTrace();
		}
    }
    
    /**
     * For {"data":"25","auto_recharge_open_status":1,"auto_recharge_time":7} this stores nowUsable
     * "25" and usableNum 25, turns the days state on, stores "7" and shows usable + "7" +
     * show_state45. A non-numeric "data" throws at parseInt after nowUsable is already set, so the
     * rest is skipped.
     */
    private void handleAccount(String backData) {
		try {
			JSONObject jsonObject = new JSONObject(backData);
			String usable = jsonObject.getString("data");
			if(usable!=null) {
				ParmUtil.nowUsable = usable;
				ParmUtil.usableNum = Integer.parseInt(usable);
                // The auto-recharge keys are read in their own try so that missing or non-integer
                // values fall back to state off and days "0". For example, a status of 1 with no
                // time first turns the state on, then the catch turns it off again.
                try {
                    if (jsonObject.getInt("auto_recharge_open_status") == 1) {
                        getParam.setIsDaysRemainingState(true);
                    } else {
                        getParam.setIsDaysRemainingState(false);
                    }
                    int autoRechargeTime = jsonObject.getInt("auto_recharge_time");
                    // A negative time leaves the previously stored days value in place.
                    if (autoRechargeTime >= 0) {
                        getParam.setDaysRemaining(String.valueOf(autoRechargeTime));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    getParam.setIsDaysRemainingState(false);
                    getParam.setDaysRemaining("0");
                }
                if (!getParam.getIsDaysRemainingState()) {
                    tv_usable.setText(getString(R.string.usable)+ParmUtil.nowUsable + getString(R.string.show_state46));
                } else {
                    tv_usable.setText(getString(R.string.usable)+getParam.getDaysRemaining()+getString(R.string.show_state45));
                }

                //get all layers
				if(ParmUtil.nowTotalData.equals("0")) {
					//num.txt on the server stores the value of all layers
					String url="http://vendor.example/app/files/num.txt";
					//the result (json format string) arrives in message.obj of MyHandler
	    			getOrder.getAllNum(mHandler, url);
	    		}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (NumberFormatException e) {
			 e.printStackTrace();
		}
    }

	@Override
	public void onClick(View v) {
		// bt_details and layout_statistics share a case, so both open CutStatisticsActivity; each
		// navigation case finishes the host activity right after starting its target.
		switch (v.getId()) {
			case R.id.bt_details:
			case R.id.layout_statistics:
				startActivity(new Intent(getActivity(), CutStatisticsActivity.class));
				getActivity().finish();
				break;
			case R.id.layout_recharge:
				startActivity(new Intent(getActivity(), RechargeAccountActivity.class));
				getActivity().finish();
				break;
            case R.id.layout_clear_cache:
                showClearCacheDialog();
                break;
            case R.id.layout_change_password:
                startActivity(new Intent(getActivity(), ChangePassActivity.class));
                getActivity().finish();
                break;
            case R.id.layout_restore_default:
                showDefaultDialog();
                break;
            case R.id.layout_about_software:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                getActivity().finish();
                break;
            case R.id.layout_log_out:
                showOutAccountDialog();
                break;
		}
	}
	
	/**
	 * The confirming action is wired to onNegtiveClick; onPositiveClick only dismisses.
	 */
	private void showDefaultDialog() {
        final CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setMessage(getString(R.string.show_state38))
                .setTitle(getString(R.string.show_state68))
                .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                        proDialog = new ProDialogView();
                        proDialog.init(getActivity(), getString(R.string.restore_default) + "...", true);
                        proDialog.start();

                		// The chained assignment zeroes all three numeric settings at once.
                		ParmUtil.csNum=ParmUtil.agNum=ParmUtil.rotateNum=0d;
                		
                        //restore default value of the app
						ParmUtil.SetSharedPreferences(getActivity(), "cut_center", "0");
					 	ParmUtil.SetSharedPreferences(getActivity(), "sort", "0");
						ParmUtil.SetSharedPreferences(getActivity(), "rotate", "0");
						ParmUtil.SetSharedPreferences(getActivity(), "xmirror", "0");
						ParmUtil.SetSharedPreferences(getActivity(), "ymirror", "0");
						ParmUtil.SetSharedPreferences(getActivity(), "openled", "0");
						ParmUtil.SetSharedPreferences(getActivity(), "agNum", "0");
						ParmUtil.SetSharedPreferences(getActivity(), "csNum", "0");
						ParmUtil.SetSharedPreferences(getActivity(), "rotateNum", "0");

						ParmUtil.isReactionOpen=true;
						ParmUtil.isCentertShow=true;   //默认显示中轴线
						ParmUtil.isSort=false;
						ParmUtil.isExchange=true;
						ParmUtil.isXmirror=false;  //默认不执行x镜像
						ParmUtil.isYmirror=true;
						ParmUtil.isOpenLed=true;  //默认打开LED
						ParmUtil.rotateNum=0d;

                        // Commands go out on a worker thread so the pauses of 250, 250, 300 and
                        // 1200 ms, 2000 ms in all, do not block the UI thread; nowForce and
                        // nowSpeed are set to the same 300 and 50 that THCF300 and THCV50 send.
                        if(ParmUtil.isConnectBle) {
                        	//send the default settings to the device
                        	new Thread(){
            					public void run() {
            						try {
            							ParmUtil.nowForce="300";
            							ParmUtil.nowSpeed="50";
            							sleep(250);
										getComm.sendCmd("LEDDT0;");
            							sleep(250);
            							getComm.sendCmd("SETPSC:1,30;");
            							sleep(300);
            							getComm.sendCmd("THCF300;");
            							sleep(1200);
            							getComm.sendCmd("THCV50;");
            							
            							//返回统一从login界面
                                    	if(proDialog != null && proDialog.isShowing()) {
                                    		if (proDialog.isShowing()) {
                                                proDialog.cancel();
                                            }
                                    		Intent intent=new Intent(getActivity(), LoginActivity.class);
    		            					startActivity(intent);
    		                			    getActivity().finish();
                                    	}
            						} catch (InterruptedException e) {
            							e.printStackTrace();
            						}
            					};
            				}.start();
                        }else{
                        	// Without a device connection there is nothing to send, so the same
                        	// dismiss-and-return runs at once.
                        	if(proDialog != null && proDialog.isShowing()) {
                        		if (proDialog.isShowing()) {
                                    proDialog.cancel();
                                }
                        		Intent intent=new Intent(getActivity(), LoginActivity.class);
		            			startActivity(intent);
		            			getActivity().finish();
                        	}
                        }
                    }
                }).show();
    }


	/**
	 * Both branches store isAutoLogin "1" and token "0" and go to LoginActivity; the connected
	 * branch differs only in closing the device streams first.
	 */
	private void showOutAccountDialog() {
		final CommonDialog dialog = new CommonDialog(getActivity());
		dialog.setMessage(getString(R.string.show_state37))
				.setTitle(getString(R.string.show_state68))
				.setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
					@Override
					public void onPositiveClick() {
						dialog.dismiss();
					}

					@Override
					public void onNegtiveClick() {
						dialog.dismiss();
						// These flags are set before either branch, so they are reset whether or
						// not a device is connected.
						ParmUtil.isGetAccoutSucc=false;
						ParmUtil.isChangeReconnect=true;

						if (ParmUtil.isConnectBle) {
							disConnBle();
							//store auto login value and token value
							ParmUtil.SetSharedPreferences(getActivity(), "isAutoLogin", "1");
							ParmUtil.SetSharedPreferences(getActivity(), "token", "0");
							//jump to LoginActivity
							Intent intent = new Intent(getActivity(), LoginActivity.class);  //断开返回登录页面
							startActivity(intent);
							getActivity().finish();
						} else {
							ParmUtil.SetSharedPreferences(getActivity(), "isAutoLogin", "1");
							ParmUtil.SetSharedPreferences(getActivity(), "token", "0");
							Intent intent = new Intent(getActivity(), LoginActivity.class);  //返回登录页面
							startActivity(intent);
							getActivity().finish();
						}

					}
				}).show();
	}
	
	/**
	 * Closes the output stream, then the input stream; each close failure is only printed, and the
	 * field is nulled either way, so later null checks see the device as disconnected.
	 */
	private void disConnBle() {
		if(ParmUtil.bleOs != null){
			try {
		   		 ParmUtil.bleOs.close();
				} catch (IOException e) {
		   		 e.printStackTrace();
		   	}
			ParmUtil.bleOs = null;
		}
		if(ParmUtil.bleIs != null){
			try {
		   		 ParmUtil.bleIs.close();
				} catch (IOException e) {
		   		 e.printStackTrace();
		   	}
			 ParmUtil.bleIs = null;
		}
	}

	/**
	 * The cache is cleared on a worker thread, and the progress dialog then stays up for 1000 ms
	 * more before it is cancelled.
	 */
	private void showClearCacheDialog() {
		final CommonDialog dialog = new CommonDialog(getActivity());
		dialog.setMessage(getString(R.string.show_state39))
				.setTitle(getString(R.string.show_state68))
				.setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
					@Override
					public void onPositiveClick() {
						dialog.dismiss();
					}

					@Override
					public void onNegtiveClick() {
						dialog.dismiss();
						proDialog = new ProDialogView();
						proDialog.init(getActivity(),getString(R.string.clear_cache) + "...", true);
						proDialog.start();
						new Thread(){
							public void run() {
								try {
									glideUtil.clearImageAllCache(mContext);
									sleep(1000);
									if(proDialog != null && proDialog.isShowing()) {
										if (proDialog.isShowing()) {
											proDialog.cancel();
										}
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							};
						}.start();
					}
				}).show();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		isInpage = false;
		// Removes every queued message and callback, so no reply that is still pending reaches the
		// fragment after it is destroyed.
		mHandler.removeCallbacksAndMessages(null);
	}
    
    /**
     * Static and holding the fragment only weakly, so queued messages do not keep a destroyed
     * fragment in memory; backData holds the payload of the last message handled.
     */
    private static class MyHandler extends Handler {
		private WeakReference<MeFragment> mWeakReference;
		private String backData = null;

		public MyHandler(MeFragment fragment) {
			mWeakReference = new WeakReference<MeFragment>(fragment);
		}

		@Override
		//check if there is reference to the object to avoid memory leak
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mWeakReference.get() == null) {
				return;
			}
			MeFragment fragment = mWeakReference.get();
			//only handle messages while this fragment is shown
			if (fragment == null || !fragment.isInpage) {
				return;
			}
			// 1999 cancels the progress dialog and shows the fixed text show_state49; 2000 cancels
			// it and passes msg.obj to showError; 2019 passes the total-count JSON to
			// handleGetAllNum; 2012 passes the account JSON to handleAccount; any other code is
			// ignored.
			switch (msg.what) {
			case 1999:
				if (fragment.proDialog != null && fragment.proDialog.isShowing()) {
					fragment.proDialog.cancel();
				}
				fragment.getComm.showText(fragment.getString(R.string.show_state49));
				break;
			case 2000:
				//close progress dialog
				if (fragment.proDialog != null && fragment.proDialog.isShowing()) {
					fragment.proDialog.cancel();
				}
				
				this.backData = (String) msg.obj;
				//show error info to user
				fragment.getComm.showError(this.backData);
				break;
			case 2019:
		    	this.backData = (String) msg.obj;
    	    	Log.e("Account", "backData--->" + this.backData);
    	    	// A null payload is skipped here, whereas the 2012 case passes its payload on
    	    	// unchecked.
    	    	if(this.backData!=null) {
    	    		//分析从服务器拿到的总层数数据
    	    		fragment.handleGetAllNum(this.backData);
    	    	}
    	    	
				break;
			case 2012:
				this.backData = (String) msg.obj;
    	    	Log.e("Main", "backData--->" + this.backData);
    	    	
				//分析拿到的账户数据
    	    	fragment.handleAccount(this.backData);
				break;
			}
		}
	}
}
