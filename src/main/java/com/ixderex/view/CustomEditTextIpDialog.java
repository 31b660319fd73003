package com.ixderex.view;

import android.content.Context;

import com.ixderex.zeroplotter.R;

/**
 * Printer IP entry. The text is not checked to be an address.
 */
public class CustomEditTextIpDialog extends CustomEditTextDialog {

    public CustomEditTextIpDialog(Context context) {
        super(context);
        setLine(R.id.tv_title, context.getString(R.string.printer_ip));
    }
}
