/*
 * Shows the stored server's ip, port, name and phone, and runs a login against that server when
 * the test button is pressed. onCreateView inflates the binding, and bindViews then caches the
 * loading overlay and labels from it and wires both buttons, so the binding must exist before any
 * view is looked up. connect shows the overlay, builds a login request from the stored name and
 * phone, and hands a subscriber to the loader. That subscriber hides the overlay, then either
 * stores the session and starts the remote loads, or clears app data and shows a blocking dialog
 * when the response carries no account. The subscriber is kept in a field so onDestroyView can
 * dispose of it.
 */
package com.renvatro.android.smartpanicsNG.features.connection;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import background.IoScheduler;

import base.BaseActivity;

import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import app.ui.binding.LoadingBinding;
import app.ui.binding.ServerConfigureBinding;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import app.loader.ProfilePostLoader;

import app.log.Logger;

import mainthread.MainThreadScheduler;

import model.AlarmSettings;

import subscriber.BannerSubscriber;

import app.remote.ConfigValueLoader;
import app.remote.GeofenceLoader;
import app.remote.SecurityModulesLoader;

import app.request.LoginRequest;

public final class ServerFragment extends Fragment {
    /**
     * Empty companion holder; its public constructor only delegates to the private one and ignores
     * the marker argument, so passing null is enough.
     */
    public static final Companion companion = new Companion(null);
    /**
     * Log tag, set once in the static block below to the class's simple name; onCreateView's debug
     * log uses it.
     */
    private static final String TAG;
    private ServerConfigureBinding binding;
    private RelativeLayout loadingLayout;
    private TextView labelIp;
    private TextView labelPort;
    private TextView labelName;
    private TextView labelPhone;
    /**
     * Subscriber of the most recent login started by connect; a later press overwrites it, so only
     * the latest one is disposed in onDestroyView.
     */
    private BannerSubscriber<AlarmSettings> loginSubscriber;

    static {
        String simpleName = ServerFragment.class.getSimpleName();
        Intrinsics.checkNotNullExpressionValue(simpleName, "ServerFragment::class.java.simpleName");
        TAG = simpleName;
    }

    /**
     * Click handler for the test button; the view argument is not used and all the work is done in
     * connect.
     */
    private static final void onConnectClick(ServerFragment serverFragment, View view) {
        Intrinsics.checkNotNullParameter(serverFragment, "serverFragment");
        serverFragment.connect();
    }

    private static final void onCloseClick(ServerFragment serverFragment, View view) {
        Intrinsics.checkNotNullParameter(serverFragment, "serverFragment");
        // Pops the top entry of the parent fragment manager's back stack, the same step a
        // successful login takes to leave the screen.
        serverFragment.getParentFragmentManager().popBackStack();
    }

    /**
     * Uses GONE rather than INVISIBLE so the overlay takes no layout space; if bindViews has not
     * set the field yet, the Kotlin intrinsic throws UninitializedPropertyAccessException.
     */
    private final void hideLoading() {
        RelativeLayout relativeLayout = this.loadingLayout;
        if (relativeLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mLoadingLayout");
            relativeLayout = null;
        }
        relativeLayout.setVisibility(View.GONE);
    }

    /**
     * Starts one login round trip: the overlay is shown first, and onNext or onError hides it
     * again; onComplete does nothing.
     */
    private final void connect() {
        showLoading();

        BannerSubscriber<AlarmSettings> sub = new BannerSubscriber<AlarmSettings>() {
            @Override
            public void onError(Throwable e) {
                Intrinsics.checkNotNullParameter(e, "e");

                // isShown is true only when the overlay and all of its ancestors are visible, so
                // hiding is skipped when it is already hidden or detached.
                if (loadingLayout.isShown()) {
                    hideLoading();
                }
                new Logger().log("Unable to connect to the server, contact your provider.");
                // requireContext throws IllegalStateException if the fragment is no longer
                // attached when the error is delivered.
                Toast.makeText(requireContext(), getResources().getString(R.string.login_error), Toast.LENGTH_LONG).show();
            }

            @Override
            public void onComplete() {
            }

            @Override
            public void onNext(AlarmSettings loginResponse) {
                Intrinsics.checkNotNullParameter(loginResponse, "loginResponse");

                if (loadingLayout.isShown()) {
                    hideLoading();
                }

                // A response whose panic account is null counts as no account: the user is sent to
                // the start, stored application data is cleared, and a dialog that cannot be
                // cancelled asks for acknowledgement.
                if (loginResponse.getSmartPanic() == null) {
                    new Logger().log(getResources().getString(R.string.no_account));

                    Toast.makeText(requireContext(), getResources().getString(R.string.no_account), Toast.LENGTH_LONG).show();

                    BaseActivity baseActivity = (BaseActivity) getActivity();
                    // Throws NullPointerException if the fragment has no activity at this point;
                    // the cast also assumes the host is a BaseActivity.
                    Intrinsics.checkNotNull(baseActivity);
                    baseActivity.navigateToStart();

                    RenvaTroApplication.Companion companion = RenvaTroApplication.Companion;
                    // Clearing runs before the dialog is built, so data is wiped whatever the user
                    // later does with the dialog.
                    companion.getContext().clearApplicationData();

                    AlertDialog.Builder nakDialog = new AlertDialog.Builder(requireContext());
                    // The dialog cannot be cancelled and, below, cannot be dismissed by touching
                    // outside it, so the accept button is the only way out; pressing it sends a
                    // broadcast with a fixed action through the hosting activity.
                    nakDialog.setMessage(R.string.nak_message).setCancelable(false).setPositiveButton(R.string.accept, (dialog, which) -> {
                        Intent intent = new Intent("com.smartpanics.android.protegida.NAK_BROADCAST");
                        requireActivity().sendBroadcast(intent);
                    });
                    // Creating and showing the dialog is guarded, so an exception raised while
                    // showing it, for instance once the window is gone, is only printed and does
                    // not escape the callback.
                    try {
                        AlertDialog alert = nakDialog.create();
                        alert.setCanceledOnTouchOutside(false);
                        alert.show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    RenvaTroApplication.Companion companion2 = RenvaTroApplication.Companion;
                    // Stores the response as the current login, then refreshes the session; both
                    // run before the three loaders below are started.
                    companion2.getContext().setLoginResponse(loginResponse, false);
                    companion2.getContext().refreshSession();

                    // Three loads are started, each with a null argument; their return values are
                    // not used, so the success toast and the pop follow straight after the calls
                    // return.
                    ConfigValueLoader config = new ConfigValueLoader();
                    config.loadConfigValue(null);
                    SecurityModulesLoader modules = new SecurityModulesLoader();
                    modules.loadModules(null);
                    GeofenceLoader geofenceLoader = new GeofenceLoader();
                    geofenceLoader.loadGeofences(null);

                    Toast.makeText(requireContext(), getResources().getString(R.string.login_ok), Toast.LENGTH_LONG).show();
                    getParentFragmentManager().popBackStack();

                }

            }
        };

        // The loader receives an I/O scheduler and a main-thread scheduler; the callbacks above
        // update views and show toasts, so they rely on being delivered on the main thread.
        ProfilePostLoader loader = new ProfilePostLoader(IoScheduler.get(), MainThreadScheduler.get());
        RenvaTroApplication.Companion companion2 = RenvaTroApplication.Companion;
        // The request carries the same stored name and phone that bindViews displays; the ip and
        // port are not part of it.
        LoginRequest payload = new LoginRequest(companion2.getAppServerData().getName(), companion2.getAppServerData().getPhone());

        loader.setPayload(payload);
        // Stored before execute so that onDestroyView can dispose of it even if the login is still
        // running.
        loginSubscriber = sub;
        loader.execute(sub);

    }

    private final void showLoading() {
        RelativeLayout relativeLayout = this.loadingLayout;
        if (relativeLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mLoadingLayout");
            relativeLayout = null;
        }
        relativeLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Caches views from the binding and fills the labels; it must run after onCreateView has set
     * binding, because every access below throws UninitializedPropertyAccessException otherwise.
     */
    public final void bindViews() {
        ServerConfigureBinding serverConfigureBinding = this.binding;
        ServerConfigureBinding serverConfigureBinding2 = null;
        if (serverConfigureBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            serverConfigureBinding = null;
        }
        LoadingBinding loadingView = serverConfigureBinding.viewLoadingBinding;
        Intrinsics.checkNotNullExpressionValue(loadingView, "binding.viewLoading");
        // The overlay is reached by binding LoadingBinding again on the root view of the included
        // loading layout; its loadingLayout is the view that showLoading and hideLoading toggle.
        LoadingBinding loadingBinding = LoadingBinding.bind(loadingView.getRootView());
        Intrinsics.checkNotNullExpressionValue(loadingBinding, "bind(loadingView.root)");
        RelativeLayout relativeLayout = loadingBinding.loadingLayout;
        Intrinsics.checkNotNullExpressionValue(relativeLayout, "bindingLoading.viewLoading");
        this.loadingLayout = relativeLayout;

        ServerConfigureBinding serverConfigureBinding3 = this.binding;
        if (serverConfigureBinding3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            serverConfigureBinding3 = null;
        }
        TextView textView = serverConfigureBinding3.labelIp;
        Intrinsics.checkNotNullExpressionValue(textView, "binding.labelIp");
        this.labelIp = textView;

        ServerConfigureBinding serverConfigureBinding4 = this.binding;
        if (serverConfigureBinding4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            serverConfigureBinding4 = null;
        }
        TextView textView2 = serverConfigureBinding4.labelPuerto;
        Intrinsics.checkNotNullExpressionValue(textView2, "binding.labelPuerto");
        this.labelPort = textView2;

        ServerConfigureBinding serverConfigureBinding5 = this.binding;
        if (serverConfigureBinding5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            serverConfigureBinding5 = null;
        }
        TextView textView3 = serverConfigureBinding5.labelName;
        Intrinsics.checkNotNullExpressionValue(textView3, "binding.labelName");
        this.labelName = textView3;

        ServerConfigureBinding serverConfigureBinding6 = this.binding;
        if (serverConfigureBinding6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            serverConfigureBinding6 = null;
        }
        TextView textView4 = serverConfigureBinding6.labelTelefono;
        Intrinsics.checkNotNullExpressionValue(textView4, "binding.labelTelefono");
        this.labelPhone = textView4;

        RenvaTroApplication.Companion companion = RenvaTroApplication.Companion;
        // The labels are filled only when a server ip is stored; otherwise they keep the layout's
        // own text. For example, with port 8080 stored, the port label reads the localized port
        // caption, a colon, a space and 8080.
        if (companion.getAppServerData().getIp() != null) {
            TextView textView5 = this.labelIp;
            if (textView5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("labelIp");
                textView5 = null;
            }
            textView5.setText("IP: " + companion.getAppServerData().getIp());
            TextView textView6 = this.labelPort;
            if (textView6 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("labelPuerto");
                textView6 = null;
            }
            textView6.setText(getString(R.string.port_ios) + ": " + companion.getAppServerData().getPort());
            TextView textView7 = this.labelName;
            if (textView7 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("labelName");
                textView7 = null;
            }
            textView7.setText(getString(R.string.name_android) + ": " + companion.getAppServerData().getName());
            TextView textView8 = this.labelPhone;
            if (textView8 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("labelTelefono");
                textView8 = null;
            }
            textView8.setText(getString(R.string.phone_number_ios) + ": " + companion.getAppServerData().getPhone());
        }

        ServerConfigureBinding serverConfigureBinding7 = this.binding;
        if (serverConfigureBinding7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            serverConfigureBinding7 = null;
        }
        // The test button starts connect, and the close button below pops this screen off the back
        // stack.
        serverConfigureBinding7.buttonTest.setOnClickListener(v -> {onConnectClick(this, v);});

        ServerConfigureBinding serverConfigureBinding8 = this.binding;
        if (serverConfigureBinding8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
        } else {
            serverConfigureBinding2 = serverConfigureBinding8;
        }
        serverConfigureBinding2.btnCerrar.setOnClickListener(v -> {onCloseClick(this, v);});
    }

    /**
     * A login still running when the screen closes is disposed, so its callbacks never reach the
     * detached fragment.
     */
    @Override
    public void onDestroyView() {
        if (loginSubscriber != null) {
            loginSubscriber.dispose();
        }
        // Disposal comes before the superclass call, while the view and subscriber are still in
        // place.
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
        Log.d(TAG, "onCreate");
        // Inflated without attaching to the container, because the fragment manager attaches the
        // returned root itself.
        ServerConfigureBinding inflate = ServerConfigureBinding.inflate(layoutInflater, viewGroup, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(inflater, container, false)");
        this.binding = inflate;
        // bindViews needs the binding assigned on the line above.
        bindViews();
        ServerConfigureBinding serverConfigureBinding = this.binding;
        if (serverConfigureBinding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            serverConfigureBinding = null;
        }
        RelativeLayout root = serverConfigureBinding.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        return root;
    }

    /**
     * Empty companion holder with no members; the marker constructor only calls the private one.
     */
    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker defaultConstructorMarker) {
            this();
        }
    }
}
