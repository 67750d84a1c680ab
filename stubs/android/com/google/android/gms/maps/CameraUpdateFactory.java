// Stand-in for Play services' Maps CameraUpdateFactory (play-services-maps cannot run here):
// camera moves to a point and zoom, to fit a box (zoom taken from the box and the map's size in
// 256-px Mercator tiles, as the library does), or by a zoom step.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newLatLngZoom(LatLng latLng, float zoom) {
        return new CameraUpdate((current, width, height) -> new CameraPosition(latLng, zoom));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
        return new CameraUpdate((current, width, height) -> fit(bounds, width, height, padding));
    }

    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
        return new CameraUpdate((current, w, h) -> fit(bounds, width, height, padding));
    }

    public static CameraUpdate zoomBy(float amount) {
        return new CameraUpdate((current, width, height) -> new CameraPosition(current.target, current.zoom + amount));
    }

    private static CameraPosition fit(LatLngBounds bounds, int width, int height, int padding) {
        double w = Math.max(1, width - 2 * padding);
        double h = Math.max(1, height - 2 * padding);
        double lngFraction = (bounds.northeast.longitude - bounds.southwest.longitude) / 360.0;
        double latFraction = (mercatorY(bounds.northeast.latitude) - mercatorY(bounds.southwest.latitude)) / (2 * Math.PI);
        double zoom = Math.min(zoomFor(w, lngFraction), zoomFor(h, latFraction));
        return new CameraPosition(bounds.getCenter(), (float) zoom);
    }

    private static double zoomFor(double pixels, double fraction) {
        return fraction <= 0 ? GoogleMap.MAX_ZOOM : Math.log(pixels / 256.0 / fraction) / Math.log(2);
    }

    private static double mercatorY(double latitude) {
        double sin = Math.sin(Math.toRadians(Math.max(-85.0, Math.min(85.0, latitude))));
        return 0.5 * Math.log((1 + sin) / (1 - sin));
    }
}
