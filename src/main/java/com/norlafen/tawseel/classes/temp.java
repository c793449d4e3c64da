/*
 * Static scratch state shared across screens: method, pin and url strings, a picture id, and the
 * map markers currently placed.
 */
package com.norlafen.tawseel.classes;

import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.List;

public class temp {
    public static String method = "", pin = "", url = "";
    public static int picid;
    public static List<Marker> markers = new ArrayList<>();
}
