// Stand-in for the Maps SDK Polyline: one entry in its map's line list.
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public class Polyline {
    final List<Polyline> map;
    final List<LatLng> points;
    Object tag;

    public Polyline(List<Polyline> map, PolylineOptions o) {
        this.map = map;
        points = new ArrayList<>(o.points);
        map.add(this);
    }

    public void remove() {
        map.remove(this);
    }

    public void setTag(Object t) {
        tag = t;
    }
}
