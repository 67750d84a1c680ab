// Stand-in for Play services' GeofencingClient (play-services-location cannot run here; no
// transitions are detected): keeps the registered geofences, device-wide like the service, by
// request id with the PendingIntent they were added with. getRegisteredGeofences() is added so
// what is registered can be read.
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GeofencingClient {
    private static final Map<String, Geofence> GEOFENCES = new LinkedHashMap<>();
    private static final Map<String, PendingIntent> INTENTS = new LinkedHashMap<>();

    GeofencingClient(Context context) {
    }

    public Task<Void> addGeofences(GeofencingRequest request, PendingIntent pendingIntent) {
        synchronized (GEOFENCES) {
            for (Geofence geofence : request.getGeofences()) {
                // A geofence with the same request id replaces the one registered before.
                GEOFENCES.put(geofence.getRequestId(), geofence);
                INTENTS.put(geofence.getRequestId(), pendingIntent);
            }
        }
        return Tasks.forResult(null);
    }

    public Task<Void> removeGeofences(PendingIntent pendingIntent) {
        synchronized (GEOFENCES) {
            Iterator<Map.Entry<String, PendingIntent>> it = INTENTS.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, PendingIntent> entry = it.next();
                if (entry.getValue().equals(pendingIntent)) {
                    GEOFENCES.remove(entry.getKey());
                    it.remove();
                }
            }
        }
        return Tasks.forResult(null);
    }

    /** The geofences registered now, in the order they were first added. */
    public List<Geofence> getRegisteredGeofences() {
        synchronized (GEOFENCES) {
            return new ArrayList<>(GEOFENCES.values());
        }
    }
}
