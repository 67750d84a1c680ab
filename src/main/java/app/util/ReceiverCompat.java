/*
 * Registers a BroadcastReceiver with an exported or not-exported flag on API 26 and later, and
 * without flags on older versions. registerReceiver$default mirrors a call with a default
 * argument: bit 8 in mask forces exported to false before delegating to registerReceiver.
 */
package app.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Build;

public final class ReceiverCompat {

    public static final ReceiverCompat INSTANCE = new ReceiverCompat();

    private ReceiverCompat() {}

    public static void registerReceiver$default(ReceiverCompat receiverCompat, Context context, BroadcastReceiver receiver, IntentFilter filter, boolean exported, int mask, Object marker) {

        if ((mask & 8) != 0) {
            exported = false;
        }

        receiverCompat.registerReceiver(context, receiver, filter, exported);
    }

    public final void registerReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter, boolean exported) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
        {
            int flags = 0;
            if (exported) {
                 flags = 2;
            }
            else if (!exported) {
                 flags = 4;
            }
            try {
                context.registerReceiver(receiver, filter, flags);

            }
            catch (Exception e) {
                // Any exception from registration is rethrown wrapped in a RuntimeException, so
                // callers see an unchecked exception.
                throw new RuntimeException(e);
            }
        }
        else {
            context.registerReceiver(receiver, filter);
        }
    }
}
