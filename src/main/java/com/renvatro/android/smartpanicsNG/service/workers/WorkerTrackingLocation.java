/*
 * Runs as a WorkManager job that starts location tracking and then shows a persistent notification
 * about it. doWork calls TrackingService.registerAndStart first and posts the notification only if
 * that call returns. Any exception from either step is logged and becomes Result.failure, so a
 * failed start leaves no notification. The three-argument constructor takes the tracking service
 * from the caller, while the two-argument one, which WorkManager's default factory uses, builds
 * its own from the context.
 */
package com.renvatro.android.smartpanicsNG.service.workers;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.location.NotificationBuilder;

import app.tracking.TrackingService;

import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity;

public final class WorkerTrackingLocation extends Worker {

    private static final String TAG = "spTag";

    final private TrackingService locationManager;

    private final Context appContext;
    private final WorkerParameters workerParams;

    public WorkerTrackingLocation(@NonNull Context appContext, @NonNull WorkerParameters workerParams) {
        this(appContext, workerParams, new TrackingService(appContext));
    }

    public WorkerTrackingLocation(@NonNull Context appContext, @NonNull WorkerParameters workerParams, final TrackingService locationManager) {

        super(appContext, workerParams);

        this.appContext = appContext;
        this.workerParams = workerParams;
        this.locationManager = locationManager;
    }

    private void showTrackingNotification() {

        // Tapping the notification opens SplashActivity with the MAIN and LAUNCHER pair, the same
        // action and category a launcher icon sends.
        Intent intent =  new Intent(appContext, SplashActivity.class);

        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);

        // FLAG_IMMUTABLE stops whoever fires the intent from altering it, and recent Android
        // versions reject PendingIntents created without a mutability flag.
        PendingIntent pendingIntent = PendingIntent.getActivity(appContext, 0, intent, PendingIntent.FLAG_IMMUTABLE);

        String desc = appContext.getResources().getString(R.string.notification_tracking_desc);
        NotificationBuilder builder = new NotificationBuilder(getApplicationContext());
        String name = appContext.getResources().getString(R.string.app_name);

        NotificationCompat.Builder notificationBuilder = builder.createBuilder(name, desc);
        // The notification is ongoing and not auto-cancelled, so tapping it opens the app without
        // removing it.
        notificationBuilder.setOngoing(true);
        notificationBuilder.setAutoCancel(false);
        notificationBuilder.setContentIntent(pendingIntent);

        Notification notification = notificationBuilder.build();

        NotificationManagerCompat manager =  NotificationManagerCompat.from(appContext);

        // The id is fixed at 400, so each run replaces the earlier tracking notification instead
        // of adding another.
        manager.notify(400, notification);
    }

    @Override
    public @NonNull Result doWork() {

        try {
            locationManager.registerAndStart();


            showTrackingNotification();

            Log.d(TAG, "doWork starting");

            return Result.success();
        }
        catch (Exception e){
            Log.d(TAG, "doWork exception: "+e.getLocalizedMessage());
            return Result.failure();
        }


    }
}
