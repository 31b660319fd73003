package com.ixderex.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;

/**
 * 清除Glide图片缓存
 */
public class GlideCacheUtil {

    /**
     * Call on a worker thread: the disk cache is cleared here, the memory cache on the main
     * thread.
     */
    public void clearImageAllCache(Context context) {
        final Glide glide = Glide.get(context);
        glide.clearDiskCache();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                glide.clearMemory();
            }
        });
    }
}
