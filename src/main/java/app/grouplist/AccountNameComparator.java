/*
 * Gives the name order for the list's second part, the members whose group flag is not 1. Each
 * side's name is lowered with the root locale, and the pair goes to Kotlin's null-aware
 * compareValues.
 */
package app.grouplist;

import com.renvatro.android.smartpanicsNG.domain.DeviceItem;
import com.renvatro.android.smartpanicsNG.domain.Device;

import java.util.Comparator;
import java.util.Locale;

import kotlin.comparisons.ComparisonsKt;

// Orders devices by account name, ignoring case; a missing account or name comes first
public final class AccountNameComparator<T> implements Comparator {

    @Override
    public final int compare(Object a, Object b) {
        final Device cuenta = ((DeviceItem) a).getCuenta();
        String secondName = null;

        String firstName = null;
        if (cuenta != null) {
            final String nombre = cuenta.getNombre();
            if (nombre != null) {
                Locale locale = Locale.ROOT;
                // The root locale keeps the lowering the same in every device language, so the
                // order does not shift with the user's settings.
                firstName = nombre.toLowerCase(locale);
            }
        }

        final Device cuenta1 = ((DeviceItem) b).getCuenta();
        if (cuenta1 != null) {
            final String nombre1 = cuenta1.getNombre();
            if (nombre1 != null) {
                Locale locale = Locale.ROOT;
                secondName = nombre1.toLowerCase(locale);
            }
        }

        return ComparisonsKt.compareValues(firstName, secondName);
    }
}
