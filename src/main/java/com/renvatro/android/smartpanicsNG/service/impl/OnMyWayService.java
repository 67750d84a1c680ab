/*
 * Runs a foreground countdown for a trip, and when the countdown ends it hands over to the
 * application's alarm service; meanwhile it sends location reports and timer events to the server
 * and can text saved contacts. onStartCommand reads the trip length and destination extras, shows
 * the countdown notification and starts a one-second Timer whose ticks reach onTimerTick through
 * mainHandler. It also registers GPS and network updates, which feed onLocationChanged and
 * sendLocation. Commands come back as broadcasts on the service's own action: extend by five
 * minutes, fire now, cancel, or send or cancel a photo. Timer events wait in pendingEvents until
 * the first LocationService callback sends TIMER_START, and onDestroy flushes any that are still
 * waiting.
 */
package com.renvatro.android.smartpanicsNG.service.impl;

import android.Manifest;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import app.location.GeoUtils;
import location.LocationListener2;
import location.LocationService;
import app.log.Logger;
import app.net.EventPacket;
import app.net.FilePacket;
import app.net.HybridSender;
import app.net.LocationPacket;
import app.net.PacketQueueManager;
import app.net.UploadSender;
import app.location.NotificationBuilder;
import app.packet.Packet;
import app.packet.PacketCallback;
import app.util.DeviceUtils;
import app.util.FileUtils;
import app.util.ReceiverCompat;
import app.util.SmsSender;

import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.TimerAlarm;
import com.renvatro.android.smartpanicsNG.domain.SavedDevice;
import com.renvatro.android.smartpanicsNG.features.flowinit.SplashActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Implements two listener interfaces: the platform LocationListener is fed by the LocationManager
 * registrations, and LocationListener2 is fed by LocationService.requestLocation. Both paths write
 * the same coordinate fields that events read.
 */
public class OnMyWayService extends Service implements LocationListener,
		LocationListener2 {

	private static final String TAG = "@-" + OnMyWayService.class.getSimpleName();

	/**
	 * Created only in onStartCommand, so a null value means no countdown has started;
	 * onStartCommand relies on this to stop a service that was restarted without extras.
	 */
	private Timer timer;
	/**
	 * Built on the thread that runs onStartCommand, so ticks posted from the Timer's own thread
	 * run onTimerTick there.
	 */
	private Handler mainHandler;
	private Handler secondHandler;
	/**
	 * Holds events built before TIMER_START was sent; flushPendingEvents sends them in the order
	 * they were added.
	 */
	private List<Packet> pendingEvents;
	/**
	 * Stays false until TIMER_START has been sent; while it is false, every other event goes to
	 * pendingEvents instead of the queue.
	 */
	private boolean eventsSent = false;
	/**
	 * Queue for location packets; it must be created before location updates start, because
	 * sendLocation posts to it.
	 */
	private long trackingId;
	/**
	 * Stays -1 until the first photo creates the upload queue; later photos reuse that queue.
	 */
	private long imageRequestId = -1L;
	/**
	 * Static and reassigned in each onCreate, so it holds the queue of the most recently created
	 * instance.
	 */
	public static long QUEUE_ID;
	/**
	 * Id of the last SPIC event packet, used by CANCEL_IMAGE to cancel that packet in QUEUE_ID.
	 */
	private String uploadId;
	private BroadcastReceiver commandReceiver;
	Double longitude;
	/**
	 * The chained assignment sets both boxed coordinates to 0.0, so they read 0.0, not null, until
	 * the first location arrives.
	 */
	Double latitude = longitude = 0.0;
	float accuracy = 0.0f;
	float bearing = 0.0f;
	String gpsStatus = "OFF";
	/**
	 * Geofence state sent with each event. The value "I" makes the next updateEventCode run the
	 * geofence check, and stopLocationUpdates puts it back to "I".
	 */
	private String eventCode = "I";
	private TimerAlarm alarmConfig;
	private MediaPlayer mediaPlayer;
	/**
	 * Holds the app's no_sound string; an alarm sound equal to it plays nothing.
	 */
	private String soundToPlay;
	private String sessionId;
	private String alarmName;
	/**
	 * Set in each onCreate; together with alarmSequence it numbers every event packet from this
	 * service.
	 */
	public static int alarmSenderId;
	/**
	 * Set to -1 in onCreate and incremented before each event or photo event, so the first one
	 * carries 0.
	 */
	int alarmSequence;

	/**
	 * Set on the first start and never cleared, so the last-minute sound plays at most once per
	 * service instance.
	 */
	private boolean soundStarted = false;
	private boolean started = false;
	/**
	 * Timer.cancel does not remove ticks already posted to mainHandler; this flag stops those
	 * ticks from updating the notification or firing the alarm.
	 */
	private boolean cancelled = false;
	/**
	 * Makes onLocationChanged accept the first fix without conditions and use it to seed
	 * lastLocation and lastTime.
	 */
	boolean firstRun = true;
	boolean tracking = false;
	/**
	 * Limits the one-minute warning to one per countdown; startTimer clears it so an extension can
	 * warn again.
	 */
	private boolean alarmExecuted = false;

	private LocationManager locationManager;
	/**
	 * In seconds; it is both the time window in onLocationChanged and the delay of the location
	 * retry.
	 */
	private int timeBetweenUpdates;
	/**
	 * In meters; it is both the distance filter of the registrations and the movement threshold in
	 * onLocationChanged.
	 */
	private int minDistance;
	private Date lastTime;
	private Location lastLocation;

	// Remaining seconds of the countdown
	private int delay;
	private String destinationTrackingAddress = "";
	/**
	 * When tracking, these four values are sent as slash-separated pairs in the TIMER_TRACKING
	 * event.
	 */
	private double initialLatitude;
	private double initialLongitude;
	private double finalLatitude;
	private double finalLongitude;
	/**
	 * Opens SplashActivity when a notification is tapped; it is built in onCreate, before any
	 * notification is shown.
	 */
	PendingIntent contentIntent;

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, never bound.
		return null;
	}

	/**
	 * Receives fixes from LocationService. param2 is stored as longitude and param3 as latitude,
	 * and paramFloat3 is not used. The first call sends TIMER_START, which also releases the
	 * events queued in pendingEvents.
	 */
	@Override
	public void onLocationUpdate(LocationService param1, Double param2, Double param3, float paramFloat1, String param4, float paramFloat2, float paramFloat3) {
		longitude = param2;
		latitude = param3;
		accuracy = paramFloat1;
		gpsStatus = param4;
		bearing = paramFloat2;

		if (!started) {
			started = true;
			sendEvent(RenvaTroApplication.appConfigData.getTimerStartCode(), "TIMER_START");
		}
	}


	@Override
	public void onLocationUnavailable() {

	}
	/**
	 * Runs on the Timer's thread and only posts a message, so all countdown state is changed by
	 * onTimerTick on mainHandler's thread.
	 */
	class AlarmTimerTask extends TimerTask {
		@Override
		public void run() {
				mainHandler.sendEmptyMessage(0);
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flag, int startId) {

		// A null intent or one without extras, as on a sticky restart, starts nothing; a service
		// with no countdown running then stops.
		if (intent != null && intent.getExtras() != null) {
			// DESTINATION_TIME is in minutes, and delay counts seconds: 15 gives 900.
			// DELAY_MINUTES becomes 14 and DELAY_SECONDS 59, so the first display reads 14:59.
			delay = intent.getExtras().getInt("DESTINATION_TIME") * 60;
			DELAY_MINUTES = intent.getExtras().getInt("DESTINATION_TIME") - 1;
			DELAY_SECONDS = 59;

			if (intent.getExtras().getBoolean("DESTINATION_TRACKING_ENABLED")) {
				tracking = true;
				destinationTrackingAddress = intent.getStringExtra("DESTINATION_TRACKING_ADDRESS");
				alarmExecuted = false;
				// A missing coordinate extra defaults to 0.0.
				initialLatitude = intent.getDoubleExtra("DESTINATION_TRACKING_INITIAL_LAT", 0);
				initialLongitude = intent.getDoubleExtra("DESTINATION_TRACKING_INITIAL_LONG", 0);
				finalLatitude = intent.getDoubleExtra("DESTINATION_TRACKING_FINAL_LAT", 0);
				finalLongitude = intent.getDoubleExtra("DESTINATION_TRACKING_FINAL_LONG", 0);


				// The first eight characters of the timestamp are logged as one field and the next
				// six as another.
				String nowTimeStamp = DeviceUtils.getTimestamp();
				Logger l = new Logger();
				l.logEvent(
						"ON MY WAY: DESTINATION TRACKING ENABLED. Destination: "
								+ intent.getStringExtra("DESTINATION_TRACKING_ADDRESS")
								+ ". Distance: "
								+ intent.getStringExtra("DESTINATION_TRACKING_DISTANCE_TEXT")
								+ ". Time: "
								+ intent.getStringExtra("DESTINATION_TRACKING_TIME_TEXT")
								, nowTimeStamp.substring(0, 8), nowTimeStamp.substring(8, 14), "", "", "");


				List<SavedDevice> smsDevices = RenvaTroApplication.appGlobalData.getSavedDevices();
				Timer smsTimer = new Timer();
				// Fills the _LOCATION, _DISTANCE and _TIME placeholders of the SMS template with
				// the trip extras.
				String smsMessage = getResources().getString(R.string.sms_alarm_tracking_android)
						.replace("_LOCATION", intent.getStringExtra("DESTINATION_TRACKING_ADDRESS"))
						.replace("_DISTANCE", intent.getStringExtra("DESTINATION_TRACKING_DISTANCE_TEXT"))
						.replace("_TIME", intent.getStringExtra("DESTINATION_TRACKING_TIME_TEXT"));
				// Texts one contact every 100 ms on the timer's thread; false keeps the service
				// running after the last message.
				smsTimer.schedule(new SmsSenderTask(smsDevices, smsMessage, smsTimer, false), 0, 100);

				// DELAY_MINUTES is already set, so the code becomes "7/" plus the trip minutes,
				// for example "7/15". The event waits in pendingEvents until TIMER_START is sent.
				sendEvent(RenvaTroApplication.instance.getSosDelayedTimerAlarmCode(), "TIMER_TRACKING");


			} else {
				tracking = false;
			}

			// DELAY_MINUTES is split by 60 into an hour part, shown only when non-zero, and
			// minutes. For example, 14 and 59 show "14:59", while 89 and 59 show "01:29:59".
			int minutes = DELAY_MINUTES / 60;
			String displayMinutes = "";
			if (minutes > 0) {
				displayMinutes = (minutes >= 10) ? String.valueOf(minutes) + ":" : "0" + String.valueOf(minutes) + ":";
			}
			int seconds = DELAY_MINUTES - (minutes * 60);
			String displaySeconds = (seconds >= 10) ? String.valueOf(seconds) : "0" + String.valueOf(seconds);
			String displayDecimals = (DELAY_SECONDS >= 10) ? String.valueOf(DELAY_SECONDS) : "0" + String.valueOf(DELAY_SECONDS);
			showAlarmNotification(displayMinutes + displaySeconds + ":" + displayDecimals);

			// The first callback from this request reaches onLocationUpdate and sends TIMER_START.
			LocationService.requestLocation(this, null);


			// A Handler made without a Looper binds to the current thread's looper, which is the
			// main thread for onStartCommand.
			mainHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					onTimerTick();
				}
			};

			secondHandler = new Handler();

			timer = new Timer();
			// The first tick runs at once and the next ones every second; mainHandler must exist
			// before this call.
			timer.schedule(new AlarmTimerTask(), 0, TIMER_TICK_INTERVAL_MILLI);

			// locationManager must be assigned before startLocationTracking, which uses it without
			// a null check.
			locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
			String tracker_controller = "/Rest/p_posicionesSP/" + FileUtils.getCacheBusterParam(true);
			trackingId = PacketQueueManager.getInstance().createQueue(new HybridSender(tracker_controller));

			timeBetweenUpdates = 60;
			minDistance = 50;
			startLocationTracking();
		} else if (timer == null) {
			stopSelf();
		}
		// After the process is killed, the system may recreate the service and pass a null intent,
		// which the check above handles.
		return START_STICKY;


	}

	/**
	 * Removes earlier registrations and the pending retry, then registers each enabled provider
	 * with no time limit and the 50 m filter. Last, it arms a one-shot retry after
	 * timeBetweenUpdates seconds. Without any location permission nothing is registered, but the
	 * retry is still armed and checks permission again when it runs. Because stopLocationUpdates
	 * resets eventCode, each call also makes the next event repeat the geofence check.
	 */
	private void startLocationTracking() {
		stopLocationUpdates();
		if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
				== PackageManager.PERMISSION_GRANTED )
				||
				(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
						== PackageManager.PERMISSION_GRANTED)) {
			if (locationManager.isProviderEnabled("gps")) {
				locationManager.requestLocationUpdates("gps", 0, minDistance, this);
			}
			if (locationManager.isProviderEnabled("network")) {
				locationManager.requestLocationUpdates("network", 0, minDistance, this);
			}
		}

		restartLocationUpdates();

	}

	private void stopLocationUpdates() {
		// The retry is cancelled before the permission check, so it is cancelled even when no
		// location permission is granted.
		cancelLocationRetry();

		if ((ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED)
				&&
				(ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION)
						!= PackageManager.PERMISSION_GRANTED)) {
			// Without any location permission the method returns here, so eventCode keeps its
			// current value.
			return;
		}
		if (locationManager != null) {
			locationManager.removeUpdates(this);
		}

		eventCode = "I";
	}


	@Override
	public void onLocationChanged(Location location) {


		Calendar cal = Calendar.getInstance();
		Date currentDate = cal.getTime();
		if (firstRun) {
			lastLocation = location;
			lastTime = currentDate;
		}
		// On the first run the fix was just stored, so both the time and distance differences are
		// zero.
		long difference = currentDate.getTime() - lastTime.getTime();
		long seconds = TimeUnit.MILLISECONDS.toSeconds(difference);
		int distance =  (int) Math.round(location.distanceTo(lastLocation));
		Log.d("OnMyWayTracking", "Origen: " + location.getProvider() + " | Dif distancia: " + distance + " | Dif tiempo: " + seconds + " | Accuracy: " + location.getAccuracy());

		// After the first fix, a new one is accepted when at least 60 s have passed or it moved 50
		// m or more, and its accuracy rounds below 100 m or more than 10 s have passed. For
		// example, a fix 80 m away after 5 s with 150 m accuracy is rejected, while the same fix
		// at 12 s is accepted.
		if (firstRun || ((seconds >= timeBetweenUpdates || distance >= minDistance) && (Math.round(location.getAccuracy()) < 100 || seconds > 10))) {
			firstRun = false;
			lastTime = currentDate;
			lastLocation = location;

			Log.d("OnMyWayTracking", "Ubicacion obtenida: " + String.valueOf(location.getLatitude()) + " - " + String.valueOf(location.getLongitude()) + " - " + String.valueOf(location.getAccuracy()));

			//Enviar estado
			sendLocation(location);
			// Registering again restores the 50 m filter, which the retry drops, and restarts the
			// 60-second retry from this fix.
			startLocationTracking();
		}
	}


	/**
	 * Copies the fix into the fields that later events read, then posts it to the trackingId
	 * queue, numbered by the application's shared sequence.
	 */
	public void sendLocation(Location location) {

		longitude = location.getLongitude();
		latitude = location.getLatitude();
		accuracy = location.getAccuracy();
		bearing = location.getBearing();

		long sequence = RenvaTroApplication.instance.nextSequence();
		Date currentLocalTime = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.getDefault()).getTime();


		LocationPacket packet = new LocationPacket(location,
				currentLocalTime, sequence, DeviceUtils.getBatteryLevel(this), "Test",
				DeviceUtils.getDeviceId(this), "TRACKER_ON_MY_WAY");
		PacketQueueManager.getInstance().sendPacket(packet, trackingId );

	}


	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {

	}

	@Override
	public void onProviderEnabled(String provider) {

	}

	@Override
	public void onProviderDisabled(String provider) {

	}

	@Override
	public void onCreate() {
		Log.d("OnMyWayService", "Service Created");
		String imageControllerName = "/handler/SmartPanicsAlarmHandler" + FileUtils.getCacheBusterParam(true);
		// All event packets and the SPIC event go to the queue id held in QUEUE_ID.
		QUEUE_ID = PacketQueueManager.getInstance().createQueue(new HybridSender(imageControllerName));
		alarmConfig = RenvaTroApplication.appGlobalData.getTimerAlarm();
		soundToPlay = getResources().getString(R.string.no_sound);
		alarmName = "ON MY WAY";
		sessionId = RenvaTroApplication.appConfigData.getSessionId();
		pendingEvents = new ArrayList<>();
		final Intent notificationClickIntent = new Intent(this, SplashActivity.class);
		notificationClickIntent.setAction(Intent.ACTION_MAIN);
		notificationClickIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		contentIntent = PendingIntent.getActivity(this, 0, notificationClickIntent, PendingIntent.FLAG_IMMUTABLE);

		commandReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				// Every exception is logged and otherwise ignored here, so a broadcast without an EVENT
				// extra is ignored. Commands must match exactly, and "TIMER NOW" uses a space where the
				// others use an underscore.
				try {
					String command = intent.getStringExtra("EVENT");
					// TIMER_MIN comes from the action on the one-minute warning: it removes that
					// warning and restarts the countdown at five minutes.
					if (command.equals("TIMER_MIN")) {
						NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
						nm.cancel(1101);
						startTimer();
					} else if (command.equals("TIMER NOW")) {
						fireAlarm(true);
					} else if (command.equals("TIMER_CANCEL")) {
						cancelAlarm();
					} else if (command.equals("SEND_IMAGE")) {

						String photoPath = intent.getStringExtra("PHOTO_PATH");
						String thumbnailPath = intent.getStringExtra("SIMPLE_PHOTO_PATH");
						sendPhoto(photoPath, thumbnailPath);
					} else if (command.equals("CANCEL_IMAGE")) {
						String nowTimeStamp = DeviceUtils.getTimestamp();
						Logger l = new Logger();
						l.logEvent(OnMyWayService.this.alarmName, nowTimeStamp.substring(0, 8), nowTimeStamp.substring(8, 14), "FILE CANCELLED ", RenvaTroApplication.instance.getPrefix(), "");
						// Drops every queued upload and, if a photo event was built, that event as
						// well.
						PacketQueueManager.getInstance().cancelAllPackets(imageRequestId);
						if (uploadId != null) {
							PacketQueueManager.getInstance().cancelPacket(uploadId, QUEUE_ID);
						}


					}
				} catch (Exception e) {
					Log.e(TAG, "Command failed", e);
				}
			}
		};
		IntentFilter filter = new IntentFilter();
		// This is the same action the one-minute warning's PendingIntent broadcasts, so its button
		// reaches this receiver.
		filter.addAction("com.smartpanics.android.protegida.service.impl.OnMyWayService");
		ReceiverCompat.INSTANCE.registerReceiver(this, commandReceiver, filter, false);

		alarmSenderId = RenvaTroApplication.instance.getAndUpdateLocalPacketId();
		// Starting at -1 lets the first increment in sendEvent give sequence 0.
		alarmSequence = -1;
	}

	@Override
	public void onDestroy() {
		Log.d("OnMyWayService", "Service Destroyed");
		if (timer != null)
		{
			timer.cancel();
		}
		stopLocationUpdates();
		try {

			unregisterReceiver(commandReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}

		NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(1101);

		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		flushPendingEvents();

		super.onDestroy();
	}

	/**
	 * Whole minutes left beyond DELAY_SECONDS, which counts 59 down to 0 within the current
	 * minute.
	 */
	private int DELAY_MINUTES;
	private int DELAY_SECONDS;
	private static final int TIMER_TICK_INTERVAL_MILLI = 1000;

	Timer locationRetryTimer;

	/**
	 * Shows the countdown before decrementing, so each display is the value at the start of the
	 * tick. When DELAY_SECONDS passes below 0 it wraps to 59 and DELAY_MINUTES drops by one. For a
	 * 15-minute trip, DELAY_MINUTES reaches 0 after 840 ticks, with delay at 60; the sound and
	 * warning start then, and the alarm fires on the tick that takes delay below 0.
	 */
	private void onTimerTick() {

		int minutes = DELAY_MINUTES / 60;
		String displayMinutes = "";
		if (minutes > 0) {
			displayMinutes = (minutes >= 10) ? String.valueOf(minutes) + ":" : "0" + String.valueOf(minutes) + ":";
		}
		int seconds = DELAY_MINUTES - (minutes * 60);
		String displaySeconds = (seconds >= 10) ? String.valueOf(seconds) : "0" + String.valueOf(seconds);
		String displayDecimals = (DELAY_SECONDS >= 10) ? String.valueOf(DELAY_SECONDS) : "0" + String.valueOf(DELAY_SECONDS);
		if (!cancelled)
		{
			showAlarmNotification(displayMinutes + displaySeconds + ":" + displayDecimals);
		}

		delay--;
		DELAY_SECONDS --;

		if (DELAY_SECONDS == -1)
		{
			DELAY_SECONDS = 59;
			DELAY_MINUTES--;
		}

		// The sound is looked up by its lowercased name among raw resources; a missing resource or
		// a player failure is caught and printed.
		if (alarmConfig != null && DELAY_MINUTES == 0 && alarmConfig.getSound() != null && !soundToPlay.equals(alarmConfig.getSound()) && !soundStarted) {
			soundStarted = true;
			try {
				mediaPlayer = MediaPlayer.create(this, getResources().getIdentifier(alarmConfig.getSound().toLowerCase(), "raw", getPackageName()));
				mediaPlayer.setLooping(false);
				mediaPlayer.setVolume(10, 10);
				mediaPlayer.start();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (DELAY_MINUTES == 0 && !alarmExecuted) {
			alarmExecuted = true;
			Intent intent = new Intent("com.smartpanics.android.protegida.service.impl.OnMyWayService");
			intent.putExtra("EVENT", "TIMER_MIN");
			PendingIntent pi = PendingIntent.getBroadcast(this, 0, intent, PendingIntent.FLAG_IMMUTABLE);
			Uri sound = Uri.parse("android.resource://" + getPackageName() + "/raw/postman");
			NotificationCompat.Builder notificationBuilder = new NotificationBuilder(this).createBuilder(getText(R.string.app_name).toString(), getText(R.string.one_minute_left_android).toString())
					.addAction(R.drawable.timer_notificacion, getString(R.string.five_minutes), pi)
					.setSmallIcon(R.drawable.ic_notification)
					.setContentIntent(contentIntent)
					.setSound(sound);
			NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.notify(1101, notificationBuilder.build());

		}
		// A cancelled countdown never fires from here.
		if (delay == -1 && !cancelled) {
			fireAlarm(false);
		}
	}

	/**
	 * timerNow is true for the "TIMER NOW" command, which sends its event and asks the widget
	 * alarm to run with no countdown. It is false when the countdown ends, which hands over to the
	 * alarm service 500 ms later.
	 */
	private void fireAlarm(boolean timerNow) {
		if (timer != null) {
			timer.cancel();
		}

		// The empty catch also covers the case where no player was ever created.
		try {
			mediaPlayer.stop();
		} catch (Exception e) {
		}
		// Keeps the foreground notification, with an empty countdown, until the service stops.
		showAlarmNotification("");
		if (timerNow) {
			Log.d(TAG, "Fire Alarma No delay");
			sendEvent(RenvaTroApplication.appConfigData.getTimerNowCode(), "TIMER NOW");
			RenvaTroApplication.instance.setCountdownEnabled(false);
			Intent timerNowIntent = new Intent("com.smartpanics.android.protegida.WIDGET_ALARM_BROADCAST");
			timerNowIntent.putExtra("alarm_to_send", "ON MY WAY");
			timerNowIntent.putExtra("no_countdown", true);
			timerNowIntent.setPackage(RenvaTroApplication.instance.getPackageName());
			sendBroadcast(timerNowIntent);
			NotificationManager timerNowNotification = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
			timerNowNotification.cancel(1101);
			this.stopSelf();
		} else {
			Log.d(TAG, "Fire Alarma delayed");
			secondHandler.postDelayed(alarmTimeoutRunnable, 500);
		}
	}

	private Runnable alarmTimeoutRunnable = new Runnable() {
		@Override
		public void run() {
			onAlarmTimeout();
		}
	};

	/**
	 * Starts the application's alarm service with a new queue on the alarm handler endpoint and a
	 * new local packet id. It then stops location tracking, removes the warning and stops this
	 * service.
	 */
	public void onAlarmTimeout() {
		RenvaTroApplication.instance.startAlarmService("ON MY WAY", RenvaTroApplication.appConfigData.getOnMyWayAlarmCode(),
				RenvaTroApplication.appConfigData.getOnMyWayAlarmDescription(),
				PacketQueueManager.getInstance().createQueue(new HybridSender("/handler/SmartPanicsAlarmHandler" + FileUtils.getCacheBusterParam(true))),
				RenvaTroApplication.instance.getAndUpdateLocalPacketId());
		stopLocationUpdates();
		NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(1101);
		this.stopSelf();
	}


	/**
	 * Sets cancelled after stopping the timer so that ticks already queued do nothing, then sends
	 * TIMER_CANCEL and tears down sound, notification and tracking.
	 */
	public void cancelAlarm() {
		if (timer != null) {
			timer.cancel();
		}
		cancelled = true;
		Logger l = new Logger();
  		l.logEvent(alarmName, sessionId, "");

		sendEvent(RenvaTroApplication.appConfigData.getTimerCancelCode(), "TIMER_CANCEL");
		if (mediaPlayer != null)
		{
			try {
				mediaPlayer.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		showAlarmNotification("");
		stopLocationUpdates();
		NotificationManager nm = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(1101);

		List<SavedDevice> smsContacts = RenvaTroApplication.appGlobalData.getSavedDevices();
		// When tracking with contacts, the SMS task stops the service after its last message;
		// otherwise the service stops now.
		if (tracking && smsContacts.size() > 0) {
			Timer myTimer = new Timer();
			String smsText = getResources().getString(R.string.sms_alarm_cancel_tracking_android).replace("_LOCATION", destinationTrackingAddress);
			SmsSenderTask smsTask = new SmsSenderTask(smsContacts, smsText, myTimer, true);
			myTimer.schedule(smsTask, 0, 100);
		} else {
			this.stopSelf();
		}
	}

	/**
	 * Each run texts one contact, one every 100 ms on the timer's thread. When the list is used
	 * up, the task cancels itself and its timer, and it stops the service if finishService was
	 * set. With an empty list the first run goes straight to that branch.
	 */
	private class SmsSenderTask extends TimerTask {

		private Timer sendTimer;
		String message;
		List<SavedDevice> contacts;
		int i = 0;
		boolean stopService;


		public SmsSenderTask(List<SavedDevice> theContacts, String smsText, Timer timer, boolean finishService) {
			contacts = theContacts;
			sendTimer = timer;
			message = smsText;
			stopService = finishService;

		}

		public void run() {

			if (i < contacts.size()) {
				// Send sms with each of the contacts
				try {

					java.util.Date date = new java.util.Date();
					if (RenvaTroApplication.instance.getSmsSender() != null)
					{
						// The "+" is removed from each number; when the application has no SMS
						// sender, the send is skipped.
						SmsSender.sendSms(RenvaTroApplication.instance.getSmsSender(), contacts.get(i).getNumber().replace("+", ""), message, 1);
					}
					String nowTimeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new java.util.Date()).toString();
					Logger l = new Logger();
					l.logEvent("SEND ON MY WAY SMS TO CONTACT " + contacts.get(i).getName(), nowTimeStamp.substring(0, 8), nowTimeStamp.substring(8, 14), "", "", "");
				} catch (Exception e) {
					String nowTimeStamp = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new java.util.Date()).toString();
					Logger l = new Logger();
					// A failure for one contact is logged, and the task moves on to the next
					// contact.
					l.logEvent("ERROR SENDING ON MY WAY SMS TO CONTACT " + contacts.get(i).getName(), nowTimeStamp.substring(0, 8), nowTimeStamp.substring(8, 14), "", "", "");
				}
				i++;
			} else {
				cancel();
				try {
					sendTimer.cancel();
					sendTimer.purge();
				} catch (NullPointerException e) {
				}
				if (stopService) {
					OnMyWayService.this.stopSelf();
				}
			}
		}
	}

	/**
	 * The parameter eventCode is the event code; it shadows the field, which is sent as the last
	 * packet argument. sms is a label that picks the detail code and the SMS text. Nothing is sent
	 * when no server URL is set or the account number parses to 0; a non-numeric account number
	 * throws NumberFormatException to the caller.
	 */
	protected void sendEvent(String eventCode, String sms) {
		if (RenvaTroApplication.appConfigData.getServerUrl() == null) {
			return;
		}
		int userid = Integer.parseInt(RenvaTroApplication.appConfigData.getAccountNumber());
		if (userid == 0) {
			return;
		}

		Log.d("Eventos", "Enviando evento " + eventCode + " :: " + sms);

		if (RenvaTroApplication.appConfigData.getServerUrl() == null) {
			return;
		}
		userid = Integer.parseInt(RenvaTroApplication.appConfigData.getAccountNumber());
		if (userid == 0) {
			return;
		}
		// The sequence advances even when the event is only queued.
		alarmSequence++;

		updateEventCode(latitude, longitude, accuracy);

		String sendLat = String.valueOf(latitude);
		String sendLong = String.valueOf(longitude);
		String sendAcc = String.valueOf(accuracy);
		int sendBear = Math.round(bearing);
		String sendGps = gpsStatus;

		if (sms.equals("TIMER_TRACKING")) {
			// Send initial and final locations together
			sendLat = String.valueOf(initialLatitude) + "/" + String.valueOf(finalLatitude);
			sendLong = String.valueOf(initialLongitude) + "/" + String.valueOf(finalLongitude);
			// Accuracy, bearing and GPS status are zeroed or set to OFF because the pairs do not
			// describe a single fix.
			sendAcc = "0";
			sendBear = 0;
			sendGps = "OFF";

		}
		EventPacket eventPacket = new EventPacket(null, new Date().getTime(), alarmName,
				alarmSenderId, alarmSequence, eventCode, DeviceUtils.getDeviceId(this),
				sendLat, sendLong, sendAcc, sendGps,
				Math.round(DeviceUtils.getBatteryLevel(this)),
				sendBear, buildEventCodeFor(sms), "", "", "", "", this.eventCode);
		eventPacket.setSmsText(sms);
		// TIMER_START is always sent at once and then releases the queue, so events queued earlier
		// follow it in QUEUE_ID even though they carry lower sequence numbers.
		if (eventsSent || sms.equals("TIMER_START")) {

			Log.d("Eventos", "Enviando evento " + eventCode + " :: " + sms);
			PacketQueueManager.getInstance().sendPacket(eventPacket, QUEUE_ID);
			if (!eventsSent) {
				flushPendingEvents();
				eventsSent = true;
			}
		} else {
			pendingEvents.add(eventPacket);
		}
	}

	/**
	 * Sends the held events in order and empties the list, so a second call sends nothing more.
	 */
	private void flushPendingEvents() {
		for (Packet eventPacket : pendingEvents) {
			PacketQueueManager.getInstance().sendPacket(eventPacket, QUEUE_ID);
		}
		pendingEvents.clear();
	}

	/**
	 * Maps a label to its detail code, using DELAY_MINUTES + 1 when the code includes minutes.
	 * TIMER_CANCEL gives "8", and TIMER NOW or an unknown label gives "5". TIMER_START gives "5/"
	 * plus the minutes, for example "5/15" early in a 15-minute trip. TIMER_MIN and TIMER_TRACKING
	 * give "7/" plus the minutes.
	 */
	private String buildEventCodeFor(String eventCode) {
		String eventCodeFor;
		if (eventCode.equals("TIMER_START")) {
			eventCodeFor = "5/";
		} else if (eventCode.equals("TIMER_CANCEL")) {
			return "8";
		} else if (eventCode.equals("TIMER NOW")) {
			return "5";
		} else if (eventCode.equals("TIMER_MIN") || eventCode.equals("TIMER_TRACKING")) {
			eventCodeFor = "7/";
		} else {
			return "5";
		}
		return eventCodeFor + (DELAY_MINUTES + 1);
	}

	/**
	 * Runs the geofence check only when the field is "I" and the geofence has at least three
	 * coordinates; otherwise the field becomes "V". So two events without a stopLocationUpdates
	 * call between them send the check result and then "V".
	 */
	private void updateEventCode(double latitude2, double longitude2, float accuracy2) {
		eventCode = eventCode.equals("I") && RenvaTroApplication.appGlobalData.getGeofence().getGeocercaCoords().size() > 2
				? GeoUtils.checkGeofence(latitude2, longitude2, accuracy2)

				: "V";
	}

	/**
	 * Broadcasts progress 0, uploads the photo to the upload queue, and after a successful upload
	 * sends a SPIC event carrying the thumbnail path. Each outcome is broadcast as
	 * ON_MY_WAY_IMAGE_STATUS.
	 */
	private void sendPhoto(String photoPath, String simplePhotoPath) {

		Intent imageSentIntent = new Intent("ON_MY_WAY_IMAGE_BROADCAST");
		imageSentIntent.putExtra("ON_MY_WAY_IMAGE_PROGRESS", 0);
		this.sendBroadcast(imageSentIntent);

		if (imageRequestId == -1) {
			String encodedPath = "sharedimages%5Cpostimages";
			try {
				// The literal set above is kept only if encode throws.
				encodedPath = URLEncoder.encode("sharedimages\\postimages", "UTF-8");
			} catch (UnsupportedEncodingException e) {
			}
			String authToken = RenvaTroApplication.appConfigData.getAuthToken();
			String url = "/rest/upload/new?search=renvatroMiscFile&path=" + encodedPath;
			imageRequestId = PacketQueueManager.getInstance().createQueue(new UploadSender(url, authToken));
		}

		FilePacket filePacket = new FilePacket(new PacketCallback() {
			@Override
			public void onPacketSent(String receiverId, long senderId, String responseBody) {

				// The upload response must parse as a JSON array; any other response is reported
				// as a failure.
				try {
					new JSONArray(responseBody);
					alarmSequence++;

					EventPacket eventPacket = new EventPacket(new PacketCallback() {
						@Override
						public void onPacketSent(String receiverId, long senderId, String responseBody) {
							Intent messageSentIntent = new Intent("ON_MY_WAY_IMAGE_BROADCAST");
							messageSentIntent.putExtra("ON_MY_WAY_IMAGE_STATUS", true);
							OnMyWayService.this.sendBroadcast(messageSentIntent);
						}
						@Override
						public void onPacketFailed(String receiorId, long senderId) {
							Intent messageSentIntent = new Intent("ON_MY_WAY_IMAGE_BROADCAST");
							messageSentIntent.putExtra("ON_MY_WAY_IMAGE_STATUS", false);
							OnMyWayService.this.sendBroadcast(messageSentIntent);
						}
						@Override
						public void onSmsSent(List<String> smsRecipients, String smsBody) {
							RenvaTroApplication.instance.getSmsQueue().addAll(smsRecipients, smsBody, true);
						}
					}, new java.util.Date().getTime(), alarmName,
							alarmSenderId, alarmSequence, "SPIC", DeviceUtils.getDeviceId(OnMyWayService.this),
							latitude.toString(), longitude.toString(), String.valueOf(accuracy), gpsStatus,
							Math.round(DeviceUtils.getBatteryLevel(OnMyWayService.this)),
							Math.round(bearing), "", "", simplePhotoPath, "", "", eventCode);

					// Stored so that CANCEL_IMAGE can cancel this event in QUEUE_ID.
					uploadId = eventPacket.getId();
					PacketQueueManager.getInstance().sendPacket(eventPacket, QUEUE_ID);
				}
				catch (JSONException j) {
					Intent imageSentIntent = new Intent("ON_MY_WAY_IMAGE_BROADCAST");
					imageSentIntent.putExtra("ON_MY_WAY_IMAGE_STATUS", false);
					OnMyWayService.this.sendBroadcast(imageSentIntent);

				}
			}
			@Override
			public void onPacketFailed(String receiorId, long senderId) {

				Intent imageSentIntent = new Intent("ON_MY_WAY_IMAGE_BROADCAST");
				imageSentIntent.putExtra("ON_MY_WAY_IMAGE_STATUS", false);
				OnMyWayService.this.sendBroadcast(imageSentIntent);
			}
			@Override
			public void onSmsSent(List<String> smsRecipients, String smsBody) {
				RenvaTroApplication.instance.getSmsQueue().addAll(smsRecipients, smsBody, true);
			}
		}, photoPath, "image/jpeg");

		Log.d("Photo", photoPath);
		PacketQueueManager.getInstance().sendPacket(filePacket, imageRequestId);

	}

	/**
	 * Each call posts foreground notification 1100 again; setOnlyAlertOnce keeps the per-second
	 * updates silent. The same countdown text and the tracking flag are broadcast to the app's own
	 * package.
	 */
	private void showAlarmNotification(String countdown) {
		NotificationBuilder n = new NotificationBuilder(getApplicationContext());
		NotificationCompat.Builder l = n.createBuilder(getText(R.string.app_name).toString(), getText(R.string.alarm_sending) + " " + countdown);
		l.setContentIntent(contentIntent);
		l.setSound(null);
		l.setOnlyAlertOnce(true);
		startForeground(1100, l.build());

		Intent messageIntent = new Intent("com.smartpanics.android.protegida.ON_MY_WAY_ALARM_BROADCAST");
		messageIntent.putExtra("ON_MY_WAY_ALARM_TIME", countdown);
		messageIntent.putExtra("ON_MY_WAY_TRACKING_DESTINATION", tracking);
		messageIntent.setPackage(RenvaTroApplication.instance.getPackageName());
		this.sendBroadcast(messageIntent);
	}


	/**
	 * Restarts at five minutes, then runs one tick at once. That tick shows "05:00" and leaves
	 * DELAY_MINUTES at 4, so the TIMER_MIN event carries "7/5".
	 */
	private void startTimer() {
		alarmExecuted = false;
		DELAY_MINUTES = 5;
		DELAY_SECONDS = 0;
		delay = 300;
		onTimerTick();
		sendEvent(RenvaTroApplication.appConfigData.getTimerMinCode(), "TIMER_MIN");


	}

	/**
	 * Schedules one retry after timeBetweenUpdates * 1000 ms, which is 60000. The retry is posted
	 * to the main looper because requestLocationUpdates without a Looper argument needs a thread
	 * with a looper, and the Timer's thread has none. It registers again with no distance filter,
	 * so a still device keeps reporting.
	 */
	private void restartLocationUpdates() {
		locationRetryTimer = new Timer();

		TimerTask retryTask = new TimerTask() {
			public void run() {
				Runnable runLocationRetry = new Runnable() {
					@Override
					public void run() {
						Log.d("OnMyWayTracking", "Timer expirado");
						if ((ContextCompat.checkSelfPermission(OnMyWayService.this, Manifest.permission.ACCESS_FINE_LOCATION)
								!= PackageManager.PERMISSION_GRANTED)
								&&
								(ContextCompat.checkSelfPermission(OnMyWayService.this, Manifest.permission.ACCESS_COARSE_LOCATION)
										!= PackageManager.PERMISSION_GRANTED)) {
							return;
						}
						locationManager.removeUpdates(OnMyWayService.this);
						if (locationManager.isProviderEnabled("gps")) {
							locationManager.requestLocationUpdates("gps", 0, 0, OnMyWayService.this);
						}
						if (locationManager.isProviderEnabled("network")) {
							locationManager.requestLocationUpdates("network", 0, 0, OnMyWayService.this);
						}
					}
				};
				Handler h = new Handler(Looper.getMainLooper());
				h.post(runLocationRetry);

			}};

		locationRetryTimer.schedule(retryTask, timeBetweenUpdates * 1000);

	}

	private void cancelLocationRetry() {
		if (locationRetryTimer != null) {
			locationRetryTimer.cancel();
		}
	}


}
