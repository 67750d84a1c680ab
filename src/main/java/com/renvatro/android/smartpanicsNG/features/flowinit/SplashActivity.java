/*
 * Startup screen that plays a splash GIF once and then decides where the app goes next: language
 * setup, a server connection step, terms, the home screen or the alarm map. When the animation
 * ends, initAppState fills the application's global data with device details and either opens the
 * language screen or reads connection data from the launch URI. processIntentData then branches on
 * isProtegida into ensureServerConfig or connectWithIntentData, which open a connection step
 * directly or call loginAndRoute, a remote config request whose reply picks the next screen.
 * routeAfterLogin adds an optional biometric check before continueLaunch opens the final activity
 * with alarm and push-action extras taken from the launch intent. Separately, onCreate may ask the
 * server about pending alarms and start or stop the Bluetooth button service from the answer.
 */
package com.renvatro.android.smartpanicsNG.features.flowinit;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.TimerAlarm;
import com.renvatro.android.smartpanicsNG.features.alarmiamhere.MapAlarmsActivity;
import com.renvatro.android.smartpanicsNG.features.btbutton.ValrtService;
import com.renvatro.android.smartpanicsNG.features.btbutton.service.Flic2ButtonService;
import com.renvatro.android.smartpanicsNG.features.btbutton.service.FlicButtonService;
import com.renvatro.android.smartpanicsNG.features.btbutton.service.GarnetButtonService;
import com.renvatro.android.smartpanicsNG.features.btbutton.service.KbeaconButtonService;
import com.renvatro.android.smartpanicsNG.features.connection.ConnectionChooseQRLandingActivity;
import com.renvatro.android.smartpanicsNG.features.connection.ConnectionFirstStepShowDataActivity;
import com.renvatro.android.smartpanicsNG.features.connection.ConnectionSecondStepActivity;
import com.renvatro.android.smartpanicsNG.features.connection.connectionfirststep.ConnectionFirstStepActivity;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.features.settings.ConfigLanguageActivity;
import com.renvatro.android.smartpanicsNG.features.settings.SeguridadFragment;
import com.renvatro.android.smartpanicsNG.service.impl.AlarmBackgroundService;

import app.util.BiometricHelper;
import app.util.DeviceUtils;
import app.util.FileUtils;
import app.log.Logger;
import app.settings.ConfigPreferences;
import app.loader.ConfigPostLoader;
import app.panicbutton.ButtonAction;
import app.panicbutton.PanicButtonRemoteApi;
import app.panicbutton.PanicButtonRemoteClient;

import remote.api.ApiClient;

import model.AlarmSettings;

import app.request.ConfigRequest;

import callback.LoadCallback;

import mainthread.MainThreadScheduler;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;

import kotlin.collections.CollectionsKt;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

import base.BaseActivity;

import alarm.AlarmStore;

import subscriber.BannerSubscriber;

import background.IoScheduler;

import storage.DeviceIdStore;
import buttons.ButtonUtils;
import prefs.PreferenceUtils;
import location.LocationService;

public final class SplashActivity
        extends BaseActivity
{

    /**
     * Holds the single instance of the nested Companion class, which has no members.
     */
    public static final Companion Companion = new Companion();

    static {
        // TAG is set here from the simple class name and used for every Log call in this class.
        String simpleName = SplashActivity.class.getSimpleName();
        TAG = simpleName;
    }

    /**
     * Holds the login subscriber added in loginAndRoute; onDestroy clears it, which disposes a
     * request still running so its callbacks do not open screens after the activity is gone.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();
    /**
     * Set once in onCreate and copied to global data; it chooses ensureServerConfig over
     * connectWithIntentData and, on login error, the second connection step over the first.
     */
    private boolean isProtegida;
    /**
     * Copied from the launch extra no_countdown by restoreExtras; when true on a run that is not
     * the first, routeAfterLogin skips the biometric check, and continueLaunch forwards it to the
     * home screen.
     */
    private boolean noCountdown;
    /**
     * Alarm passed in the alarm_to_send extra; null when absent, in which case continueLaunch adds
     * no such extra.
     */
    private String pendingAlarm;
    /**
     * Becomes true once checkPermissions has asked for missing permissions, so
     * onRequestPermissionsResult goes on to initAppState instead of checking permissions again.
     */
    private boolean permissionsRequested;

    private final void processIntentData() {
        String portFinal;
        String ipFinal;
        String protocolFinal;
        String nameTrimmed;
        String telephoneTrimmed;

        // A launch without a URI takes the else branch, so every connection value becomes an empty
        // string and the later checks treat it as no intent data.
        Uri uriData = getIntent().getData();
        if (uriData != null) {
            // The "code" query parameter carries the connection data
            HashMap<String, String> dataMap = FileUtils.parseServerUrl(uriData.getQueryParameter("code"));
            String protocol = dataMap.get("protocol");
            String ip = dataMap.get("ip");
            String port = dataMap.get("port");
            String nombre = dataMap.get("name");
            String telefono = dataMap.get("phone");
            // Keys missing from the parsed map come through as null here, not as empty strings.
            protocolFinal = protocol;
            ipFinal = ip;
            portFinal = port;
            nameTrimmed = nombre;
            telephoneTrimmed = telefono;
        } else {
            portFinal = "";
            ipFinal = "";
            protocolFinal = "";
            nameTrimmed = "";
            telephoneTrimmed = "";
        }

        // Only the name and phone reach ensureServerConfig; protocol, host and port from the URI
        // are used only on the other branch.
        if (isProtegida) {
            this.ensureServerConfig(nameTrimmed, telephoneTrimmed);
        } else {
            this.connectWithIntentData(protocolFinal, ipFinal, portFinal, nameTrimmed, telephoneTrimmed);
        }
    }

    /**
     * Last hop of the startup flow: opens the alarm map when AlarmBackgroundService is running,
     * otherwise the home screen, and finishes this activity afterwards in both cases.
     */
    private final void continueLaunch() {
        RenvaTroApplication.Companion appCtx = RenvaTroApplication.Companion;
        Intent intent2;
        String alarm;

        // The map is opened for the alarm held in AlarmStore, with the SOS code and cancel code
        // looked up for that same alarm.
        if (appCtx.getContext().isServiceRunning(AlarmBackgroundService.class)) {
            Log.d("@-PanicApp", "continueProcessLaunch 1 ");
            alarm = AlarmStore.getCurrentAlarm();
            intent2 = new Intent( this, MapAlarmsActivity.class);
            // CLEAR_TOP reuses a map activity already in the task by removing the activities above
            // it.
            intent2.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent2.putExtra("code", appCtx.getSosCode(alarm));
            intent2.putExtra("cancelCode", appCtx.getAlarmCancelCode(alarm));
            intent2.putExtra("alarm", alarm);
            if (this.getIntent().getExtras() != null) {
                BaseBundle extras = this.getIntent().getExtras();
                // On this branch only START_CHAT is forwarded as push_action; any other action is
                // dropped.
                if ("START_CHAT".equals(extras.getString("action", ""))) {
                    intent2.putExtra("push_action", "START_CHAT");
                }
            }

            startActivity(intent2);
        } else {
            String pushAction;
            Log.d("@-PanicApp", "continueProcessLaunch 2 ");
            boolean openFromButton = getIntent().getBooleanExtra("EXTRA_FROM_BUTTON", false);

            intent2 = new Intent(this, HomeActivity.class);
            // NEW_TASK together with CLEAR_TASK starts home in a fresh task with no earlier
            // activities under it.
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            pushAction = this.pendingAlarm;
            if (pushAction != null) {
                intent2.putExtra("alarm_to_send", pushAction);
            }

            intent2.putExtra("no_countdown", this.noCountdown);
            intent2.putExtra("EXTRA_FROM_BUTTON", openFromButton);
            if (this.getIntent().getExtras() != null) {
                BaseBundle extras = this.getIntent().getExtras();
                String action = extras.getString("action", "");
                if (action != null) {
                    // The hashCode switch only narrows the candidates; each case still confirms
                    // with equals, so an action with a colliding hash or no match adds no
                    // push_action.
                    switch (action.hashCode()) {
                        case -1837720742:
                            // pushAction held pendingAlarm above, which is already in the intent,
                            // so reusing the variable changes nothing already put.
                            pushAction = "SURVEY";
                            if (action.equals("SURVEY")) {
                                intent2.putExtra("push_action", pushAction);
                            }
                            break;
                        case -1059008203:
                            if (action.equals("START_CHAT")) {
                                intent2.putExtra("push_action", "START_CHAT");
                            }
                            break;
                        case 149526286:
                            pushAction = "INBOX_MESSAGE";
                            if (action.equals("INBOX_MESSAGE")) {
                                intent2.putExtra("push_action", pushAction);
                            }
                            break;
                        case 1081054566:
                            pushAction = "EVENT_IM_HERE";
                            if (action.equals("EVENT_IM_HERE")) {
                                intent2.putExtra("push_action", pushAction);
                            }
                    }
                }
            }

            startActivity(intent2);
        }

        // Runs on both branches, so this activity leaves the back stack once the next screen
        // starts.
        finish();
    }

    /**
     * Must run before continueLaunch reads pendingAlarm and noCountdown, which is why onCreate
     * calls it early; missing keys leave the fields at null and false.
     */
    private final void restoreExtras() {
        BaseBundle e = this.getIntent().getExtras();
        if (e != null) {
            if (e.getString("alarm_to_send") != null) {
                this.pendingAlarm = e.getString("alarm_to_send");
            }

            if (e.containsKey("no_countdown")) {
                this.noCountdown = e.getBoolean("no_countdown");
            }
        }

    }

    /**
     * Asks the server for records tied to this device id and turns the answer into a start or stop
     * of the button service: a JSON total above zero starts scanning, zero or less stops it, and
     * an unreadable reply or a failure leans toward starting. For example total 2 calls
     * updateButtonService(true), total 0 calls it with false.
     */
    private final void checkPendingAlarms() {
        PanicButtonRemoteApi api = new PanicButtonRemoteClient();
        LoadCallback loadCallback = new LoadCallback() {
            @Override
            public void onSuccess(Object result) {
                JSONObject json = null;

                try {
                    // A cast or parse failure leaves json null, so the block below is skipped and
                    // updateButtonService runs only once.
                    json = new JSONObject((String) result);
                } catch (Exception e) {
                    e.printStackTrace();
                    SplashActivity.this.updateButtonService(true);
                }

                if (json != null) {
                    try {
                        int total = json.getInt("total");
                        SplashActivity.this.updateButtonService(total > 0);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        SplashActivity.this.updateButtonService(true);
                    }
                }

            }

            @Override
            public void onFailure() {
                SplashActivity.this.updateButtonService(true);
            }
        };
        String host = RenvaTroApplication.Companion.getAppServerData().getHost();
        String port = RenvaTroApplication.Companion.getAppServerData().getPort();
        // The stored port must parse as an integer; a null or non-numeric port makes
        // Integer.parseInt throw before any request is sent.
        api.findByImei(loadCallback, host, Integer.parseInt(port), DeviceUtils.getDeviceId(this), "");
    }

    /**
     * Each open helper below starts one screen and then finishes this activity, so Back does not
     * return to the splash.
     */
    private final void openLandingActivity(String landingUrl) {
        Intent intent = new Intent(this, ConnectionChooseQRLandingActivity.class);
        intent.putExtra("landingUrl", landingUrl);
        this.startActivity(intent);
        this.finish();
    }

    private final void openLanguageConfig() {
        Intent intent = new Intent(this, ConfigLanguageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("CALLED_FROM_FLOW_CONFIG", true);
        // The launch URI is passed on so the language screen receives the same connection data.
        if (this.getIntent().getData() != null) {
            intent.setData(this.getIntent().getData());
        }

        this.startActivity(intent);
        this.finish();
    }

    private final void openSecondStep() {
        Intent intent = new Intent(this, ConnectionSecondStepActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        this.startActivity(intent);
        this.finish();
    }

    private final void openFirstStep() {
        Intent intent = new Intent(this, ConnectionFirstStepActivity.class);
        this.startActivity(intent);
        this.finish();
    }

    /**
     * Hands the connection values, from the URI or from the request-1000 result, to the screen
     * that shows them.
     */
    private final void openShowData(String protocol, String ip, String port, String name, String phone) {
        Intent intent = new Intent(this, ConnectionFirstStepShowDataActivity.class);
        intent.putExtra("protocol", protocol);
        intent.putExtra("ip", ip);
        intent.putExtra("port", port);
        intent.putExtra("name", name);
        intent.putExtra("phone", phone);
        this.startActivity(intent);
        this.finish();
    }

    private final void openTerms() {
        Intent intent = new Intent(this, TermsActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("config", true);
        this.startActivity(intent);
        this.finish();
    }

    /**
     * Stores the Firebase messaging token in global data; routing never waits for it.
     */
    private static final void onTokenReceived(InstanceIdResult instanceIdResult) {
        String newToken = instanceIdResult.getToken();
        Log.i("newToken", "FCM token received");
        RenvaTroApplication.Companion.getAppGlobalData().setFcmToken(newToken);
    }

    /**
     * Skips the biometric check outright when noCountdown is set on a run that is not the first;
     * otherwise the check is required only when the global security flag is the string true,
     * getAppStarts is exactly 1 and security is enabled in settings.
     */
    private final void routeAfterLogin() {
        if (this.noCountdown && !RenvaTroApplication.Companion.getContext().isFirstRun()) {
            this.continueLaunch();
        } else {
            RenvaTroApplication.Companion app = RenvaTroApplication.Companion;
            if (app.getAppGlobalData().getSecurityFlag() != null && "true".equals(app.getAppGlobalData().getSecurityFlag()) && app.getContext().getAppStarts() == 1 && SeguridadFragment.Companion.isSecurityEnabled(this)) {
                BiometricHelper.authenticateWithBiometrics(this, new BiometricHelper.BiometricCallback() {
                    @Override
                    public void onSuccess() {
                        SplashActivity.this.continueLaunch();
                    }

                    @Override
                    public void onError() {
                        // An onError result closes the splash without opening any other screen.
                        SplashActivity.this.finish();
                    }
                });
            } else {
                this.continueLaunch();
            }
        }
    }

    /**
     * Setup path when isProtegida is true. It first fixes the server address (per-language servers
     * in test mode, a default landing server when the provider id is zero or less), then routes on
     * name and phone: fresh values from the URI are stored and sent to login, stored non-empty
     * values skip login through routeAfterSetup, and a positive provider id with no host opens the
     * first connection step.
     */
    private final void ensureServerConfig(String nombre, String telefono) {
        String providerText = this.getString(R.string.id_provider);
        // The provider id comes from a string resource and must parse as an integer, or
        // NumberFormatException is thrown here.
        int id_provider = Integer.parseInt(providerText);
        if (FileUtils.isTestMode()) {
            this.applyServerLanguage();
        } else if (id_provider <= 0) {
            RenvaTroApplication.Companion.getAppServerData().setPort("443");
            RenvaTroApplication.Companion.getAppServerData().setUrl("https://vendor.example/landing/");
        }

        // Values from the URI take precedence: when both are non-empty they overwrite the stored
        // name and phone before logging in.
        if (nombre.length() != 0 && telefono.length() != 0) {
            RenvaTroApplication.Companion.getAppServerData().setName(nombre);
            RenvaTroApplication.Companion.getAppServerData().setPhone(telefono);
            this.loginAndRoute();
        } else if (RenvaTroApplication.Companion.getAppServerData() != null && RenvaTroApplication.Companion.getAppServerData().getName() != null && RenvaTroApplication.Companion.getAppServerData().getPhone() != null) {
            CharSequence value = RenvaTroApplication.Companion.getAppServerData().getName();
            if (value != null && value.length() != 0) {
                value = RenvaTroApplication.Companion.getAppServerData().getPhone();
                if (value != null && value.length() != 0) {
                    this.routeAfterSetup();
                } else {
                    this.loginAndRoute();
                }
            } else {
                this.loginAndRoute();
            }
        } else if (id_provider > 0 && RenvaTroApplication.Companion.getAppServerData().getHost() == null) {
            this.openFirstStep();
        } else {
            this.loginAndRoute();
        }

    }

    /**
     * Setup path when isProtegida is false. A full protocol, host and port from the URI replace
     * the current connection; otherwise an unset host leads to the first connection step, and a
     * known host goes through terms or straight to routeAfterLogin.
     */
    private final void connectWithIntentData(String protocol, String ip, String port, String nombre, String telefono) {
        // All three values must be non-empty; a URI with only some of them is handled as if none
        // were given.
        if (protocol.length() > 0 && port.length() > 0 && ip.length() > 0) {
            // The broadcast and clearConnectionData run before the new URL and port are set, so
            // the old connection data is dropped first.
            this.sendBroadcast(new Intent("com.smartpanics.android.protegida.NAK_BROADCAST"));
            RenvaTroApplication.Companion.getContext().clearConnectionData();
            RenvaTroApplication.Companion.getAppServerData().setUrl(protocol + "//" + ip);
            RenvaTroApplication.Companion.getAppServerData().setPort(port);
            this.openShowData(protocol, ip, port, nombre, telefono);
        } else if (RenvaTroApplication.Companion.getAppServerData().getHost() == null) {
            this.openFirstStep();
        } else {
            if (PreferenceUtils.isTermsPending()) {
                this.openTerms();
            } else {
                this.routeAfterLogin();
            }

        }
    }

    /**
     * Calls the server only when a pending-alarm flag is stored, so an ordinary start makes no
     * network call here.
     */
    private final void checkPendingIfEnabled() {
        if (ButtonUtils.hasPendingAlarm()) {
            this.checkPendingAlarms();
        }

    }

    /**
     * Same order as the tail of connectWithIntentData: pending terms are shown first, and
     * routeAfterLogin runs only when none are pending.
     */
    private final void routeAfterSetup() {
        if (PreferenceUtils.isTermsPending()) {
            this.openTerms();
        } else {
            this.routeAfterLogin();
        }

    }

    /**
     * Picks the test-mode server from a saved three-letter language code, default eng: spa and the
     * default both use port 443, por uses port 444, and any other code falls back to the default
     * server.
     */
    private final void applyServerLanguage() {
        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        String optionLanguage;
        String from;
        if (this.getIntent().hasExtra("from")) {
            from = this.getIntent().getStringExtra("from");
        } else {
            from = "";
        }

        // When returning from the language screen, the device's current ISO 639-2 language is
        // saved first, so the choice made there decides the server.
        if (from != null && from.length() != 0 && from.equals("com.renvatro.android.smartpanicsNG.FROM_IDIOMA_ACTIVITY")) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("languageForServerTrySmartPanic", Locale.getDefault().getISO3Language());
            editor.apply();
        }

        optionLanguage = "eng";
        if (sharedPreferences != null) {
            String savedLanguage = sharedPreferences.getString("languageForServerTrySmartPanic", "eng");
            if (savedLanguage != null) {
                optionLanguage = savedLanguage;
            }
        }

        if ("spa".equals(optionLanguage)) {
            RenvaTroApplication.Companion.getAppServerData().setPort("443");
            RenvaTroApplication.Companion.getAppServerData().setUrl("https://desktop.vendor.example");
        } else if ("por".equals(optionLanguage)) {
            RenvaTroApplication.Companion.getAppServerData().setPort("444");
            RenvaTroApplication.Companion.getAppServerData().setUrl("https://por.vendor.example");
        } else {
            RenvaTroApplication.Companion.getAppServerData().setPort("443");
            RenvaTroApplication.Companion.getAppServerData().setUrl("https://eng.vendor.example");
        }

        // Runs after both port and URL are set, whichever branch was taken.
        ApiClient.reset();

    }

    /**
     * Sends a config request and routes on the reply: a LANDING action with a non-empty URL opens
     * the landing screen, a getSmartPanic() block with non-empty name and phone is stored and goes
     * on to terms or routeAfterLogin, and any other reply opens the second connection step.
     */
    private final void loginAndRoute() {
        BannerSubscriber<AlarmSettings> subscriber = new BannerSubscriber<AlarmSettings>() {
            @Override
            public void onNext(AlarmSettings loginResponse) {
                RenvaTroApplication.Companion.getAppConfig().setLoginData(loginResponse);
                // With getSmartPanic() null, only a LANDING action with a non-empty landing URL
                // returns early; every other reply falls through to openSecondStep.
                if (loginResponse.getSmartPanic() == null) {
                    if (loginResponse.getAction() != null && loginResponse.getLanding() != null) {
                        String action = loginResponse.getAction();
                        String landingUrl = loginResponse.getLanding().getLandingUrl();
                        if ("LANDING".equals(action)) {
                            if (landingUrl.length() != 0) {
                                SplashActivity.this.openLandingActivity(landingUrl);
                                return;
                            }
                        }
                    }
                } else {
                    CharSequence name = loginResponse.getSmartPanic().getName();
                    if (name.length() != 0) {
                        CharSequence phone = loginResponse.getSmartPanic().getPhone();
                        if (phone.length() != 0) {
                            // The second argument is true only while global data is not yet marked
                            // configured.
                            RenvaTroApplication.Companion.getContext().setLoginResponse(loginResponse, !RenvaTroApplication.Companion.getAppGlobalData().isConfigured());
                            if (PreferenceUtils.isTermsPending()) {
                                SplashActivity.this.openTerms();
                            } else {
                                SplashActivity.this.routeAfterLogin();
                            }

                            return;
                        }
                    }
                }

                // Shared fallback for replies that brought neither a usable landing page nor a
                // complete name and phone.
                SplashActivity.this.openSecondStep();
            }

            @Override
            public void onError(Throwable e) {
                // A failed login sends the isProtegida variant to the second connection step and
                // the other to the first.
                if (SplashActivity.this.isProtegida) {
                    SplashActivity.this.openSecondStep();
                } else {
                    SplashActivity.this.openFirstStep();
                }

            }

            @Override
            public void onComplete() {
            }
        };
        // Added before execute, so onDestroy can dispose it even while the request is still
        // running.
        this.compositeDisposable.add(subscriber);
        // Given an IO scheduler and a main-thread scheduler; the subscriber's callbacks start
        // activities and finish this one.
        ConfigPostLoader loader = new ConfigPostLoader(IoScheduler.get(), MainThreadScheduler.get());
        ConfigRequest loginBody = new ConfigRequest();

        Log.d(TAG, "login body2:\n" + loginBody);
        loader.setPayload(loginBody);
        loader.execute(subscriber);
    }

    /**
     * Entry into routing, called when the splash animation ends, from the delayed handlers or from
     * onActivityResult. It records app version, screen size, density and device id in global data,
     * then opens the language screen if no language is saved, unless the launch came from that
     * screen; otherwise it goes on to processIntentData.
     */
    public final void initAppState() {
        try {
            RenvaTroApplication.Companion.getAppGlobalData().setVersionName(this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // Missing package info only leaves the version name unset; startup continues.
            e.printStackTrace();
        }


        Display defaultDisplay = this.getWindowManager().getDefaultDisplay();
        // getRectSize writes into the Rect already held by global data rather than returning a new
        // one.
        defaultDisplay.getRectSize(RenvaTroApplication.Companion.getAppGlobalData().getScreenRect());

        DisplayMetrics display = new DisplayMetrics();
        this.getWindowManager().getDefaultDisplay().getMetrics(display);
        RenvaTroApplication.Companion.getAppGlobalData().setDensityDpi(display.densityDpi);

        RenvaTroApplication.Companion.getAppGlobalData().setDeviceId(DeviceUtils.getDeviceId(this));
        String from;
        if (this.getIntent().hasExtra("from")) {
            from = this.getIntent().getStringExtra("from");
        } else {
            from = "";
        }

        String tag = TAG;
        Log.d(tag, "Language: " + DeviceIdStore.getSavedLanguage() + ": ");
        Log.d(tag, "from : " + from);

        // The from check stops a loop back into the language screen when returning from it, even
        // if no language was saved.
        if (DeviceIdStore.getSavedLanguage().length() == 0 && !"com.renvatro.android.smartpanicsNG.FROM_IDIOMA_ACTIVITY".equals(from)) {
            this.openLanguageConfig();
        } else {
            this.processIntentData();
        }
    }

    /**
     * new Handler() binds to the calling thread's looper, so this must be called on a thread that
     * has one, such as the main thread; delay is in milliseconds.
     */
    public final void postInitDelayed(long delay) {
        Handler handler = new Handler();
        handler.postDelayed(() -> runDeferredInit(this), delay);
    }

    /**
     * Runs checkPermissions 250 ms later on the calling thread's looper.
     */
    public final void postPermissionCheck() {
        Handler handler = new Handler();
        handler.postDelayed(() -> runDeferredPermissions(this), 250L);
    }

    /**
     * Collects the listed permissions not yet granted. With none missing, initAppState runs after
     * 2000 ms; otherwise they are requested with request code 1 and the flow resumes in
     * onRequestPermissionsResult.
     */
    protected final void checkPermissions() {
        ArrayList<String> permissions = new ArrayList<>();
        permissions.add("android.permission.CAMERA");
        permissions.add("android.permission.RECORD_AUDIO");
        permissions.add("android.permission.READ_CONTACTS");
        permissions.add("android.permission.WRITE_CONTACTS");
        permissions.add("android.permission.SYSTEM_ALERT_WINDOW");
        permissions.add("android.permission.CALL_PHONE");
        permissions.add("android.permission.READ_PHONE_STATE");
        permissions.add("android.permission.WRITE_EXTERNAL_STORAGE");
        // POST_NOTIFICATIONS exists only from API 33 (TIRAMISU), so older devices are not asked
        // for it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions.add("android.permission.POST_NOTIFICATIONS");
        }

        ArrayList<String> notGrantedPermissions = new ArrayList<>();
        for (String permission : permissions) {
            // 0 is PackageManager.PERMISSION_GRANTED; any other result counts as missing.
            if (ContextCompat.checkSelfPermission(this, permission) != 0) {
                notGrantedPermissions.add(permission);
            }
        }

        if (notGrantedPermissions.size() <= 0) {
            this.postInitDelayed(2000L);
        } else {
            this.requestPermissions(notGrantedPermissions);
            this.permissionsRequested = true;
        }

    }

    protected final void requestPermissions(ArrayList<String> pendingList) {
        // Request code 1 is the value onRequestPermissionsResult checks for.
        ActivityCompat.requestPermissions(this, pendingList.toArray(new String[pendingList.size()]), 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "requestCode = " + requestCode + " / resultCode = " + resultCode);

        // Request 1000 returns connection settings; on RESULT_OK (-1) with data they are stored
        // and the show-data screen opens, and any other outcome, including an exception inside the
        // try, falls through to initAppState.
        if (requestCode == 1000) {
            String pin;
            if (resultCode == -1 && data != null) {

                try {
                    if (data.getExtras() != null) {
                        BaseBundle extras = data.getExtras();
                        // Alarm timing extras are saved only when ALARM_SOS_TIME is present; the
                        // connection part below runs either way.
                        if (extras.containsKey("ALARM_SOS_TIME")) {
                            extras = data.getExtras();
                            pin = extras.getString("PIN");
                            if (pin != null) {
                                // Missing int extras read as 0 from the bundle; the two trailing
                                // zeros are passed as fixed values.
                                RenvaTroApplication.Companion.getContext().setLoginFlag(pin, data.getExtras().getInt("ALARM_SOS_TIME"),
                                        data.getExtras().getInt("ALARM_SOS_HIDE"), data.getExtras().getInt("ALARM_SOS_SOUND"), 0, 0);
                            }

                            RenvaTroApplication.Companion app = RenvaTroApplication.Companion;
                            app.getContext().saveTimerAlarm(new TimerAlarm(data.getExtras().getInt("ALARM_SOS_DELAY_TIME"),
                                    data.getExtras().getString("ALARM_SOS_RINGTONE"), data.getExtras().getInt("ALARM_SOS_DELAY_HIDE")));
                            extras = data.getExtras();
                            // A missing PIN also passes this test, since null is not equal to the
                            // empty string.
                            if (!"".equals(extras.getString("PIN"))) {
                                app.getContext().saveSecurityCounters(0, 1, 1, 1);
                            }
                        }
                    }

                    Intent showDataIntent = new Intent(this, ConnectionFirstStepShowDataActivity.class);
                    String string = data.getExtras().getString("IP");
                    String ip;
                    if (StringsKt.contains(string, "://", false)) {

                        // Split "protocol://host", ignoring trailing empty parts
                        String fullIp = data.getExtras().getString("IP");
                        List<String> splitResult = new Regex("://").split(fullIp, 0);
                        List<String> trimmedResult = CollectionsKt.emptyList();
                        if (!splitResult.isEmpty()) {
                            ListIterator<String> tail = splitResult.listIterator(splitResult.size());

                            while (tail.hasPrevious()) {
                                if (tail.previous().length() != 0) {
                                    trimmedResult = CollectionsKt.take(splitResult, tail.nextIndex() + 1);
                                    break;
                                }
                            }
                        }

                        String[] parts = trimmedResult.toArray(new String[0]);
                        showDataIntent.putExtra("protocol", parts[0]);
                        // With fewer than two parts this index throws, and the catch below returns
                        // to the regular startup flow; settings saved above stay saved.
                        ip = parts[1];
                    } else {
                        ip = data.getExtras().getString("IP");
                    }

                    // The stored URL keeps the full IP value, scheme included, while the show-data
                    // screen gets the host alone.
                    RenvaTroApplication.Companion.getAppServerData().setUrl(data.getExtras().getString("IP"));
                    RenvaTroApplication.Companion.getAppServerData().setPort(data.getExtras().getString("PORT"));
                    showDataIntent.putExtra("ip", ip);
                    showDataIntent.putExtra("port", data.getExtras().getString("PORT"));
                    showDataIntent.putExtra("name", data.getExtras().getString("NAME"));
                    showDataIntent.putExtra("phone", data.getExtras().getString("PHONE"));
                    this.startActivity(showDataIntent);
                    this.finish();
                    return;
                } catch (Exception e) {
                    // Fall back to the regular start-up flow
                }
            }
            this.initAppState();
        }
    }

    /**
     * Sets up the splash view and background work, then waits for the GIF; no routing happens
     * until its single loop ends.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_splash);
        Log.d(TAG, "onCreate");
        (new Logger()).info("Application startup");
        ConfigPreferences.getInstance(this);
        View versionView = this.findViewById(R.id.tvAppVersion);
        TextView versionText = (TextView) versionView;
        versionText.setText(getString(R.string.app_name) + " V25.04.16");

        // Runs before routing starts, so the button service may be started or stopped while the
        // splash is still showing.
        this.checkPendingIfEnabled();

        LocationService.start();

        // Launch extras are read now, before any route can reach continueLaunch.
        this.restoreExtras();

        // The listener is scoped to this activity and only stores the token.
        FirebaseInstanceId.getInstance().getInstanceId().addOnSuccessListener(this, instanceIdResult -> onTokenReceived(instanceIdResult));

        // Set from this check and published to global data before any routing code reads it.
        this.isProtegida = StringsKt.contains("signatureProtegida", "signature", false);
        RenvaTroApplication.Companion.getAppGlobalData().setProtegida(this.isProtegida);
        RenvaTroApplication.Companion.getAppGlobalData().setSplashDelay(700);
        RenvaTroApplication.Companion.getContext().setSplashDone(true);

        View splashImage = this.findViewById(R.id.ivSplash);
        ImageView splashView = (ImageView) splashImage;

        float density = this.getResources().getDisplayMetrics().density;
        // 50 dp converted to pixels with rounding: density 2.0 gives (int) 100.5 = 100 px, density
        // 1.5 gives (int) 75.5 = 75 px.
        int padding = (int) (50 * density + 0.5F);
        splashView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        splashView.setPadding(padding, padding, padding, padding);

        // The start-up flow continues once the splash animation has played once
        Glide.with(this).asGif().load(R.drawable.splash_luces).listener(new RequestListener<GifDrawable>() {
            @Override
            public boolean onLoadFailed(GlideException e, Object model, Target<GifDrawable> target, boolean isFirstResource) {
                // Returning false lets Glide handle the failure itself; no animation callback is
                // registered then, so this listener starts no routing.
                return false;
            }

            @Override
            public boolean onResourceReady(GifDrawable resource, Object model, Target<GifDrawable> target, DataSource dataSource, boolean isFirstResource) {
                GifDrawable drawable = resource;
                // A single loop lets the animation end, and SplashActivityAnimationCallback then
                // calls initAppState.
                drawable.setLoopCount(1);
                drawable.registerAnimationCallback( new SplashActivityAnimationCallback(SplashActivity.this));
                // Returning false lets Glide put the drawable into splashView itself.
                return false;
            }
        }).into(splashView);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only request code 1, the one used by requestPermissions, is handled.
        if (requestCode == 1) {
            String timeStamp = DeviceUtils.getTimestamp();

            // An empty grantResults logs every requested permission as denied.
            if (grantResults.length > 0) {
                for (int i = 0; i < permissions.length; ++i) {
                    if (grantResults[i] == 0) {
                        Logger logger = new Logger();
                        String message = "Permission granted by user: " + permissions[i];
                        // The timestamp is split into its first 8 and next 6 characters, so it
                        // must be at least 14 characters long or substring throws.
                        String timeStamp1 = timeStamp.substring(0, 8);
                        String timeStamp2 = timeStamp.substring(8, 14);
                        logger.logEvent(message, timeStamp1, timeStamp2, "", "",  "");
                    } else {
                        Logger logger = new Logger();
                        String message = "Permission denied by user: " + permissions[i];
                        String timeStamp1 = timeStamp.substring(0, 8);
                        String timeStamp2 = timeStamp.substring(8, 14);
                        logger.logEvent(message, timeStamp1, timeStamp2, "", "", "");
                    }
                }
            } else {
                for (int i = 0; i < permissions.length; ++i) {
                    Logger logger = new Logger();
                    String message = "Permission denied by user: " + permissions[i];
                    String timeStamp1 = timeStamp.substring(0, 8);
                    String timeStamp2 = timeStamp.substring(8, 14);
                    logger.logEvent(message, timeStamp1, timeStamp2, "",  "", "");
                }
            }

            // After a request made by checkPermissions, initAppState runs 250 ms later whatever
            // the user chose; otherwise permissions are checked again first.
            if (this.permissionsRequested) {
                this.postInitDelayed(250L);
            } else {
                this.postPermissionCheck();
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();


    }

    @Override
    protected void onDestroy() {
        // Clearing first disposes the login request, so its callbacks cannot open screens after
        // destruction.
        this.compositeDisposable.clear();
        super.onDestroy();
    }

    // $FF: synthetic method
    public static final void access$continueLaunch(SplashActivity $this) {
        // Static bridge that lets code outside this instance, such as the anonymous callbacks,
        // reach the private continueLaunch.
        $this.continueLaunch();
    }

    // $FF: synthetic method
    public static final boolean access$isProtegida$p(SplashActivity $this) {
        return $this.isProtegida;
    }

    // $FF: synthetic method
    public static final void access$openLandingActivity(SplashActivity $this, String landingUrl) {
        $this.openLandingActivity(landingUrl);
    }

    // $FF: synthetic method
    public static final void access$openSecondStep(SplashActivity $this) {
        $this.openSecondStep();
    }

    // $FF: synthetic method
    public static final void access$openFirstStep(SplashActivity $this) {
        $this.openFirstStep();
    }

    // $FF: synthetic method
    public static final void access$openTerms(SplashActivity $this) {
        $this.openTerms();
    }

    // $FF: synthetic method
    public static final void access$routeAfterLogin(SplashActivity $this) {
        $this.routeAfterLogin();
    }

    // $FF: synthetic method
    public static final void access$updateButtonService(SplashActivity $this, boolean enable) {
        $this.updateButtonService(enable);
    }

    /**
     * Assigned in the static block near the top of the class.
     */
    private static final String TAG;

    /**
     * Maps the configured button type to its service and sends START_SCAN when enable is true,
     * STOP_SERVICE otherwise; type 1 also starts Flic2ButtonService with a null action. An unknown
     * type returns early and leaves the pending-alarm flag as it is.
     */
    private final void updateButtonService(final boolean enable) {
        ButtonAction action = enable ? ButtonAction.START_SCAN: ButtonAction.STOP_SERVICE;
        Class serviceClass;
        RenvaTroApplication.Companion app;
        app = RenvaTroApplication.Companion;
        switch(app.getAppConfig().getButtonType()) {
            case 1:
                serviceClass = FlicButtonService.class;
                break;
            case 2:
                serviceClass = ValrtService.class;
                break;
            case 3:
                serviceClass = GarnetButtonService.class;
                break;
            case 4:
                serviceClass = KbeaconButtonService.class;
                break;
            default:
                return;
        }

        Class target = serviceClass;
        app.getContext().startBluetoothService( target, action.name());
        if (FlicButtonService.class.equals(target)) {
            app.getContext().startBluetoothService(Flic2ButtonService.class, (String)null);
        }

        // Stopping clears the pending flag, so the next start skips checkPendingAlarms.
        if (!enable) {
            ButtonUtils.clearPendingAlarm();
        }

    }

    /**
     * Static target of the postInitDelayed lambda; it only calls back into the given activity.
     */
    private static final void runDeferredInit(final SplashActivity activity) {
        activity.initAppState();
    }

    private static final void runDeferredPermissions(final SplashActivity activity) {
        activity.checkPermissions();
    }

    /**
     * Empty holder with a private constructor; only the static Companion field creates it.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
