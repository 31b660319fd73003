/*
 * Shows a titled dialog with a numeric text field and two buttons, and hands button taps to a
 * listener the caller sets. Setters store values and return the dialog so calls can chain before
 * show(). onCreate then finds the views, copies the stored title and field text into them, and
 * wires the buttons. getTiny reads the field's current text, so it works only once the dialog has
 * been created. The dialog does not dismiss itself on either button.
 */
package com.ixderex.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.method.DigitsKeyListener;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixderex.zeroplotter.R;

public class CustomTinyDialog extends Dialog {

    public OnClickBottomListener onClickBottomListener;

    private TextView titleTv;
    private Button positiveBn;
    private Button negtiveBn;
    private EditText ed_tiny;

    private String title;
    private String message;
    private String positive;
    private String negtive;
    private String tiny;

    private int imageResId = -1;

    private boolean isSingle = false;

    public CustomTinyDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.tiny_dialog_layout);

        // Touches outside the dialog do not cancel it, unlike the modify dialog.
        this.setCanceledOnTouchOutside(false);

        initView();
        // refreshView writes into the views, so it must follow initView.
        refreshView();
        initEvent();
    }

    public String getTitle() {
        return title;
    }

    public CustomTinyDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    public String getPositive() {
        return positive;
    }

    public CustomTinyDialog setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    public String getNegtive() {
        return negtive;
    }

    public CustomTinyDialog setNegtive(String negtive) {
        this.negtive = negtive;
        return this;
    }

    public String getTiny() {
        // Reads the field, which setTiny fills. It returns an empty string when nothing is typed,
        // and it needs onCreate to have run so the field exists.
        return ed_tiny.getText().toString().trim();
    }

    public CustomTinyDialog setTiny(String tiny) {
        this.tiny = tiny;
        // Before onCreate the field does not exist yet, so the value is only stored and
        // refreshView copies it in later. After onCreate it is written straight to the field.
        if (ed_tiny != null) {
            ed_tiny.setText(tiny);
        }
        return this;
    }

    private void initEvent() {
        positiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickBottomListener!= null){
                    onClickBottomListener.onPositiveClick();
                }
            }
        });


        negtiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onClickBottomListener!= null){
                    onClickBottomListener.onNegtiveClick();
                }
            }
        });
    }


    private void refreshView() {
        // A null or empty title hides the title view entirely rather than leaving a blank line.
        if(!TextUtils.isEmpty(title)){
            titleTv.setText(title);
            titleTv.setVisibility(View.VISIBLE);
        }else{
            titleTv.setVisibility(View.GONE);
        }
        // Null leaves the field as the layout defines it, while an empty string clears it.
        if (tiny != null) {
            ed_tiny.setText(tiny);
        }
    }

    @Override
    public void show() {
        super.show();
    }

    private void initView() {
        negtiveBn = findViewById(R.id.negativeButton);
        positiveBn = findViewById(R.id.positiveButton);
        titleTv = findViewById(R.id.title);
        ed_tiny = findViewById(R.id.ed_tiny);
        ed_tiny.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Typed characters are limited to the ten digits and '.', so values such as 12.5 can be
        // entered.
        ed_tiny.setKeyListener(DigitsKeyListener.getInstance("0123456789."));

    }

    /**
     * 设置底部按钮的点击监听
     */
    public CustomTinyDialog setOnClickBottomListener( OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }


    public interface OnClickBottomListener {
        void onPositiveClick();
        void onNegtiveClick();

    }

}
