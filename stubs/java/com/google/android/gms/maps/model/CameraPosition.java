// Stand-in for the Maps SDK CameraPosition.
package com.google.android.gms.maps.model;

public class CameraPosition {
    public final LatLng target;
    public final float zoom;

    CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    public static class Builder {
        LatLng target;
        float zoom;

        public Builder target(LatLng l) {
            target = l;
            return this;
        }

        public Builder zoom(float z) {
            zoom = z;
            return this;
        }

        /**
         * A null target is kept here, while the Maps SDK rejects it.
         */
        public CameraPosition build() {
            return new CameraPosition(target, zoom);
        }
    }
}
