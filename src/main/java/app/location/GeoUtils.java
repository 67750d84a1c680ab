package app.location;

import android.location.Location;
import android.location.LocationManager;

import com.google.android.gms.maps.model.LatLng;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import java.util.List;

import geofence.DealerGeofence;

/**
 * Position checks against the dealer's geofence, provider codes and distances.
 */
public class GeoUtils {

    /**
     * "V" when the position lies in the dealer's coverage polygon (or within its dispersion plus
     * the fix's accuracy of one of its points), "I" when it lies outside.
     */
    public static String checkGeofence(double latitude, double longitude, float accuracy) {
        DealerGeofence fence = RenvaTroApplication.mAppGlobalData.getGeofence();
        List<double[]> polygon = fence.getGeocercaCoords();
        if (polygon.size() < 3) return "V";
        boolean inside = false;
        for (int i = 0, j = polygon.size() - 1; i < polygon.size(); j = i++) {
            double[] a = polygon.get(i);
            double[] b = polygon.get(j);
            if ((a[1] > longitude) != (b[1] > longitude)
                    && latitude < (b[0] - a[0]) * (longitude - a[1]) / (b[1] - a[1]) + a[0]) {
                inside = !inside;
            }
        }
        if (inside) return "V";
        float[] result = new float[1];
        for (double[] point : polygon) {
            Location.distanceBetween(latitude, longitude, point[0], point[1], result);
            if (result[0] <= fence.getGeocercaDispersion() + accuracy) return "V";
        }
        return "I";
    }

    /** One-letter code of a location provider: G(ps), N(etwork), F(used), P(assive), U(nknown). */
    public static String providerCode(String provider) {
        if (LocationManager.GPS_PROVIDER.equals(provider)) return "G";
        if (LocationManager.NETWORK_PROVIDER.equals(provider)) return "N";
        if ("fused".equals(provider)) return "F";
        if (LocationManager.PASSIVE_PROVIDER.equals(provider)) return "P";
        return "U";
    }

    /** Distance in metres, 0 when a point is missing. */
    public static Double distanceBetween(LatLng from, LatLng to) {
        if (from == null || to == null) return 0.0;
        float[] result = new float[1];
        Location.distanceBetween(from.latitude, from.longitude, to.latitude, to.longitude, result);
        return (double) result[0];
    }
}
