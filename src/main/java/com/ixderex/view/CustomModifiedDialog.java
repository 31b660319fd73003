/*
 * Shows a two-option dialog in the CustomDialog style and passes each option's tap to a listener
 * the caller sets. onCreate inflates the layout, finds the two text views, then attaches handlers
 * that forward a tap on tv_modify to onPositiveClick and a tap on tv_clear_data to onNegtiveClick.
 * The dialog does not dismiss itself on either tap.
 */
package com.ixderex.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ixderex.zeroplotter.R;

public class CustomModifiedDialog extends Dialog {

    public OnClickBottomListener onClickBottomListener;

    private TextView tv_modify;
    private  TextView tv_clear_data;

    public CustomModifiedDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.modify_dialog_layout);

        // Unlike the tiny input dialog, a touch outside closes this one, and no listener method is
        // called then.
        this.setCanceledOnTouchOutside(true);

        initView();
        // initView must run first, because initEvent attaches handlers to the views it finds.
        initEvent();
    }

    private void initEvent() {
        tv_modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickBottomListener!= null){
                    onClickBottomListener.onPositiveClick();
                }
            }
        });


        tv_clear_data.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickBottomListener!= null){
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
    }

    private void initView() {
        tv_modify = findViewById(R.id.tv_modify);
        tv_clear_data = findViewById(R.id.tv_clear_data);

    }

    /**
     * 设置底部按钮的点击监听
     */
    public CustomModifiedDialog setOnClickBottomListener(
            OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }


    public interface OnClickBottomListener {
        void onPositiveClick();
        void onNegtiveClick();

    }

}
