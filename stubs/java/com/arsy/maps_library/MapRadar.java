// Stand-in for MapRadar (radar animation on a map): keeps its settings and whether it runs.
package com.arsy.maps_library;

import android.content.Context;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

public class MapRadar {
    final GoogleMap map;
    final LatLng center;
    final Context ctx;
    int distance, duration, strokeColor, startColor, endColor;
    float outerAlpha, radarAlpha;
    boolean running;

    public MapRadar(GoogleMap map, LatLng center, Context ctx) {
        this.map = map;
        this.center = center;
        this.ctx = ctx;
    }

    public void withDistance(int d) {
        distance = d;
    }

    public void withClockwiseAnticlockwiseDuration(int d) {
        duration = d;
    }

    public void withOuterCircleStrokeColor(int c) {
        strokeColor = c;
    }

    public void withRadarColors(int start, int end) {
        startColor = start;
        endColor = end;
    }

    public void withOuterCircleTransparency(float a) {
        outerAlpha = a;
    }

    public void withRadarTransparency(float a) {
        radarAlpha = a;
    }

    /**
     * This only sets a flag, while the real MapRadar draws and animates its circles on the map.
     */
    public void startRadarAnimation() {
        running = true;
    }
}
