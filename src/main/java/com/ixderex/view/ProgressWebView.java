/*
 * Hosts web pages in a WebView that draws its own load progress and sends page file uploads
 * through the host activity. The constructor adds the bar as a child view and installs one chrome
 * client that both updates the bar and keeps the upload callback, which onActivityCallBack later
 * answers once. The context must be an Activity, because the picker is started through it.
 */
package com.ixderex.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

/**
 * WebView with JavaScript on and a thin progress bar along its top while a page loads. A file input
 * on the page opens the image picker of the host activity with request code 2; the activity passes
 * the picked image back through onActivityCallBack.
 */
public class ProgressWebView extends WebView {

    private ValueCallback<Uri[]> uploadCallback;

    public ProgressWebView(final Context context, AttributeSet attrs) {
        super(context, attrs);
        final ProgressBar progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        // WebView lays its children out absolutely, so these params pin the 3 dp bar at its top
        // left corner.
        progressBar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                (int) (3 * getResources().getDisplayMetrics().density), 0, 0));
        addView(progressBar);
        getSettings().setJavaScriptEnabled(true);
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // At 100 the bar hides, and any later progress below 100 shows it again.
                progressBar.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
                progressBar.setProgress(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Only the latest callback is kept, and returning true tells WebView that the app
                // will answer it.
                uploadCallback = filePathCallback;
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                intent.setType("image/*");
                ((Activity) context).startActivityForResult(intent, 2);
                return true;
            }
        });
    }

    public void onActivityCallBack(Uri uri) {
        if (uploadCallback != null) {
            uploadCallback.onReceiveValue(new Uri[]{uri});
            // Cleared so the same callback is never answered twice.
            uploadCallback = null;
        }
    }
}
