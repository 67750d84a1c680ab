/*
 * Shows a web page through a WebViewBase wrapper, with a title picked from the fragment arguments,
 * back and close buttons, and a loading view. onViewCreated reads the EXTRA_URL argument and calls
 * bindViews, which sets up the views and hands the url plus a cache-buster parameter to loadUrl.
 * loadUrl fills the account and device placeholders. When the url carries both coordinate
 * placeholders, loading waits until the GPS dialog, the permission request or the last known
 * location can supply them. The partly filled url is kept in the url field so onLocationResult,
 * onRequestPermissionsResult, onResume and locationListener can finish it later.
 */
package app.webview;

import alarms.ConfirmDialog;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import app.location.LocationTracker;
import app.log.Logger;
import app.photo.PhotoDeviceFragment;
import app.util.DeviceUtils;
import app.util.FileUtils;

import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.home.HomeActivity;
import com.renvatro.android.smartpanicsNG.features.webview.WebViewBase;

import model.AlarmSettings;

import java.lang.reflect.Method;

import storage.AppPaths;

public class WebViewFragment extends Fragment  {

    private static final String TAG = "y";

    private WebViewBase webView;
    private ImageView backButton;
    private ImageView closeButton;
    private RelativeLayout loadingView;
    /**
     * Set to a default in onViewCreated, then overwritten from the from_activity argument in
     * bindViews, where it only picks the title.
     */
    private String source;
    /**
     * Holds the EXTRA_URL argument until loadUrl runs. After that it holds the url with every
     * placeholder filled except the two coordinates, which the deferred location paths replace
     * later.
     */
    private String url;
    /**
     * Set when the user is sent to the location settings, so that the next onResume retries the
     * load once and then clears it.
     */
    private Boolean locationRequested = false;

    /**
     * Fills both coordinate placeholders of the stored url from the delivered fix and loads the
     * result; latitude -34.6 and longitude -58.4 turn {latitud},{longitud} into -34.6,-58.4.
     */
    LocationTracker.Callback locationListener = new LocationTracker.Callback() {
        @Override
        public void onLocation(Location location) {
            new Logger().info(
                    "TrackingService triggered by time");
            String url2 = url
                    .replace("{latitud}", String.valueOf(location.getLatitude()))
                    .replace("{longitud}", String.valueOf(location.getLongitude()));
            Log.i(TAG, "Open URL: " + url2);
            webView.loadUrl(url2, "");

        }
    };

    @SuppressLint("SetJavaScriptEnabled")
    private void bindViews(View rootView) {
        closeButton = rootView.findViewById(R.id.btnCerrar);
        backButton = rootView.findViewById(R.id.ivBack);
        loadingView = rootView.findViewById(R.id.view_loading);

        WebView alertsWebView = rootView.findViewById(R.id.fra_alerts_webview);
        // The loading view is made visible before any page is requested, and the wrapper below
        // receives it.
        loadingView.setVisibility(View.VISIBLE);
        backButton.setOnClickListener((view) -> goBack(alertsWebView, view));
        closeButton.setOnClickListener((view) -> onCloseClicked(view));
        TextView tvTitle = rootView.findViewById(R.id.act_event_estaqui_txt_title);


        // Allow mixed content (MIXED_CONTENT_COMPATIBILITY_MODE) through reflection
        try {
            // getMethod throws when the method is absent, so a missing method or a failed invoke
            // ends in the catch and is only logged, leaving the default mixed-content setting.
            java.lang.reflect.Method m = WebSettings.class.getMethod("setMixedContentMode", int.class);
            if (m == null) {
                Log.e("WebSettings", "Error getting setMixedContentMode method");
            } else {
                m.invoke(alertsWebView.getSettings(), 2);
                Log.i("WebSettings", "Successfully set MIXED_CONTENT_COMPATIBILITY_MODE");
            }
        } catch (Exception e) {
            Log.e("WebSettings", "Error calling setMixedContentMode: " + e.getMessage(), e);
        }


        // Every later load goes through this wrapper, so it must be built before loadUrl is called
        // below.
        webView = new WebViewBase(alertsWebView, requireActivity(), loadingView, null, backButton);



        // With arguments, poll sources get the polls title and act_my_alarms gets the capitalized
        // alarms title. Any other value, including the empty default, gets the configured
        // utilities title, or the utilities string if that title is null or empty. Without
        // arguments, the configured title is capitalized with no fallback.
        String title;
        if(getArguments() != null) {
            source = getArguments().getString("from_activity", "");
            if(source.equals("act_polls") || source.equals("act_notification_poll")) {
                title = getString(R.string.encuestas);
            } else if(source.equals("act_my_alarms")) {
                title = PhotoDeviceFragment.capitalize(getString(R.string.my_alarms));
            }else {
                if (RenvaTroApplication.appConfigData.getUtilitiesTitle() != null && !RenvaTroApplication.appConfigData.getUtilitiesTitle().isEmpty()){
                    title = RenvaTroApplication.appConfigData.getUtilitiesTitle() ;
                } else {
                    title = getString(R.string.utilities);
                }
            }
        } else {
            title = PhotoDeviceFragment.capitalize(RenvaTroApplication.appConfigData.getUtilitiesTitle());
        }
        tvTitle.setText(title);
        // The flag given to the cache-buster helper is true when the url has no '?' yet. Nothing
        // loads if no EXTRA_URL was given.
        if (url != null) {
            loadUrl(url + FileUtils.getCacheBusterParam(!url.contains("?")));
        }

    }


    /**
     * Checks if a location provider of the device is enabled
     * @return Boolean True if the GPS or the network provider is enabled
     */
    private boolean isGpsEnabled() {
        // Reads the providers through the application instance rather than the fragment's context;
        // either provider being on counts as enabled.
        LocationManager manager = (LocationManager) RenvaTroApplication.instance.getSystemService(Context.LOCATION_SERVICE);
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * Go to previous web page in the web view
     * @param webView The webView where it is located the current webpage
     * @param view The action button
     */
    private static void goBack(WebView webView, View view) {
        // Does nothing when the WebView has no history to return to.
        if(webView.canGoBack()) {
            webView.goBack();
        }
    }

    /**
     * Handles the close button
     * @param view The action button
     */
    private static void onCloseClicked(View view) {
        // Only stops HomeActivity's polling; the fragment itself is left in place.
        HomeActivity.stopPolling();
    }

    /**
     * Handles the answer of the GPS dialog: opens the location settings or loads the url without coordinates
     * @param enable {@code true} when the user chose to open the location settings
     */
    private void onLocationResult(Object enable) {
        // The dialog hands the choice over as an Object, so it is cast back to Boolean. Choosing
        // settings defers the load to onResume, and declining loads the stored url with both
        // coordinates set to 0.0.
        if ((Boolean) enable) {
            locationRequested = true;
            startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));

        } else {
            String tempURL = url;
            tempURL = tempURL.replace("{latitud}","0.0").replace("{longitud}","0.0");
            webView.loadUrl(tempURL, "");
        }
    }

    /**
     * Fills the placeholders of the url and loads it, asking for the location when the url needs coordinates
     * @param url The url of the web site with its placeholders
     */
    private void loadUrl(String url) {
        // The back button is hidden at the start of every load.
        backButton.setVisibility(View.INVISIBLE);
        // When login data is null, the account id, username and token placeholders stay in the url
        // as literal text.
        AlarmSettings settings = AppPaths.getLoginData();

        String tempURL = url;
        if (tempURL.contains("{imei}"))  {
            tempURL = tempURL.replace("{imei}", DeviceUtils.getDeviceId(requireContext()));
        }

        // Each placeholder is replaced wherever it appears; for example a?u={username} with
        // username ana becomes a?u=ana.
        if (tempURL.contains("{iduenta}") && settings != null) {
            tempURL = tempURL.replace("{iduenta}", String.valueOf(settings.getSmartPanic().getAccountId()));
        }

        if (tempURL.contains("{username}") && settings != null) {
            tempURL = tempURL.replace("{username}", settings.getSmartPanic().getUserName());
        }

        if (tempURL.contains("{token}") && settings != null) {
            tempURL = tempURL.replace("{token}", settings.getSmartPanic().getUserToken());
        }

        // {tel_idKey} is replaced only when the stored key is non-empty; otherwise it stays as
        // written.
        if (tempURL.contains("{tel_idKey}") && !AppPaths.getTelIdKey().isEmpty()) {
            tempURL = tempURL.replace("{tel_idKey}", AppPaths.getTelIdKey());
        }

        boolean directCall = true;

        // Only a url with both coordinate placeholders is deferred; a url with just one of them
        // loads at once with that placeholder still in it.
        if (tempURL.contains("{latitud}") && tempURL.contains("{longitud}")) {
            // Revisar si el GPS esta prendido //
            if (!isGpsEnabled()) {

                // Both providers are off, so onLocationResult decides whether to open the settings
                // or load with 0.0 coordinates.
                new ConfirmDialog(requireContext(), null,
                        getString(R.string.message_gps),
                        true,
                        getString(R.string.configuration_gps_android),
                        this::onLocationResult).show();
            } else {
                // Revisar permisos para acceder a la ubicacion//
                if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                        ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                    // Uses the last fix cached by the passive provider, and no new fix is
                    // requested here.
                    Location location = ((LocationManager) RenvaTroApplication.instance.getSystemService(Context.LOCATION_SERVICE)).getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
                    // Without a last known location the coordinates fall back to 0.0
                    String latitude = location != null ? String.valueOf(location.getLatitude()) : "0.0";
                    String longitude = location != null ? String.valueOf(location.getLongitude()) : "0.0";
                    tempURL = tempURL.replace("{latitud}", latitude).replace("{longitud}", longitude);
                    webView.loadUrl(tempURL, "");

                } else {
                    // Request code 3000 is matched in onRequestPermissionsResult, which either
                    // retries loadUrl or falls back to 0.0 coordinates.
                    requestPermissions(new String[]{
                            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION}, 3000);

                }
            }
            // Set in every location branch, including the one that already loaded, so the url is
            // not loaded a second time below.
            directCall = false;
        }

        // Stored even when loading is deferred, so the later paths work on a url where only the
        // coordinate placeholders remain.
        this.url = tempURL;
        if (directCall){
                webView.loadUrl(tempURL, "");
        }
    }

    /**
     * Loads the url with the location when the permission is granted, otherwise with 0.0 coordinates
     * @param requestCode The code of the permission request
     * @param permissions The requested permissions
     * @param grantResults The result from the operation
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 3000) {
            // Only the first result (fine location) is checked, and an empty array, as from an
            // interrupted request, counts as a denial. On grant, loadUrl runs again on the stored
            // url and repeats the GPS check before reading the location.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                String tempUrl = url;
                loadUrl(tempUrl);
            } else {
                String tempUrl2 = url;
                tempUrl2 = tempUrl2.replace("{latitud}","0.0").replace("{longitud}","0.0");
                webView.loadUrl(tempUrl2, "");
            }
        }
    }

    @Override
    public void onResume(){
        // After the user returns from the location settings, the load is retried once with a new
        // cache-buster parameter; if GPS is still off, loadUrl shows the dialog again.
        if(locationRequested){
            String tempUrl = url;
            tempUrl += FileUtils.getCacheBusterParam(!url.contains("?"));

            loadUrl(tempUrl);
            locationRequested = false;
        }
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ShowWebViewFragment");

        return inflater.inflate(R.layout.activity_show_web_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A default source, replaced in bindViews whenever arguments exist.
        source = "act_my_alerts";
        if(getArguments() != null) {
            // url stays null when there are no arguments or no EXTRA_URL, and then bindViews loads
            // nothing.
            url = getArguments().getString("EXTRA_URL");
        }
        bindViews(view);
    }
}
