// Stand-in for the Maps SDK Projection: Web Mercator (256 px tiles) around the camera, centred in the map view.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public class Projection {
    final CameraPosition cam;
    final int w, h;

    Projection(CameraPosition cam, int w, int h) {
        this.cam = cam;
        this.w = w;
        this.h = h;
    }

    public LatLng fromScreenLocation(Point p) {
        double world = 256 * Math.pow(2, cam.zoom);
        return new LatLng(lat(y(cam.target.latitude) + (p.y - h / 2.0) / world),
                cam.target.longitude + (p.x - w / 2.0) / world * 360);
    }

    // Mercator y as a fraction of the world height, 0 at the top.
    static double y(double lat) {
        return 0.5 - Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)) / (2 * Math.PI);
    }

    static double lat(double y) {
        return Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y) * 2 * Math.PI))) - 90;
    }
}
