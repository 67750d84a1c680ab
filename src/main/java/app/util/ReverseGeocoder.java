/*
 * Turns a latitude and longitude into an address by calling the configured server's geocode search
 * and handing the result to an AddressCallback. The URL combines ServerConfig's server URL, the
 * two coordinates as given and AppParams.oauthToken. The answer arrives asynchronously through
 * HttpGetRequest's ResultCallback.
 */
package app.util;

import app.http.HttpGetRequest;
import app.http.ResultCallback;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReverseGeocoder {
    public interface AddressCallback {
        void onAddressResolved(String address);
    }

    /**
     * Reports the ResultAddress of the first returned row; a failed request or an unreadable answer
     * reports "N/A".
     */
    public static void reverseGeocode(String latitude, String longitude,
                                      final AddressCallback callback) {
        // Coordinates are inserted as passed, without URL encoding, so callers must supply plain
        // decimal text.
        String url = ServerConfig.getServerUrl() +
                String.format("/Rest/Search/SgGeocodeSearch?GPSLatitude=%s&GPSLongitude=%s&oauth_token=%s",
                        latitude, longitude, AppParams.oauthToken);

        ResultCallback onResult = new ResultCallback() {
            @Override
            public void onResult(boolean success, String body) {
                if (success) {
                    try {
                        JSONObject object = new JSONObject(body);
                        JSONArray rows = object.getJSONArray("rows");
                        // An empty rows array makes getJSONObject(0) throw, so that case also
                        // reports N/A.
                        String sAddress = rows.getJSONObject(0).getString("ResultAddress");
                        callback.onAddressResolved(sAddress);
                    }
                    catch
                    (Exception e) {
                        e.printStackTrace();
                        callback.onAddressResolved("N/A");
                    }
                } else {
                    callback.onAddressResolved("N/A");
                }
            }
        };

        new HttpGetRequest(url, null, onResult).execute();
    }
}
