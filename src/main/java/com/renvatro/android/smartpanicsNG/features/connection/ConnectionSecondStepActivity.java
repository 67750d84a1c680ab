/*
 * Runs the second connection step: a permission intro that gives way to a manual name-and-phone
 * form, plus a QR scan that passes the scanned connection data on to another screen. A manual
 * login runs ProfilePostLoader, and its response reaches onEventLogin through one of three routes:
 * the loader's observer, an EventBus post, or a stored response replayed in onResume. onEventLogin
 * stores the response and routes to the terms, biometric or home screen. Three fields carry state
 * across callbacks: permissionRequested picks which panel shows, loginHandled gates the replay,
 * and retryPending allows one retry per instance. EventBus is registered only between onStart and
 * onStop, and onStop saves the form text to AppSettings.
 */
package com.renvatro.android.smartpanicsNG.features.connection;

import android.content.pm.PackageManager;
import model.AlarmSettings;
import model.LoginAccount;
import app.remote.ConfigValueLoader;
import remote.api.ApiClient;
import app.request.LoginRequest;
import storage.AppPaths;
import app.settings.AppSettings;
import app.settings.ConfigPreferences;
import app.ui.binding.ConnectionSecondStepBinding;
import app.ui.binding.LoadingBinding;
import app.loader.ProfilePostLoader;
import app.log.Logger;
import base.BaseActivity;
import subscriber.BannerSubscriber;
import background.IoScheduler;
import mainthread.MainThreadScheduler;
import io.reactivex.disposables.CompositeDisposable;
import params.QrConnectionParams;
import app.util.BiometricHelper;
import app.util.ExtraDownloadListener;
import app.util.ViewUtils;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.connection.connectionfirststep.ConnectionFirstStepActivity;
import com.renvatro.android.smartpanicsNG.features.connection.qr.QrScannerActivity;
import com.renvatro.android.smartpanicsNG.features.flowinit.TermsActivity;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.features.settings.SeguridadFragment;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Also serves as the ExtraDownloadListener handed to the application after a successful login, so
 * onEnvironmentReady can be called on it later. All view fields are assigned in bindViews and are
 * null until onCreate has run it.
 */
public final class ConnectionSecondStepActivity extends BaseActivity implements ExtraDownloadListener {

    /**
     * Holds no state; it is built through the marker constructor with a null marker, so the class
     * exposes a Companion instance.
     */
    public static final Companion Companion = new Companion(null);
    /**
     * Log tag taken from the simple class name.
     */
    private static final String TAG = ConnectionSecondStepActivity.class.getSimpleName();

    /**
     * Set once in onCreate from the inflated layout. Every view field below is read from it in
     * bindViews, so onCreate must assign it before calling bindViews.
     */
    private ConnectionSecondStepBinding binding;
    private RelativeLayout layLoading;
    private LinearLayout llInfo;
    private LinearLayout llSteps;
    private LinearLayout llPermInfo;
    private ScrollView stepOneScroll;
    private CardView btnStart;
    private LinearLayout llManualConn;
    private TextView tvNombre;
    private ImageView ivFlecha;
    private AppCompatEditText inputName;
    private AppCompatEditText inputTelefono;
    private View txNoAccount;
    private CardView buttonTest;
    /**
     * Decides what the start button does. False means its next press asks for permissions; true
     * means the intro is over and the press shows the manual form. It is seeded from the intent in
     * onCreate and forced to true there when nothing is pending.
     */
    private boolean permissionRequested;
    /**
     * Registered in onCreate because the Activity Result API needs registration before the
     * activity reaches STARTED, so it cannot be created lazily in the click handler.
     */
    private ActivityResultLauncher<Intent> qrCodeLauncher;
    /**
     * Collects each login observer that login creates so onDestroy can dispose them together. A
     * CompositeDisposable that is already disposed disposes anything added to it later at once.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /** Cleared once the user starts a manual login; onResume then replays a stored login response. */
    private boolean loginHandled = true;
    /** When true a retry is pending: the next loader error will retry once instead of showing a Toast. */
    private boolean retryPending = true;

    /**
     * Copies each view from the binding into its field, attaches the text watcher and click
     * listeners, and fills the form from the intent's name and phone extras. It must run after
     * binding is set and before anything reads the view fields. A non-empty extra also disables
     * its field so the passed value cannot be edited; an empty string is treated the same as an
     * absent extra.
     */
    public void bindViews() {
        ConnectionSecondStepBinding binding2 = this.binding;
        if (binding2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding2 = null;
        }
        // Builds a LoadingBinding over the root view of the binding's loadingBinding member to
        // reach the overlay layout that setLoadingVisible toggles.
        LoadingBinding bindingLoading = LoadingBinding.bind(binding2.loadingBinding.getRootView());
        Intrinsics.checkNotNullExpressionValue(bindingLoading, "bind(binding.viewLoading.root)");
        RelativeLayout relativeLayout = bindingLoading.loadingLayout;
        Intrinsics.checkNotNullExpressionValue(relativeLayout, "binding.viewLoading");
        this.layLoading = relativeLayout;
        ConnectionSecondStepBinding binding3 = this.binding;
        if (binding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding3 = null;
        }

        LinearLayout infoLayout = binding3.infoLayout;
        Intrinsics.checkNotNullExpressionValue(infoLayout, "binding.llInfo");
        this.llInfo = infoLayout;

        ConnectionSecondStepBinding binding4 = this.binding;
        if (binding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding4 = null;
        }
        LinearLayout stepsLayout = binding4.stepsLayout;
        Intrinsics.checkNotNullExpressionValue(stepsLayout, "binding.llSteps");
        this.llSteps = stepsLayout;

        ConnectionSecondStepBinding binding5 = this.binding;
        if (binding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding5 = null;
        }

        LinearLayout permInfoLayout = binding5.permInfoLayout;
        Intrinsics.checkNotNullExpressionValue(permInfoLayout, "binding.llPermInfo");
        this.llPermInfo = permInfoLayout;

        ConnectionSecondStepBinding binding6 = this.binding;
        if (binding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding6 = null;
        }

        ScrollView scrollView = binding6.stepOneScroll;
        Intrinsics.checkNotNullExpressionValue(scrollView, "binding.svStep1");
        this.stepOneScroll = scrollView;

        ConnectionSecondStepBinding binding7 = this.binding;
        if (binding7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding7 = null;
        }

        CardView cardView = binding7.btnStart;
        Intrinsics.checkNotNullExpressionValue(cardView, "binding.btnComenzar");
        this.btnStart = cardView;

        ConnectionSecondStepBinding binding8 = this.binding;
        if (binding8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding8 = null;
        }

        LinearLayout manualConnLayout = binding8.manualConnLayout;
        Intrinsics.checkNotNullExpressionValue(manualConnLayout, "binding.llConnManual");
        this.llManualConn = manualConnLayout;

        ConnectionSecondStepBinding binding9 = this.binding;
        if (binding9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding9 = null;
        }

        TextView textView = binding9.nameText;
        Intrinsics.checkNotNullExpressionValue(textView, "binding.tvNombre");
        this.tvNombre = textView;

        ConnectionSecondStepBinding binding10 = this.binding;
        if (binding10 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding10 = null;
        }

        ImageView imageView = binding10.arrowImage;
        Intrinsics.checkNotNullExpressionValue(imageView, "binding.ivFlecha");
        this.ivFlecha = imageView;

        ConnectionSecondStepBinding binding11 = this.binding;
        if (binding11 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding11 = null;
        }

        AppCompatEditText appCompatEditText = binding11.nameInput;
        Intrinsics.checkNotNullExpressionValue(appCompatEditText, "binding.inputName");
        this.inputName = appCompatEditText;
        ConnectionSecondStepBinding binding12 = this.binding;
        if (binding12 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding12 = null;
        }

        AppCompatEditText appCompatEditText2 = binding12.phoneInput;
        Intrinsics.checkNotNullExpressionValue(appCompatEditText2, "binding.inputTelefono");
        this.inputTelefono = appCompatEditText2;

        ConnectionSecondStepBinding binding13 = this.binding;
        if (binding13 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding13 = null;
        }

        TextView textView2 = binding13.noAccountText;
        Intrinsics.checkNotNullExpressionValue(textView2, "binding.txNoAccount");
        this.txNoAccount = textView2;

        ConnectionSecondStepBinding binding14 = this.binding;
        if (binding14 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding14 = null;
        }

        CardView cardView2 = binding14.buttonTest;
        Intrinsics.checkNotNullExpressionValue(cardView2, "binding.buttonTest");
        this.buttonTest = cardView2;

        ConnectionSecondStepBinding binding15 = this.binding;
        if (binding15 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            binding15 = null;
        }
        // The QR button is needed only for its click listener, so it stays a local instead of a
        // field.
        View buttonReadQr = binding15.buttonReadQr;
        Intrinsics.checkNotNullExpressionValue(buttonReadQr, "binding.buttonReadQR");

        // setupViews attaches the text watcher to inputName and inputTelefono, so it has to come
        // after both fields are assigned above.
        setupViews();

        String nameExtra = null;
        String phone = null;

        // Both extras come from the same bundle; when the intent has no extras both stay null and
        // the form is left to onStart's prefill.
        if (getIntent().getExtras() != null) {
            Bundle extras = getIntent().getExtras();
            Intrinsics.checkNotNull(extras);
            nameExtra = extras.getString("name");
            Bundle extras2 = getIntent().getExtras();
            Intrinsics.checkNotNull(extras2);
            phone = extras2.getString("phone");
        }

        // setText fires the text watcher, so a prefilled pair can enable the test button at once.
        // onStart runs after this and sets both fields again when AppSettings or the server data
        // hold non-empty values. A stored value can therefore replace an extra while the field
        // stays disabled.
        if (nameExtra != null && !Intrinsics.areEqual(nameExtra, "")) {
            AppCompatEditText appCompatEditText4 = this.inputName;
            if (appCompatEditText4 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("inputName");
                appCompatEditText4 = null;
            }
            appCompatEditText4.setText(nameExtra);

            AppCompatEditText appCompatEditText5 = this.inputName;
            if (appCompatEditText5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("inputName");
                appCompatEditText5 = null;
            }
            appCompatEditText5.setEnabled(false);
        }
        if (phone != null && !Intrinsics.areEqual(phone, "")) {

            AppCompatEditText appCompatEditText6 = this.inputTelefono;
            if (appCompatEditText6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("inputTelefono");
                appCompatEditText6 = null;
            }
            appCompatEditText6.setText(phone);
            AppCompatEditText appCompatEditText7 = this.inputTelefono;
            if (appCompatEditText7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("inputTelefono");
                appCompatEditText7 = null;
            }
            appCompatEditText7.setEnabled(false);
        }
        CardView cardView3 = this.buttonTest;
        if (cardView3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonTest");
            cardView3 = null;
        }

        ConnectionSecondStepActivity ctx = this;

        // The test button starts a manual login, the QR button opens the scanner, and the start
        // button walks through the permission intro. The handlers are static and receive this
        // activity as an argument.
        cardView3.setOnClickListener(view -> onTestButtonClick(ctx, view));

        buttonReadQr.setOnClickListener(view -> onQrButtonClick(ctx, view));

        View view6 = this.btnStart;
        if (view6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnStart");
            view6 = null;
        }

        view6.setOnClickListener(view -> onStartButtonClick(ctx, view));


    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        ConnectionSecondStepBinding inflate = ConnectionSecondStepBinding.inflate(getLayoutInflater());
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(layoutInflater)");
        this.binding = inflate;
        if (inflate == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            inflate = null;
        }
        setContentView(inflate.getRoot());
        Log.d(TAG, "onCreate");
        // Runs before bindViews, so none of this class's view fields are assigned yet when the
        // base class redraws.
        refreshUi();
        bindViews();
        ConfigPreferences.getInstance(this);
        // The key is matched exactly as spelled here, so a sender must use the same spelling. When
        // the extra is absent, permissionRequested keeps its default of false.
        if (getIntent().hasExtra("permisisionRequested")) {
            Bundle extras = getIntent().getExtras();
            Intrinsics.checkNotNull(extras);
            this.permissionRequested = extras.getBoolean("permisisionRequested");

        }
        // Skips the intro when nothing is left to grant or the intent says permissions were
        // already requested. The step-one scroll and start button are hidden, and the manual form
        // and test button are shown. permissionRequested is also set true so a later start press
        // goes straight to the form. Example: zero pending permissions with no extra still lands
        // here.
        if (getPendingPermissions().size() == 0 || this.permissionRequested) {
            ScrollView scrollView2 = this.stepOneScroll;
            if (scrollView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("svStep1");
                scrollView2 = null;
            }
            scrollView2.setVisibility(View.GONE);
            View view = this.btnStart;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("btnStart");
                view = null;
            }
            view.setVisibility(View.GONE);
            this.permissionRequested = true;
            View view2 = this.llManualConn;
            if (view2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("llManualConn");
                view2 = null;
            }
            view2.setVisibility(View.VISIBLE);
            View view3 = this.buttonTest;
            if (view3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("buttonTest");
                view3 = null;
            }
            view3.setVisibility(View.VISIBLE);
            // Shows the QR signature section only when the global data enables it. The second
            // branch of onStartButtonClick does the same, reaching the view by id where this uses
            // binding.qrSignatureLayout.
            if (RenvaTroApplication.Companion.getAppGlobalData().isSignatureQrEnabled()) {
                ConnectionSecondStepBinding binding = this.binding;
                if (binding == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    binding = null;
                }
                LinearLayout linearLayout = binding.qrSignatureLayout;
                Intrinsics.checkNotNullExpressionValue(linearLayout, "binding.llQrSignature");
                ViewUtils.show(linearLayout);
            } else {
                ConnectionSecondStepBinding binding2 = this.binding;
                if (binding2 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("binding");
                    binding2 = null;
                }
                LinearLayout linearLayout2 = binding2.qrSignatureLayout;
                Intrinsics.checkNotNullExpressionValue(linearLayout2, "binding.llQrSignature");
                ViewUtils.hide(linearLayout2);
            }
        }
        ConnectionSecondStepActivity ctx = this;
        // Registered on every create, outside the branch above, so qrCodeLauncher is set before
        // any QR click can reach onQrButtonClick.
        ActivityResultContracts.StartActivityForResult startActivityForResult = new ActivityResultContracts.StartActivityForResult();
        ActivityResultCallback<ActivityResult> activityResultCallback = (ActivityResult result) -> onQrResult(ctx, result);
        ActivityResultLauncher<Intent> qrCodeLauncher = registerForActivityResult(startActivityForResult, activityResultCallback);
        Intrinsics.checkNotNullExpressionValue(qrCodeLauncher, "registerForActivityResul\u2026)\n            }\n        }");
        this.qrCodeLauncher = qrCodeLauncher;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposes every login observer that login added to the composite.
        this.disposables.dispose();
    }

    /**
     * Starts a manual login from the form. Clearing loginHandled first lets onResume replay a
     * stored login response from now on, and the no-account notice is hidden before each attempt.
     * Without READ_PHONE_STATE nothing is saved and a permission Toast shows. With it, the raw
     * text goes through saveCredentials before validation, so even an empty field is persisted,
     * while login receives the untrimmed text. Example: name "Ana" with phone "" saves both and
     * shows check_fields instead of logging in.
     */
    private static final void onTestButtonClick(ConnectionSecondStepActivity connectionSecondStepActivity, View view) {
        Intrinsics.checkNotNullParameter(connectionSecondStepActivity, "connectionSecondStepActivity");
        connectionSecondStepActivity.loginHandled = false;
        View view2 = connectionSecondStepActivity.txNoAccount;
        AppCompatEditText appCompatEditText = null;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("txNoAccount");
            view2 = null;
        }
        view2.setVisibility(View.GONE);
        int message;
        if (ContextCompat.checkSelfPermission(connectionSecondStepActivity, "android.permission.READ_PHONE_STATE") == PackageManager.PERMISSION_GRANTED) {
            AppCompatEditText appCompatEditText2 = connectionSecondStepActivity.inputName;
            if (appCompatEditText2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("inputName");
                appCompatEditText2 = null;
            }
            String name = String.valueOf(appCompatEditText2.getText());
            AppCompatEditText appCompatEditText3 = connectionSecondStepActivity.inputTelefono;
            if (appCompatEditText3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("inputTelefono");
            } else {
                appCompatEditText = appCompatEditText3;
            }
            String phone = String.valueOf(appCompatEditText.getText());
            connectionSecondStepActivity.saveCredentials(name, phone);
            // Emptiness is tested on the text as typed, so a name of only spaces passes here even
            // though saveCredentials stores it trimmed to "".
            if (Intrinsics.areEqual(name, "") || Intrinsics.areEqual(phone, "")) {
                message = R.string.check_fields;
            } else {
                connectionSecondStepActivity.login(name, phone);
                return;
            }
        } else {
            message = R.string.permission_denied_sim_android;
        }
        Toast.makeText(connectionSecondStepActivity, message, Toast.LENGTH_LONG).show();
    }

    /**
     * With CAMERA granted, opens the scanner through the launcher so its result comes back to
     * onQrResult. Otherwise it shows a Toast and requests whatever getPendingPermissions returns.
     */
    private static final void onQrButtonClick(ConnectionSecondStepActivity connectionSecondStepActivity, View view) {
        Intrinsics.checkNotNullParameter(connectionSecondStepActivity, "connectionSecondStepActivity");
        if (ContextCompat.checkSelfPermission(connectionSecondStepActivity, "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
            Intent intent = new Intent(connectionSecondStepActivity, QrScannerActivity.class);
            ActivityResultLauncher<Intent> activityResultLauncher = connectionSecondStepActivity.qrCodeLauncher;
            if (activityResultLauncher == null) {
                Intrinsics.throwUninitializedPropertyAccessException("qrCodeLauncher");
                activityResultLauncher = null;
            }
            activityResultLauncher.launch(intent);
            return;
        }
        Toast.makeText(connectionSecondStepActivity, R.string.permission_denied_android, Toast.LENGTH_LONG).show();
        connectionSecondStepActivity.requestPendingPermissions(connectionSecondStepActivity.getPendingPermissions());
    }

    /**
     * Works in two presses. The first press, while permissionRequested is false, flips the flag,
     * relabels the button with R.string.next, shows the arrow and requests pending permissions,
     * leaving the intro visible. Any later press hides the intro and start button, shows the
     * manual form and test button, and sets the QR signature section from the global flag, as
     * onCreate does when it skips the intro.
     */
    private static final void onStartButtonClick(ConnectionSecondStepActivity connectionSecondStepActivity, View view) {
        Intrinsics.checkNotNullParameter(connectionSecondStepActivity, "connectionSecondStepActivity");
        if (!connectionSecondStepActivity.permissionRequested) {
            connectionSecondStepActivity.permissionRequested = true;
            TextView textView = connectionSecondStepActivity.tvNombre;
            ImageView imageView = null;
            if (textView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tvNombre");
                textView = null;
            }
            textView.setText(connectionSecondStepActivity.getString(R.string.next));
            ImageView imageView2 = connectionSecondStepActivity.ivFlecha;
            if (imageView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("ivFlecha");
            } else {
                imageView = imageView2;
            }
            imageView.setVisibility(View.VISIBLE);
            connectionSecondStepActivity.requestPendingPermissions(connectionSecondStepActivity.getPendingPermissions());
            return;
        }
        View view2 = connectionSecondStepActivity.stepOneScroll;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("svStep1");
            view2 = null;
        }
        view2.setVisibility(View.GONE);
        View btn_start = connectionSecondStepActivity.btnStart;
        if (btn_start == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnStart");
            btn_start = null;
        }
        btn_start.setVisibility(View.GONE);
        View view3 = connectionSecondStepActivity.llManualConn;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("llManualConn");
            view3 = null;
        }
        view3.setVisibility(View.VISIBLE);
        View view4 = connectionSecondStepActivity.buttonTest;
        if (view4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonTest");
            view4 = null;
        }
        view4.setVisibility(View.VISIBLE);
        if (RenvaTroApplication.Companion.getAppGlobalData().isSignatureQrEnabled()) {
            // Reaches the QR signature section by view id, where onCreate uses
            // binding.qrSignatureLayout for the same show or hide decision.
            View findViewById = connectionSecondStepActivity.findViewById(R.id.llQrSignature);
            Intrinsics.checkNotNullExpressionValue(findViewById, "this.findViewById<Linear…out>(R.id.llQrSignature))");
            findViewById.setVisibility(View.VISIBLE);
            return;
        }
        View findViewById2 = connectionSecondStepActivity.findViewById(R.id.llQrSignature);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "this.findViewById<Linear…out>(R.id.llQrSignature))");
        findViewById2.setVisibility(View.GONE);
    }

    /**
     * -1 is Activity.RESULT_OK. A cancelled scan, or one that returns no data intent, is ignored
     * here, so handleQrResult can assume getData is non-null.
     */
    private static final void onQrResult(ConnectionSecondStepActivity connectionSecondStepActivity, ActivityResult activityResult) {
        Intrinsics.checkNotNullParameter(connectionSecondStepActivity, "connectionSecondStepActivity");
        if (activityResult.getResultCode() == -1 && activityResult.getData() != null) {
            Intrinsics.checkNotNullExpressionValue(activityResult, "result");
            connectionSecondStepActivity.handleQrResult(activityResult);
        }
    }

    /**
     * Used by the login observer's onError to start a second attempt with the same name and phone.
     * It just runs login again, which builds a fresh observer and loader and shows the overlay
     * again.
     */
    public static final void retryLogin(ConnectionSecondStepActivity connectionSecondStepActivity, String name, String phone) {
        connectionSecondStepActivity.login(name, phone);
    }

    /**
     * Parses the "code" extra and forwards every parsed field to
     * ConnectionFirstStepShowDataActivity, with from_activity set to "act_second_step", but only
     * when both ip and port are non-empty. Otherwise the scan is dropped without any feedback.
     * ApiClient reset and cache clearing run before the new screen starts, and this activity then
     * finishes.
     */
    private final void handleQrResult(ActivityResult activityResult) {
        Intent data = activityResult.getData();
        Intrinsics.checkNotNull(data);
        String str = data.getStringExtra("code");
        // A null from parse fails the not-null check and throws before the ip and port test is
        // reached.
        QrConnectionParams parsedParams = QrConnectionParams.parse(str);
        Intrinsics.checkNotNullExpressionValue(parsedParams, "lparm");
        // length() <= 0 is the empty-string test, so an ip with a port of "" is rejected just like
        // a missing ip.
        if (parsedParams.getIp().length() <= 0 || parsedParams.getPort().length() <= 0) {
            return;
        }
        Intent intent = new Intent(this, ConnectionFirstStepShowDataActivity.class);
        // With FLAG_ACTIVITY_CLEAR_TOP an existing instance of the target in the
        // task is reused and the activities above it are cleared.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("protocol", parsedParams.getProtocol());
        intent.putExtra("ip", parsedParams.getIp());
        intent.putExtra("port", parsedParams.getPort());
        intent.putExtra("name", parsedParams.getName());
        intent.putExtra("phone", parsedParams.getPhone());
        intent.putExtra("accountId", parsedParams.getAccountId());
        intent.putExtra("grupoId", parsedParams.getGrupoId());
        intent.putExtra("from_activity", "act_second_step");

        ApiClient.reset();
        ApiClient.clearCache();
        startActivity(intent);
        finish();
    }

    @Override
    public void onEnvironmentReady() {
        refreshUi();
    }

    /**
     * Receives login responses from three sources: EventBus posts while registered between onStart
     * and onStop, the login observer's onNext, and onResume's replay of stored data. On success it
     * stores the response in the application with false as the second argument and registers this
     * activity as download listener. It then starts a config value load with a null argument and
     * navigates.
     */
    @Subscribe
    public final void onEventLogin(AlarmSettings alarmSettings) {
        Intrinsics.checkNotNullParameter(alarmSettings, "loginResponse");
        LoginAccount account = alarmSettings.getAccount();
        // A response with no account stops here with the notice and Toast. Nothing is stored and
        // loginHandled is unchanged, so a later onResume replays the same stored response and
        // shows the notice again.
        if (account == null) {
            Logger logger = new Logger();
            String string = getResources().getString(R.string.no_account);
            Intrinsics.checkNotNullExpressionValue(string, "resources.getString(R.string.no_account)");
            logger.info(string);
            View view = this.txNoAccount;
            if (view == null) {
                Intrinsics.throwUninitializedPropertyAccessException("txNoAccount");
                view = null;
            }
            view.setVisibility(View.VISIBLE);
            Toast.makeText(this, getResources().getString(R.string.no_account), Toast.LENGTH_LONG).show();
            return;
        }
        RenvaTroApplication.Companion.getContext().setLoginResponse(alarmSettings, false);
        RenvaTroApplication.Companion.getContext().setDownloadListener(this);

        ConfigValueLoader configValueLoader = new ConfigValueLoader();
        configValueLoader.loadConfigValue(null);

        navigateAfterLogin(alarmSettings);
    }

    /**
     * Routes on the agreement text in the config. A non-blank agreement sets TERMS to true in the
     * CONFIG preferences and opens TermsActivity with config=true, returning before
     * onConfigFinished. A null or blank one sets TERMS false and CONFIG_FINISHED true, then goes
     * to HomeActivity either directly or after biometric success.
     */
    private final void navigateAfterLogin(AlarmSettings alarmSettings) {
        boolean hasAgreement;
        if (alarmSettings.getConfig().getAgreement() != null) {
            CharSequence charSequence = alarmSettings.getConfig().getAgreement();
            Intrinsics.checkNotNullExpressionValue(charSequence, "loginResponse.config.agreement");
            // Trims from both ends every char whose code is at most 32, i.e. space and control
            // characters. Example: " ok " moves i from 0 to 1, then length from 3 to 2, giving
            // subSequence(1, 3) = "ok". All-blank text such as "  \n" pushes i to 3, past length
            // 2, and yields "", which counts as no agreement.
            int length = charSequence.length() - 1;
            int i = 0;
            boolean startFound = false;
            while (i <= length) {
                int compare = Intrinsics.compare((int) charSequence.charAt(!startFound ? i : length), 32);
                if (!startFound) {
                    if (compare <= 0) {
                        i++;
                    } else {
                        startFound = true;
                    }
                } else if (compare <= 0) {
                    length--;
                } else {
                    break;
                }
            }
            hasAgreement = !Intrinsics.areEqual(charSequence.subSequence(i, length + 1).toString(), "");
            if (hasAgreement) {
                // apply updates the in-memory preferences at once and writes to disk in the
                // background, so a later read in this process already sees the new TERMS value.
                SharedPreferences.Editor edit = getSharedPreferences("CONFIG", MODE_PRIVATE).edit();
                edit.putBoolean("TERMS", true);
                edit.apply();
                Log.d(TAG, "Intent to TermsActivity");
                Intent intent = new Intent(this, TermsActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("config", true);
                startActivity(intent);
                finish();
                return;
            }
        }

        SharedPreferences.Editor edit2 = getSharedPreferences("CONFIG", MODE_PRIVATE).edit();
        edit2.putBoolean("TERMS", false);
        edit2.putBoolean("CONFIG_FINISHED", true);
        edit2.apply();

        // Biometric gate. It applies only when the global biometric flag is exactly the string
        // "true", appStarts equals 1, and SeguridadFragment reports biometrics available. Any
        // other case goes straight to HomeActivity.
        if (RenvaTroApplication.Companion.getAppGlobalData().getBiometricFlag() != null && Intrinsics.areEqual(RenvaTroApplication.Companion.getAppGlobalData().getBiometricFlag(), "true") && RenvaTroApplication.Companion.getContext().getAppStarts() == 1 && SeguridadFragment.Companion.isBiometricAvailable(this)) {
            BiometricHelper.authenticateWithBiometrics(this, new BiometricHelper.BiometricCallback() {
                @Override
                public void onSuccess() {
                    Intent intent2 = new Intent(ConnectionSecondStepActivity.this, HomeActivity.class);
                    intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    // no_countdown=false is passed only on this biometric path; the direct path
                    // below puts no such extra.
                    intent2.putExtra("no_countdown", false);
                    ConnectionSecondStepActivity.this.startActivity(intent2);
                    ConnectionSecondStepActivity.this.finish();
                }

                @Override
                public void onError() {
                    // Do nothing
                }

            });
        } else {
            Log.d(TAG, "Intent to HomeActivity");
            Intent intent3 = new Intent(this, HomeActivity.class);
            intent3.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent3);
            finish();
        }

        // Reached on both the biometric and the direct path, once the authenticate call or the
        // Home start returns. The terms path never gets here because it returns earlier.
        RenvaTroApplication.Companion.getContext().onConfigFinished();
    }

    /**
     * Exact inverse of infoPermissions: hides llInfo and llPermInfo and shows the steps list
     * again. It takes a View so it can serve as a click handler.
     */
    public final void btnCloseInfo(View view) {
        View view2 = this.llInfo;
        View view3 = null;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("llInfo");
            view2 = null;
        }
        view2.setVisibility(View.GONE);
        View view4 = this.llPermInfo;
        if (view4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ll_perm_info");
            view4 = null;
        }
        view4.setVisibility(View.GONE);
        View view5 = this.llSteps;
        if (view5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("llSteps");
        } else {
            view3 = view5;
        }
        view3.setVisibility(View.VISIBLE);
    }

    /**
     * Swaps the steps list for the permission information, making both llPermInfo and llInfo
     * visible.
     */
    public final void infoPermissions(View view) {
        View view2 = this.llSteps;
        View view3 = null;
        if (view2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("llSteps");
            view2 = null;
        }
        view2.setVisibility(View.GONE);
        View view4 = this.llPermInfo;
        if (view4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("ll_perm_info");
            view4 = null;
        }
        view4.setVisibility(View.VISIBLE);
        View view5 = this.llInfo;
        if (view5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("llInfo");
        } else {
            view3 = view5;
        }
        view3.setVisibility(View.VISIBLE);
    }

    /**
     * When QR signature is disabled, back reopens ConnectionFirstStepActivity with a
     * back_button_pressed extra. When it is enabled this screen only finishes, leaving whatever is
     * below it in the task.
     */
    @Override
    public void onBackPressed() {
        if (!RenvaTroApplication.Companion.getAppGlobalData().isSignatureQrEnabled()) {
            Intent intent = new Intent(this, ConnectionFirstStepActivity.class);
            intent.putExtra("back_button_pressed", "back_button_pressed");
            startActivity(intent);
        }
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        AlarmSettings loginData = AppPaths.getLoginData();
        if (loginData != null && !this.loginHandled) {
            onEventLogin(loginData);
        }
    }

    /**
     * Prefills the form from AppSettings, falling back to the application's server name and phone
     * when the stored user is empty. In that case the stored number is replaced by the server
     * phone as well, even if it was non-empty, and checkNotNull makes a null stored user throw.
     * Each setText fires the text watcher, which updates the test button.
     */
    @Override
    public void onStart() {
        CharSequence user = AppSettings.getUser();
        CharSequence number = AppSettings.getNumber();
        Intrinsics.checkNotNull(user);
        if (user.length() == 0) {
            user = RenvaTroApplication.Companion.getAppServerData().getAppServerName();
            number = RenvaTroApplication.Companion.getAppServerData().getAppServerPhone();
        }
        if (user != null && user.length() != 0) {
            AppCompatEditText appCompatEditText = this.inputName;
            if (appCompatEditText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("inputName");
                appCompatEditText = null;
            }
            appCompatEditText.setText(user);
        }
        if (number != null && number.length() != 0) {
            AppCompatEditText appCompatEditText2 = this.inputTelefono;
            if (appCompatEditText2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("inputTelefono");
                appCompatEditText2 = null;
            }
            appCompatEditText2.setText(number);
        }
        // Registering here pairs with the unregister in onStop, so onEventLogin gets EventBus
        // posts only while the activity is started.
        EventBus.getDefault().register(this);
        super.onStart();
    }

    @Override
    public void onStop() {
        String trimmedName;
        AppCompatEditText appCompatEditText = this.inputName;
        AppCompatEditText appCompatEditText2 = null;
        if (appCompatEditText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("inputName");
            appCompatEditText = null;
        }
        String nameText = String.valueOf(appCompatEditText.getText());
        // Uses the same trim rule as navigateAfterLogin. Example: "\tAna " moves i past the tab to
        // 1, then length from 4 to 3, giving subSequence(1, 4) = "Ana".
        int length = nameText.length() - 1;
        int i = 0;
        boolean startFound = false;
        while (i <= length) {
            int compare = Intrinsics.compare((int) nameText.charAt(!startFound ? i : length), 32);
            if (!startFound) {
                if (compare <= 0) {
                    i++;
                } else {
                    startFound = true;
                }
            } else if (compare <= 0) {
                length--;
            } else {
                break;
            }
        }
        trimmedName = nameText.subSequence(i, length + 1).toString();

        AppCompatEditText appCompatEditText3 = this.inputTelefono;
        if (appCompatEditText3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("inputTelefono");
        } else {
            appCompatEditText2 = appCompatEditText3;
        }
        String phone = new Regex("[^0-9]").replace(String.valueOf(appCompatEditText2.getText()), "");
        saveCredentials(trimmedName, phone);
        // Unregistered before super.onStop to balance the register in onStart.
        EventBus.getDefault().unregister(this);
        super.onStop();
    }

    /**
     * Shows the overlay and runs ProfilePostLoader, built with the IoScheduler and
     * MainThreadScheduler instances, with a LoginRequest made from the two strings. The observer
     * is added to disposables before execute, so onDestroy can dispose it even while the request
     * is still running. onNext hides the overlay and hands the response to onEventLogin.
     */
    private final void login(String user, String number) {
        setLoadingVisible(true);
        BannerSubscriber<AlarmSettings> loginObserver = new BannerSubscriber<AlarmSettings>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(AlarmSettings loginResponse) {
                Intrinsics.checkNotNullParameter(loginResponse, "loginResponse");
                Log.d(TAG, "loginResponse: " + loginResponse);
                setLoadingVisible(false);
                onEventLogin(loginResponse);
            }

            @Override
            public void onError(Throwable e) {
                Intrinsics.checkNotNullParameter(e, "e");
                // Allows one retry per activity instance. retryPending starts true, is cleared
                // here and never set back. The first failure therefore retries silently with the
                // overlay still up. Every later failure, including the retry's own, hides the
                // overlay and shows login_error.
                if (retryPending) {
                    new Logger().info("Retried to connect because first tried fail.");
                    retryPending = false;
                    retryLogin(ConnectionSecondStepActivity.this, user, number);
                } else {
                    setLoadingVisible(false);
                    Toast.makeText(ConnectionSecondStepActivity.this, getResources().getString(R.string.login_error), Toast.LENGTH_LONG).show();
                }
            }
        };
        final ProfilePostLoader loginLoader = new ProfilePostLoader(IoScheduler.get(), MainThreadScheduler.get());
        loginLoader.setPayload(new LoginRequest(user, number));
        this.disposables.add(loginObserver);
        loginLoader.execute(loginObserver);
    }

    /**
     * Writes the app name plus a version suffix into tvAppVersion, then attaches the shared
     * textWatcher to both inputs so an edit in either field re-evaluates the test button. The
     * textWatcher field is initialised during construction, so it is non-null here even though it
     * is declared further down.
     */
    private final void setupViews() {
        View findViewById = findViewById(R.id.tvAppVersion);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(R.id.tvAppVersion)");
        ((TextView) findViewById).setText(getString(R.string.app_name) + " V25.04.16");
        AppCompatEditText appCompatEditText = this.inputName;
        AppCompatEditText appCompatEditText2 = null;
        if (appCompatEditText == null) {
            Intrinsics.throwUninitializedPropertyAccessException("inputName");
            appCompatEditText = null;
        }
        appCompatEditText.addTextChangedListener(this.textWatcher);
        AppCompatEditText appCompatEditText3 = this.inputTelefono;
        if (appCompatEditText3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("inputTelefono");
        } else {
            appCompatEditText2 = appCompatEditText3;
        }
        appCompatEditText2.addTextChangedListener(this.textWatcher);
    }

    /**
     * Only toggles the overlay's visibility; it keeps no count of calls, so the retry in login
     * just sets it visible again.
     */
    private final void setLoadingVisible(boolean visible) {
        View view = null;
        if (visible) {
            View view2 = this.layLoading;
            if (view2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("layLoading");
            } else {
                view = view2;
            }
            view.setVisibility(View.VISIBLE);
            return;
        }
        View view3 = this.layLoading;
        if (view3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("layLoading");
        } else {
            view = view3;
        }
        view.setVisibility(View.GONE);
    }

    /**
     * Stores the name trimmed of chars with code at most 32 and the phone with every char outside
     * 0-9 removed. Example: " Ana " and "+54 (11) 555-1234" are saved as "Ana" and "54115551234".
     * An all-blank name or a phone without digits is saved as "".
     */
    private final void saveCredentials(String name, String phone) {
        String trimmedName;
        int length = name.length() - 1;
        int i = 0;
        boolean startFound = false;
        while (i <= length) {
            int compare = Intrinsics.compare((int) name.charAt(!startFound ? i : length), 32);
            if (!startFound) {
                if (compare <= 0) {
                    i++;
                } else {
                    startFound = true;
                }
            } else if (compare <= 0) {
                length--;
            } else {
                break;
            }
        }
        trimmedName = name.subSequence(i, length + 1).toString();

        String phone2 = new Regex("[^0-9]").replace(phone, "");
        AppSettings.setUser(trimmedName);
        AppSettings.setNumber(phone2);
    }

    /**
     * Enables the test button with the lockedColor background only when the name is non-empty and
     * the phone has at least 6 characters; otherwise it disables the button with buttonDisabled.
     * Both inputs share this one watcher, which ignores the Editable it receives and reads both
     * fields instead.
     */
    private final TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void afterTextChanged(Editable editable) {
            Intrinsics.checkNotNullParameter(editable, "s");
            AppCompatEditText appCompatEditText = ConnectionSecondStepActivity.this.inputName;
            AppCompatEditText appCompatEditText2 = null;
            if (appCompatEditText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("inputName");
                appCompatEditText = null;
            }
            // Raw lengths are compared: a name of only spaces passes, and a phone of "12-345" is
            // long enough although it holds only 5 digits.
            if (String.valueOf(appCompatEditText.getText()).length() > 0) {
                AppCompatEditText appCompatEditText3 = ConnectionSecondStepActivity.this.inputTelefono;
                if (appCompatEditText3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("inputTelefono");
                    appCompatEditText3 = null;
                }
                if (String.valueOf(appCompatEditText3.getText()).length() > 0) {
                    AppCompatEditText appCompatEditText4 = ConnectionSecondStepActivity.this.inputTelefono;
                    if (appCompatEditText4 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("inputTelefono");
                    } else {
                        appCompatEditText2 = appCompatEditText4;
                    }
                    Editable text = appCompatEditText2.getText();
                    Intrinsics.checkNotNull(text);
                    if (text.length() >= 6) {
                        CardView cardView = ConnectionSecondStepActivity.this.buttonTest;
                        if (cardView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("buttonTest");
                            cardView = null;
                        }
                        cardView.setCardBackgroundColor(ConnectionSecondStepActivity.this.getColor(R.color.lockedColor));
                        View buttonView = ConnectionSecondStepActivity.this.buttonTest;
                        if (buttonView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("buttonTest");
                            buttonView = null;
                        }
                        buttonView.setEnabled(true);
                        return;
                    }
                }
            }
            CardView cardView2 = ConnectionSecondStepActivity.this.buttonTest;
            if (cardView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("buttonTest");
                cardView2 = null;
            }
            cardView2.setCardBackgroundColor(ConnectionSecondStepActivity.this.getColor(R.color.buttonDisabled));
            View buttonView2 = ConnectionSecondStepActivity.this.buttonTest;
            if (buttonView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("buttonTest");
                buttonView2 = null;
            }
            buttonView2.setEnabled(false);
        }

        // Only the parameter checks run here and in onTextChanged; all logic lives in
        // afterTextChanged.
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            Intrinsics.checkNotNullParameter(s, "s");
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            Intrinsics.checkNotNullParameter(s, "s");
        }
    };

    /**
     * Empty holder with no members. Its public constructor takes a marker it ignores and delegates
     * to the private one.
     */
    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {
            this();
        }

        private Companion() {
        }

    }
}
