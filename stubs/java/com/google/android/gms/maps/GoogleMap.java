// Stand-in for the Maps SDK GoogleMap: keeps markers, polylines, camera, type and style in memory.
package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1, MAP_TYPE_HYBRID = 4;
    final View view;
    final List<Marker> markers = new ArrayList<>();
    final List<Polyline> lines = new ArrayList<>();
    final UiSettings ui = new UiSettings();
    CameraPosition cam = new CameraPosition.Builder().target(new LatLng(0, 0)).zoom(2).build();
    int type = MAP_TYPE_NORMAL;
    boolean myLocation;
    MapStyleOptions style;

    GoogleMap(View view) {
        this.view = view;
    }

    public Marker addMarker(MarkerOptions o) {
        return new Marker(markers, o);
    }

    public Polyline addPolyline(PolylineOptions o) {
        return new Polyline(lines, o);
    }

    public void clear() {
        markers.clear();
        lines.clear();
    }

    public void moveCamera(CameraUpdate u) {
        if (u.bounds == null) {
            cam = u.pos;
            return;
        }
        LatLng s = u.bounds.southwest, n = u.bounds.northeast;
        double top = Projection.y(n.latitude), bottom = Projection.y(s.latitude);
        // A view not yet laid out has width 0, which fit treats as 1 px, giving a very low zoom
        // where the Maps SDK throws.
        double z = Math.min(fit(view.getWidth() - 2 * u.pad, (n.longitude - s.longitude) / 360),
                fit(view.getHeight() - 2 * u.pad, bottom - top));
        cam = new CameraPosition.Builder().target(new LatLng(Projection.lat((top + bottom) / 2),
                (s.longitude + n.longitude) / 2)).zoom((float) Math.min(21, z)).build();
    }

    // The zoom at which a span (fraction of the world) fills px pixels.
    static double fit(int px, double span) {
        return Math.log(Math.max(px, 1) / (256 * span)) / Math.log(2);
    }

    public void animateCamera(CameraUpdate u) {
        // This jumps at once, while the Maps SDK animates the move.
        moveCamera(u);
    }

    public int getMapType() {
        return type;
    }

    public void setMapType(int t) {
        type = t;
    }

    public float getMaxZoomLevel() {
        // Fixed here, while the Maps SDK's maximum depends on map type and location.
        return 21;
    }

    public UiSettings getUiSettings() {
        return ui;
    }

    public void setMyLocationEnabled(boolean b) {
        myLocation = b;
    }

    public void setMapStyle(MapStyleOptions s) {
        style = s;
    }

    public Projection getProjection() {
        return new Projection(cam, view.getWidth(), view.getHeight());
    }
}
