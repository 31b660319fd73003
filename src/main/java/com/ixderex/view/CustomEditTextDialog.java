package com.ixderex.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixderex.zeroplotter.R;

/**
 * Dialog with header lines, one entry field and sure/cancel buttons. The buttons only call the
 * listeners set on them, so callers dismiss it themselves. The layout is set in the constructor
 * because callers take the entry field before show(). Header lines stay hidden until set. This
 * plain one shows the machine ID, the account and the bound user; the Pass and Ip dialogs reuse it.
 */
public class CustomEditTextDialog extends Dialog {

    public CustomEditTextDialog(Context context) {
        super(context, R.style.CustomDialog);
        setContentView(R.layout.dialog_edit_text);
    }

    public EditText getEditText() {
        return findViewById(R.id.ed_input);
    }

    public void setOnSureListener(View.OnClickListener listener) {
        findViewById(R.id.bt_sure).setOnClickListener(listener);
    }

    public void setOnCanlceListener(View.OnClickListener listener) {
        findViewById(R.id.bt_cancel).setOnClickListener(listener);
    }

    public void setTitleID(String text) {
        setLine(R.id.tv_id, text);
    }

    public void setTitleUser(String text) {
        setLine(R.id.tv_user, text);
    }

    public void setTitleBindedUser(String text) {
        setLine(R.id.tv_binded_user, text);
    }

    protected void setLine(int id, String text) {
        TextView line = findViewById(id);
        line.setText(text);
        line.setVisibility(View.VISIBLE);
    }
}
