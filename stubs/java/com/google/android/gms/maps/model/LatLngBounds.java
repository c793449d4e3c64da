// Stand-in for the Maps SDK LatLngBounds.
package com.google.android.gms.maps.model;

public class LatLngBounds {
    public final LatLng southwest, northeast;

    LatLngBounds(LatLng southwest, LatLng northeast) {
        this.southwest = southwest;
        this.northeast = northeast;
    }

    public static class Builder {
        double s = 90, w = 180, n = -90, e = -180;

        public Builder include(LatLng l) {
            s = Math.min(s, l.latitude);
            n = Math.max(n, l.latitude);
            // Plain min and max, so unlike the Maps SDK these bounds never cross the 180th
            // meridian.
            w = Math.min(w, l.longitude);
            e = Math.max(e, l.longitude);
            return this;
        }

        public LatLngBounds build() {
            if (n < s) throw new IllegalStateException("no included points");
            return new LatLngBounds(new LatLng(s, w), new LatLng(n, e));
        }
    }
}
