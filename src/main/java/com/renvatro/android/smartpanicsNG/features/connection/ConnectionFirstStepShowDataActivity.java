/*
 * Shows the connection data carried by a scanned code (server address, name, phone and optional
 * account and group ids) and logs the device in against that server. onResume copies the intent
 * extras into fields, saves the server address and shows the name and phone. The test button then
 * picks one of three paths: loginFull when both ids are present, loginSimple when only name and
 * phone are, or a plain connectToServer reachability check otherwise. Login results come back
 * through RxJava observers held in one CompositeDisposable and end in processLogin or
 * processProviderLogin, which open either the terms screen or home. A failed loginFull gets one
 * more attempt through loginDirect, guarded by retryAvailable.
 */
package com.renvatro.android.smartpanicsNG.features.connection;

import android.content.pm.PackageManager;
import android.content.Context;
import model.AlarmSettings;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import base.BaseActivity;

import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.connection.connectionfirststep.ConnectionFirstStepActivity;
import com.renvatro.android.smartpanicsNG.features.flowinit.TermsActivity;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.features.settings.SeguridadFragment;

import app.ui.binding.ConnectionFirstStepQrBinding;
import app.ui.binding.LoadingBinding;

import java.util.Arrays;
import java.util.Objects;

import app.loader.DevicePostLoader;
import app.loader.ProfilePostLoader;

import location.LocationPosition;

import app.log.Logger;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import prefs.PreferenceUtils;

import app.remote.ConfigValueLoader;

import app.request.LoginRequest;
import app.request.DeviceRequest;

import app.settings.AppSettings;

import storage.AppPaths;

import app.util.ViewUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import app.util.BiometricHelper;
import app.util.ExtraDownloadListener;

/**
 * Registered on the default EventBus only between onStart and onStop, so onEventLogin can fire
 * only while the activity is started.
 */
public final class ConnectionFirstStepShowDataActivity extends BaseActivity
        implements ExtraDownloadListener {

    /**
     * Holds the single instance of the nested Companion class, which has no members beyond its
     * private constructor.
     */
    public static final Companion Companion = new Companion();
    /**
     * Collects every login and connection observer so onDestroy can dispose of them all at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    private ConnectionFirstStepQrBinding binding;
    private ScrollView svStep1;
    private CardView btnStart;
    private CardView btnTest;
    private CardView btnCancel;
    private RelativeLayout layLoading;
    private View txNoAccount;
    private LinearLayout llScanned;
    private TextView tvName;
    private ImageView ivArrow;
    private TextView textName;
    private TextView textPhone;
    /**
     * protocol, ip, port, name and phone are copied from intent extras in onResume, and each keeps
     * its previous value when its extra is absent.
     */
    private String protocol;
    private String ip;
    private String port;
    /**
     * Read from the "partsSize" extra; getIntExtra falls back to 3 only when that extra exists but
     * does not hold an int.
     */
    private int partsSize;
    private String name;
    private String phone;
    /**
     * Selects the screen onBackPressed opens; null means back only finishes this activity.
     */
    private String fromActivity;
    /**
     * Starts empty, so back navigation and the invalid-code dialog pass "" when no landingUrl
     * extra was given.
     */
    private String landingUrl = "";

    /**
     * accountId and grupoId are reset to "" in onCreate; loginFull is chosen only when both are
     * non-empty, otherwise loginSimple is used.
     */
    private String accountId;
    private String grupoId;

    /**
     * Set by showScannedData from protocol and ip.
     */
    private String serverUrl;
    /**
     * Starts true; the first loginFull error sets it to false before calling loginDirect, so each
     * activity instance retries once unless setRetryAvailable turns it back on.
     */
    private boolean retryAvailable = true;

    /**
     * Must run after onCreate has set binding, since every view comes from it; the loading overlay
     * sits in an included layout and is bound separately through LoadingBinding.
     */
    public void bindViews() {
        LoadingBinding loadingBinding = LoadingBinding.bind(binding.viewLoadingInclude.getRootView());
        svStep1 = binding.svStep1;
        btnStart = binding.btnComenzar;
        llScanned = binding.llScanned;
        tvName = binding.tvNombre;
        ivArrow = binding.ivFlecha;
        layLoading = loadingBinding.loadingLayout;
        btnTest = binding.buttonTest;
        btnCancel = binding.buttonCancel;
        textName = binding.textName;
        textPhone = binding.textPhone;
        txNoAccount = binding.txNoAccount;
        TextView appVersionText = binding.tvAppVersion;
        // Shows the app name followed by a fixed version label.
        appVersionText.setText(getString(R.string.app_name) + " V25.04.16");
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // While permissions are pending the button turns into a "next" step that asks for
                // them again; once none remain, the intro scroll view and start button hide and
                // the panel with the scanned data, test and cancel buttons appears, the same state
                // onCreate sets directly.
                if (getPendingPermissions().size() != 0) {
                    tvName.setText(getString(R.string.next));
                    ViewUtils.show(ivArrow);
                    requestPendingPermissions(getPendingPermissions());
                } else {
                    ViewUtils.hide(svStep1);
                    ViewUtils.hide(btnStart);
                    ViewUtils.show(btnCancel);
                    ViewUtils.show(btnTest);
                    ViewUtils.show(llScanned);
                }
            }
        });
        btnTest.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Hides the notice from an earlier attempt that found no account, so it does not
                // stay on screen during a new try.
                txNoAccount.setVisibility(View.GONE);
                // Nothing is sent unless READ_PHONE_STATE is granted; without it only a toast
                // explains the denial.
                if (ContextCompat.checkSelfPermission(ConnectionFirstStepShowDataActivity.this, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
                    // With name and phone, both ids present leads to loginFull and anything less
                    // leads to loginSimple.
                    if (name != null && name.length() != 0 && phone != null && phone.length() != 0) {
                        if (grupoId != null && grupoId.length() != 0 && accountId != null && accountId.length() != 0) {
                            loginFull();
                            return;
                        }
                        loginSimple();
                        return;
                    }
                    // Without name or phone only the server is checked. Provider apps pass ip as
                    // it is and others prefix the protocol; Objects.requireNonNull throws
                    // NullPointerException when ip or port was never set.
                    String address;
                    if (RenvaTroApplication.Companion.getAppGlobalData().isProviderApp()) {
                        address = Objects.requireNonNull(ip);
                    } else {
                        address = protocol + "://" + ip;
                    }
                    String serverPort = Objects.requireNonNull(port);
                    connectToServer(address, serverPort);
                } else {
                    Toast.makeText(ConnectionFirstStepShowDataActivity.this, R.string.permission_denied_sim_android, Toast.LENGTH_LONG).show();
                }
            }
        });
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // Cancel reuses the back routing, so it returns to the screen named by
                // from_activity.
                onBackPressed();
            }
        });
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The content view is set from binding before bindViews reads views from it.
        super.onCreate(bundle);
        binding = ConnectionFirstStepQrBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        Log.d("@-ConnFirstStepShowData", "onCreate");
        // The ids are reset before onResume reads extras, so a missing id extra leads to
        // loginSimple instead of loginFull.
        accountId = "";
        grupoId = "";
        // The pending list must be refreshed before bindViews and the size check below read it.
        updatePendingPermissions();
        bindViews();
        // With nothing pending the intro step is skipped and the scanned-data panel is shown at
        // once.
        if (getPendingPermissions().size() == 0) {
            ViewUtils.hide(svStep1);
            ViewUtils.hide(btnStart);
            ViewUtils.show(btnCancel);
            ViewUtils.show(btnTest);
            ViewUtils.show(llScanned);
        }
    }

    @Override
    public void onBackPressed() {
        // "act_second_step" goes to ConnectionSecondStepActivity, "act_first_step" goes to
        // ConnectionFirstStepActivity with a back_button_pressed marker, and any other value goes
        // to ConnectionChooseQRLandingActivity with landingUrl. finish runs in every case.
        if (fromActivity != null) {
            Intent intent = new Intent();
            String source = fromActivity;
            if ("act_second_step".equals(source)) {
                intent.setClass(this, ConnectionSecondStepActivity.class);
            } else if ("act_first_step".equals(source)) {
                intent.setClass(this, ConnectionFirstStepActivity.class);
                intent.putExtra("back_button_pressed", "back_button_pressed");
            } else {
                intent.setClass(this, ConnectionChooseQRLandingActivity.class);
                intent.putExtra("landingUrl", landingUrl);
            }
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Extras are read again on every resume; getIntent returns the launching intent, so the
        // same values are read each time unless it is replaced.
        Intent intent = getIntent();
        if (intent.hasExtra("protocol")) {
            protocol = intent.getStringExtra("protocol");
        }
        if (intent.hasExtra("name")) {
            name = intent.getStringExtra("name");
        }
        if (intent.hasExtra("phone")) {
            phone = intent.getStringExtra("phone");
        }
        if (intent.hasExtra("accountId")) {
            accountId = intent.getStringExtra("accountId");
        }
        if (intent.hasExtra("grupoId")) {
            grupoId = intent.getStringExtra("grupoId");
        }
        if (intent.hasExtra("from_activity")) {
            fromActivity = intent.getStringExtra("from_activity");
        }
        if (intent.hasExtra("landingUrl")) {
            String stringExtra = getIntent().getStringExtra("landingUrl");
            // A landingUrl extra stored as null makes requireNonNull throw here.
            landingUrl = Objects.requireNonNull(stringExtra);
        }
        if (intent.hasExtra("ip")) {
            ip = getIntent().getStringExtra("ip");
        }
        if (intent.hasExtra("port")) {
            port = getIntent().getStringExtra("port");
        }
        if (intent.hasExtra("partsSize")) {
            partsSize = intent.getIntExtra("partsSize", 3);
        }
        RenvaTroApplication.Companion app = RenvaTroApplication.Companion;
        // Scanned values are saved unless this is a provider app whose id_provider resource is 0;
        // Integer.parseInt throws NumberFormatException if that resource is not an integer.
        if (!app.getAppGlobalData().isProviderApp() || Integer.parseInt(getString(R.string.id_provider)) != 0) {
            if (name != null && name.length() > 0 && phone != null && phone.length() > 0 && ip != null && ip.length() > 0 && port != null && port.length() > 0) {
                if (protocol == null || protocol.length() == 0) {
                    protocol = "http";
                    app.getAppServerData().setIp(ip);
                } else {
                    app.getAppServerData().setIp(protocol + "://" + ip);
                }
                app.getAppServerData().setPort(port);
                String address = protocol + "://" + ip;
                String serverPort = Objects.requireNonNull(port);
                saveServerAddress(address, serverPort);
            }
        } else {
            // A provider app with id_provider 0 takes ip and port from the global server data
            // instead, so the later login paths still have them.
            ip = app.getAppServerData().getIp();
            port = String.valueOf(app.getAppServerData().getPort());
        }
        Log.d("@-ConnFirstStepShowData", "landing url: " + landingUrl);
        StringBuilder sb = new StringBuilder();
        sb.append("parts: ");
        sb.append(partsSize);
        sb.append(" /name: ");
        sb.append(name);
        sb.append(" /phone: ");
        sb.append(phone);
        sb.append(" /CuentaId: ");
        sb.append(accountId);
        sb.append(" /GrupoId: ");
        sb.append(grupoId);
        Log.d("@-ConnFirstStepShowData", sb.toString());
        showScannedData();
        // When login data is stored, login runs by itself on each resume, using the same choice
        // between loginFull and loginSimple as the test button.
        if (AppPaths.getLoginData() != null) {
            if (grupoId != null && grupoId.length() > 0 && accountId != null && accountId.length() > 0) {
                loginFull();
                return;
            }
            loginSimple();
        }
    }

    @Override
    public void refreshUi() {
        // Only the pending permissions are refreshed; the visible step does not change until the
        // start button is pressed.
        updatePendingPermissions();
    }

    @Subscribe
    public final void onEventLogin(AlarmSettings alarmSettings) {
        if (grupoId != null && grupoId.length() != 0 && accountId != null && accountId.length() != 0) {
            loginFull();
            return;
        }
        loginSimple();
    }

    @Override
    public void onStart() {
        // Registration comes before super.onStart and is undone in onStop, keeping the two
        // balanced, since EventBus throws if the same subscriber registers twice.
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Disposing cancels any pending request so its callbacks do not run once the activity is
        // destroyed.
        disposables.dispose();
        super.onDestroy();
    }

    /**
     * These static forwarders call private members of the activity; loginDirect's observer goes
     * through them, while the other observers call the private methods directly.
     */
    public static final void onLoginSuccess(ConnectionFirstStepShowDataActivity activity, AlarmSettings alarmSettings) {
        activity.processLogin(alarmSettings);
    }

    public static final void onLoginSuccessProvider(ConnectionFirstStepShowDataActivity activity, AlarmSettings alarmSettings) {
        activity.processProviderLogin(alarmSettings);
    }

    /**
     * The only member shown that can set retryAvailable back to true after loginFull has used the
     * retry.
     */
    public static final void setRetryAvailable(ConnectionFirstStepShowDataActivity activity, boolean available) {
        activity.retryAvailable = available;
    }

    public static final void showInvalidQrDialogFromCallback(ConnectionFirstStepShowDataActivity activity) {
        activity.showInvalidQrDialog();
    }

    public static final void setLoadingFromCallback(ConnectionFirstStepShowDataActivity activity, boolean visible) {
        activity.setLoading(visible);
    }

    /**
     * Second attempt after loginFull's first error, sending a DeviceRequest built from the current
     * fields. It skips the empty-field checks and address save that loginFull already did, and the
     * loading overlay stays on from loginFull until one of these callbacks hides it. It never
     * changes retryAvailable, so it cannot lead to a further retry.
     */
    private final void loginDirect() {
        // Callbacks: onError handles failure, onNext handles a response, and onComplete does nothing.
        DisposableObserver<AlarmSettings> loginObserver = new DisposableObserver<AlarmSettings>() {
            @Override
            public void onError(Throwable e) {
                setLoadingFromCallback(ConnectionFirstStepShowDataActivity.this, false);
                Toast.makeText(ConnectionFirstStepShowDataActivity.this, ConnectionFirstStepShowDataActivity.this.getResources().getString(R.string.login_error), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(AlarmSettings alarmSettings) {
                setLoadingFromCallback(ConnectionFirstStepShowDataActivity.this, false);
                // A response without an account shows the no-account notice, logs it and shows a
                // toast; the screen stays open for another try.
                if (alarmSettings.getAccount() == null) {
                    ConnectionFirstStepShowDataActivity.this.txNoAccount.setVisibility(View.VISIBLE);
                    Logger logger = new Logger();
                    String string = ConnectionFirstStepShowDataActivity.this.getResources().getString(R.string.no_account);
                    logger.info(string);
                    Toast.makeText(ConnectionFirstStepShowDataActivity.this, ConnectionFirstStepShowDataActivity.this.getResources().getString(R.string.no_account), Toast.LENGTH_LONG).show();
                } else if (RenvaTroApplication.Companion.getAppGlobalData().isProviderApp()) {
                    onLoginSuccessProvider(ConnectionFirstStepShowDataActivity.this, alarmSettings);
                } else {
                    onLoginSuccess(ConnectionFirstStepShowDataActivity.this, alarmSettings);
                }
            }
        };
        // Added to the disposables before execute so onDestroy can cancel the request while it is
        // running.
        disposables.add(loginObserver);
        DevicePostLoader devicePostLoader = new DevicePostLoader(Schedulers.io(), AndroidSchedulers.mainThread());
        DeviceRequest loginRequestFull = new DeviceRequest(
                name,
                phone,
                accountId,
                grupoId
        );
        Log.d("@-ConnFirstStepShowData", "login body1:\n" + loginRequestFull);
        devicePostLoader.setPayload(loginRequestFull);
        devicePostLoader.execute(loginObserver);
    }

    /**
     * Stores the response in the application object, starts the alarm requests and saves the
     * agreement text under "AGREEMENT" in the "CONFIG" preferences, then routes by whether that
     * text has any non-blank character.
     */
    private final void processLogin(AlarmSettings alarmSettings) {
        RenvaTroApplication.Companion.getContext().setLoginResponse(alarmSettings, false);
        RenvaTroApplication.Companion.getContext().sendAlarmRequests(this);
        SharedPreferences.Editor edit = getSharedPreferences("CONFIG", Context.MODE_PRIVATE).edit();
        edit.putString("AGREEMENT", alarmSettings.getConfig().getAgreement());
        edit.apply();
        Toast.makeText(this, getResources().getString(R.string.login_ok), Toast.LENGTH_LONG).show();
        // Objects.toString turns a null agreement into "", which trims to empty and leads home.
        String agreement = Objects.toString(alarmSettings.getConfig().getAgreement(), "");
        // Trim whitespace to tell whether there is an agreement to accept
        int end = agreement.length() - 1;
        // Characters up to and including a space count as blank. For "  ok ", start moves from 0
        // to 2 at 'o', end moves from 4 to 3 at 'k', and subSequence(2, 4) gives "ok".
        int start = 0;
        boolean startFound = false;
        while (start <= end) {
            boolean isBlank = agreement.charAt(!startFound ? start : end) <= ' ';
            if (startFound) {
                if (!isBlank) {
                    break;
                }
                end--;
            } else if (!isBlank) {
                startFound = true;
            } else {
                start++;
            }
        }
        // A blank agreement means there are no terms to accept, so the terms flag is cleared and
        // configuration is marked finished before going home.
        if (agreement.subSequence(start, end + 1).toString().equals("")) {
            PreferenceUtils.setTermsPending(false);
            PreferenceUtils.setConfigFinished(true);
            RenvaTroApplication.Companion app = RenvaTroApplication.Companion;
            // The biometric prompt appears only when the flag string is exactly "true", the start
            // count is 1 and the device supports biometrics. Success opens home with no_countdown
            // false; onError is empty, so a failed prompt leaves this screen open.
            if (app.getAppGlobalData().getBiometricEnabled() != null && "true".equals(app.getAppGlobalData().getBiometricEnabled()) && app.getContext().getAppStarts() == 1 && SeguridadFragment.Companion.isBiometricAvailable(this)) {
                BiometricHelper.authenticateWithBiometrics(this, new BiometricHelper.BiometricCallback() {
                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onSuccess() {
                        Intent intent = new Intent(ConnectionFirstStepShowDataActivity.this, HomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("no_countdown", false);
                        ConnectionFirstStepShowDataActivity.this.startActivity(intent);
                        ConnectionFirstStepShowDataActivity.this.finish();
                    }
                });
            } else {
                Intent intent = new Intent(this, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
            // Called right after the prompt or the home screen is started, without waiting for the
            // biometric result.
            app.getContext().onLoginCompleted();
            return;
        }
        // A non-blank agreement marks the terms as pending and opens TermsActivity, closing this
        // screen.
        PreferenceUtils.setTermsPending(true);
        Intent termsIntent = new Intent(this, TermsActivity.class);
        termsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(termsIntent);
        finish();
    }

    /**
     * Same routing as processProviderLogin's counterpart processLogin, except that it loads a
     * config value, writes the TERMS and CONFIG_FINISHED keys straight into the "CONFIG"
     * preferences, stores no AGREEMENT text, shows no success toast and passes config=true to
     * TermsActivity.
     */
    private final void processProviderLogin(AlarmSettings alarmSettings) {
        RenvaTroApplication.Companion.getContext().setLoginResponse(alarmSettings, false);
        RenvaTroApplication.Companion.getContext().sendAlarmRequests(this);
        new ConfigValueLoader().loadConfigValue(null);
        String agreement = Objects.toString(alarmSettings.getConfig().getAgreement(), "");
        // Trim whitespace to tell whether there is an agreement to accept
        int end = agreement.length() - 1;
        // Same trimming as in processLogin; for "\t\n", start reaches 2 past end 1, so
        // subSequence(2, 2) is "" and the blank branch runs.
        boolean startFound = false;
        int start = 0;
        while (start <= end) {
            boolean isBlank = agreement.charAt(!startFound ? start : end) <= ' ';
            if (startFound) {
                if (!isBlank) {
                    break;
                }
                end--;
            } else if (!isBlank) {
                startFound = true;
            } else {
                start++;
            }
        }
        if (agreement.subSequence(start, end + 1).toString().equals("")) {
            SharedPreferences.Editor edit = getSharedPreferences("CONFIG", Context.MODE_PRIVATE).edit();
            // These keys are written directly here, where processLogin goes through
            // PreferenceUtils.
            edit.putBoolean("TERMS", false);
            edit.putBoolean("CONFIG_FINISHED", true);
            edit.apply();
            RenvaTroApplication.Companion app = RenvaTroApplication.Companion;
            if (app.getAppGlobalData().getBiometricEnabled() != null && "true".equals(app.getAppGlobalData().getBiometricEnabled()) && app.getContext().getAppStarts() == 1 && SeguridadFragment.Companion.isBiometricAvailable(this)) {
                BiometricHelper.authenticateWithBiometrics(this, new BiometricHelper.BiometricCallback() {
                    @Override
                    public void onError() {
                    }

                    @Override
                    public void onSuccess() {
                        Intent intent = new Intent(ConnectionFirstStepShowDataActivity.this, HomeActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        intent.putExtra("no_countdown", false);
                        ConnectionFirstStepShowDataActivity.this.startActivity(intent);
                        ConnectionFirstStepShowDataActivity.this.finish();
                    }
                });
            } else {
                Intent intent = new Intent(this, HomeActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
            app.getContext().onLoginCompleted();
            return;
        }
        // Non-blank terms set TERMS to true before TermsActivity opens.
        SharedPreferences.Editor termsEdit = getSharedPreferences("CONFIG", Context.MODE_PRIVATE).edit();
        termsEdit.putBoolean("TERMS", true);
        termsEdit.apply();
        Intent termsIntent = new Intent(this, TermsActivity.class);
        termsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        termsIntent.putExtra("config", true);
        startActivity(termsIntent);
        finish();
    }

    /**
     * GONE rather than INVISIBLE, so the hidden overlay takes no space in the layout.
     */
    private final void setLoading(boolean visible) {
        if (visible) {
            layLoading.setVisibility(View.VISIBLE);
            return;
        }
        layLoading.setVisibility(View.GONE);
    }

    private final void showScannedData() {
        String url;
        if (protocol != null && protocol.length() != 0) {
            if (RenvaTroApplication.Companion.getAppGlobalData().isProviderApp()
                    && Integer.parseInt(getString(R.string.id_provider)) == 0) {
                url = ip;
            } else {
                url = protocol + "://" + ip;
            }
        } else {
            url = ip;
        }
        serverUrl = url;
        if (name != null && name.length() != 0 && phone != null && phone.length() != 0) {
            findViewById(R.id.layoutName).setVisibility(View.VISIBLE);
            findViewById(R.id.layoutPhone).setVisibility(View.VISIBLE);
            textName.setText(name);
            textPhone.setText(phone);
            AppSettings.setUser(name);
            AppSettings.setNumber(phone);
        }
    }

    /**
     * Shown by loginFull in provider apps once the retry has also failed. Pressing OK dismisses
     * the dialog and opens the landing page, which closes this activity.
     */
    private final void showInvalidQrDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String appName = getString(R.string.app_name);
        // The app name is the only format argument; Arrays.copyOf just gives a one-element array
        // with the same value.
        String message = String.format(getString(R.string.alert_body_qr_invalido), Arrays.copyOf(new Object[]{appName}, 1));
        builder.setTitle(R.string.read_qr).setPositiveButton(R.string.ok_android, new DialogInterface.OnClickListener() {
            @Override
            public final void onClick(DialogInterface dialogInterface, int which) {
                dialogInterface.dismiss();
                openLandingPage(landingUrl);
            }
        }).setMessage(message);
        builder.create();
        builder.show();
    }

    /**
     * Passes the given URL to ConnectionLandingPageActivity and finishes, so back from there does
     * not return here.
     */
    private final void openLandingPage(String url) {
        Intent intent = new Intent(this, ConnectionLandingPageActivity.class);
        intent.putExtra("landingUrl", url);
        startActivity(intent);
        finish();
    }

    /**
     * Called before each login or connection attempt so the stored address matches the one being
     * tried.
     */
    private final void saveServerAddress(String address, String serverPort) {
        AppSettings.setIp(address);
        AppSettings.setPort(serverPort);
    }

    private final void loginSimple() {
        // Returns silently, with no loading or message, when ip, port, name or phone equals "".
        if ("".equals(ConnectionFirstStepShowDataActivity.this.ip)) {
            return;
        }
        if ("".equals(ConnectionFirstStepShowDataActivity.this.port)) {
            return;
        }
        if ("".equals(ConnectionFirstStepShowDataActivity.this.name)) {
            return;
        }
        if ("".equals(ConnectionFirstStepShowDataActivity.this.phone)) {
            return;
        }
        String address = (ConnectionFirstStepShowDataActivity.this.ip != null && ConnectionFirstStepShowDataActivity.this.ip.startsWith("http")) ? ConnectionFirstStepShowDataActivity.this.ip : (ConnectionFirstStepShowDataActivity.this.protocol == null || ConnectionFirstStepShowDataActivity.this.protocol.length() == 0 ? "http" : ConnectionFirstStepShowDataActivity.this.protocol) + "://" + ConnectionFirstStepShowDataActivity.this.ip;
        String serverPort = Objects.requireNonNull(ConnectionFirstStepShowDataActivity.this.port);
        saveServerAddress(address, serverPort);
        // The overlay stays visible until one of the observer callbacks below hides it.
        ConnectionFirstStepShowDataActivity.this.setLoading(true);
        DisposableObserver<AlarmSettings> loginObserver = new DisposableObserver<AlarmSettings>() {
            // Unlike loginFull, a failure here has no retry; it only logs and shows a toast.
            @Override
            public void onError(Throwable e) {
                ConnectionFirstStepShowDataActivity.this.setLoading(false);
                new Logger().info("Unable to connect to the server, contact your provider.");
                Toast.makeText(ConnectionFirstStepShowDataActivity.this, ConnectionFirstStepShowDataActivity.this.getResources().getString(R.string.login_error), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(AlarmSettings alarmSettings) {
                ConnectionFirstStepShowDataActivity.this.setLoading(false);
                if (alarmSettings.getAccount() == null) {
                    ConnectionFirstStepShowDataActivity.this.txNoAccount.setVisibility(View.VISIBLE);
                    Logger logger = new Logger();
                    String string = ConnectionFirstStepShowDataActivity.this.getResources().getString(R.string.no_account);
                    logger.info(string);
                    Toast.makeText(ConnectionFirstStepShowDataActivity.this, ConnectionFirstStepShowDataActivity.this.getResources().getString(R.string.no_account), Toast.LENGTH_LONG).show();
                } else if (RenvaTroApplication.Companion.getAppGlobalData().isProviderApp()) {
                    ConnectionFirstStepShowDataActivity.this.processProviderLogin(alarmSettings);
                } else {
                    ConnectionFirstStepShowDataActivity.this.processLogin(alarmSettings);
                }
            }
        };
        ConnectionFirstStepShowDataActivity.this.disposables.add(loginObserver);
        // Sends only name and phone as a LoginRequest through ProfilePostLoader, which is given
        // the io scheduler and the Android main thread.
        ProfilePostLoader profilePostLoader = new ProfilePostLoader(Schedulers.io(), AndroidSchedulers.mainThread());
        LoginRequest loginRequest = new LoginRequest(ConnectionFirstStepShowDataActivity.this.name, ConnectionFirstStepShowDataActivity.this.phone);
        Log.d("@-ConnFirstStepShowData", "login body2:\n" + loginRequest);
        profilePostLoader.setPayload(loginRequest);
        profilePostLoader.execute(loginObserver);
    }

    private final void loginFull() {
        // Same guards as loginSimple: any field equal to "" ends the call with no message.
        if ("".equals(ConnectionFirstStepShowDataActivity.this.ip)) {
            return;
        }
        if ("".equals(ConnectionFirstStepShowDataActivity.this.port)) {
            return;
        }
        if ("".equals(ConnectionFirstStepShowDataActivity.this.name)) {
            return;
        }
        if ("".equals(ConnectionFirstStepShowDataActivity.this.phone)) {
            return;
        }
        ConnectionFirstStepShowDataActivity.this.setLoading(true);
        // An ip that already starts with "http" is used as it is, so the scheme is not added
        // twice. loginSimple does the same.
        String address = ConnectionFirstStepShowDataActivity.this.ip.startsWith("http") ? ConnectionFirstStepShowDataActivity.this.ip : (ConnectionFirstStepShowDataActivity.this.protocol == null || ConnectionFirstStepShowDataActivity.this.protocol.length() == 0 ? "http" : ConnectionFirstStepShowDataActivity.this.protocol) + "://" + ConnectionFirstStepShowDataActivity.this.ip;
        String serverPort = Objects.requireNonNull(ConnectionFirstStepShowDataActivity.this.port);
        saveServerAddress(address, serverPort);
        DisposableObserver<AlarmSettings> loginObserver = new DisposableObserver<AlarmSettings>() {
            @Override
            public void onError(Throwable e) {
                // The first failure turns the flag off and resends through loginDirect; only a
                // failure when no retry is left reaches the messages below.
                if (ConnectionFirstStepShowDataActivity.this.retryAvailable) {
                    new Logger().info("Retried to connect because first tried fail.");
                    ConnectionFirstStepShowDataActivity.this.retryAvailable = false;
                    ConnectionFirstStepShowDataActivity.this.loginDirect();
                    return;
                }
                ConnectionFirstStepShowDataActivity.this.setLoading(false);
                new Logger().info("Unable to connect to the server, contact your provider.");
                // Provider apps treat the final failure as an invalid code and offer the landing
                // page; other apps only show a toast.
                if (RenvaTroApplication.Companion.getAppGlobalData().isProviderApp()) {
                    ConnectionFirstStepShowDataActivity.this.showInvalidQrDialog();
                } else {
                    Toast.makeText(ConnectionFirstStepShowDataActivity.this, ConnectionFirstStepShowDataActivity.this.getResources().getString(R.string.login_error), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(AlarmSettings alarmSettings) {
                ConnectionFirstStepShowDataActivity.this.setLoading(false);
                if (alarmSettings.getAccount() == null) {
                    ConnectionFirstStepShowDataActivity.this.txNoAccount.setVisibility(View.VISIBLE);
                    Logger logger = new Logger();
                    String string = ConnectionFirstStepShowDataActivity.this.getResources().getString(R.string.no_account);
                    logger.info(string);
                    Toast.makeText(ConnectionFirstStepShowDataActivity.this, ConnectionFirstStepShowDataActivity.this.getResources().getString(R.string.no_account), Toast.LENGTH_LONG).show();
                } else if (RenvaTroApplication.Companion.getAppGlobalData().isProviderApp()) {
                    ConnectionFirstStepShowDataActivity.this.processProviderLogin(alarmSettings);
                } else {
                    ConnectionFirstStepShowDataActivity.this.processLogin(alarmSettings);
                }
            }
        };
        ConnectionFirstStepShowDataActivity.this.disposables.add(loginObserver);
        DevicePostLoader devicePostLoader = new DevicePostLoader(Schedulers.io(), AndroidSchedulers.mainThread());
        // Unlike loginSimple, the request carries accountId and grupoId and goes through
        // DevicePostLoader.
        DeviceRequest loginRequestFull = new DeviceRequest(ConnectionFirstStepShowDataActivity.this.name, ConnectionFirstStepShowDataActivity.this.phone, ConnectionFirstStepShowDataActivity.this.accountId, ConnectionFirstStepShowDataActivity.this.grupoId);
        Log.d("@-ConnFirstStepShowData", "login body1:\n" + loginRequestFull);
        devicePostLoader.setPayload(loginRequestFull);
        devicePostLoader.execute(loginObserver);
    }

    /**
     * Checks that the server answers at "ip:port" before moving on to the second step; the address
     * is saved first, and the global server data is updated only after a success.
     */
    public final void connectToServer(final String serverIp, final String serverPort) {
        setLoading(true);
        saveServerAddress(serverIp, serverPort);
        DisposableSingleObserver<String> connectionObserver = new DisposableSingleObserver<String>() {
            @Override
            public void onError(Throwable e) {
                ConnectionFirstStepShowDataActivity.this.setLoading(false);
                Toast.makeText(ConnectionFirstStepShowDataActivity.this, ConnectionFirstStepShowDataActivity.this.getResources().getString(R.string.login_error), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onSuccess(String response) {
                ConnectionFirstStepShowDataActivity.this.setLoading(false);
                RenvaTroApplication.Companion app = RenvaTroApplication.Companion;
                // The global server data changes only here, so a failed check leaves it as it was
                // while AppSettings already holds the new address.
                app.getAppServerData().setIp(serverIp);
                app.getAppServerData().setPort(serverPort);
                Intent intent = new Intent(ConnectionFirstStepShowDataActivity.this, ConnectionSecondStepActivity.class);
                // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing instance of the
                // target.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                ConnectionFirstStepShowDataActivity.this.startActivity(intent);
                ConnectionFirstStepShowDataActivity.this.finish();
            }
        };
        String address = serverIp + ":" + serverPort;
        // Added before the check starts so onDestroy can dispose of it while it is waiting.
        disposables.add(connectionObserver);
        LocationPosition.checkConnection(address, connectionObserver);
    }

    /**
     * Has only a private constructor; the static Companion field above is its single instance.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
