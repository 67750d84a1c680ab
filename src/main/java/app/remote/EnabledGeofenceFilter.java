/*
 * Singleton Kotlin predicate that accepts a geofence only when getEnabled returns 1;
 * GeofenceCallback uses it to test stored geofences.
 */
package app.remote;

import geofence.Geofence;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class EnabledGeofenceFilter extends Lambda<Boolean> implements Function1<Geofence, Boolean> {
    public static final EnabledGeofenceFilter INSTANCE = new EnabledGeofenceFilter();


    EnabledGeofenceFilter() {
        super(1);
    }

    @Override
    public final Boolean invoke(Geofence geofence) {
        return geofence.getEnabled() == 1;
    }
}
