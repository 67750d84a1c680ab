/*
 * Orders geofences by name ignoring case, for the sort in parseGeofences.
 */
package geofence;

import java.util.Comparator;

import kotlin.jvm.internal.Intrinsics;

import kotlin.text.StringsKt;

public final class GeofenceNameComparator implements Comparator<Geofence> {
    GeofenceNameComparator() {
    }

    @Override
    public int compare(Geofence geofence1, Geofence geofence2) {
        Intrinsics.checkNotNullParameter(geofence1, "geofence1");
        Intrinsics.checkNotNullParameter(geofence2, "geofence2");
        String nombre = geofence1.getNombre();
        Intrinsics.checkNotNullExpressionValue(nombre, "geofence1.nombre");
        String nombre2 = geofence2.getNombre();
        Intrinsics.checkNotNullExpressionValue(nombre2, "geofence2.nombre");
        // With ignoreCase true, alpha sorts before Beta; a null name throws at the checks above.
        return StringsKt.compareTo(nombre, nombre2, true);
    }
}
