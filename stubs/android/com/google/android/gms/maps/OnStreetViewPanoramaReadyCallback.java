// Stand-in for Play services' Maps OnStreetViewPanoramaReadyCallback (play-services-maps cannot
// run here).
package com.google.android.gms.maps;

public interface OnStreetViewPanoramaReadyCallback {
    void onStreetViewPanoramaReady(StreetViewPanorama panorama);
}
