/*
 * Shows a styled two-button dialog whose title and message are held in fields by the chained
 * setters and applied when the dialog creates its views. Each button only forwards its click to
 * the one listener field, read at click time, so a listener set after show() still takes effect.
 */
package com.ixderex.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixderex.zeroplotter.R;

/**
 * Dialog with a title, a message and two buttons. The buttons never dismiss it: callers dismiss it
 * in their listener, and run the confirming action from onNegtiveClick.
 */
public class CommonDialog extends Dialog {

    private OnClickBottomListener onClickBottomListener;

    private String title;
    private String message;

    public CommonDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must hold the title, message, positiveButton and negativeButton views looked
        // up below.
        setContentView(R.layout.custom_dialog_layout);

        // Title and message are applied only here, so they must be set before the first show.
        TextView titleTv = findViewById(R.id.title);
        // TextUtils.isEmpty treats null and "" alike, so either hides the title view and leaves
        // the message alone.
        if (!TextUtils.isEmpty(title)) {
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);
        } else {
            titleTv.setVisibility(View.GONE);
        }
        ((TextView) findViewById(R.id.message)).setText(message);

        Button positiveBn = findViewById(R.id.positiveButton);
        Button negtiveBn = findViewById(R.id.negativeButton);
        positiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, both buttons do nothing and the dialog stays open.
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
        negtiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });
    }

    /**
     * Returns this so calls chain. It is an overload of Dialog.setTitle, so a String picks this
     * one, while an argument typed as CharSequence goes to the platform title and is never shown
     * in this layout.
     */
    public CommonDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public CommonDialog setMessage(String message) {
        this.message = message;
        return this;
    }

    public CommonDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public interface OnClickBottomListener {
        void onPositiveClick();
        void onNegtiveClick();
    }
}
