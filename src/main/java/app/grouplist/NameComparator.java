/*
 * Gives the same lowered, null-first name order as the account-based comparator and is used for
 * the group-enabled part. It reads the account directly, so every item passed in must carry a
 * non-null account.
 */
package app.grouplist;

import com.renvatro.android.smartpanicsNG.domain.DeviceItem;

import java.util.Comparator;
import java.util.Locale;

import kotlin.comparisons.ComparisonsKt;

// Orders devices by account name, ignoring case; null names come first
public final class NameComparator<T> implements Comparator {

    @Override
    public final int compare(Object a, Object b) {

        final String nombre = ((DeviceItem) a).getCuenta().getNombre();
        String secondName = null;

        String firstName = null;
        if (nombre != null) {
            Locale locale = Locale.ROOT;
            firstName = nombre.toLowerCase(locale);
        }

        final String nombre1 = ((DeviceItem) b).getCuenta().getNombre();
        if (nombre1 != null) {
            Locale locale = Locale.ROOT;
            secondName = nombre1.toLowerCase(locale);
        }

        // Two null names compare as 0, so the stable sort keeps such items in their incoming
        // order.
        return ComparisonsKt.compareValues(firstName, secondName);
    }
}
