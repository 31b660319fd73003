package com.ixderex.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.ixderex.zeroplotter.R;

/**
 * Photo source menu along the bottom of the screen: camera (R.id.btn1), album (R.id.btn2) and
 * cancel. Any button closes the menu and is then passed to the listener, which ignores cancel.
 */
public class BottomMenu extends Dialog {

    public BottomMenu(Activity activity, final View.OnClickListener listener) {
        super(activity, R.style.CustomDialog);
        setContentView(R.layout.bottom_menu);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View.OnClickListener dismissFirst = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onClick(v);
            }
        };
        findViewById(R.id.btn1).setOnClickListener(dismissFirst);
        findViewById(R.id.btn2).setOnClickListener(dismissFirst);
        findViewById(R.id.btn_cancel).setOnClickListener(dismissFirst);
    }
}
