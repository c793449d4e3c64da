package com.norlafen.tawseel.acts.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a directions reply into one list of points per route, each point a map of "lat" and "lng".
 */
public class DirectionsJSONParser {

    public List<List<HashMap<String, String>>> parse(JSONObject jObject) throws JSONException {
        List<List<HashMap<String, String>>> routes = new ArrayList<>();
        JSONArray jRoutes = jObject.getJSONArray("routes");
        for (int i = 0; i < jRoutes.length(); i++) {
            List<HashMap<String, String>> path = new ArrayList<>();
            JSONArray jLegs = jRoutes.getJSONObject(i).getJSONArray("legs");
            for (int j = 0; j < jLegs.length(); j++) {
                JSONArray jSteps = jLegs.getJSONObject(j).getJSONArray("steps");
                for (int k = 0; k < jSteps.length(); k++)
                    decode(jSteps.getJSONObject(k).getJSONObject("polyline").getString("points"), path);
            }
            routes.add(path);
        }
        return routes;
    }

    /**
     * Encoded polyline: each coordinate is the difference from the previous one, times 1e5,
     * zig-zag signed and written in 5-bit chunks (low first) as characters offset by 63, 0x20
     * marking that another chunk follows.
     */
    void decode(String s, List<HashMap<String, String>> path) {
        int i = 0, lat = 0, lng = 0;
        while (i < s.length()) {
            int[] d = new int[2];
            for (int n = 0; n < 2; n++) {
                int b, shift = 0, v = 0;
                do {
                    b = s.charAt(i++) - 63;
                    v |= (b & 0x1f) << shift;
                    shift += 5;
                } while (b >= 0x20);
                d[n] = (v & 1) != 0 ? ~(v >> 1) : v >> 1;
            }
            lat += d[0];
            lng += d[1];
            HashMap<String, String> hm = new HashMap<>();
            hm.put("lat", Double.toString(lat / 1E5));
            hm.put("lng", Double.toString(lng / 1E5));
            path.add(hm);
        }
    }
}
