// Stand-in for Fresco's image pipeline: its caches are Glide's (see Fresco).
package com.facebook.imagepipeline.core;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;

public class ImagePipeline {

    private final Context context;

    public ImagePipeline(Context context) {
        this.context = context;
    }

    /** Glide clears its memory cache on the main thread only, so that part is posted there. */
    public void clearCaches() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearMemory();
            }
        });
        new Thread(new Runnable() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        }).start();
    }

    /** Glide keys its memory cache by request, not by address, so the whole memory cache goes. */
    public void evictFromCache(Uri uri) {
        Glide.get(context).clearMemory();
    }
}
