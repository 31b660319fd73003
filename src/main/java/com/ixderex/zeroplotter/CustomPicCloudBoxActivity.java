package com.ixderex.zeroplotter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Base64;
import android.view.View;
import android.widget.Toast;

import com.ixderex.util.ButtonUtils;
import com.ixderex.util.CommonTool;
import com.ixderex.util.ParameterDataUtil;
import com.ixderex.util.ParmUtil;
import com.ixderex.util.PrintServerOrderUtil;
import com.ixderex.view.ProDialogView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * Cloud box printing: the picture placement of CustomPicPrintServerActivity, but the print image
 * goes to a printer behind the bound cloud box. Sending asks the box to refresh its printers
 * (2045), lists them (2046) for the user to pick, then composes the image and commits it (2047).
 * Replies are JSON with "code" (0 = done); the 2046 "data" is an array of {"deviceName"}.
 */
public class CustomPicCloudBoxActivity extends CustomPicPrintServerActivity {
    private MyHandler mPrintHandler;
    private PrintServerOrderUtil getPrint = new PrintServerOrderUtil();
    private ParameterDataUtil getParam = new ParameterDataUtil();
    private CommonTool getComm;
    private ProDialogView proDialog = new ProDialogView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getComm = new CommonTool(this);
        mPrintHandler = new MyHandler(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // BACK_POSITION 1 makes the gallery and effect screens come back to the cloud box.
            case R.id.bt_custom_effect:
                Intent effect = new Intent(this, EffectImageActivity.class);
                effect.putExtra("BACK_POSITION", 1);
                startActivity(effect);
                finish();
                break;
            case R.id.bt_photo_gallery:
                Intent gallery = new Intent(this, PhotoGalleryActivity.class);
                gallery.putExtra("BACK_POSITION", 1);
                startActivity(gallery);
                finish();
                break;
            case R.id.bt_send_file:
                // Without a bound box the scanner opens, as LinearLayout_add does.
                if (getParam.getDeviceID().equals("0")) {
                    startAddPrint();
                } else if (!ButtonUtils.isFastDoubleClick(R.id.bt_send_file, false)) {
                    showProgress(getString(R.string.search_print));
                    getPrint.refreshPrinterInformation(mPrintHandler, getParam.getDeviceID());
                } else {
                    getComm.showText(getString(R.string.show_state87));
                }
                break;
            default:
                super.onClick(v);
                break;
        }
    }

    /**
     * The scanned QR code of a cloud box is {"deviceId","deviceKey"}; it is kept under the keys
     * SplashActivity reads back. Other request codes go to the sibling.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != 11002) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        if (data == null) {
            return;
        }
        String result = data.getExtras().getString("qr_scan_result");
        if (result != null) {
            try {
                JSONObject box = new JSONObject(result);
                String deviceId = box.getString("deviceId");
                String deviceKey = box.getString("deviceKey");
                getParam.setDeviceID(deviceId);
                getParam.setDeviceKey(deviceKey);
                ParmUtil.SetSharedPreferences(this, "deviceID", getParam.getDeviceID());
                ParmUtil.SetSharedPreferences(this, "deviceKey", getParam.getDeviceKey());
                Toast.makeText(this, getString(R.string.bind_succ), Toast.LENGTH_SHORT).show();
            } catch (JSONException e) {
                e.printStackTrace();
                getComm.showText(getString(R.string.tip_ip_empty));
            }
        }
    }

    /**
     * The composed 300 dpi image is committed to the printer picked from the 2046 list. The
     * request is plain JSON, so the JPEG goes inline as Base64 under "filePath", with its data-URL
     * prefix as the header.
     */
    @Override
    protected void onPicSaved(File pathDir) {
        try {
            byte[] buff = new byte[(int) pathDir.length()];
            DataInputStream in = new DataInputStream(new FileInputStream(pathDir));
            in.readFully(buff);
            in.close();
            getPrint.commitPrint(mPrintHandler, getParam.getPrintName(), getParam.getDeviceID(), getParam.getDeviceKey(),
                    Base64.encodeToString(buff, Base64.NO_WRAP), "data:image/jpeg;base64,", 0);
        } catch (IOException e) {
            e.printStackTrace();
            proDialog.cancel();
        }
    }

    private void showProgress(String text) {
        proDialog = new ProDialogView();
        proDialog.init(this, text + "...", true);
        proDialog.start();
    }

    /**
     * A reply with a non-zero "code" is shown through CommonTool.showError.
     */
    private boolean isReplyOk(String body) {
        try {
            if (new JSONObject(body).getInt("code") == 0) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        getComm.showError(body);
        return false;
    }

    private void showPrinterList(String body) {
        final String[] names;
        try {
            JSONArray list = new JSONArray(new JSONObject(body).getString("data"));
            names = new String[list.length()];
            for (int i = 0; i < list.length(); i++) {
                names[i] = list.getJSONObject(i).getString("deviceName");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        if (names.length == 0) {
            getComm.showText(getString(R.string.show_result_tip7));
            return;
        }
        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(getString(R.string.select_print));
        alert.setItems(names, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position) {
                getParam.setPrintName(names[position]);
                ParmUtil.SetSharedPreferences(CustomPicCloudBoxActivity.this, "printName", names[position]);
                showProgress(getString(R.string.show_state33));
                savePicSendFile();
            }
        });
        alert.show();
    }

    private static class MyHandler extends Handler {
        private WeakReference<CustomPicCloudBoxActivity> mWeakReference;

        public MyHandler(CustomPicCloudBoxActivity activity) {
            mWeakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CustomPicCloudBoxActivity activity = mWeakReference.get();
            if (activity == null || activity.isFinishing()) {
                return;
            }
            // Every reply ends the step the progress dialog was shown for.
            activity.proDialog.cancel();
            switch (msg.what) {
                case 1999:
                    activity.getComm.showText(activity.getString(R.string.show_state49));
                    break;
                case 2000:
                    activity.getComm.showError((String) msg.obj);
                    break;
                case 2045:
                    if (activity.isReplyOk((String) msg.obj)) {
                        activity.showProgress(activity.getString(R.string.search_print));
                        activity.getPrint.getPrinterList(this, activity.getParam.getDeviceID(), activity.getParam.getDeviceKey());
                    }
                    break;
                case 2046:
                    if (activity.isReplyOk((String) msg.obj)) {
                        activity.showPrinterList((String) msg.obj);
                    }
                    break;
                case 2047:
                    if (activity.isReplyOk((String) msg.obj)) {
                        activity.getComm.showText(activity.getString(R.string.print_commit_succ));
                    }
                    break;
                default:
                    break;
            }
        }
    }
}
