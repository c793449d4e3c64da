// Stand-in for the Maps SDK MarkerOptions.
package com.google.android.gms.maps.model;

/**
 * Unlike the SDK's class, this stub has no getters and no alpha, zIndex or info-window anchor.
 */
public class MarkerOptions {
    LatLng position;
    String title, snippet;
    BitmapDescriptor icon;
    boolean draggable, flat, visible = true;
    float rotation, anchorU = 0.5f, anchorV = 1;

    public MarkerOptions position(LatLng l) {
        position = l;
        return this;
    }

    public MarkerOptions title(String s) {
        title = s;
        return this;
    }

    public MarkerOptions snippet(String s) {
        snippet = s;
        return this;
    }

    public MarkerOptions icon(BitmapDescriptor b) {
        icon = b;
        return this;
    }

    public MarkerOptions draggable(boolean b) {
        draggable = b;
        return this;
    }

    public MarkerOptions visible(boolean b) {
        visible = b;
        return this;
    }

    public MarkerOptions flat(boolean b) {
        flat = b;
        return this;
    }

    public MarkerOptions rotation(float r) {
        rotation = r;
        return this;
    }

    public MarkerOptions anchor(float u, float v) {
        anchorU = u;
        anchorV = v;
        return this;
    }
}
