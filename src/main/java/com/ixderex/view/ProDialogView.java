/*
 * Holds one progress Dialog that init builds lazily with a message and cancel flag; start shows
 * it, cancel dismisses it, and isShowing reports its state.
 */
package com.ixderex.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.ixderex.zeroplotter.R;

public class ProDialogView {
	private Dialog progressDialog;
	public void init(Context context,String text,boolean cancelable){
		// Only the first init builds the dialog, so later calls keep the first text and cancel
		// flag.
		if(progressDialog ==null) {
		   progressDialog = new Dialog(context,R.style.progress_dialog);
			progressDialog.setContentView(R.layout.dialog);
			progressDialog.setCancelable(cancelable);
			progressDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
			TextView msg = (TextView) progressDialog.findViewById(R.id.id_tv_loadingmsg);
			msg.setText(text);
		}
	}
	/**
	 * init must run first, or progressDialog is still null here.
	 */
	public void start(){
			progressDialog.show();
	}
	public void cancel(){
			if(progressDialog!=null) {
				progressDialog.dismiss();
			}
	}

	public boolean isShowing(){
		return progressDialog != null && progressDialog.isShowing();
	}
}
