/*
 * Loads the geofences assigned to this device from the server and hands the response to
 * GeofenceCallback. loadGeofences records the listener, which the callback later reads through
 * getListener. cancelRequest stops the most recent request.
 */
package app.remote;

import android.net.Uri;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import app.http.HttpGetRequest;

import app.log.Logger;

import app.network.RequestMode;

import app.util.DeviceUtils;
import app.util.FileUtils;

/**
 * <p>Manager to load geofences from server.</p>
 */
public final class GeofenceLoader {
    private HttpGetRequest geofenceRequest;
    private LoadListener listener;

    public static final LoadListener getListener(GeofenceLoader loader) {
        return loader.listener;
    }

    /**
     * Cancels current request if any.
     */
    public final void cancelRequest() {
        HttpGetRequest geofenceRequest = this.geofenceRequest;
        if (geofenceRequest != null) {
            geofenceRequest.cancel();
        }

    }

    /**
     * <p>Loads geofences from network in background.</p>
     * @param listener listener to callback.
     */
    public final void loadGeofences(LoadListener listener) {
        this.listener = listener;
        RenvaTroApplication.Companion companion = RenvaTroApplication.companion;
        String port = String.valueOf(companion.getAppServerData().getPort());
        String host = companion.getAppServerData().getHost();
        String imei = DeviceUtils.getDeviceId(companion.getContext());
        String cacheBuster = FileUtils.getCacheBusterParam(false);
        companion.getAppConfig().load();
        Logger logger = new Logger();

        // The URL is host:port, the geofence path with limit 1000, and a JSON filter matching Imei
        // to the device id. The filter is URI-encoded so its quotes and brackets survive in the
        // query, and the cache-buster follows it. The request runs in HYBRID mode.
        this.geofenceRequest = new HttpGetRequest(host + ":" + port + "/rest/smarttrackgeofense/?limit=1000&filter=" + Uri.encode("[{\"property\":\"Imei\",\"value\":\"" + imei + "\"}]") + cacheBuster, new GeofenceCallback(logger, this), RequestMode.HYBRID);
        this.geofenceRequest.execute();


    }


}
