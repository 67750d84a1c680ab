/*
 * Runs one active alarm as a foreground service: a start intent supplies the alarm identifiers,
 * then an ongoing notification is shown and a location fix is requested every 20 seconds. Each fix
 * is broadcast, sent as an event packet on the alarm queue and passed to the SMS-contacts
 * broadcast. When audio recording is configured, clips of 10 seconds are recorded in a loop.
 * RecorderHandler messages start and stop each clip; the clip is uploaded on its own queue, then
 * referenced by an event packet whose outcome starts the next clip. FIRE and ASSISTANCE alarms can
 * also play a siren once or on a repeating timer. Cancelling through the receiver or
 * stopAlarmService tears all of this down, sends a restoration event with the cancel code and
 * stops the service; the cancelled flag then makes late fixes and recording restarts do nothing.
 */
package com.renvatro.android.smartpanicsNG.service.impl;

import android.Manifest;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.location.GeoUtils;
import app.location.NotificationBuilder;

import location.LocationListener2;
import location.LocationService;

import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.AlarmEvent;
import com.renvatro.android.smartpanicsNG.features.alarmiamhere.MapAlarmsActivity;
import com.renvatro.android.smartpanicsNG.features.btbutton.service.Flic2ButtonService;
import com.renvatro.android.smartpanicsNG.features.btbutton.service.FlicButtonService;
import com.renvatro.android.smartpanicsNG.features.settings.SeguridadFragment;

import org.greenrobot.eventbus.EventBus;

import app.log.Logger;

import app.packet.Packet;
import app.packet.PacketCallback;

import app.net.EventPacket;
import app.net.FilePacket;
import app.net.UploadSender;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import app.net.PacketQueueManager;

import org.json.JSONArray;
import org.json.JSONException;

import app.util.DeviceUtils;
import app.util.ReceiverCompat;

/**
 * Implementing LocationListener2 is what lets the location requests made from LocationHandler
 * deliver their fixes to onLocationUpdate.
 */
public class AlarmBackgroundService extends Service implements LocationListener2 {
    private static final String LOG_TAG = "@-" + AlarmBackgroundService.class.getSimpleName();

    /**
     * Handed out by onBind, so a client bound in the same process can call public methods such as
     * sendRestorationAlert on the running instance.
     */
    public class LocalBinder extends Binder {
        public AlarmBackgroundService getService() {
            return AlarmBackgroundService.this;
        }
    }

    private Handler locationHandler;
    private Handler recorderHandler;
    private boolean firstPosition = true;
    /**
     * Set in onStartCommand before the foreground notification is shown, posted on the EventBus
     * from startAlarmForeground and reset to null in onDestroy, so it is non-null only while an
     * alarm service instance is running.
     */
    public static AlarmEvent currentAlarm = null;
    /**
     * The last known position is kept as strings for the restoration and audio event packets;
     * until the first fix arrives they hold "0", "0", "0" and "OFF".
     */
    private String latitude = "0";
    private String longitude = "0";
    private String accuracy = "0";
    private String positionMethod = "OFF";
    private float bearing = 0;
    /**
     * Besides driving location polling, a non-null timer marks the alarm as initialised:
     * onStartCommand skips all setup while it is set, and cancelPositionTimer does not reset it to
     * null.
     */
    private Timer positionTimer = null;
    private String code;
    private String cancelCode;
    private String alarmType;
    /**
     * Queue for alarm and restoration event packets, taken from the QUEUE_ID extra; it stays 0 if
     * the extra is missing.
     */
    long queueId;
    private int packetId;
    private boolean started = false;
    /**
     * Set by the cancel receiver, sendRestorationAlert and onDestroy; onLocationUpdate and the
     * RecorderHandler start message both check it.
     */
    private boolean cancelled = false;
    private boolean smsSent = false;

    MediaRecorder recorder;
    String audioFilePath;
    String audioFileName;
    private Timer audioTimer = null;
    private Timer sirenTimer = null;
    private MediaPlayer sirenPlayer;
    /**
     * Id of the event packet that references the most recent audio clip; it is cleared when a clip
     * stops and when a new clip is requested.
     */
    private String pendingSmsId;
    /**
     * Starts at "I"; updateLocationMode keeps checking the geofence only while the value is still
     * "I" (see there).
     */
    private String locationMode = "I";
    /**
     * Upload queue for audio files, created in onCreate only when recording is configured;
     * otherwise it keeps its default of 0.
     */
    long uploadId;
    private final IBinder binder = new LocalBinder();

    private BroadcastReceiver cancelReceiver;
    private BroadcastReceiver pauseReceiver;
    private BroadcastReceiver resumeReceiver;

    /**
     * The extras let MapAlarmsActivity reopen the current alarm. FLAG_CANCEL_CURRENT replaces any
     * earlier PendingIntent with request code 0, so the extras always match this alarm, and
     * FLAG_IMMUTABLE meets the rule that recent Android versions require a mutability flag.
     */
    private PendingIntent createAlarmIntent() {
        Intent intent = new Intent(this, MapAlarmsActivity.class);
        intent.putExtra("code", code);
        intent.putExtra("cancelCode", cancelCode);
        intent.putExtra("alarm", alarmType);
        intent.putExtra("fromService", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Reached through the pause broadcast. Cancelling the audio timer first means no stop message
     * is posted for this clip, so it is reset without being uploaded, and recording resumes only
     * through a later restart broadcast. An exception from stop or reset, for example when no
     * recorder exists yet, is swallowed.
     */
    private void stopRecorderIfActive() {
        if (RenvaTroApplication.appConfigData.getRecordAudio() == 1 && RenvaTroApplication.appConfigData.getAudioMode() == 0) {
            cancelAudioTimer();
            try {
                recorder.stop();
                recorder.reset();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Only queues message 1; RecorderHandler then refuses to record if the alarm is already
     * cancelled.
     */
    private void requestStartRecording() {
        if (RenvaTroApplication.appConfigData.getRecordAudio() == 1 && RenvaTroApplication.appConfigData.getAudioMode() == 0) {
            try {
                recorderHandler.sendEmptyMessage(1);
            } catch (Exception e) {
            }
        }
    }

    /**
     * x is the longitude and y the latitude, as in onLocationUpdate. The event packet is sent only
     * when a server address is set and the port string parses to a non-zero integer. The
     * SMS-contacts broadcast at the end runs whether or not a packet was sent.
     */
    private void sendAlarm(Double x, Double y, float accuracy, String src) {
        Log.d(LOG_TAG, "Send alarm x: " + x + " - y: " + y + " - acc: " + accuracy + " - Src: " + src);

        if (RenvaTroApplication.appConfigData.getServerAddress() != null && Integer.parseInt(RenvaTroApplication.appConfigData.getServerPort()) != 0) {
            // Custom names replace only FIRE and ASSISTANCE, and only when they are non-empty: for
            // example alarmType "FIRE" with the fire name "Kitchen fire" is sent as "Kitchen
            // fire", while "SOS" is always sent unchanged.
            String pushAlarmType = alarmType;
            //Para enviar el nombre custom del tipo de alarma FUEGO o ASISTENCIA Medica:
            if (alarmType.equals("FIRE") && !RenvaTroApplication.appConfigData.getFireAlarmName().equals("")) {
                pushAlarmType = RenvaTroApplication.appConfigData.getFireAlarmName();
            } else if (alarmType.equals("ASSISTANCE") && !RenvaTroApplication.appConfigData.getAssistanceAlarmName().equals("")) {
                pushAlarmType = RenvaTroApplication.appConfigData.getAssistanceAlarmName();
            }
            // Runs before the packet is built so the packet carries the current geofence result;
            // onLocationUpdate has already stored this fix in the latitude and longitude strings
            // that it reads.
            updateLocationMode();
            Packet packet = new EventPacket(new PacketCallback() {
                @Override
                public void onSmsSent(List<String> sMessages, String id) {
                    // Messages are added only when the SMS queue is empty, so fixes repeating
                    // every 20 seconds do not pile up copies; the SMS path and the server path
                    // both broadcast ALARM_SENT_OK.
                    Log.d(LOG_TAG, "Adding sms to queue");
                    if (RenvaTroApplication.instance.getSmsQueue().size() == 0) {
                        RenvaTroApplication.instance.getSmsQueue().addAll(sMessages, id, true);
                    }
                    Intent broadcastIntent = new Intent("com.smartpanics.android.protegida.ALARM_SENT_OK_BROADCAST");
                    sendBroadcast(broadcastIntent);
                }

                @Override
                public void onPacketSent(String payload, long queueId, String response) {
                    Intent broadcastIntent = new Intent("com.smartpanics.android.protegida.ALARM_SENT_OK_BROADCAST");
                    sendBroadcast(broadcastIntent);
                }

                @Override
                public void onPacketFailed(String payload, long queueId) {
                    Intent broadcastIntent = new Intent("com.smartpanics.android.protegida.ALARM_SENT_ERROR_BROADCAST");
                    sendBroadcast(broadcastIntent);
                }
            }, new Date().getTime(), pushAlarmType, packetId, RenvaTroApplication.appGlobalData.getAccountNumber(), code,
                    DeviceUtils.getDeviceId(this), String.format(Locale.US, "%.7f", y), String.format(Locale.US, "%.7f", x), String.valueOf(accuracy),
                    src, Math.round(DeviceUtils.getBatteryLevel(this)), Math.round(bearing), getPriorityCode(), "", "", "","", locationMode);
            // Coordinates use seven decimals with Locale.US so the decimal separator is always a
            // dot, e.g. -34.6037 becomes "-34.6037000"; battery level and bearing are rounded to
            // whole numbers.
            Log.d(LOG_TAG, packet.buildJson());

            PacketQueueManager.getInstance().sendPacket(packet, queueId);
        }

        // Unlike the packet, the broadcast gets the unformatted Double.toString values and the raw
        // float accuracy.
        broadcastSmsContacts(y.toString(), x.toString(), accuracy);
    }

    private void broadcastSmsContacts(String y, String x, float accuracy) {
        // Set on every broadcast, one per fix.
        smsSent = true;
        Intent intent = new Intent("com.smartpanics.android.protegida.service.impl.SendSmsContacts");
        intent.putExtra("latitude", y);
        intent.putExtra("longitude", x);
        intent.putExtra("accuracy", accuracy);
        intent.putExtra("alarm", alarmType);
        sendBroadcast(intent);
    }

    /**
     * Must run after currentAlarm is assigned, because the alarm object is posted on the EventBus
     * once the notification is in the foreground.
     */
    private void startAlarmForeground() {
        Logger logger = new Logger();
        logger.log(LOG_TAG, "showNotificationAndStart");

        NotificationBuilder nBuilder = new NotificationBuilder(getApplicationContext());
        NotificationCompat.Builder builder = nBuilder
                .createBuilder(getText(R.string.app_name).toString(), getAlarmTitle(alarmType));
        PendingIntent contentIntent = createAlarmIntent();
        builder.setContentIntent(contentIntent);
        // The cancel action opens the alarm screen only if cancelLock is the string "true", alarm
        // restoration equals 1 and security is enabled; if any one of these fails, it broadcasts
        // straight to cancelReceiver.
        PendingIntent pendingIntent;
        // With a PIN set, the cancel action opens the alarm screen instead of cancelling directly
        if (RenvaTroApplication.appGlobalData.getCancelLock() != null && RenvaTroApplication.appGlobalData.getCancelLock().equals("true") && RenvaTroApplication.instance.getAlarmRestoration() == 1
                && SeguridadFragment.Companion.isSecurityEnabled(getApplicationContext())) {
            pendingIntent = contentIntent;
        } else {
            Intent cancelIntent = new Intent("com.smartpanics.android.protegida.service.impl.CancelAlarmBackgroundService");
            // Setting the package keeps the cancel broadcast inside this app, where cancelReceiver
            // from onCreate receives it.
            cancelIntent.setPackage(getPackageName());
            pendingIntent = PendingIntent.getBroadcast(this, 0, cancelIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }
        builder.addAction(new NotificationCompat.Action(R.drawable.ic_stop_red_32dp,
                getString(R.string.cancel_alarm), pendingIntent));
                // Ongoing, so the user cannot swipe the notification away while the alarm runs.
                builder.setOngoing(true);
                // Notification id 1200 is fixed. From Android 13 on, the location
                // foreground-service type is passed explicitly; earlier versions use the
                // two-argument call.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    startForeground(1200, builder.build());
                } else {
                    startForeground(1200, builder.build(),
                            ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION);
                }
        RenvaTroApplication.instance.setAlarmRunning(true);
        EventBus.getDefault().post(currentAlarm);
    }

    private void startAudioTimer() {
        // A Timer cannot be rescheduled after cancel, so each clip gets a new one.
        audioTimer = new Timer();
        Log.d("Audio Timer", "started");
        audioTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Log.d("Audio Timer", "expired");
                // The task runs on the timer's own thread, so it posts message 0 rather than
                // stopping the recorder directly; RecorderHandler then runs stopVoiceRecording on
                // the looper of the thread that created it in onCreate.
                getRecorderHandler(AlarmBackgroundService.this).sendEmptyMessage(0);
            }
        }, 10000); //Stop recording audio after 10 seconds
    }

    private void startSirenLoop() {
        sirenTimer = new Timer();
        // The first playback starts at once, then repeats every sirenInterval minutes, e.g. an
        // interval of 2 gives 2 × 60 × 1000 = 120000 ms. Once stopSirenAndTimer has released the
        // player and set it to null, any exception from start is swallowed.
        sirenTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                try {
                    getSirenPlayer(AlarmBackgroundService.this).start();
                } catch (Exception e) {
                }
            }
        }, 0, RenvaTroApplication.appGlobalData.getSirenInterval() * 60 * 1000);
    }

    private void startPositionTimer() {
        positionTimer = new Timer();
        // The first request comes after 500 ms, then one every 20 seconds. Each request goes
        // through locationHandler, and each fix it yields sends one alarm event through
        // onLocationUpdate.
        positionTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                Handler handler = getLocationHandler(AlarmBackgroundService.this);
                handler.sendEmptyMessage(0);
            }
        }, 500, 20 * 1000); //20 seconds
    }

    private void cancelAudioTimer() {
        if (audioTimer != null)
            audioTimer.cancel();
    }

    /**
     * The timer is cancelled before the player is released so the repeating task stops restarting
     * it; setting the player to null makes later calls skip the release.
     */
    private void stopSirenAndTimer() {
        if (sirenTimer != null)
            sirenTimer.cancel();
        if (sirenPlayer != null) {
            sirenPlayer.stop();
            sirenPlayer.release();
            sirenPlayer = null;
        }
    }

    private void cancelPositionTimer() {
        if (positionTimer != null) {
            positionTimer.cancel();
        }
    }

    /**
     * Once the mode leaves "I" it becomes "V" and stays there. With three or more fence points,
     * the mode takes whatever checkGeofence returns for the stored position; if that is "I", the
     * check runs again next time, and any other value turns into "V" on the next call. With two or
     * fewer points, "I" becomes "V" at once.
     */
    private void updateLocationMode() {
        // Validate if there are fences in place before evaluating geolocation.
        if (locationMode.equals("I") && RenvaTroApplication.appGlobalData.getGeofence().getGeocercaCoords().size() > 2) {
            locationMode = GeoUtils.checkGeofence(Double.valueOf(latitude), Double.valueOf(longitude), Float.valueOf(accuracy));
        } else {
            locationMode = "V";
        }
    }

    /**
     * SOS maps to 1, FIRE to 2 and ON MY WAY to 6; every other type, ASSISTANCE included, maps to
     * 3.
     */
    private String getPriorityCode(){
        String code = "3";

        if(alarmType.equals("SOS")){
            code = "1";
        } else if(alarmType.equals("ON MY WAY")){
            code = "6";
        } else if(alarmType.equals("FIRE")){
            code = "2";
        }

        return code;
    }

    /**
     * A non-empty custom name wins for FIRE and ASSISTANCE; a type not listed here gives an empty
     * notification title.
     */
    private String getAlarmTitle(String alarm){
        String title = "";

        if(alarm.equals("SOS")){
            title = getString(R.string.panic);
        } else if(alarm.equals("ON MY WAY")){
            title = getString(R.string.on_the_go);
        } else if(alarm.equals("FIRE")){
            title = !RenvaTroApplication.appConfigData.getFireAlarmName().equals("") ? RenvaTroApplication.appConfigData.getFireAlarmName() : getString(R.string.fire);
        } else if(alarm.equals("ASSISTANCE")){
            title = !RenvaTroApplication.appConfigData.getAssistanceAlarmName().equals("") ? RenvaTroApplication.appConfigData.getAssistanceAlarmName() : getString(R.string.assistance);
        }
        return title;

    }

    /**
     * Sets cancelled first, so the stop path blocks further fixes and recording restarts even when
     * there is no session and nothing is sent. The event type is "<type> RESTORATION" unless a
     * custom FIRE or ASSISTANCE name applies. The packet uses the cancel code and the last stored
     * position, which is "0"/"OFF" if no fix ever came in, and its callbacks only log.
     */
    public void sendRestorationAlert() {
        cancelled = true;
        if (RenvaTroApplication.sessionData.getSession() != null) {
            String alarmRestorationTitle = alarmType + " RESTORATION";

            //Para enviar el nombre custom del tipo de alarma FUEGO o ASISTENCIA Medica:
            if (!alarmType.equals("") && alarmType.equals("FIRE") && !RenvaTroApplication.appConfigData.getFireAlarmName().equals("")) {
                alarmRestorationTitle = RenvaTroApplication.appConfigData.getFireAlarmName() + " " + "RESTORATION";
            } else if (!alarmType.equals("") && alarmType.equals("ASSISTANCE") && !RenvaTroApplication.appConfigData.getAssistanceAlarmName().equals("")) {
                alarmRestorationTitle = RenvaTroApplication.appConfigData.getAssistanceAlarmName() + " " + "RESTORATION";
            }
            updateLocationMode();
            Packet packet = new EventPacket(new PacketCallback() {
                @Override
                public void onSmsSent(List<String> sMessages, String id) {
                    Log.d(LOG_TAG, "Adding sms to queue");
                }

                @Override
                public void onPacketSent(String payload, long queueId, String response) {
                    Log.d(LOG_TAG, "cancel onSendComplete");
                }

                @Override
                public void onPacketFailed(String payload, long queueId) {
                    Log.d(LOG_TAG, "cancel onSendFailed");
                }
            }, new Date().getTime(), alarmRestorationTitle, packetId, RenvaTroApplication.appGlobalData.getAccountNumber(),
                    cancelCode, DeviceUtils.getDeviceId(this), latitude, longitude, accuracy, positionMethod, Math.round(DeviceUtils.getBatteryLevel(this)), Math.round(bearing), getPriorityCode(), "", "", "","", locationMode);
            Log.d(LOG_TAG, packet.buildJson());

            PacketQueueManager.getInstance().sendPacket(packet, queueId);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * The three receivers are registered here and unregistered in onDestroy, so they live exactly
     * as long as the service. Each action gets a new IntentFilter so each receiver matches only
     * its own action.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        cancelReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The flag is raised before teardown so a fix or recording restart handled
                // afterwards returns early.
                cancelled = true;
                stopAlarmService();
            }
        };
        pauseReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                stopRecorderIfActive();
            }
        };
        resumeReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                requestStartRecording();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.smartpanics.android.protegida.service.impl.CancelAlarmBackgroundService");
        ReceiverCompat.INSTANCE.registerReceiver(this, cancelReceiver, filter, false);
        filter = new IntentFilter();
        filter.addAction("com.smartpanics.android.protegida.service.impl.PauseAudioService");
        ReceiverCompat.INSTANCE.registerReceiver(this, pauseReceiver, filter, false);
        filter = new IntentFilter();
        filter.addAction("com.smartpanics.android.protegida.service.impl.RestartAudioService");
        ReceiverCompat.INSTANCE.registerReceiver(this, resumeReceiver, filter, false);

        // Get location updates
        locationHandler = new LocationHandler(this);
        // recorder
        recorderHandler = new RecorderHandler(this);

        // The upload queue is created only under the same recordAudio and audioMode conditions
        // that allow recording at all.
        if (RenvaTroApplication.appConfigData.getRecordAudio() == 1 && RenvaTroApplication.appConfigData.getAudioMode() == 0) {
            // URLEncoder turns the backslash into %5C, so this literal equals the encoded value
            // and is used only if encoding throws.
            String searchId = "sharedimages%5Cpostimages";
            try {
                searchId = URLEncoder.encode("sharedimages\\postimages", "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }
            String token = RenvaTroApplication.appConfigData.getToken();
            UploadSender uploadSender = new UploadSender("/rest/upload/new?search=renvatroMiscFile&path=" + searchId, token);

            uploadId = PacketQueueManager.getInstance().createQueue(uploadSender);
        }
    }

    /**
     * Stops timers, the siren and the receivers, but sends no restoration event; that is sent by
     * stopAlarmService, which ends by calling stopSelf.
     */
    @Override
    public void onDestroy() {
        cancelled = true;
        cancelPositionTimer();
        cancelAudioTimer();
        stopSirenAndTimer();
        unregisterReceiver(cancelReceiver);
        unregisterReceiver(pauseReceiver);
        unregisterReceiver(resumeReceiver);

        currentAlarm = null;
        super.onDestroy();
    }

    /**
     * START_STICKY means the system may restart the service with a null intent; a null intent,
     * missing extras or an alarm already running skip all setup and only return START_STICKY
     * again. An extra that is absent leaves its field at its previous or default value.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Logger logger = new Logger();
        logger.log(LOG_TAG, "onStartCommand");

        if (intent != null && intent.getExtras() != null && positionTimer == null) {
            if (intent.getExtras().containsKey("QUEUE_ID"))
                queueId = intent.getExtras().getLong("QUEUE_ID");

            if (intent.getExtras().containsKey("PACKET_ID"))
                packetId = intent.getExtras().getInt("PACKET_ID");

            if (intent.getExtras().containsKey("CODE"))
                code = (String) intent.getExtras().get("CODE");

            if (intent.getExtras().containsKey("CANCEL_CODE"))
                cancelCode = (String) intent.getExtras().get("CANCEL_CODE");

            if (intent.getExtras().containsKey("ALARM"))
                alarmType = (String) intent.getExtras().get("ALARM");

            currentAlarm = new AlarmEvent(queueId, packetId, code, cancelCode, alarmType);
            startAlarmForeground();
            startPositionTimer();

            //Audio
            if (RenvaTroApplication.appConfigData.getRecordAudio() == 1 && RenvaTroApplication.appConfigData.getAudioMode() == 0) {
                // Recording starts only for SOS and ON MY WAY, and only with RECORD_AUDIO granted
                // plus, below Android 13, WRITE_EXTERNAL_STORAGE; without them the alarm runs
                // silently with no error.
                if (alarmType.equals("SOS") || alarmType.equals("ON MY WAY")) {
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED &&
                            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)) {
                        startVoiceRecording();
                    }
                }
            }

            //Siren
            if (RenvaTroApplication.appGlobalData.getSirenEnabled() == 1) {
                if (alarmType.equals("FIRE")) {
                    sirenPlayer = MediaPlayer.create(this, R.raw.fire_truck_siren);
                    sirenPlayer.setLooping(false);
                    sirenPlayer.setVolume(10, 10);
                    if (RenvaTroApplication.appGlobalData.getSirenInterval() == 0) {
                        sirenPlayer.start();
                    } else {
                        startSirenLoop();
                    }
                }
                if (alarmType.equals("ASSISTANCE")) {
                    sirenPlayer = MediaPlayer.create(this, R.raw.ambulance);
                    sirenPlayer.setLooping(false);
                    sirenPlayer.setVolume(10, 10);
                    if (RenvaTroApplication.appGlobalData.getSirenInterval() == 0) {
                        sirenPlayer.start();
                    } else {
                        startSirenLoop();
                    }
                }
            }
        }
        return START_STICKY;
    }


    /**
     * The order matters: the audio timer is cancelled before the recorder is released so no stop
     * message arrives for a freed recorder, and pending uploads and polling stop before the
     * restoration event goes out. If any step throws, the catch still sends the restoration event,
     * and the finally always calls stopSelf, which leads to onDestroy.
     */
    void stopAlarmService() {
        try {
            FlicButtonService.alarmRunning = false;
            Flic2ButtonService.alarmRunning = false;
            RenvaTroApplication.instance.setAlarmRunning(false);
            cancelAudioTimer();
            stopSirenAndTimer();
            PacketQueueManager.getInstance().cancelAllPackets(uploadId);
            cancelPositionTimer();
            if (recorder != null) {
                try {
                    // Stop throws if the recorder was never started or was already reset; this is
                    // swallowed so that release still runs.
                    recorder.stop();
                } catch (Exception e) {
                }
                recorder.release();
                recorder = null;
            }
            sendRestorationAlert();
        } catch (Exception e) {
            sendRestorationAlert();
        } finally {
            stopSelf();
        }
    }

    /**
     * The latitude and longitude strings are set from y and x with seven decimals, and accuracy is
     * cut to a whole number, e.g. 12.8 becomes "12". The broadcast lets screens follow the
     * position, and sendAlarm then gets the raw values.
     */
    @Override
    public void onLocationUpdate(LocationService source, Double x, Double y, float accuracy, String src, float bearing, float longitude) {
        // A fix that arrives after cancellation is dropped: the stop path already ran and sent the
        // restoration.
        if (cancelled) {
            return;
        }
        latitude = String.format(Locale.US, "%.7f", y);
        this.longitude = String.format(Locale.US, "%.7f", x);
        this.accuracy = String.valueOf((int) accuracy);
        this.positionMethod = src;
        this.bearing = bearing;
        Intent broadcastIntent = new Intent("com.smartpanics.android.protegida.POSITION_UPDATE_BROADCAST");
        broadcastIntent.putExtra("POSITION_LATITUDE", latitude);
        broadcastIntent.putExtra("POSITION_LONGITUDE", this.longitude);
        broadcastIntent.putExtra("POSITION_ACCURACY", this.accuracy);
        broadcastIntent.putExtra("POSITION_METHOD", this.positionMethod);
        broadcastIntent.putExtra("POSITION_BEARING", this.bearing);
        sendBroadcast(broadcastIntent);
        if (firstPosition) {
            firstPosition = false;
        }
        sendAlarm(x, y, accuracy, src);
    }

    @Override
    public void onLocationUnavailable() {

    }

    /**
     * Static, holding only a WeakReference, so queued messages do not keep a destroyed service
     * alive; if the service has been collected, the message is dropped.
     */
    static class LocationHandler extends Handler {
        WeakReference<AlarmBackgroundService> serviceRef;

        public LocationHandler(AlarmBackgroundService alarmBackgroundService) {
            super();
            serviceRef = new WeakReference<>(alarmBackgroundService);
        }

        @Override
        public void handleMessage(Message msg) {
            AlarmBackgroundService service = serviceRef.get();
            if (service != null) {
                Log.d(LOG_TAG, "Start retrieving current location");
                LocationService.requestLocation(service, null);
            }
        }
    }

    /**
     * Message 0, posted by the audio timer, stops the clip and uploads it. Message 1 clears
     * pendingSmsId and starts a new clip, unless the alarm is cancelled, which ends the recording
     * loop.
     */
    static class RecorderHandler extends Handler {
        WeakReference<AlarmBackgroundService> serviceRef;

        public RecorderHandler(AlarmBackgroundService alarmBackgroundService) {
            super();
            serviceRef = new WeakReference<>(alarmBackgroundService);
        }

        @Override
        public void handleMessage(Message msg) {
            AlarmBackgroundService service = serviceRef.get();
            if (service != null) {

                switch (msg.what) {
                    case 0:
                        service.stopVoiceRecording();
                        break;
                    case 1:
                        if(!AlarmBackgroundService.isCancelled(service)) {
                            AlarmBackgroundService.setPendingSmsId(service, null);
                            service.startVoiceRecording();
                        }
                        break;
                }
            }
        }
    }

    /**
     * The single restart point for the recording loop: it is called after the event packet for a
     * clip succeeds or fails, after a failed upload, after a rejected upload response and after a
     * failure to start or stop the recorder.
     */
    protected void sendStartRecordingMessage() {
        recorderHandler.sendEmptyMessage(1);
    }

    /**
     * Files go under the app-specific external directory when one is available, otherwise under
     * shared external storage. mkdir creates only the final SmartPanics folder. The full path is
     * deviceId_yyyyMMdd_HHmmss.m4a, while audioFileName keeps only the timestamp part that the
     * event packet refers to.
     */
    protected void startVoiceRecording() {
        String audio_file_name = Environment.getExternalStorageDirectory().toString() + "/SmartPanics/";
        String path = audio_file_name;
        if (getApplicationContext().getExternalFilesDir(null) != null)
            path = getApplicationContext().getExternalFilesDir(null).toString() + "/SmartPanics/";

        File file = new File(path);
        if (!file.exists()) {
            file.mkdir();
        }

        SimpleDateFormat ts = new SimpleDateFormat("yyyyMMdd_HHmmss", new Locale("en_US"));
        String timestamp = ts.format(new Date());
        audioFilePath = file + "/" + DeviceUtils.getDeviceId(this) + "_" + timestamp + ".m4a";
        audioFileName = timestamp + ".m4a";
        Log.d("VoiceRecorder", audioFilePath);

        if (recorder != null) {
            // Any earlier recorder is released before the new one replaces it.
            recorder.release();
        }
        recorder = new MediaRecorder();
        recorder.reset();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        recorder.setOutputFile(audioFilePath);

        try {
            recorder.prepare();
            recorder.start();
            startAudioTimer();
            Log.d("VoiceRecorder", "Inicio grabacion");

            String timestamp2 = DeviceUtils.getTimestamp();
            Logger logger = new Logger();
            // The timestamp is split into its first 8 characters and the next 6, so
            // DeviceUtils.getTimestamp must return at least 14 characters.
            logger.logEvent("STARTED RECORDING AUDIO", timestamp2.substring(0, 8), timestamp2.substring(8, 14), "", "", "");
        } catch (Exception e) {
            // When prepare or start fails, another start message is queued, so recording is
            // retried.
            sendStartRecordingMessage();
        }
    }

    /**
     * A failed stop logs an error and asks for a new clip without uploading anything. Otherwise
     * the file is uploaded on uploadId; after the upload succeeds, an event packet naming the clip
     * goes on the alarm queue, and its result, whether success or failure, starts the next clip.
     */
    protected void stopVoiceRecording() {
        try {
            recorder.stop();
            recorder.reset();
            String timestamp2 = DeviceUtils.getTimestamp();
            Logger logger = new Logger();
            logger.logEvent("STOPPED RECORDING AUDIO", timestamp2.substring(0, 8), timestamp2.substring(8, 14), "", "", "");
        } catch (Exception e) {
            String timestamp2 = DeviceUtils.getTimestamp();
            Logger logger = new Logger();
            logger.logEvent("ERROR RECORDING AUDIO", timestamp2.substring(0, 8), timestamp2.substring(8, 14), "", "", "");
            sendStartRecordingMessage();
            return;
        }

        Log.d("VoiceRecorder", "Fin grabacion");
        pendingSmsId = null;
        updateLocationMode();
        FilePacket audioPacket = new FilePacket(new PacketCallback() {
            @Override
            public void onSmsSent(List<String> sMessages, String id) {
                Log.d(LOG_TAG, "Adding sms to queue");
                RenvaTroApplication.instance.getSmsQueue().addAll(sMessages, id, true);
            }

            @Override
            public void onPacketSent(String audio_fileName, long mediaQueueId, String mediaResponse) {
                // A response that does not parse as a JSON array throws JSONException, so no event
                // packet is sent and only a new clip is requested.
                try {
                    // The upload response must be a JSON array
                    new JSONArray(mediaResponse);
                    Packet packet = new EventPacket(new PacketCallback() {
                        @Override
                        public void onSmsSent(List<String> sMessages, String id) {
                            Log.d(LOG_TAG, "Adding sms to queue");
                            RenvaTroApplication.instance.getSmsQueue().addAll(sMessages, id, true);
                        }

                        @Override
                        public void onPacketSent(String payload, long queueId, String response) {
                            sendStartRecordingMessage();
                        }

                        @Override
                        public void onPacketFailed(String payload, long queueId) {
                            sendStartRecordingMessage();
                        }
                    }, new Date().getTime(), alarmType, packetId, RenvaTroApplication.appGlobalData.getAccountNumber(), code,
                            DeviceUtils.getDeviceId(AlarmBackgroundService.this), latitude, longitude, String.valueOf(accuracy),
                            positionMethod, Math.round(DeviceUtils.getBatteryLevel(AlarmBackgroundService.this)), Math.round(bearing),
                            getPriorityCode(), audioFileName, "", "", "", locationMode);
                    // Records which event packet carries this clip, until the next stop or start
                    // clears it.
                    pendingSmsId = packet.getId();
                    Log.d(LOG_TAG, packet.buildJson());

                    PacketQueueManager.getInstance().sendPacket(packet, queueId);

                    // Cleared once the event is queued; the next startVoiceRecording sets a new
                    // name.
                    audioFileName = null;
                } catch (JSONException e) {
                    sendStartRecordingMessage();
                }
            }

            @Override
            public void onPacketFailed(String payload, long queueId) {
                sendStartRecordingMessage();
            }
        }, audioFilePath, "audio/mp4");
        Log.d(LOG_TAG, "audio - " + audioPacket.buildJson());
        PacketQueueManager.getInstance().sendPacket(audioPacket, uploadId);
        Log.d("Audio", audioFilePath);
        // The upload packet was already given the path, so clearing the field here does not affect
        // the queued upload.
        audioFilePath = null;
    }

    /**
     * These static accessors give the static nested handlers and other classes in the package
     * direct access to the instance's private state.
     */
    static String getAccuracy(AlarmBackgroundService service) {
        return service.accuracy;
    }

    static String getAlarmType(AlarmBackgroundService service) {
        return service.alarmType;
    }

    static Handler getRecorderHandler(AlarmBackgroundService service) {
        return service.recorderHandler;
    }

    static float getBearing(AlarmBackgroundService service) {
        return service.bearing;
    }

    static boolean isCancelled(AlarmBackgroundService service) {
        return service.cancelled;
    }

    static String getCode(AlarmBackgroundService service) {
        return service.code;
    }

    static String getLocationMode(AlarmBackgroundService service) {
        return service.locationMode;
    }

    static Handler getLocationHandler(AlarmBackgroundService service) {
        return service.locationHandler;
    }

    static String getLatitude(AlarmBackgroundService service) {
        return service.latitude;
    }

    static String getLongitude(AlarmBackgroundService service) {
        return service.longitude;
    }

    static String getPositionMethod(AlarmBackgroundService service) {
        return service.positionMethod;
    }

    static int getPacketId(AlarmBackgroundService service) {
        return service.packetId;
    }

    /**
     * Returns null when no siren was created for this alarm or after stopSirenAndTimer has
     * released it.
     */
    static MediaPlayer getSirenPlayer(AlarmBackgroundService service) {
        return service.sirenPlayer;
    }

    /**
     * Passing false would let location fixes and recording restarts run again after a
     * cancellation.
     */
    static void setCancelled(AlarmBackgroundService service, boolean value) {
        service.cancelled = value;
    }

    static void setPendingSmsId(AlarmBackgroundService service, String value) {
        service.pendingSmsId = value;
    }

    static String getServicePriorityCode(AlarmBackgroundService service) {
        return service.getPriorityCode();
    }

    /**
     * Same effect as the pause broadcast: the current clip is dropped without being uploaded.
     */
    static void pauseRecordingFromReceiver(AlarmBackgroundService service) {
        service.stopRecorderIfActive();
    }

    /**
     * Same effect as the restart broadcast, so it still does nothing once the alarm is cancelled.
     */
    static void resumeRecordingFromReceiver(AlarmBackgroundService service) {
        service.requestStartRecording();
    }

    static String getLogTag() {
        return LOG_TAG;
    }

}
