package app.remote;

import geofence.Geofence;

import lj.l_2;

import mj.j_2;

final class EnabledGeofenceFilter extends j_2<Boolean> implements l_2<Geofence, Boolean> {
    public static final EnabledGeofenceFilter INSTANCE = new EnabledGeofenceFilter();


    EnabledGeofenceFilter() {
        super(1);
    }

    /**
     * Only an enabled value of exactly 1 counts. Every other value is treated as disabled.
     */
    @Override
    public final Boolean a(Geofence geofence) {
        return geofence.getEnabled() == 1;
    }
}
