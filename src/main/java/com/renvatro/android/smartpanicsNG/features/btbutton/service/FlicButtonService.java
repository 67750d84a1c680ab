/*
 * Runs a foreground service that keeps one shared callback attached to every button Flic2Manager
 * knows, and turns a long hold into an alarm request. onCreate posts the foreground notification,
 * initialises Flic2Manager and builds the callback. Each onStartCommand that is not a stop then
 * detaches and reattaches that callback, connects disconnected buttons and listens for
 * ALARM_FINISHED. A hold outside test mode, with no alarm running and an action configured, sets
 * the static alarmRunning flag and calls sendAlarm; the ALARM_FINISHED broadcast clears the flag
 * again. Two nested receivers start the service when a button is paired and Bluetooth is on.
 */
package com.renvatro.android.smartpanicsNG.features.btbutton.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.location.NotificationBuilder;

import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.btbutton.SelectActionBtActivity;

import flic2.Flic2Button;
import flic2.Flic2ButtonCallback;
import flic2.Flic2Manager;

import app.log.Logger;

import app.net.HybridSender;
import app.net.PacketQueueManager;
import app.panicbutton.ButtonAction;

import app.util.AppConstants;
import app.util.AppParams;
import app.util.DeviceUtils;
import app.util.FileUtils;
import app.util.ReceiverCompat;

import buttons.ButtonUtils;

import java.util.List;

public class FlicButtonService extends Service {
    private static final String TAG = "FlicButtonService";
    /**
     * Computed once when the class loads and shared by every log call. Those calls take
     * substring(0, 8) and substring(8, 14), so the value needs at least 14 characters or each log
     * call throws.
     */
    static String trackingCode = DeviceUtils.getTimestamp();
    /**
     * Static flag shared by the button callback and alarmFinishedReceiver. It is set just before
     * an alarm is triggered and cleared only by an ALARM_FINISHED broadcast. While it is true,
     * holds outside test mode are logged and ignored.
     */
    public static boolean alarmRunning = false;
    /**
     * The same instance is passed to addListener and removeListener, so detaching only matches
     * while this reference is unchanged. onCreate replaces it.
     */
    private static Flic2ButtonCallback buttonListener;
    private NotificationBuilder notificationHelper;
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Registered on each start that is not a stop, and unregistered in onDestroy.
     */
    private final BroadcastReceiver alarmFinishedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The filter from createAlarmFilter lists only ALARM_FINISHED, so every intent
            // delivered here passes this check.
            if (intent.getAction().equals("ALARM_FINISHED")) {
                // Avisamos que se termino la alerta. Ya podemos activar el boton.
                alarmRunning = false;
            }
        }
    };

    /**
     * Starts the service only when ButtonUtils.isPaired() is true, a default adapter exists and it
     * is enabled. Otherwise the receiver does nothing.
     */
    public static class BootUpReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Inicializamos el servicio de los botones virtuales
            // Check boton virtual enabled
            if (ButtonUtils.isPaired()) {
                // Check bluetooth enabled
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter != null && adapter.isEnabled()) {
                    // From API 26 a background start must use startForegroundService. The service
                    // must then call startForeground promptly, which onCreate does first thing.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(new Intent(context, FlicButtonService.class));
                    } else {
                        context.startService(new Intent(context, FlicButtonService.class));
                    }
                }
            }
        }
    }

    /**
     * Uses the same pairing and Bluetooth checks, and the same start path, as BootUpReceiver.
     */
    public static class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Inicializamos el servicio de los botones virtuales
            if (ButtonUtils.isPaired()) {
                BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
                if (adapter != null && adapter.isEnabled()) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        context.startForegroundService(new Intent(context, FlicButtonService.class));
                    } else {
                        context.startService(new Intent(context, FlicButtonService.class));
                    }
                }
            }
        }
    }

    /**
     * A fresh filter holding the single action is built for each registration.
     */
    private static IntentFilter createAlarmFilter() {
        IntentFilter filter = new IntentFilter();

        filter.addAction("ALARM_FINISHED");
        return filter;

    }

    @Override
    public void onCreate() {
        super.onCreate();

        // Runs before logging and library init, so the foreground promise made by
        // startForegroundService is kept as early as possible.
        startForegroundNotification();

        // Registro de los botones
        new Logger().logEvent("flicservice onCreate", trackingCode.substring(0, 8), trackingCode.substring(8, 14), "", "", "");
        // This runs in onCreate, so it happens before onStartCommand reads the known buttons
        // through Flic2Manager.getInstance().
        Flic2Manager.init(getApplicationContext(), AppParams.apiKey, AppParams.clientSecret);
        // The callback must exist before onStartCommand attaches it. Android always runs onCreate
        // before the first onStartCommand, so a null listener is never added.
        setupButtonListener();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        new Logger().logEvent("flicservice onStartCommand", trackingCode.substring(0, 8), trackingCode.substring(8, 14), "", "", "");
        if (intent != null) {
            // Either stop action ends the service. This branch does not register
            // alarmFinishedReceiver, which onDestroy has to tolerate.
            if (AppConstants.ALERT_STOP_BUTTON.equals(intent.getAction()) || ButtonAction.STOP_SERVICE.name().equals(intent.getAction())) {
                new Logger().logEvent("flicservice onStartcommando stop fore", trackingCode.substring(0, 8), trackingCode.substring(8, 14), "", "", "");
                // Clears the running flag before stopping, so application state does not report a
                // live service.
                RenvaTroApplication.appState.setFlicServiceRunning(false);
                stopForeground(true);
                stopSelf();
            } else {
                new Logger().logEvent("flicservice onstart unregister", trackingCode.substring(0, 8), trackingCode.substring(8, 14), "", "", "");
                // Removing the callback before adding it again means a repeated start does not
                // stack a second addListener on top of the first.
                unregisterButtonListeners();
                registerButtonListeners();
                // Registrar receptor cuando se termine la alarma y esperar a lanzar de nuevo otra
                ReceiverCompat.INSTANCE.registerReceiver(this, alarmFinishedReceiver, createAlarmFilter(), false);
                RenvaTroApplication.appState.setFlicServiceRunning(true);
            }
        } else {
            // A null intent takes the same attach-and-register path as a normal start, so the
            // service comes back fully working either way.
            new Logger().logEvent("flicservice intentnull", trackingCode.substring(0, 8), trackingCode.substring(8, 14), "", "", "");
            unregisterButtonListeners();
            registerButtonListeners();
            ReceiverCompat.INSTANCE.registerReceiver(this, alarmFinishedReceiver, createAlarmFilter(), false);
            RenvaTroApplication.appState.setFlicServiceRunning(true);
        }

        // After a sticky restart the intent is null, and that branch attaches the listeners too.
        // Listeners are attached in every branch that is not a stop.
        return START_STICKY;
    }

    /**
     * Turns the numeric disconnect code into a name for logs. Any value outside 0 to 9 falls to
     * the default, so 12 becomes "UNKKOWN ERROR CODE 12".
     */
    private String getErrorMessage(int error) {
        switch (error) {
            case 0:
                return "ALREADY_SCANNING";
            case 1:
                return "BLUETOOTH_OFF";
            case 2:
                return "NO_BUTTONS_FOUND_DURING_SCAN";
            case 3:
                return "ONLY_PRIVATE_BUTTONS_FOUND";
            case 4:
                return "BUTTON_CONNECTION_TIMEOUT";
            case 5:
                return "BUTTON_VERIFY_TIMEOUT";
            case 6:
                return "INTERNET_FAILURE";
            case 7:
                return "INVALID_BUTTON_RESPONSE";
            case 8:
                return "BLUETOOTH_ERROR";
            case 9:
                return "CANCELLED";
            default:
                return "UNKKOWN ERROR CODE " + String.valueOf(error);
        }
    }

    /**
     * Builds the notification required by startForeground; tapping it opens
     * SelectActionBtActivity.
     */
    private void startForegroundNotification() {
        Intent notificationIntent = new Intent(this, SelectActionBtActivity.class);
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);
        notificationHelper = new NotificationBuilder(getApplicationContext());
        String text = notificationHelper.getContentText();
        // Merges the helper's current text with the bt_btn label. Empty text becomes just the
        // label. Text "X" without the label becomes "X - label". Text that already contains the
        // label is left unchanged.
        if (text.isEmpty()) {
            text = getString(R.string.bt_btn);
        } else if (!text.contains(getString(R.string.bt_btn))) {
            text += " - " + getString(R.string.bt_btn);
        }
        notificationBuilder = notificationHelper.createBuilder(getText(R.string.app_name).toString(), text);
        notificationBuilder.setContentIntent(pendingIntent);
        Notification notification = notificationBuilder.build();
        // onDestroy later updates this same builder through notificationHelper.
        startForeground(400, notification);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can only be started, never bound.
        return null;
    }

    private void setupButtonListener() {
        new Logger().logEvent("flicservice setupButtonListener", trackingCode.substring(0, 8), trackingCode.substring(8, 14), "", "", "");
        // One callback instance serves all buttons, so it tells them apart only through the
        // Flic2Button argument.
        buttonListener = new Flic2ButtonCallback() {
            @Override
            public void onConnect(Flic2Button button) {
                new Logger().logEvent("flicservice onConnect", trackingCode.substring(0, 8), trackingCode.substring(8, 14), "", "", "");
                Log.d(TAG, String.format("Boton %s conectado", button.getUuid()));
            }

            @Override
            public void onButtonClickOrHold(Flic2Button button, boolean wasQueued, int timeDiff, boolean isClick, boolean isHold) {
                // A hold in test mode only blinks the button and sends a local PANIC_BUTTON_CLIKED
                // broadcast carrying the QUEUED flag. alarmRunning is not touched, so testing
                // never blocks a later real alarm.
                if (isHold && RenvaTroApplication.appState.isTestMode()) {
                    // Si se acaba de pulsar el boton para comprobar funciona
                    new Logger().logEvent("flicservice click isHold y Test", trackingCode.substring(0, 8), trackingCode.substring(8, 14), "", "", "");
                    button.indicate(2, 1, 1, 2);
                    button.indicate(2, 1, 1, 2);
                    Intent inte = new Intent("PANIC_BUTTON_CLIKED");
                    inte.putExtra("QUEUED", wasQueued);
                    LocalBroadcastManager.getInstance(FlicButtonService.this).sendBroadcast(inte);
                } else if (isHold && !RenvaTroApplication.appState.isTestMode() && !alarmRunning) {
                    new Logger().logEvent("flicservice alarma", trackingCode.substring(0, 8), trackingCode.substring(8, 14), "", "", "");
                    if (ButtonUtils.isPaired()) {
                        // With no action configured, a toast is shown and alarmRunning stays
                        // false, so the next hold tries again.
                        if (!ButtonUtils.getButtonAction().equals("")) {
                            button.indicate(2, 1, 1, 2);
                            // Set before triggering, so another hold that arrives while sendAlarm
                            // runs is ignored.
                            alarmRunning = true;
                            triggerAlarmFromService(FlicButtonService.this);
                        } else {
                            Toast.makeText(FlicButtonService.this, "El botón no tiene asociada una acción.", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // Plain clicks (isHold false) and holds made while an alarm runs both end here
                    // and are only logged with the three deciding flags.
                    new Logger().logEvent("flicservice alarma not fired because isHold:" + isHold + " TEST_MODE:" + RenvaTroApplication.appState.isTestMode() + " ALARM_RUNNING" + alarmRunning, trackingCode.substring(0, 8), trackingCode.substring(8, 14), "", "", "");
                }
            }

            @Override
            public void onDisconnect(Flic2Button button, int error, boolean willAutoReconnect) {
                // Uses the static helper to reach getErrorMessage from inside the anonymous
                // callback.
                String errorMessage = describeError(FlicButtonService.this, error);
                new Logger().logEvent("flicservice onDisconnect: " + errorMessage, trackingCode.substring(0, 8), trackingCode.substring(8, 14), "", "", "");
                Log.d(getTag(),
                        String.format("Boton %s desconectado con error %s", button.getUuid(), errorMessage));
            }
        };
    }

    /**
     * Forwards to the given instance's getErrorMessage.
     */
    static String describeError(FlicButtonService s, int error) {
        return s.getErrorMessage(error);
    }

    /**
     * Forwards to sendAlarm.
     */
    static void triggerAlarmFromService(FlicButtonService flicButtonService) {
        flicButtonService.sendAlarm();
    }

    static String getTag() {
        return TAG;
    }

    /**
     * Picks the code, subject and event name from the configured button action. For example,
     * ALERT_FIRE yields the fire code, the fire subject and "FIRE". An action that matches none of
     * the three leaves all three as empty strings, but the queue and alarm service are still
     * started.
     */
    static void sendAlarm() {
        final String event;
        final String idCodigoPanico;
        final String asunto;
        if (ButtonUtils.getButtonAction().equals(AppConstants.ALERT_PANIC)) {
            idCodigoPanico = RenvaTroApplication.settings.getPanicCode();
            asunto = RenvaTroApplication.settings.getPanicSubject();
            event = "SOS";
        } else if (ButtonUtils.getButtonAction().equals(AppConstants.ALERT_FIRE)) {
            idCodigoPanico = RenvaTroApplication.settings.getFireCode();
            asunto = RenvaTroApplication.settings.getFireSubject();
            event = "FIRE";
        } else if (ButtonUtils.getButtonAction().equals(AppConstants.ALERT_ASSISTANCE)) {
            idCodigoPanico = RenvaTroApplication.settings.getAssistanceCode();
            asunto = RenvaTroApplication.settings.getAssistanceSubject();
            event = "ASSISTANCE";
        } else {
            idCodigoPanico = "";
            asunto = "";
            event = "";
        }

        // Create params and body to send it over server
        String url = "/handler/SmartPanicsAlarmHandler" + FileUtils.getCacheBusterParam(true);
        // Despite its name, body holds the id returned by createQueue for a new queue using a
        // HybridSender on that url. The id is passed on to startAlarmService.
        long body = PacketQueueManager.getInstance().createQueue(new HybridSender(url));
        // The packet id is saved before the alarm service starts and is passed along with the
        // queue id.
        int packetID = RenvaTroApplication.appState.getAndUpdateLocalPacketId();

        RenvaTroApplication.appState.startAlarmService(event, idCodigoPanico, asunto, body, packetID);
    }

    /**
     * Attaches the callback to every known button. Only buttons in STATE_DISCONNECTED get a
     * connect call; connected and connecting ones are just logged.
     */
    private void registerButtonListeners() {
        // Ponemos nuestro listener al boton
        List<Flic2Button> knownButtons = Flic2Manager.getInstance().getButtons();
        new Logger().logEvent("flicservice registerButtonListener", trackingCode.substring(0, 8), trackingCode.substring(8, 14), "", "", "");
        for (Flic2Button button : knownButtons) {
            button.addListener(buttonListener);
            if (button.getConnectionStatus() == Flic2Button.STATE_CONNECTED) {
                new Logger().logEvent(String.format("Registrando listener para boton %s con estado actual: conectado", button.getUuid()), trackingCode.substring(0, 8), trackingCode.substring(8, 14), "", "", "");
                Log.d(TAG, String.format("Registrando listener para boton %s con estado actual: conectado", button.getUuid()));
            } else if (button.getConnectionStatus() == Flic2Button.STATE_CONNECTING) {
                new Logger().logEvent(String.format("Registrando listener para boton %s con estado actual: conectando", button.getUuid()), trackingCode.substring(0, 8), trackingCode.substring(8, 14), "", "", "");
                Log.d(TAG, String.format("Registrando listener para boton %s con estado actual: conectando", button.getUuid()));
            } else if (button.getConnectionStatus() == Flic2Button.STATE_DISCONNECTED) {
                new Logger().logEvent(String.format("Registrando listener para boton %s con estado actual: desconectado", button.getUuid()), trackingCode.substring(0, 8), trackingCode.substring(8, 14), "", "", "");
                Log.d(TAG, String.format("Registrando listener para boton %s con estado actual: desconectado", button.getUuid()));
                // A failed connect is logged with its message, and the loop moves on to the
                // remaining buttons.
                try {
                    button.connect();
                    new Logger().logEvent("flicservice button.connect", trackingCode.substring(0, 8), trackingCode.substring(8, 14), "", "", "");
                } catch (Exception e) {
                    String msgError = e.getMessage();
                    new Logger().logEvent("flicservice button.connect:" + msgError, trackingCode.substring(0, 8), trackingCode.substring(8, 14), "", "", "");
                }
            }
        }
    }

    private void unregisterButtonListeners() {
        // Relies on Flic2Manager.init having run in onCreate, since getInstance is read here.
        List<Flic2Button> knownButtons = Flic2Manager.getInstance().getButtons();
        for (Flic2Button button : knownButtons) {
            new Logger().logEvent("flicservice unreg btn " + button.getBdAddr(), trackingCode.substring(0, 8), trackingCode.substring(8, 14), "", "", "");

            button.removeListener(buttonListener);

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // unregisterReceiver throws IllegalArgumentException for a receiver that was never
            // registered. That happens, for example, when the very first start was a stop action.
            unregisterReceiver(alarmFinishedReceiver);
        } catch (IllegalArgumentException e) {
            // The receiver is only registered in onStartCommand and may never have been
        }
        unregisterButtonListeners();
        // notificationHelper is set in onCreate, so it is non-null here. The builder and the
        // bt_btn label are passed to updateNotification after the listeners are detached.
        notificationHelper.updateNotification(notificationBuilder, getString(R.string.bt_btn));
    }

}
