package com.google.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.ixderex.util.Constant;

/**
 * Stand-in for the zxing Android module's CaptureActivity, the camera QR scanner (not served by any
 * registry): only the members this app calls, plus setFrame. There is no camera here: it reads the
 * one frame a run gave through setFrame. When that frame holds a QR code it returns RESULT_OK with
 * the text under Constant.INTENT_EXTRA_KEY_QR_SCAN; with no frame or no code it returns
 * RESULT_CANCELED and no data.
 */
public class CaptureActivity extends Activity {

    private static volatile Bitmap frame;

    /** What the camera sees; it stays until replaced, so every scan reads the same frame. */
    public static void setFrame(Bitmap cameraFrame) {
        frame = cameraFrame;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        view.setGravity(Gravity.CENTER);
        view.setText("Scanning QR code...");
        setContentView(view);

        String text = decode(frame);
        if (text != null) {
            Intent data = new Intent();
            data.putExtra(Constant.INTENT_EXTRA_KEY_QR_SCAN, text);
            setResult(RESULT_OK, data);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private static String decode(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
        } catch (ReaderException e) {
            return null;
        }
    }
}
