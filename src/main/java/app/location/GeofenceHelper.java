/*
 * Registers the app's geofences with the Google Play Services geofencing client, and starts or
 * stops location tracking around them. A call to addGeofences first removes every geofence tied to
 * the shared broadcast PendingIntent. If that succeeds, it stops tracking, registers the enabled
 * entries, and restarts tracking through LocationTracker and TrackingNewService once registration
 * succeeds. clearGeofences stops tracking and removes the geofences. Outcomes are stored under
 * CONFIGURE_GEOFENCE and GEOFENCE_PERMISSION_ERROR in the CONFIG shared preferences, and through
 * PreferenceUtils.setGeofenceFlag. Results arrive in Task completion listeners, so the public
 * methods return before the work finishes.
 */
package app.location;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import geofence.Geofence;
import app.log.Logger;
import prefs.PreferenceUtils;
import app.util.AppConstants;

import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Task;
import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity;
import com.renvatro.android.smartpanicsNG.receiver.GeofenceReceiver;
import com.renvatro.android.smartpanicsNG.service.impl.TrackingNewService;

import java.util.ArrayList;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public final class GeofenceHelper {

    /**
     * Holds hasGeofencesChanged and is created once in the static initializer.
     */
    public static final Companion Companion;
    private final Context mContext;
    private final GeofencingClient geofencingClient;

    /**
     * Built lazily by getGeofencePendingIntent and then reused, so adds and removals refer to the
     * same intent.
     */
    private PendingIntent pendingIntent;

    /**
     * Set by startLocationTracking. stopTrackingService stops it but does not clear the reference.
     */
    private LocationTracker locationUpdater;

    /**
     * The lambda handed to LocationTracker. It is set when tracking starts and set to null when
     * tracking stops.
     */
    private LocationTracker.Callback locationCallback;

    public GeofenceHelper(Context mContext) {
        Intrinsics.checkNotNullParameter(mContext, "mContext");
        this.mContext = mContext;
        GeofencingClient client = LocationServices.getGeofencingClient(mContext);
        Intrinsics.checkNotNullExpressionValue(client, "getGeofencingClient(mContext)");
        this.geofencingClient = client;
    }

    /**
     * Maps an app geofence to a Play Services circle around its latitude and longitude, with its
     * radius in metres, keyed by its id. An expiration of -1 means it never expires. Transitions
     * use mask 6 with a 10000 ms loitering delay.
     */
    private com.google.android.gms.location.Geofence buildGeofence(Geofence geofence) {
        com.google.android.gms.location.Geofence result = (new com.google.android.gms.location.Geofence.Builder()).setRequestId(geofence.getId()).setCircularRegion(geofence.getLatitud(), geofence.getLongitud(), geofence.getRadio()).setExpirationDuration(-1L).setTransitionTypes(6).setLoiteringDelay(10000).build();
        Intrinsics.checkNotNullExpressionValue(result, "Builder()\n        .setRe…reportar\n        .build()");
        return result;
    }

    /**
     * Completion handler for clearGeofences. It records CONFIGURE_GEOFENCE as false after a
     * successful removal and true after a failure, and writes it synchronously with commit.
     */
    private static void handleGeofencesRemoved(GeofenceHelper helper, Task<Void> task) {
        Intrinsics.checkNotNullParameter(helper, "helper");
        Intrinsics.checkNotNullParameter(task, "task");
        SharedPreferences.Editor editor = helper.mContext.getSharedPreferences("CONFIG", Context.MODE_PRIVATE).edit();
        if (task.isSuccessful()) {
            helper.logMessage("Geofence: Local geofences removed");
            editor.putBoolean("CONFIGURE_GEOFENCE", false);
        } else {
            helper.logMessage("Geofence: Error removing local geofences");
            editor.putBoolean("CONFIGURE_GEOFENCE", true);
        }

        editor.commit();
    }

    /**
     * Completion handler for the removal in addGeofences. A failed removal logs, sets the geofence
     * flag and stops there. A successful removal also sets the flag, then stops tracking, converts
     * the enabled entries and registers them all in one request.
     */
    private static void handleRemoveThenAdd(GeofenceHelper helper, ArrayList<Geofence> geofenceList, Task<Void> task) {
        Intrinsics.checkNotNullParameter(helper, "helper");
        Intrinsics.checkNotNullParameter(geofenceList, "$geofenceList");
        Intrinsics.checkNotNullParameter(task, "task");
        if (task.isSuccessful()) {
            helper.logMessage("Geofence: Local geofences removed");
            PreferenceUtils.setGeofenceFlag(true);
            helper.logMessage("Geofence: Creating " + geofenceList.size() + " local geofences");
            // Tracking stays off until handleGeofencesCreated restarts it. It is not restarted if
            // nothing gets registered.
            helper.stopTrackingService();
            ArrayList<com.google.android.gms.location.Geofence> geofences = new ArrayList<>();
            Iterator<Geofence> iterator = geofenceList.iterator();


            while (iterator.hasNext()) {
                Geofence geofence = iterator.next();
                // Only entries whose enabled value equals 1 are converted; for example, a list of
                // three with one disabled registers two.
                if (geofence.getEnabled() == 1) {
                    Intrinsics.checkNotNullExpressionValue(geofence, "geofence");
                    geofences.add(helper.buildGeofence(geofence));
                }
            }

            // With no enabled entries no request is made, so handleGeofencesCreated never runs and
            // the CONFIG flags keep their earlier values.
            if (!geofences.isEmpty()) {
                try {
                    // 0 is PERMISSION_GRANTED. Without fine location permission the method returns
                    // silently and nothing is registered.
                    if (ContextCompat.checkSelfPermission(helper.mContext, "android.permission.ACCESS_FINE_LOCATION") != 0) {
                        return;
                    }

                    GeofencingClient client = helper.geofencingClient;
                    GeofencingRequest request = helper.buildGeofencingRequest(geofences);
                    Intrinsics.checkNotNull(request);
                    PendingIntent intent = helper.getGeofencePendingIntent();
                    Intrinsics.checkNotNull(intent);
                    client.addGeofences(request, intent).addOnCompleteListener((createTask) -> {
                        handleGeofencesCreated(helper, createTask);
                    });
                } catch (Exception e) {
                    // Exceptions from building or submitting the request are logged and printed,
                    // and the CONFIG flags are left unchanged.
                    helper.logMessage("Geofence: Exception error creating geofences: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        } else {
            helper.logMessage("Geofence: Error removing local geofences");
            PreferenceUtils.setGeofenceFlag(true);
        }
    }

    /**
     * On success, clears both CONFIGURE_GEOFENCE and GEOFENCE_PERMISSION_ERROR and starts
     * tracking. On failure, sets both flags to true.
     */
    private static void handleGeofencesCreated(GeofenceHelper helper, Task<Void> task) {
        Intrinsics.checkNotNullParameter(helper, "helper");
        Intrinsics.checkNotNullParameter(task, "task");
        SharedPreferences.Editor editor = helper.mContext.getSharedPreferences("CONFIG", Context.MODE_PRIVATE).edit();
        if (task.isSuccessful()) {
            helper.logMessage("Geofence: Geofences created");
            editor.putBoolean("CONFIGURE_GEOFENCE", false);
            editor.putBoolean("GEOFENCE_PERMISSION_ERROR", false);
            helper.startLocationTracking();
        } else {
            helper.logMessage("Geofence: Error creating geofences");
            editor.putBoolean("CONFIGURE_GEOFENCE", true);
            editor.putBoolean("GEOFENCE_PERMISSION_ERROR", true);
        }

        editor.commit();
    }

    /**
     * Fallback used when the tracking service cannot be started: posts an auto-cancelling
     * notification that opens SplashActivity. It always uses id 400, so a repeated notification
     * replaces the earlier one.
     */
    private void showServiceNotification() {
        Intent intent = new Intent(this.mContext, SplashActivity.class);
        intent.setAction("android.intent.action.MAIN");
        // setAction replaces the earlier value, so the activity receives
        // CHECK_GEOFENCE_FLAG_ACTION.
        intent.setAction("CHECK_GEOFENCE_FLAG_ACTION");
        intent.addCategory("android.intent.category.LAUNCHER");
        PendingIntent contentIntent = PendingIntent.getActivity(this.mContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        String message = this.mContext.getResources().getString(R.string.notificacion_geofence_service);
        Intrinsics.checkNotNullExpressionValue(message, "mContext.resources.getSt…icacion_geofence_service)");
        NotificationBuilder notificationBuilder = new NotificationBuilder(this.mContext);
        String appName = this.mContext.getResources().getString(R.string.app_name);
        Intrinsics.checkNotNullExpressionValue(appName, "mContext.resources.getString(R.string.app_name)");
        NotificationCompat.Builder builder = notificationBuilder.createBuilder(appName, message);
        builder.setOngoing(false);
        builder.setAutoCancel(true);
        builder.setContentIntent(contentIntent);
        Notification notification = builder.build();
        Intrinsics.checkNotNullExpressionValue(notification, "builder.build()");
        NotificationManagerCompat.from(this.mContext).notify(400, notification);
    }

    /**
     * Uses request code 0 with the same receiver intent and FLAG_UPDATE_CURRENT. Caching the
     * result keeps removeGeofences and addGeofences on one PendingIntent instance, which is how
     * removal finds geofences added earlier.
     */
    private final PendingIntent getGeofencePendingIntent() {
        Log.d("@_GeofenceHelper", "getGeofencePendingIntent");
        if (this.pendingIntent == null) {
            Intent intent = new Intent(this.mContext, GeofenceReceiver.class);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                // From API 31 a mutability flag is required, and a mutable intent lets Play Services
                // attach the geofence event extras.
                this.pendingIntent = PendingIntent.getBroadcast(this.mContext, 0, intent, PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                this.pendingIntent = PendingIntent.getBroadcast(this.mContext, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
        }

        return this.pendingIntent;
    }

    /**
     * Builds one request for all converted geofences. The initial trigger uses the same mask 6 as
     * the transition types and decides which transitions are reported immediately on registration.
     */
    private GeofencingRequest buildGeofencingRequest(ArrayList<com.google.android.gms.location.Geofence> geofences) {
        GeofencingRequest.Builder builder = new GeofencingRequest.Builder();
        builder.setInitialTrigger(6);
        builder.addGeofences(geofences);
        return builder.build();
    }


    /**
     * Starts in-app location updates at AppConstants.LOCATION_UPDATES_INTERVAL, then starts the
     * tracking service.
     */
    private void startLocationTracking() {
        this.locationCallback = (location) -> {
            onLocationChanged(location);
        };
        Context context = this.mContext;
        LocationTracker.Callback listener = this.locationCallback;
        Intrinsics.checkNotNull(listener);
        Number interval = AppConstants.LOCATION_UPDATES_INTERVAL;
        Intrinsics.checkNotNullExpressionValue(interval, "LOCATION_UPDATES_INTERVAL");
        (this.locationUpdater = new LocationTracker(context, listener, interval.longValue(), true)).start();
        this.startTrackingService();
    }


    private static void onLocationChanged(Location location) {
        Intrinsics.checkNotNullParameter(location, "it");
    }

    /**
     * From API 26, a service started from the background must use startForegroundService. If the
     * system refuses the start, the exception is caught and a notification is shown instead.
     */
    private void startTrackingService() {
        try {
            Intent intent = new Intent(this.mContext, TrackingNewService.class);
            intent.setAction("com.renvatro.android.smartpanicsNG.START_TRACKING_GEOFENCE_SERVICE");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                this.mContext.startForegroundService(intent);
            } else {
                this.mContext.startService(intent);
            }
        } catch (Exception e) {
            showServiceNotification();
        }
    }

    /**
     * Sends the STOP action to TrackingNewService as a start command, then stops the in-app
     * tracker. Any exception is swallowed, so callers carry on either way.
     */
    private void stopTrackingService() {
        try {
            Intent intent = new Intent(this.mContext, TrackingNewService.class);
            intent.setAction("com.renvatro.android.smartpanicsNG.STOP_TRACKING_GEOFENCE_SERVICE");
            this.mContext.startService(intent);
            LocationTracker tracker = this.locationUpdater;
            if (tracker != null) {
                tracker.stop();
            }

            this.locationCallback = null;
        } catch (Exception e) {
        }

    }

    private void logMessage(String message) {
        (new Logger()).info(message);
        Log.i("@_GeofenceHelper", message);
    }

    // Removes all registered geofences, then registers the enabled ones of the given list
    public final void addGeofences(ArrayList<Geofence> geofenceList) {
        Intrinsics.checkNotNullParameter(geofenceList, "geofenceList");
        GeofencingClient client = this.geofencingClient;
        PendingIntent intent = this.getGeofencePendingIntent();
        Intrinsics.checkNotNull(intent);
        GeofenceHelper helper = this;
        // The helper is captured for the completion listener. handleRemoveThenAdd continues once
        // the removal finishes, after this method has already returned.
        client.removeGeofences(intent).addOnCompleteListener((task) -> {
            handleRemoveThenAdd(helper, geofenceList, task);
        });
    }

    /**
     * Tracking is stopped before the removal is requested, and handleGeofencesRemoved writes the
     * removal result. Exceptions raised while starting the removal are only printed, and CONFIG is
     * left untouched.
     */
    public final void clearGeofences() {
        try {
            this.logMessage("Geofence borrar: Borrar geocercas");
            this.stopTrackingService();
            GeofencingClient client = this.geofencingClient;
            PendingIntent intent = this.getGeofencePendingIntent();
            Intrinsics.checkNotNull(intent);
            GeofenceHelper helper = this;
            client.removeGeofences(intent).addOnCompleteListener((task) -> {
                handleGeofencesRemoved(helper, task);
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    static {
        Companion = new Companion();
    }


    public static final class Companion {

        /**
         * Returns true when the sizes differ, or when a new entry has no old entry with the same
         * id. It also returns true when a same-id pair differs in enabled, geo type, latitude,
         * longitude, name or radius. For example, old [A,B] and new [A,C] have equal sizes, but C
         * has no match, so the result is true. A field mismatch returns at once; a missing id only
         * marks the result and scanning goes on.
         */
        public final boolean hasGeofencesChanged(ArrayList<Geofence> listOfOld, ArrayList<Geofence> listOfNew) {
            Intrinsics.checkNotNullParameter(listOfOld, "listOfOld");
            Intrinsics.checkNotNullParameter(listOfNew, "listOfNew");
            if (listOfNew.size() != listOfOld.size()) {
                return true;
            } else {
                Iterator<Geofence> listOfNewIteratorNew = listOfNew.iterator();
                boolean hasChanged = false;
                while (listOfNewIteratorNew.hasNext()) {
                    Geofence newGeofence = listOfNewIteratorNew.next();
                    boolean existsNew = false;
                    Iterator<Geofence> listOfOldIteratorOld = listOfOld.iterator();
                    while (listOfOldIteratorOld.hasNext()) {
                        Geofence oldGeofence = listOfOldIteratorOld.next();
                        if (Intrinsics.areEqual(newGeofence.getId(),oldGeofence.getId())) {
                            if (newGeofence.getEnabled() != oldGeofence.getEnabled() ||
                                    !Intrinsics.areEqual(newGeofence.getGeoType(),oldGeofence.getGeoType()) ||
                                    newGeofence.getLatitud() != oldGeofence.getLatitud() ||
                                    newGeofence.getLongitud() != oldGeofence.getLongitud() ||
                                    !Intrinsics.areEqual(newGeofence.getNombre(),oldGeofence.getNombre()) ||
                                    newGeofence.getRadio() != oldGeofence.getRadio()) {
                                return true;
                            }

                            existsNew = true;
                        }
                    }

                    if (!existsNew) {
                        hasChanged = true;
                    }
                }

                return hasChanged;
            }
        }

        private Companion() {
        }
    }
}
