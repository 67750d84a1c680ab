/*
 * Loads the account's devices from the server and shows the tracking settings for the device this
 * app runs on. initViews wires a retry button and starts the first load. loadDevices hides the
 * retry panel, shows progress and sends a GET whose callback parses the returned rows into
 * devices. The row whose IMEI matches this device's id gets a TrackingSettingsFragment placed in
 * the container. A failed request or a row or JSON error shows the retry panel again.
 */
package com.renvatro.android.smartpanicsNG.features.settings;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatButton;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.Device;

import app.http.HttpGetRequest;
import app.http.ResultCallback;

import app.util.DeviceUtils;
import app.util.FileUtils;

import app.network.RequestMode;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import base.BaseActivity;

import tracking.TrackingSettingsFragment;

public class SeguimientoActivity extends BaseActivity {

    static final String TAG = SeguimientoActivity.class.getSimpleName();
    /**
     * Shown when loading fails; hidden at the start of each load.
     */
    private RelativeLayout retryLayout;
    private AppCompatButton retryButton;

    /**
     * Replaced with a fresh list on each response, so a retry never accumulates devices from
     * earlier attempts.
     */
    private ArrayList<Device> devices;

    protected void initViews() {
        retryLayout = (RelativeLayout) findViewById(R.id.layoutReintentarDispositivos);
        retryButton = (AppCompatButton) findViewById(R.id.buttonReintentarDispositivos);
        retryButton.setOnClickListener(
            new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    loadDevices();
                }
            }
        );

        loadDevices();

    }

    /**
     * The filter is a JSON array that limits results to the current group and account ids. It is
     * URI-encoded as one query value, and the request asks for up to 1000 rows.
     */
    public void loadDevices() {
        retryLayout.setVisibility(View.GONE);
        showProgress();
        final String port = String.valueOf(RenvaTroApplication.serverConfig.getPort());
        final String url = RenvaTroApplication.serverConfig.getHost() + ":" + port + "/rest/search/smartpaniccuenta" +
                 "?limit=1000" +
                "&filter=" + Uri.encode("[{\"property\":\"GrupoId\",\"value\":" + RenvaTroApplication.account.getGroupId() + "}," +
                         "{\"property\":\"CuentaId\",\"value\":" + RenvaTroApplication.account.getAccountId() + "}]");

        final String urlWithCacheBuster = url + FileUtils.getCacheBusterParam(false);

        RenvaTroApplication.account.getUserToken();
        HttpGetRequest request = new HttpGetRequest(
                urlWithCacheBuster,

                new ResultCallback() {
                    @Override
                    public void onResult(boolean success, String result) {
                        // Runs for success and failure alike, first resetting the list and hiding
                        // progress.
                        devices = new ArrayList<>();
                        hideProgress();

                        if (success) {
                            try {
                                String imeiDispositivoActual = DeviceUtils.getDeviceId(SeguimientoActivity.this);
                                JSONObject response = new JSONObject(result);
                                JSONArray rows = response.getJSONArray("rows");
                                for (int i = 0; i < rows.length(); i++) {
                                    Device dispositivo = new Device();
                                    // A single row that fails to parse aborts the whole load and
                                    // shows retry, keeping the rows parsed so far in devices.
                                    if (!dispositivo.parseJson(rows.getJSONObject(i))) {
                                        retryLayout.setVisibility(View.VISIBLE);
                                        return;
                                    }
                                    devices.add(dispositivo);

                                    // Show the tracking settings of this device
                                    if (dispositivo.getImei().equals(imeiDispositivoActual)) {

                                        // commitAllowingStateLoss lets the replace go through even
                                        // if the response arrives after the activity saved its
                                        // state. If several rows match, each replaces the previous
                                        // one, so the last one shows.
                                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

                                        Fragment newFragment = new TrackingSettingsFragment();

                                        Bundle args = new Bundle();
                                        args.putString(TrackingSettingsFragment.getUserIdKey(), dispositivo.getId());
                                        args.putString(TrackingSettingsFragment.getImeiKey(), dispositivo.getImei());
                                        newFragment.setArguments(args);

                                        transaction.replace(R.id.container, newFragment);
                                        transaction.commitAllowingStateLoss();
                                    }
                                }
                                // Success returns here even when no row matches this device,
                                // leaving the container without a fragment and the retry panel
                                // hidden.
                                return;

                            } catch (Exception ex) {
                                // JSON errors and any other exception thrown while parsing fall
                                // through to the retry panel below.
                                ex.printStackTrace();
                            }

                        }

                        // Reached on request failure or after a caught exception.
                        retryLayout.setVisibility(View.VISIBLE);

                    }
                },
                RequestMode.HYBRID
        );
        request.execute();
    }

    // lifecycle

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.config_seguimiento_activity);
        Log.d(TAG, "onCreate");

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        onScreenResumed();
    }
}
