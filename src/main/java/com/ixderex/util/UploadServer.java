/*
 * An embedded NanoHTTPD server that serves a one-form upload page and receives the posted image. A
 * non-POST request gets the empty form. A POST is parsed into temporary files, and the part named
 * "file" is copied to upload.jpg in the cache directory. Message 2043 then tells the handler to
 * read that file. Every reply is the same page with a status line filled into its %s slot.
 * Requests run on NanoHTTPD worker threads, so the message is sent from there.
 */
package com.ixderex.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import fi.iki.elonen.NanoHTTPD;

/**
 * 局域网图片上传服务：GET返回上传页面，POST保存图片为upload.jpg并发送消息2043
 */
public class UploadServer extends NanoHTTPD {
    private static final String PAGE = "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
            + "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\">"
            + "<title>Upload picture</title></head><body>"
            + "<form method=\"post\" action=\"/\" enctype=\"multipart/form-data\">"
            + "<input type=\"file\" name=\"file\" accept=\"image/*\"> "
            + "<input type=\"submit\" value=\"Upload\"></form>%s</body></html>";
    private Context mContext;
    private Handler mHandler;

    public UploadServer(Context context, Handler handler, int port) {
        super(port);
        this.mContext = context;
        this.mHandler = handler;
    }

    @Override
    public Response serve(IHTTPSession session) {
        // GET, HEAD and any other method get the bare form with an empty status slot.
        if (session.getMethod() != Method.POST) {
            return newFixedLengthResponse(Response.Status.OK, MIME_HTML, String.format(PAGE, ""));
        }
        Map<String, String> files = new HashMap<>();
        try {
            // Saves multipart file parts as temporary files and maps each field name to its temp
            // path, so files.get("file") is a path, not content.
            session.parseBody(files);
            String tmpPath = files.get("file");
            // A missing part or an empty file, such as a form submitted with no picture chosen,
            // yields 400.
            if (tmpPath == null || new File(tmpPath).length() == 0) {
                return newFixedLengthResponse(Response.Status.BAD_REQUEST, MIME_HTML,
                        String.format(PAGE, "<p>No picture.</p>"));
            }
            // The temporary file is deleted when the request ends, so copy it now.
            copyFile(new File(tmpPath), new File(getDiskCacheDir(), "upload.jpg"));
        } catch (IOException | ResponseException e) {
            // Parse or copy failures return 500 and send no message, so the activity is not told
            // to read the file.
            e.printStackTrace();
            return newFixedLengthResponse(Response.Status.INTERNAL_ERROR, MIME_HTML,
                    String.format(PAGE, "<p>Upload failed.</p>"));
        }
        // Sent only after the copy has finished, so the reader finds the whole file; each upload
        // overwrites the previous one.
        mHandler.sendEmptyMessage(2043);//获取在线图片
        return newFixedLengthResponse(Response.Status.OK, MIME_HTML, String.format(PAGE, "<p>OK</p>"));
    }

    private void copyFile(File src, File dst) throws IOException {
        try (InputStream is = new FileInputStream(src); OutputStream os = new FileOutputStream(dst)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = is.read(buffer)) != -1) {
                os.write(buffer, 0, len);
            }
        }
    }

    // Same rule as the activities' getDiskCacheDir, which read upload.jpg back.
    private String getDiskCacheDir() {
        // Uses the external cache when storage is mounted or not removable, otherwise the internal
        // cache.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                || !Environment.isExternalStorageRemovable()) {
            return mContext.getExternalCacheDir().getPath();
        }
        return mContext.getCacheDir().getPath();
    }
}
