// Stand-in for the Baidu map SDK (not served): makes marker images.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(null, resourceId);
    }

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return bitmap == null ? null : new BitmapDescriptor(bitmap, 0);
    }
}
