// Stand-in for Play services' StreetViewPanorama (play-services-maps cannot run here; no imagery):
// keeps the position the panorama was asked to show.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public class StreetViewPanorama {
    private LatLng position;

    StreetViewPanorama() {
    }

    public void setPosition(LatLng position) {
        this.position = position;
    }

    /** The position last asked for (the library reports it through its panorama location). */
    public LatLng getPosition() {
        return position;
    }
}
