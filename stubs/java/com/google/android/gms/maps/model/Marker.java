// Stand-in for the Maps SDK Marker: one entry in its map's marker list.
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker {
    final List<Marker> map;
    LatLng position;
    float rotation;

    /**
     * Copies only position and rotation from the options, and every other option is dropped.
     */
    public Marker(List<Marker> map, MarkerOptions o) {
        this.map = map;
        position = o.position;
        rotation = o.rotation;
        map.add(this);
    }

    public void remove() {
        map.remove(this);
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng l) {
        position = l;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float r) {
        rotation = r;
    }
}
