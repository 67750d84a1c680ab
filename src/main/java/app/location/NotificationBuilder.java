/*
 * Keeps one shared text for the services notification: createBuilder sets it, and
 * updateNotification cuts a label out of it and reposts notification 400. The text is static, so
 * every instance reads and changes the same value.
 */
package app.location;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.smartpanics.android.protegida.R;

/**
 * Builds the app's notifications on one channel. The foreground services share notification 400,
 * whose text lists the services running.
 */
public class NotificationBuilder {
    public static final String CHANNEL_ID = "renvatro_services";
    public static final int SERVICES_NOTIFICATION_ID = 400;
    private static String contentText = "";

    private final Context context;

    public NotificationBuilder(Context context) {
        this.context = context;
        // Channels exist only from Android O on, and the check for an existing channel makes
        // building this class again harmless.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (manager != null && manager.getNotificationChannel(CHANNEL_ID) == null) {
                manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                        context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
            }
        }
    }

    public NotificationCompat.Builder createBuilder(String title, String text) {
        // A null text is stored as "" so the replace calls in updateNotification never meet null.
        contentText = text == null ? "" : text;
        return new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(text)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
    }

    /** Text of the services notification as last built. */
    public String getContentText() {
        return contentText;
    }

    /** Takes a stopped service's label out of the services notification and shows it again. */
    public void updateNotification(NotificationCompat.Builder builder, String label) {
        // Removes the label whether it stands after or before a separator: from "GPS - BLE -
        // Audio" with label "BLE", the first replace leaves "GPS - Audio".
        String text = contentText.replace(" - " + label, "").replace(label + " - ", "");
        // A lone label has no separator to match, so "BLE" alone is unchanged by the replaces
        // above and is blanked here.
        if (text.equals(label)) text = "";
        contentText = text;
        builder.setContentText(text);
        NotificationManagerCompat.from(context).notify(SERVICES_NOTIFICATION_ID, builder.build());
    }
}
