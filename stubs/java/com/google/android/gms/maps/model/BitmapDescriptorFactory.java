// Stand-in for the Maps SDK BitmapDescriptorFactory.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {
    /**
     * Works before maps are initialized, unlike the Maps SDK.
     */
    public static BitmapDescriptor fromBitmap(Bitmap b) {
        return new BitmapDescriptor(b, 0);
    }

    public static BitmapDescriptor fromResource(int id) {
        return new BitmapDescriptor(null, id);
    }
}
