package com.ixderex.view;

import android.content.Context;
import android.text.InputType;

import com.ixderex.zeroplotter.R;

/**
 * Password prompt: the entry is masked and the title is shown in the dialog's own title line.
 */
public class CustomEditTextPassDialog extends CustomEditTextDialog {

    public CustomEditTextPassDialog(Context context) {
        super(context);
        getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    public void setTitle(String title) {
        setLine(R.id.tv_title, title);
    }
}
