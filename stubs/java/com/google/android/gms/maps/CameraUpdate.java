// Stand-in for the Maps SDK CameraUpdate: a camera position, or bounds to fit with a padding.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdate {
    final CameraPosition pos;
    final LatLngBounds bounds;
    final int pad;

    CameraUpdate(CameraPosition pos, LatLngBounds bounds, int pad) {
        this.pos = pos;
        this.bounds = bounds;
        this.pad = pad;
    }
}
