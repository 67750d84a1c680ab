/*
 * Receives a directions result; DirectionsRequest sends status 0 with route values, 1 on request
 * failure and 2 otherwise.
 */
package app.util;

public interface DirectionsCallback {
    void onDirectionsResult(int status, long distanceMetters, String distanceString, long duration, String durationString);
}
