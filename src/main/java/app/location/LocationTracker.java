/*
 * Subscribes one listener to GPS and, when asked, to the network provider, so each fix from either
 * provider reaches the callback as it arrives, with no merging or filtering. start() registers the
 * listener and stop() removes it; the tracker keeps no positions itself.
 */
package app.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

/**
 * Repeated positions from Android's LocationManager every intervalMs (GPS, and the network
 * provider too when useNetwork is set), handed to the callback until stop().
 */
public class LocationTracker {

    public interface Callback {
        void onLocation(Location location);
    }

    private final LocationManager manager;
    private final Callback callback;
    private final long intervalMs;
    private final boolean useNetwork;
    /**
     * One listener serves both providers, so stop() removing it ends the updates of all of them at
     * once. The status and enable/disable calls do nothing, so a provider switched on after
     * start() is not requested until start() runs again.
     */
    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            callback.onLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public LocationTracker(Context context, Callback callback, long intervalMs, boolean useNetwork) {
        this.manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.callback = callback;
        this.intervalMs = intervalMs;
        this.useNetwork = useNetwork;
    }

    public void start() {
        try {
            if (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                // A minimum distance of 0 leaves intervalMs as the only throttle, and the main
                // looper makes onLocation run on the main thread.
                manager.requestLocationUpdates(LocationManager.GPS_PROVIDER, intervalMs, 0f, listener, Looper.getMainLooper());
            }
            if (useNetwork && manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                manager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, intervalMs, 0f, listener, Looper.getMainLooper());
            }
        } catch (SecurityException ignored) {
            // No location permission: no positions.
        }
    }

    public void stop() {
        manager.removeUpdates(listener);
    }
}
