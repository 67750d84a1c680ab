/*
 * Asks the Google Directions web service for a route between two coordinates and reports the first
 * leg's distance and duration to a DirectionsCallback. fetchRoute builds the URL with the Maps key
 * from LoginConfigHolder, starts an HttpGetRequest and keeps it, so cancel can stop it. Calling
 * cancel before fetchRoute does nothing. Every outcome maps to one status code, and failures carry
 * zero values and empty text.
 */
package app.util;

import app.http.HttpGetRequest;
import app.http.ResultCallback;

import com.renvatro.android.smartpanicsNG.application.LoginConfigHolder;

import java.util.Formatter;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class DirectionsRequest {

    private DirectionsCallback listener;
    HttpGetRequest request;

    double originLat;
    double originLng;
    double destLat;
    double destLng;

    public DirectionsRequest(DirectionsCallback listener, double originLat, double originLng, double destLat, double destLng) {
        this.listener = listener;
        this.originLat = originLat;
        this.originLng = originLng;
        this.destLat = destLat;
        this.destLng = destLng;
    }

    public void cancel() {
        if (request != null)
            request.cancel();
    }

    public void fetchRoute() {

        StringBuilder urlString = new StringBuilder();
        Formatter formatter = new Formatter(urlString, Locale.US);
        // Coordinates are appended with Double's string form, which always uses a dot, for example
        // -34.6,-58.4, so the query reads the same on any locale.
        formatter.format("https://maps.googleapis.com/maps/api/directions/json?"
                + "&key=" + LoginConfigHolder.Companion.getGoogleMapsKey()
                + "&origin=" + originLat + "," + originLng
                + "&destination=" + destLat + "," + destLng
        );

        request = new HttpGetRequest(urlString.toString(), null, new ResultCallback() {
            @Override
            public void onResult(boolean success, String body) {
                // Status 1 covers only a failed HTTP request; when listener is null, every result
                // is dropped.
                if (!success) {
                    if (listener != null)
                        listener.onDirectionsResult(1, 0L, "", 0L, "");
                }

                else {
                    try {
                        JSONObject object = new JSONObject(body);
                        // Any status other than OK, such as ZERO_RESULTS, is reported as 2, the
                        // same as an empty routes array.
                        if (object.getString("status").compareTo("OK") == 0) {
                            JSONArray jaRoutes = object.getJSONArray("routes");
                            if (jaRoutes == null || jaRoutes.length() <= 0) {
                                if (listener != null)
                                    listener.onDirectionsResult(2, 0L, "", 0L, "");
                            }

                            else {
                                // Only the first route and its first leg are read; the distance
                                // value is in metres and the duration in seconds, each paired with
                                // the service's display text.
                                JSONObject jObject = jaRoutes.getJSONObject(0);
                                JSONObject jLegs = jObject.getJSONArray("legs").getJSONObject(0);
                                JSONObject jDistance = jLegs.getJSONObject("distance");
                                JSONObject jDuration = jLegs.getJSONObject("duration");
                                if (listener != null)
                                    listener.onDirectionsResult(0, jDistance.getLong("value"),
                                            jDistance.getString("text"), jDuration.getLong("value"),
                                            jDuration.getString("text"));
                            }


                        } else {
                            if (listener != null)
                                listener.onDirectionsResult(2, 0L, "", 0L, "");

                        }
                    }
                    catch
                    (Exception e) {
                        // Missing keys or malformed JSON also report status 2.
                        if (listener != null)
                            listener.onDirectionsResult(2, 0L, "", 0L, "");
                    }
                }

            }
        });

        request.execute();
    }
}
