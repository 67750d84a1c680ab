/*
 * Callback for the push-queue POST; whatever the result or response, it only logs one fixed line.
 */
package geofence;

import android.util.Log;

import app.http.ResultCallback;

import kotlin.jvm.internal.Intrinsics;

public final class PushRequestCallback implements ResultCallback {
    PushRequestCallback() {
    }

    @Override
    public void onResult(boolean success, String response) {
        Intrinsics.checkNotNullParameter(response, "response");
        Log.i("PUSH REQUEST", "Push notification requested for user");
    }
}
