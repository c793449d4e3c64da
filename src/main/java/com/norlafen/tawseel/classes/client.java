/*
 * Static state shared by screens for the current driver, trip phase, positions and route.
 */
package com.norlafen.tawseel.classes;

import com.google.android.gms.maps.model.Polyline;

public class client {
    // "0" until a driver is known
    public static String id = "0", name = "", pic = "", mobile = "";
    public static int phase;
    public static double lat, lng, old_lat, old_lng, bearing;
    public static Polyline polyline;
}
