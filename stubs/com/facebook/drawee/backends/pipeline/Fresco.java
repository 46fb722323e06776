// Stand-in for Fresco's entry point (the served Fresco 0.12.0 needs a hidden platform class and
// 1.13.0 native libraries, neither of which Robolectric has). Images load through Glide 3.7.
package com.facebook.drawee.backends.pipeline;

import android.content.Context;

import com.facebook.imagepipeline.core.ImagePipeline;

public class Fresco {

    private static ImagePipeline imagePipeline;

    public static void initialize(Context context) {
        imagePipeline = new ImagePipeline(context.getApplicationContext());
    }

    public static ImagePipeline getImagePipeline() {
        return imagePipeline;
    }
}
