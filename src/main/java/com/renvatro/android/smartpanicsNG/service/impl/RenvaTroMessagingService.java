/*
 * Handles Firebase Cloud Messaging pushes for the app. onMessageReceived reads the "action" entry
 * of the data payload, logs it and dispatches to one branch per action; a branch may post a
 * notification, broadcast to the UI, enqueue a WorkManager job or call into RenvaTroApplication.
 * The notification helpers build through NotificationBuilder and open SplashActivity, each with
 * its own PendingIntent request code. The static fragmentManager is set from outside through
 * setFragmentManager and is read only by endChat to refresh the chat list. The current push token
 * is stored in RenvaTroApplication.preferences, either when Firebase delivers a new one or when
 * refreshToken is called.
 */
package com.renvatro.android.smartpanicsNG.service.impl;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.fragment.app.FragmentManager;

import app.location.NotificationBuilder;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.InboxMessageEvent;
import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;

import chatlist.ChatListFragment;
import app.log.Logger;
import app.net.EventPacket;
import app.net.HybridSender;
import app.net.PacketQueueManager;
import app.util.AppParams;
import app.util.DeviceUtils;
import app.util.FileUtils;
import app.util.ServerConfig;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import org.greenrobot.eventbus.EventBus;

public class RenvaTroMessagingService extends FirebaseMessagingService  {
    /**
     * Shared by every instance of the service and null until setFragmentManager is called; while
     * it is null the lookup in endChat throws and the exception is swallowed.
     */
    private static FragmentManager fragmentManager;
    /**
     * Local packet id and queue id for the ALARM STOP packet; both are overwritten each time an
     * ALARM_STOP push arrives while an update listener is registered.
     */
    int alarmNumber;
    long alarmRequestId;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        // Pushes without a data payload go straight to the notification-body log at the end, and
        // nothing else is done for them.
        if (message.getData().size() > 0) {
            Log.i("@-PUSH_SERVICE", "Message data payload: " + message.getData() );
            Map<String, String> data = message.getData();
            // A data payload without an "action" key is also ignored, and any action not listed
            // below reaches the empty default branch.
            if (message.getData().containsKey("action") ){
                String action = message.getData().get("action");
                // The timestamp has the form yyyyMMddHHmmss, so substring(0, 8) is the date part
                // and substring(8, 14) the time part, passed to the logger separately.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US);
                String timeStamp = sdf.format(new Date());
                Logger mLog = new Logger();
                mLog.logEvent("Server Push received " + action, timeStamp.substring(0, 8),
                        timeStamp.substring(8, 14), action, "", "");

                Constraints myConstraints;

                switch (action) {
                    case "START_CHAT":
                        showChatNotification("Operador inicio chat", data);
                        HomeActivity.resetCurrent();
                        break;
                    case "END_CHAT":
                        endChat();
                        HomeActivity.resetCurrent();
                        break;
                    case "SURVEY":
                        if(message.getData().containsKey("id_survey")) {
                            showSurveyNotification(data, message);
                            HomeActivity.resetCurrent();
                        }
                        break;
                    case "UPDATE_LOCATION":
                        // The location job runs only once a network connection is available;
                        // WorkManager holds it until then.
                        myConstraints = new Constraints.Builder()
                                .setRequiredNetworkType(NetworkType.CONNECTED)
                                .build();

                        WorkRequest autocompleteWork2 = new OneTimeWorkRequest.Builder(SendMyLocationService.class)
                                .setConstraints(myConstraints)
                                .build();

                        WorkManager.getInstance(this)
                                .enqueue(autocompleteWork2);
                        break;
                    case "INBOX_MESSAGE":
                        // The unread counter is read, incremented and written back with apply, so
                        // showUnreadToast, which reads the same key from the same preferences,
                        // sees the new value even before the write reaches disk.
                        SharedPreferences settings = getSharedPreferences("PREF_INBOX", MODE_PRIVATE);
                        int count = settings.getInt("INBOX_UNREAD", 0);
                        count += 1;
                        SharedPreferences.Editor editor = settings.edit();
                        editor.putInt("INBOX_UNREAD", count);
                        editor.apply();
                        // onMessageReceived does not run on the main thread and a Toast needs a
                        // Looper, so the toast is posted to the main looper.
                        new Handler(Looper.getMainLooper()).post(this::showUnreadToast);
                        EventBus.getDefault().post(new InboxMessageEvent());

                        // The sound name is turned into a raw resource name: "Alert-Tone.MP3"
                        // becomes "alert-tone.mp3", then "alert-tone" once the extension is
                        // stripped, then "alert_tone" on the next line. A missing or empty "sound"
                        // entry falls back to notification_push.
                        String soundFile = (message.getData().containsKey("sound") && !message.getData().get("sound").isEmpty()) ? message.getData().get("sound").toLowerCase().replace(".mp3", "").replace(".wav", "") : "notification_push";
                        // getIdentifier returns 0 when no raw resource has that name.
                        int resourceSoundId = getResources().getIdentifier(soundFile.toLowerCase().replace("-", "_"), "raw", getPackageName());
                        // If the player cannot be created, the notification is shown at once.
                        // Otherwise it waits until the sound finishes playing, and the completion
                        // callback releases the player.
                        MediaPlayer mp = MediaPlayer.create(getApplicationContext(), resourceSoundId);
                        if (mp == null) {
                            showPushNotification(message.getData(), message);
                        } else mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                mp.release();
                                showPushNotification(message.getData(), message);
                            }
                        });
                        try{
                            HomeActivity.resetCurrent();
                        }catch (Exception e){
                            Log.i("@-PUSH_SERVICE", "ERROR");
                        }
                        // Playback starts only after the completion listener is attached, so the
                        // listener cannot miss the end of a short clip.
                        if (mp != null) mp.start();
                        break;
                    case "UPDATE_LOGIN":
                        RenvaTroApplication.instance.loginWithStoredServer();
                        break;
                    case "UPDATE_IP_PORT":
                        // An UPDATE_IP_PORT push without a ConfigIP entry does nothing.
                        if(message.getData().containsKey("ConfigIP")) {
                            String ipConfig = message.getData().get("ConfigIP");
                            RenvaTroApplication.instance.changeServer(ipConfig);
                        }
                        break;
                    case "SENDLOG":
                        sendLogs();
                        break;
                    case "ALARM_STOP":
                        // The cancel request is always sent. The ALARM STOP packet below is sent
                        // only when an update listener is registered, and any exception in that
                        // part is discarded.
                        RenvaTroApplication.instance.sendCancelAlarm();
                        try {
                            RenvaTroApplication.UpdateListener listener =
                                    RenvaTroApplication.instance.getUpdateListener();

                            if (listener != null) {
                                listener.onUpdate();
                                // Each ALARM_STOP push creates a new queue bound to the alarm
                                // handler path, and the packet is sent on it.
                                this.alarmRequestId = PacketQueueManager.getInstance().
                                        createQueue(new HybridSender("/handler/SmartPanicsAlarmHandler" + FileUtils.getCacheBusterParam(true)));
                                alarmNumber = RenvaTroApplication.instance.getAndUpdateLocalPacketId();
                                EventPacket alarmEvent = new EventPacket(null, new Date().getTime(), "ALARM STOP", this.alarmNumber, 0, "SPAC",
                                        DeviceUtils.getDeviceId(this), "0", "0","0","OFF",
                                        Math.round(DeviceUtils.getBatteryLevel(getApplicationContext())),
                                        0, "5", "", "", "","", "");
                                PacketQueueManager.getInstance().sendPacket(alarmEvent, this.alarmRequestId);

                            }
                        } catch (Exception e) {
                        }
                        break;
                    case "EVENT_IM_HERE":
                        // The badge flag is stored in the application and also broadcast on
                        // NOTIFICATION_FILTER with showBadge set, for any registered receiver.
                        RenvaTroApplication.instance.setShowBadge(true);
                        Intent badgeIntent = new Intent("NOTIFICATION_FILTER");
                        badgeIntent.putExtra("showBadge", true);
                        getApplication().sendBroadcast(badgeIntent);

                        Intent imHereIntent = new Intent(getApplicationContext(), SplashActivity.class);
                        imHereIntent.putExtra(AppParams.imHereKey, true);
                        imHereIntent.putExtra("action", message.getData().get("action"));
                        // Each notification type uses its own request code (0 push, 1 survey, 2
                        // im-here, 3 chat). Intents that differ only in extras would otherwise
                        // resolve to the same PendingIntent and reuse its old extras.
                        PendingIntent imHerePendingIntent = PendingIntent.getActivity(this
                                , 2 /* Request code */, imHereIntent,
                                PendingIntent.FLAG_IMMUTABLE);
                        Uri imHereSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                        NotificationBuilder imHereBuilder = new NotificationBuilder(this);
                        NotificationCompat.Builder imHereNotification;
                        // If building from the data payload throws, the title and body come from
                        // the notification payload instead.
                        try {
                            imHereNotification = imHereBuilder.createBuilder(message.getData().get("title"), message.getData().get("body"));
                            imHereNotification.setSmallIcon(R.drawable.ic_notification_here_i_am).setSound(imHereSound).setContentIntent(imHerePendingIntent);
                        } catch (Exception e) {
                            imHereNotification = imHereBuilder.createBuilder(message.getNotification().getTitle(), message.getNotification().getBody());
                            imHereNotification.setSmallIcon(R.drawable.ic_notification_here_i_am).setSound(imHereSound).setContentIntent(imHerePendingIntent);
                        }
                        NotificationManager imHereManager =
                                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                        // The id is the last five digits of the current time in milliseconds, so
                        // it lies between 0 and 99999; a time string ending in "04321" gives id
                        // 4321. Successive notifications therefore usually get different ids and
                        // stack instead of replacing one another.
                        String imHereTime = String.valueOf(new Date().getTime());
                        String imHereLast5 = imHereTime.substring(imHereTime.length() - 5);
                        imHereManager.notify(Integer.valueOf(imHereLast5), imHereNotification.build());
                        break;
                    default:
                        break;
                }
            }
        }
        // The notification payload's body is only logged here; the branches above read its title
        // and body only as a fallback.
        if (message.getNotification() != null) {
            Log.d("@-PUSH_SERVICE", "Message Notification Body: " + message.getNotification().getBody());
        }
    }

    /**
     * Posts an auto-cancelling chat-icon notification with no content intent, under an id taken
     * from the last five digits of the current time as in the im-here branch.
     */
    private   void showSimpleNotification(String title, String mMessage) {
        NotificationBuilder nBuilder = new NotificationBuilder(this);
        NotificationCompat.Builder mBuilder =
                nBuilder.createBuilder(title, mMessage);
        mBuilder.setSmallIcon(R.drawable.ic_chat)
                .setAutoCancel(true);


        NotificationManager mNotificationManager;
        mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String time = String.valueOf(new Date().getTime());
        String last5 = time.substring(time.length() - 5);
        int id = Integer.valueOf(last5);

        mNotificationManager.notify(id, mBuilder.build());
    }

    /**
     * Posts the generic new-message notification under the fixed id 1102, so each call replaces
     * the previous one instead of adding another. The builder starts with the app name and the
     * new_message text, then the title is overwritten with the data "title", or with the
     * notification payload title if that chain throws.
     */
    private void showPushNotification(Map<String, String> data, RemoteMessage message) {
        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        intent.putExtra("action", data.get("action"));
        PendingIntent pendingIntent = PendingIntent.getActivity(this
                , 0 /* Request code */, intent,
                PendingIntent.FLAG_IMMUTABLE);
        NotificationBuilder nBuilder = new NotificationBuilder(this);

        NotificationCompat.Builder mBuilder =
                nBuilder.createBuilder(RenvaTroApplication.instance.getString(R.string.app_name), RenvaTroApplication.instance.getString(R.string.new_message));
        try {
            // setPriority(0) is the default priority, and the full-screen intent reuses the same
            // PendingIntent as the tap action.
            mBuilder.setSmallIcon(R.drawable.ic_notification_v5)
                    .setContentIntent(pendingIntent)
                    .setFullScreenIntent(pendingIntent, true)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setShowWhen(true)
                    .setPriority(0)
                    .setContentTitle(data.get("title"));
        } catch (Exception e) {
            mBuilder.setSmallIcon(R.drawable.ic_notification_v5)
                    .setContentIntent(pendingIntent)
                    .setFullScreenIntent(pendingIntent, true)
                    .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                    .setShowWhen(true)
                    .setPriority(0)
                    .setContentTitle(message.getNotification().getTitle());
        }


        NotificationManager mNotificationManager;
        mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(1102, mBuilder.build());
    }

    /**
     * The notification is titled "Nuevo chat" with an empty body; tapping it opens SplashActivity
     * carrying the push action.
     */
    private void showChatNotification(String title, Map<String, String> data) {
        Intent intent = new Intent(getApplicationContext(), SplashActivity.class);
        intent.putExtra("action", data.get("action"));
        PendingIntent pendingIntent = PendingIntent.getActivity(this
                , 3 /* Request code */, intent,
                PendingIntent.FLAG_IMMUTABLE);
        NotificationBuilder nBuilder = new NotificationBuilder(this);
        NotificationCompat.Builder mBuilder =
                nBuilder.createBuilder("Nuevo chat", "");
        mBuilder.setSmallIcon(R.drawable.ic_chat)
                .setContentIntent(pendingIntent);


        NotificationManager mNotificationManager;
        mNotificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        String time = String.valueOf(new Date().getTime());
        String last5 = time.substring(time.length() - 5);
        int id = Integer.valueOf(last5);

        mNotificationManager.notify(id, mBuilder.build());
    }

    //EVENTOS DE PUSH
    private void endChat() {
        // Broadcasts the ENDCHAT action to any registered receiver before posting the "Chat
        // Cerrado" notice.
        Intent intent = new Intent();
        intent.setAction("com.renvatro.android.smartpanicsNG.features.chat.ENDCHAT");
        sendBroadcast(intent);
        showSimpleNotification("Chat Cerrado", "El chat fue cerrado por el operador");
        // stopForeground(true) also removes any notification this service posted while in the
        // foreground.
        stopForeground(true);

        try {
            // This works only after setFragmentManager has supplied a manager whose flFunciones
            // container holds a ChatListFragment. A null manager or a different fragment type
            // throws, and the exception is ignored.
            ChatListFragment chatListFragment = (ChatListFragment) fragmentManager.findFragmentById(R.id.flFunciones);
            if (chatListFragment != null) {
                chatListFragment.refreshUnread();
            }
        } catch (Exception e) {
        }
    }

    private void showUnreadToast() {
        // The string resource holds a {count} placeholder, which is replaced with the stored
        // unread total; with 3 unread the template shows "3" in its place.
        String template = getResources().getString(R.string.unread_messages_android);
        int unread = getSharedPreferences("PREF_INBOX", MODE_PRIVATE).getInt("INBOX_UNREAD", 0);
        String text = template.replace("{count}", String.valueOf(unread));
        Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
    }


    private void sendLogs() {
        // Like UPDATE_LOCATION, the log upload waits for a network connection; the work is
        // enqueued on the application context.
        Constraints myConstraints = new Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build();

        WorkRequest sendLogsWork = new OneTimeWorkRequest.Builder(SendLogsService.class)
                .setConstraints(myConstraints)
                .build();

        WorkManager.getInstance(RenvaTroApplication.instance)
                .enqueue(sendLogsWork);
    }

    private void showSurveyNotification(Map<String, String> data, RemoteMessage message) {
        Log.d("@-PUSH_SERVICE", "sendSurveyNotification: EntreACA");
        // Broadcasts poll_id=true on NOTIFICATION_FILTER before the notification is built.
        Intent pushServiceIntent = new Intent("NOTIFICATION_FILTER");
        pushServiceIntent.putExtra("poll_id", true);
        getApplication().sendBroadcast(pushServiceIntent);
        String title1 = "";
        String body1 = "";
        // Title and body come from the data payload when present, otherwise from the notification
        // payload, which must then exist.
        if (data.containsKey("title"))
            title1 = data.get("title");
        else {
            title1 = message.getNotification().getTitle();
        }
        if (data.containsKey("body"))
            body1 = data.get("body");
        else {
            body1 = message.getNotification().getBody();
        }
        // The survey URL carries the survey id, the stored IMEI and the session OAuth token as
        // query parameters on the configured base URL.
        String getSurveyUrl = ServerConfig.getBaseUrl() + String.format(
                "/handler/EncuestaHTML?Id=%s&imei=%s&oauth_token=%s", data.get("id_survey"), RenvaTroApplication.preferences.getImei(),
                RenvaTroApplication.session.getOauthToken());

        Intent detailIntent1 = new Intent(getApplicationContext(), SplashActivity.class);
        detailIntent1.putExtra("from_activity", "act_notification_poll");
        detailIntent1.putExtra("EXTRA_URL", getSurveyUrl);
        detailIntent1.putExtra("action", data.get("action"));


        PendingIntent pendingIntent = PendingIntent.getActivity(this
                , 1 /* Request code */, detailIntent1,
                PendingIntent.FLAG_IMMUTABLE);


        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationBuilder mBuilder = new NotificationBuilder(this);
        // setOngoing stops the survey notification from being swiped away, and it has no
        // auto-cancel.
        NotificationCompat.Builder n = mBuilder.createBuilder(title1, body1)
                .setSmallIcon(R.drawable.ic_poll)
                .setSound(alarmSound)
                .setOngoing(true)
                .setContentIntent(pendingIntent);

        String time = String.valueOf(new Date().getTime());
        String last5 = time.substring(time.length() - 5);
        int id = Integer.valueOf(last5);
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(id, n.build());
    }

    /**
     * Stores the manager in which endChat looks up the flFunciones container.
     */
    public static void setFragmentManager(FragmentManager fm) {
        fragmentManager = fm;
    }

    /** Reads the current push token and stores it, as onNewToken does for a new one. */
    public static void refreshToken(Context context) {
        // Only the success path is handled, so if the instance id cannot be fetched the stored
        // token stays unchanged.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(result ->
                RenvaTroApplication.preferences.setPushToken(result.getToken()));
    }


    @Override
    public void onNewToken(String refreshedToken) {
        // Every token Firebase issues replaces the stored one, so the preferences hold the latest
        // token received.
        super.onNewToken(refreshedToken);
        Log.d("PUSH", "Refreshed token received");
        RenvaTroApplication.preferences.setPushToken(refreshedToken);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
