// Stand-in for the Maps SDK UiSettings: keeps the two switches the app sets.
package com.google.android.gms.maps;

public class UiSettings {
    boolean zoomControls = true, myLocationButton = true;

    public void setZoomControlsEnabled(boolean b) {
        zoomControls = b;
    }

    public void setMyLocationButtonEnabled(boolean b) {
        myLocationButton = b;
    }
}
