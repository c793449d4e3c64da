// Stand-in for the Maps SDK PolylineOptions.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class PolylineOptions {
    final List<LatLng> points = new ArrayList<>();
    /**
     * Width and color start at 0, where the Maps SDK uses 10 and black.
     */
    float width;
    int color;
    boolean geodesic;

    public PolylineOptions addAll(Iterable<LatLng> l) {
        for (LatLng p : l) points.add(p);
        return this;
    }

    public PolylineOptions width(float w) {
        width = w;
        return this;
    }

    public PolylineOptions color(int c) {
        color = c;
        return this;
    }

    public PolylineOptions geodesic(boolean g) {
        geodesic = g;
        return this;
    }
}
