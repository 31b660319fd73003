/*
 * Downloads the first URL argument into a cache file, showing a non-cancelable percentage dialog,
 * then hands the file to the system package installer through a FileProvider URI. onPreExecute
 * builds the dialog on the UI thread. doInBackground streams the bytes and publishes whole
 * percentages, which onProgressUpdate writes into that same dialog. A null result stands for any
 * failure and becomes a toast in onPostExecute, which always dismisses the dialog first.
 */
package com.ixderex.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.ixderex.zeroplotter.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本apk并启动安装
 */
public class DownloadTask extends AsyncTask<String, Integer, File> {
    private Context mContext;
    private ProgressDialog mProgressDialog;

    public DownloadTask(Context context) {
        this.mContext = context;
    }

    @Override
    protected void onPreExecute() {
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage(mContext.getString(R.string.show_state35) + "...");
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setMax(100);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
    }

    @Override
    protected File doInBackground(String... urls) {
        // The fixed name means each download overwrites the previous apk.
        File file = new File(mContext.getExternalCacheDir(), "update.apk");
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(urls[0]).openConnection();
            conn.setConnectTimeout(18000);
            conn.setReadTimeout(18000);
            // Any status other than 200 returns null, which onPostExecute shows as the failure
            // toast.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            // This is -1 when the server sends no length; total then stays non-positive, no
            // progress is published, and the bar stays at 0.
            long total = conn.getContentLength();
            // try-with-resources closes both streams before the file is returned, so the apk is
            // complete on disk when onPostExecute runs.
            try (InputStream is = conn.getInputStream(); OutputStream os = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                long count = 0;
                int percent = 0;
                int len;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                    count += len;
                    // Progress is published only when the whole percent changes. For example,
                    // total 1,000,000 and count 15,000 gives 1, so at most about 100 updates reach
                    // the UI thread.
                    if (total > 0 && count * 100 / total != percent) {
                        percent = (int) (count * 100 / total);
                        publishProgress(percent);
                    }
                }
            }
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on every path, including the early non-200 return.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        mProgressDialog.setProgress(values[0]);
    }

    @Override
    protected void onPostExecute(File file) {
        mProgressDialog.dismiss();
        if (file == null) {
            Toast.makeText(mContext, mContext.getString(R.string.show_state49), Toast.LENGTH_SHORT).show();
            return;
        }
        // The authority must match a FileProvider declared for package name plus ".fileprovider"
        // that exposes the external cache path.
        Uri uri = FileProvider.getUriForFile(mContext, mContext.getPackageName() + ".fileprovider", file);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // The read grant lets the installer open the content URI, and NEW_TASK lets a non-activity
        // context start it.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
