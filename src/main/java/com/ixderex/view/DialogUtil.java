/*
 * Builds and shows a custom-layout alert dialog from an Activity, with a title, message and button
 * texts from the caller. Each button first calls the matching listener method and then dismisses
 * the dialog it belongs to. The window background is made transparent so only the inflated
 * layout's own drawing shows.
 */
package com.ixderex.view;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.ixderex.zeroplotter.R;

public class DialogUtil {

    /**
     * Holds the dialog from the latest call. Each button handler dismisses its own dialog.
     */
    private static AlertDialog dialog;

    /**
     * 自定义弹出框
     * @param context
     * @param title
     * @param message
     * @param positiveStr
     * @param negativeStr
     */
    public static void  showAlertDialog(Activity context,
                                        String title,
                                        String message,
                                        String positiveStr,
                                        String negativeStr,
                                        boolean cancancel,
                                        final AlertDialogBtnClickListener alertDialogBtnClickListener) {
        View contenView = LayoutInflater.from(context).inflate(R.layout.custom_dialog_layout, null);
        TextView titleTv = (TextView) contenView.findViewById(R.id.title);
        TextView messageTv = (TextView) contenView.findViewById(R.id.message);
        Button positiveBn = (Button) contenView.findViewById(R.id.positiveButton);
        Button negativeBn = (Button) contenView.findViewById(R.id.negativeButton);

        titleTv.setText(title);
        messageTv.setText(message);
        positiveBn.setText(positiveStr);
        negativeBn.setText(negativeStr);
        // The one-slot array lets the anonymous click handlers, which can capture only effectively
        // final locals, reach the dialog that is built afterwards. It is filled before show(), so
        // a tap always finds it.
        final AlertDialog[] current = new AlertDialog[1];
        positiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener must be non-null, since both handlers call it without a check, and
                // it runs before the dismissal.
                alertDialogBtnClickListener.clickPositive();
                current[0].dismiss();
            }
        });
        negativeBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialogBtnClickListener.clickNegative();
                current[0].dismiss();
            }
        });
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(contenView);
        dialog = builder.create();
        current[0] = dialog;
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // When cancancel is true, an outside touch closes the dialog without calling either
        // listener method.
        dialog.setCanceledOnTouchOutside(cancancel);
        dialog.show();
    }

    public interface AlertDialogBtnClickListener {
        void clickPositive();
        void clickNegative();
    }
}
