/*
 * Handles the remote geofence response: it parses the "rows" array into Geofence objects and then
 * decides whether to keep or replace the geofences stored on the application context. In both
 * paths the stored set is registered through GeofenceHelper, and the loader's listener then gets
 * status 3. A failed request skips all of this and calls onFailure. The loader is held only to
 * read its current listener.
 */
package app.remote;

import android.os.Build;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import geofence.Geofence;

import app.http.ResultCallback;

import kotlin.jvm.functions.Function1;

import app.location.GeofenceHelper;

import app.log.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

import prefs.PreferenceUtils;

import app.util.DeviceUtils;

import java.util.ArrayList;
import java.util.stream.Stream;

public final class GeofenceCallback implements ResultCallback {
    final Logger logger;
    final GeofenceLoader loader;

    GeofenceCallback(Logger logger, GeofenceLoader loader) {
        this.logger = logger;
        this.loader = loader;
    }

    /**
     * Unboxes the predicate's Boolean result for use inside the stream lambda.
     */
    private static final boolean applyFilter(Function1 filter, Object item) {
        return (Boolean) filter.invoke(item);
    }

    @Override
    public void onResult(boolean success, String response) {
        ArrayList list = new ArrayList<>();
        if (success) {
            try {
                // Rows whose parseJson returns false are skipped. An exception stops the loop but
                // keeps the geofences already added, and processing below continues with that
                // partial list.
                JSONArray jsonArray = new JSONObject(response).getJSONArray("rows");
                DeviceUtils.getTimestamp();
                int length = jsonArray.length();

                for (int i = 0; i < length; i++) {
                    Geofence geofence = new Geofence();
                    if (geofence.parseJson(jsonArray.getJSONObject(i))) {
                        list.add(geofence);
                    }
                }
            } catch (Exception e) {
                logger.log("Geofence: Error - Getting remote geofences: " + e.getMessage());
                e.printStackTrace();
            }

            logger.log("Geofence: OK - Getting remote geofences:  " + list.size());
            RenvaTroApplication.Companion companion = RenvaTroApplication.companion;
            GeofenceHelper geofenceHelper = new GeofenceHelper(companion.getContext());
            // Stored geofences are kept only when the remote list matches them and geofence sync
            // is off. Otherwise the remote list replaces storage and is registered.
            if (!GeofenceHelper.Companion.hasGeofencesChanged(companion.getContext().getGeofences(), list) && !PreferenceUtils.isGeofenceSyncEnabled()) {
                logger.log("Geofence: Remote geofences are already storaged: " + companion.getContext().getGeofences().size());
                ArrayList<Geofence> storedGeofences = companion.getContext().getGeofences();
                // stream() needs API 24 (N). On older devices, or with nothing stored, this branch
                // registers nothing.
                if (storedGeofences.size() > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Stream stream = storedGeofences.stream();
                    Function1 filter = EnabledGeofenceFilter.INSTANCE;
                    // All stored geofences are re-registered if at least one is enabled. For
                    // example, with three stored and all getEnabled 0, none are registered.
                    if (stream.anyMatch(item -> applyFilter(filter, item))) {
                        geofenceHelper.addGeofences(companion.getContext().getGeofences());
                    }
                }
            } else {
                companion.getContext().replaceGeofences(list);
                geofenceHelper.addGeofences(companion.getContext().getGeofences());
            }

            LoadListener listener = GeofenceLoader.getListener(loader);
            if (listener != null) {
                // Status 3 is reported after any successful request, including one whose parsing
                // stopped part way.
                listener.onStatusChanged2(3);
            }
        } else {
            LoadListener listener = GeofenceLoader.getListener(loader);
            if (listener != null) {
                listener.onFailure();
            }

            logger.log("Geofence: Error - Getting remote geofences");
        }
    }

}
