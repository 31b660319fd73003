/*
 * Shows the app and machine version texts on the update tab. When the update button is tapped, it
 * either offers a download dialog built from the shared update state in ParmUtil or reports that
 * no update is pending. onCreateView runs initParm before initView, so the CommonTool and handler
 * exist before any click can reach checkUpdateApp. The nested MyHandler holds the fragment weakly
 * and drops messages once onDestroy has cleared isInpage; its message 2051 re-runs the same update
 * check. Choosing to download clears ParmUtil.isNeedUpdate, so later taps take the no-update
 * branch.
 */
package com.ixderex.zeroplotter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ixderex.update.DownloadTask;
import com.ixderex.util.CommonTool;
import com.ixderex.util.ParmUtil;
import com.ixderex.util.PhoneFilmServerOrderUtil;
import com.ixderex.util.ServerDataUtil;
import com.ixderex.view.ProDialogView;

import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

public class UpdateFragment extends Fragment implements View.OnClickListener{
	private Button bt_update;
	private ImageView imageView1,imageView2,imageView3,imageView4,imageView5,imageView6;
	private MyHandler mHandler;
	private View mView;
	/**
	 * Static, so it refers to the text view of whichever instance ran initView last.
	 */
	public static TextView tv_machine_version;
	private TextView tv_brand_state,tv_software_version;
	private FileOutputStream os;
	private boolean isSendFile=false;
	private boolean isGetStateCmd=false;
	private boolean isFile=false;
	private int pageNum=0;
    private int getPageNum=1;
    private int getBrandNum=0;
    private int addNum=0;
    private int addIpadNum=0;
    private int addCarNum=0;
    private int addPhoneNum=0;
    private int addCameraNum=0;
    private int addOtherNum=0;
    private int addWatchNum=0;
    private CommonTool getComm;
    private String appPathstr;
    private String backData;
    private ServerDataUtil getData=new ServerDataUtil();
    private ProDialogView proDialog=new ProDialogView();
    private PhoneFilmServerOrderUtil getOrder=new PhoneFilmServerOrderUtil();
	/**
	 * Cleared in onDestroy; MyHandler ignores every message while it is false.
	 */
	private boolean isInpage=true;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so the container's layout parameters are not applied to the
		// root view.
		mView = inflater.inflate(R.layout.tab_update, null);
		initParm();
		initView();
		return mView;
	}
	private void initParm(){
		// Needs the fragment to be attached, since getActivity supplies both the files directory
		// and the CommonTool context.
		appPathstr=getActivity().getFilesDir().toString();
		getComm=new CommonTool(getActivity());
		mHandler=new MyHandler(this);
	}
	private void initView(){
		bt_update=(Button) mView.findViewById(R.id.bt_update);
		imageView1=(ImageView)mView.findViewById(R.id.imageView1);
		imageView2=(ImageView)mView.findViewById(R.id.imageView2);
		imageView3=(ImageView)mView.findViewById(R.id.imageView3);
		imageView4=(ImageView)mView.findViewById(R.id.imageView4);
		imageView5=(ImageView)mView.findViewById(R.id.imageView5);
		imageView6=(ImageView)mView.findViewById(R.id.imageView6);
		tv_brand_state=(TextView)mView.findViewById(R.id.tv_brand_state);
		tv_software_version=(TextView)mView.findViewById(R.id.tv_software_version);
		tv_machine_version=(TextView)mView.findViewById(R.id.tv_machine_version);
		bt_update.setOnClickListener(this);
		tv_brand_state.setText(getString(R.string.show_state107));
		tv_machine_version.setText(getString(R.string.machine_version)+ParmUtil.machineVer);
		tv_software_version.setText(getString(R.string.software_version)+getVersionName(getActivity()));
		
	}
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_update) {
			
			checkUpdateApp();
			
		} 
	}
	/**
	 * Nothing happens when an update is flagged but ParmUtil.updateList is null. Each entry is
	 * followed by a blank line, so entries "a" and "b" give the message "a\n\nb\n\n".
	 */
	private void checkUpdateApp(){
		if(ParmUtil.isNeedUpdate){
			if(ParmUtil.updateList!=null){
				String getLogStr="";
				for(int i=0;i<ParmUtil.updateList.size();i++){
					getLogStr+=ParmUtil.updateList.get(i)+"\n";
					getLogStr+="\n";
				}
				final String downURL="http://downloads.example/app/plotter/Zero%20Plotter.apk";
				ShowDialog(ParmUtil.versionName, getLogStr,downURL);
			}
		}else{
			// No update pending: show a notice and reset the update tab badge on ClassifyActivity
			// to zero messages with no marker.
			getComm.showText(getString(R.string.show_state110));
			ClassifyActivity.mTabUpdateImg.setMessageNum(0);
			ClassifyActivity.mTabUpdateImg.setPointMode(1);
			ClassifyActivity.mTabUpdateImg.setHaveMesage(false);
		}
	}
	/**
	 * The positive button downloads from downURL through DownloadTask and clears the shared update
	 * flag. The negative button leaves the flag set, so the next tap shows this dialog again.
	 */
	private void ShowDialog(String updateVersion,String updateLog,final String downURL) {
		new AlertDialog.Builder(getActivity())
				.setTitle(getString(R.string.show_state63)+" V:"+updateVersion)
				.setMessage(updateLog)
				.setPositiveButton(getString(R.string.update),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								DownloadTask mDownloadTask = new DownloadTask(getActivity());
								mDownloadTask.execute(downURL);
								ParmUtil.isNeedUpdate=false;
							}
						})
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								ParmUtil.isNeedUpdate=true;
							}
						}).show();
	}
	/**
	 * The weak reference keeps a queued message from holding a destroyed fragment in memory.
	 */
	private static class MyHandler extends Handler {
		private String backData=null;
		private WeakReference<UpdateFragment> mWeakReference;
		public MyHandler(UpdateFragment fragment) {
			mWeakReference = new WeakReference<UpdateFragment>(fragment);
		}
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mWeakReference.get() == null) {
				return;
			}
			UpdateFragment fragment = mWeakReference.get();
			if (fragment == null||!fragment.isInpage) {
				return ;
			}
			switch (msg.what) {
			// Both 1999 and 2000 first close the progress dialog if it is showing; 1999 then shows
			// a fixed notice, and 2000 shows the String carried in msg.obj as an error.
			case 1999:
				if (fragment.proDialog != null && fragment.proDialog.isShowing()) {
					fragment.proDialog.cancel();
				}
				fragment.getComm.showText(fragment.getString(R.string.show_state49));
				break;
			case 2000:
				if (fragment.proDialog != null && fragment.proDialog.isShowing()) {
					fragment.proDialog.cancel();
				}
				backData = (String) msg.obj;
				fragment.getComm.showError(backData);
				break;
			case 2051:
				fragment.checkUpdateApp();
				break;
			default:
				break;
			}
		}
	}

	/**
	 * True as soon as any character lies in the range tested by isChinese(char); false for null or
	 * empty text.
	 */
	public boolean isChinese(String texts) {
		if (texts == null) {
			return false;
		}
		char[] chars = texts.toCharArray();
		for (char ch : chars) {
			if (isChinese(ch)) {
				return true;
			}
		}
		return false;
	}
	public boolean isChinese(char c){
        // The range 0x4E00 to 0x9FA5 is inclusive at both ends; surrogate halves of characters
        // beyond the basic plane never match.
        return c >= 0x4E00 && c <= 0x9FA5;  
	}
	// 获取当前版本名称
	public synchronized static String getVersionName(Context context) {
		// Reads the versionName of this app's own package; any exception is printed and yields
		// null.
		try {
			PackageManager manager = context.getPackageManager();
			PackageInfo info = manager.getPackageInfo(context.getPackageName(),
					0);
			String version = info.versionName;
			return version;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		isInpage=false;
		// Removes every pending message and callback so none runs against the destroyed fragment.
		mHandler.removeCallbacksAndMessages(null);
	}
}
