/*
 * Fetches the device's last known location once through the fused location client and hands it, or
 * null, to a Kotlin callback.
 */
package app.location;

import android.content.pm.PackageManager;
import android.content.Context;
import android.location.Location;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

public final class LastLocationProvider {
    /**
     * Created on the first getLastLocation call from that call's context, then reused afterwards.
     */
    private FusedLocationProviderClient locationClient;

    /**
     * Failed tasks return here without calling back, so only the failure listener reports them. A
     * successful task passes its location, which is null when none is available.
     */
    private static final void onLastLocationSuccess(Function1<? super Location,Unit> callback, Task task) {
        Intrinsics.checkNotNullParameter(callback, "$callback");
        Intrinsics.checkNotNullParameter(task, "task");
        if (task.getException() != null) {
            return;
        }
        callback.invoke((Location)(task.isSuccessful() && task.getResult() != null ? (Location)task.getResult() : null));
    }

    private static final void onLastLocationFailure(Function1 callback, Exception it) {
        Intrinsics.checkNotNullParameter(callback, "$callback");
        Intrinsics.checkNotNullParameter(it, "it");
        callback.invoke((Location)null);
    }

    public final void getLastLocation(Context context, Function1<? super Location,Unit> callback) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(callback, "callback");
        if (this.locationClient == null) {
            this.locationClient = LocationServices.getFusedLocationProviderClient(context);
        }

        // Either fine or coarse permission is enough. With neither, the callback gets null at
        // once, on the caller's thread.
        if (ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED) {
            FusedLocationProviderClient client = this.locationClient;
            Intrinsics.checkNotNull(client);
            // The complete listener also runs on failure; it skips failed tasks, which the
            // failure listener passes on as null.
            client.getLastLocation().addOnCompleteListener((task) -> onLastLocationSuccess(callback, task)).addOnFailureListener((exception) -> onLastLocationFailure(callback, exception));
        } else {
            callback.invoke((Location)null);
        }

    }
}
