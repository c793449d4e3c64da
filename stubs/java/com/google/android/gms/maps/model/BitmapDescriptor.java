// Stand-in for the Maps SDK BitmapDescriptor: a bitmap or a drawable id.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    final Bitmap bitmap;
    final int res;

    BitmapDescriptor(Bitmap bitmap, int res) {
        this.bitmap = bitmap;
        this.res = res;
    }
}
