// Stand-in for the Places SDK Autocomplete: reads a result from the intent's extras "lat", "lng", "address", "status".
package com.google.android.libraries.places.widget;

import android.content.Intent;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.libraries.places.api.model.Place;

public class Autocomplete {
    public static Place getPlaceFromIntent(Intent i) {
        return new Place(new LatLng(i.getDoubleExtra("lat", 0), i.getDoubleExtra("lng", 0)), i.getStringExtra("address"));
    }

    public static Status getStatusFromIntent(Intent i) {
        return new Status(i.getStringExtra("status"));
    }
}
