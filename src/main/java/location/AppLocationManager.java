package location;

/**
 * Stops the position requests still running (when tracking stops).
 */
public class AppLocationManager {
    public void stopLocationUpdates() {
        LocationService.stopAll();
    }
}
