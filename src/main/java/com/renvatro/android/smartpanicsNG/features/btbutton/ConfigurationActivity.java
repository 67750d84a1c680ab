/*
 * A fragment that runs a three-page wizard for pairing a Flic panic button. It uses the Flic1 and
 * Flic2 libraries side by side. Selecting a page drives the flow. Reaching the scan page checks
 * permissions, then starts a Flic1 scan and a Flic2 connection listener together, and whichever
 * discovers a button first stops the other manager's scan. A completed pairing is checked against
 * the remote server, first by this device's id and then by the button's UUID. When accepted, the
 * pairing data goes into the static ButtonUtils state, a button service is started, the
 * action-selection activity opens and the fragment pops itself. When rejected, every known button
 * of that generation is forgotten.
 */
package com.renvatro.android.smartpanicsNG.features.btbutton;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.features.btbutton.service.Flic2ButtonService;
import com.renvatro.android.smartpanicsNG.features.btbutton.service.FlicButtonService;

import flic1.Flic1Button;
import flic1.Flic1Manager;
import flic1.Flic1ScanCallback;

import flic2.Flic2Button;
import flic2.Flic2Manager;
import flic2.FlicButtonConnection;

import app.log.Logger;

import app.panicbutton.PanicButtonRemoteApi;
import app.panicbutton.PanicButtonRemoteClient;

import pager.ButtonPagerAdapter;

import pages.ConfigFinishFragment;
import pages.ConfigIntroFragment;
import pages.ConfigScanFragment;

import app.util.AppConstants;
import app.util.DeviceUtils;
import app.util.PermissionHelper;

import callback.LoadCallback;

import buttons.ButtonUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ConfigurationActivity extends Fragment {

    static final String TAG = ConfigurationActivity.class.getSimpleName();
    /**
     * The inflated layout, stored in onViewCreated; setupViews and scanForNewButton look up their
     * views through it, so neither may run before that assignment.
     */
    private View rootView;
    private ViewPager configPager;
    private ImageView closeButton;
    private CardView nextButton;
    /**
     * Holds the three wizard pages built by createPageFragments; their order fixes the positions
     * that updatePageState switches on.
     */
    private PagerAdapter pagerAdapter;
    /**
     * staticTXText, ivWaiting and buttonSync are assigned only in scanForNewButton and stay null
     * until the first scan; the callbacks of both button listeners write to them.
     */
    private TextView staticTXText;
    private ImageView ivWaiting;
    private TextView buttonSync;
    /**
     * Static, so it is computed once when the class is initialised and every instance in the
     * process logs with the same stamp; each log call takes substring(8,14), so the stamp must be
     * at least 14 characters long.
     */
    static String flicIdentifier = DeviceUtils.getTimestamp();

    /**
     * Resumes the scan once the request issued by scanIfPermitted (request code 2) comes back
     * fully granted; a partial or empty grant leaves the wizard on the scan page without scanning.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 2:
                if (allPermissionsGranted(grantResults)) {
                    scanForNewButton();
                }
                break;
            // Any request code other than 2 closes the wizard by popping this fragment off the
            // parent back stack.
            default:
                getParentFragmentManager().popBackStack();
        }
    }

    /**
     * Returns true only if the array is non-empty and every entry is PERMISSION_GRANTED, e.g.
     * {GRANTED, DENIED} gives false.
     */
    private static boolean allPermissionsGranted(int[] grantResults) {
        // Android delivers empty result arrays when a permission request is interrupted, so an
        // empty array counts as not granted.
        if (grantResults.length == 0) {
            return false;
        }
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Stops both managers' scans before the view is torn down, because the scan callbacks write to
     * this fragment's views and start activities from it.
     */
    @Override
    public void onDestroyView() {
        Flic1Manager.getInstance().stopScan();
        Flic2Manager.getInstance().stopScan();
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.config_bt_activity, container, false);
    }
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Log.d(TAG, "onCreate");

        // Re-applies the application's current language object before any string resources are
        // read for this screen.
        RenvaTroApplication.instance.setLanguageObject(RenvaTroApplication.instance.getLanguageObject());
        // From Android 8.0 (API 26) on, a service started from the background must be started with
        // startForegroundService; older versions use plain startService.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
            getActivity().startForegroundService(new Intent(requireContext(), FlicButtonService.class));
            getActivity().startForegroundService(new Intent(requireContext(), Flic2ButtonService.class));
        } else {
            getActivity().startService(new Intent(requireContext(), FlicButtonService.class));
            getActivity().startService(new Intent(requireContext(), Flic2ButtonService.class));
        }
        // rootView has to be set before setupViews, which finds every view through it.
        rootView = view;
        setupViews();
    }

    /**
     * Wires the close and next buttons and the pager; only onPageSelected of the page listener
     * does work, and it hands every page change to updatePageState.
     */
    protected void setupViews() {

        closeButton = (ImageView) rootView.findViewById(R.id.btnCerrar);

        closeButton.setOnClickListener(v -> {

            this.onCloseClicked(v);
        });

        nextButton = (CardView) rootView.findViewById(R.id.buttonSettingsNext);
        nextButton.setOnClickListener(v -> {

            this.onNextClicked(v);
        });

        List<Fragment> pages = createPageFragments();
        configPager = (ViewPager) rootView.findViewById(R.id.configPager);
        // The adapter is built on the parent fragment manager, the same manager this fragment pops
        // itself from when the wizard ends.
        pagerAdapter = new ButtonPagerAdapter(getParentFragmentManager(), pages);

        configPager.setAdapter(pagerAdapter);
        configPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                updatePageState();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }
    /**
     * Clears all Flic2 state: marks scanning as stopped, disconnects, forgets each button the
     * manager reports, then disconnects again. Every failure is logged and swallowed, so the
     * method itself does not throw for errors from these manager calls.
     */
    private void disconnectFlic2Buttons() {
        RenvaTroApplication.instance.setButtonScanning(false);
        // The stamp is logged as the date (characters 0–7) and the time (8–13).
        new Logger().logEvent("FLIC start clean", flicIdentifier.substring(0,8),flicIdentifier.substring(8,14),"","","");
        // A disconnect failure is only logged, so the forget loop below still runs.
        try {
            Flic2Manager.getInstance().disconnectAll();
        }catch (Exception e){
            new Logger().logEvent("FLIC error clean disconnectall " + e.getMessage(), flicIdentifier.substring(0,8),flicIdentifier.substring(8,14),"","","");
        }
        // The outer loop re-reads the manager's list after each pass. It ends when the
        // manager reports no buttons or a forget attempt throws.
        boolean forgetFailed = false;
        while (!forgetFailed && Flic2Manager.getInstance().getButtons().size() > 0) {
            for (Flic2Button flic2Button : Flic2Manager.getInstance().getButtons()) {
                try {
                    Flic2Manager.getInstance().forgetButton(flic2Button);
                } catch (Exception e) {
                    forgetFailed = true;
                    new Logger().logEvent("FLIC error clean forget " + e.getMessage(), flicIdentifier.substring(0,8),flicIdentifier.substring(8,14),"","","");
                }
                // Runs after each forget attempt, including a failed one, so stored pairing data
                // is cleared whenever the manager reported at least one button; with an empty list
                // it is never called.
                ButtonUtils.clear();
            }
        }
        // A second disconnect after the buttons are forgotten, also only logged on failure.
        try {
            Flic2Manager.getInstance().disconnectAll();
        }catch (Exception e){
            new Logger().logEvent("FLIC error clean disconnectall " + e.getMessage(), flicIdentifier.substring(0,8),flicIdentifier.substring(8,14),"","","");
        }
    }


    /**
     * The Flic1 counterpart of disconnectFlic2Buttons, without the disconnect calls or the
     * scanning flag: it forgets every button Flic1Manager reports and clears ButtonUtils after
     * each attempt.
     */
    private void disconnectFlic1Buttons() {
        // The outer loop re-reads the manager's list after each pass. It ends when the
        // manager reports no buttons or a forget attempt throws.
        boolean forgetFailed = false;
        while (!forgetFailed && Flic1Manager.getInstance().getButtons().size() > 0) {
            for (Flic1Button flic1Button : Flic1Manager.getInstance().getButtons()) {
                try {
                    Flic1Manager.getInstance().forgetButton(flic1Button);
                } catch (Exception e) {
                    forgetFailed = true;
                    new Logger().logEvent("FLIC error clean forget " + e.getMessage(), flicIdentifier.substring(0,8),flicIdentifier.substring(8,14),"","","");
                }
                ButtonUtils.clear();
            }
        }
    }

    /**
     * Maps a Flic2 failure code to a readable name for the onFailed log, e.g. 4 gives
     * "BUTTON_CONNECTION_TIMEOUT".
     */
    private String errorCodeName(int errorCode) {
        switch (errorCode) {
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
        }
        // Codes outside 0 to 9 fall through to this text with the number appended, e.g. 12 gives
        // "UNKKOWN ERROR CODE 12".
        return "UNKKOWN ERROR CODE " + errorCode;
    }

    /**
     * The list order sets the pager positions: 0 intro, 1 scan, 2 finish; updatePageState and
     * onCloseClicked rely on these indices.
     */
    private List<Fragment> createPageFragments() {

        List<Fragment> fragments = new ArrayList<>();
        fragments.add(ConfigIntroFragment.Companion.newInstance());
        fragments.add(ConfigScanFragment.Companion.newInstance());
        fragments.add(ConfigFinishFragment.Companion.newInstance(1));

        return fragments;
    }

    /**
     * On the first page the configuration is closed (stopping the button services
     * when no button is paired), on any other page the previous page is shown.
     */
    private void onCloseClicked(View view) {

        if (configPager.getCurrentItem() == 0) {
            // The button services are stopped only when no button is paired, so leaving the wizard
            // keeps a paired button's service running.
            if (!ButtonUtils.isPaired()) {
                Intent buttonIntentFlic1 = new Intent(requireContext(), FlicButtonService.class);
                // The stop request reaches each service as an intent action delivered through
                // startService rather than through stopService.
                buttonIntentFlic1.setAction(AppConstants.ALERT_STOP_BUTTON);
                getActivity().startService(buttonIntentFlic1);
                Intent buttonIntentFlic2 = new Intent(requireContext(), Flic2ButtonService.class);
                buttonIntentFlic2.setAction(AppConstants.ALERT_STOP_BUTTON);
                getActivity().startService(buttonIntentFlic2);
            }
            // Popping the back stack removes this fragment, and onDestroyView then stops both
            // scans.
            getParentFragmentManager().popBackStack();
        }
        else {
            // Close on pages 1 and 2 steps back one page; the page listener then re-runs
            // updatePageState for the new page, so going back to page 1 starts a new scan.
            configPager.setCurrentItem(configPager.getCurrentItem() - 1);
        }
    }

    /**
     * Goes to the next page; the page change listener updates the views.
     */
    private void onNextClicked(View view) {

        // On page 2 the next button is hidden and disabled by updatePageState, so it is only
        // clickable from pages 0 and 1.
        configPager.setCurrentItem(configPager.getCurrentItem() + 1);
    }

    /**
     * Request code 2 must match the case in onRequestPermissionsResult; when the helper reports
     * the permissions as missing, scanning waits for that callback instead.
     */
    private void scanIfPermitted() {

        // First check if the permission is approved to do this action
        if (!PermissionHelper.checkAndRequestPermissions(requireActivity(), 2)) {
            return;
        }

        // If approved we can proceed with the action
        scanForNewButton();
    }

    /**
     * Applies the state for the page just selected: page 1 shows the next button and starts
     * scanning, page 2 hides it and forgets every Flic1 and Flic2 button, and any other position
     * shows the next button.
     */
    private void updatePageState() {

        switch (configPager.getCurrentItem()) {
            case 1:
                // When this page is reached scanning can start
                // If permission is needed it will ask for it
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setEnabled(true);
                scanIfPermitted();
                break;
            case 2:
                // Forget every known button
                nextButton.setVisibility(View.GONE);
                nextButton.setEnabled(false);
                // Flic1 buttons are forgotten first; disconnectFlic2Buttons then also resets the
                // application's scanning flag.
                disconnectFlic1Buttons();
                disconnectFlic2Buttons();
                break;
            case 3:
                break;
            default:
                nextButton.setVisibility(View.VISIBLE);
                nextButton.setEnabled(true);
                break;
        }
    }

    /**
     * Starts the Flic1 scan, then the Flic2 connection listener, so both generations are searched
     * at once. Both success paths follow the same steps: find this device's record by device id;
     * if one exists, accept only a matching button UUID; otherwise look the button up by UUID and
     * accept it when it is unregistered or registered to this device.
     */
    public void scanForNewButton() {
        Log.d(TAG, "scanNewButton: ");
        // The Flic1 scan is started before the view fields it writes to are looked up, so its
        // callbacks depend on those fields being assigned below before they arrive.
        Flic1Manager.getInstance().startScan(new Flic1ScanCallback() {

            @Override
            public void onAskToAcceptPairRequest() {
                Flic1ScanCallback.super.onAskToAcceptPairRequest();
            }
            @Override
            public void onConnected() {

            }

            // A result of 0 means success here; any other value only shows the failure image and
            // text.
            @Override
            public void onComplete(int result, int subCode, Flic1Button button) {
                final String Tag = TAG;
                Log.d(Tag, "onComplete");
                if (result == 0) {
                    Log.d(Tag, "onComplete: RESULT_SUCCESS");
                    PanicButtonRemoteApi buttonRemoteApi = new PanicButtonRemoteClient();
                    // Looks up the server record for this device's id; the response is a JSON
                    // string with a "total" count and a "rows" array.
                    buttonRemoteApi.findByImei(new LoadCallback() {
                        @Override
                        public void onSuccess(Object data) {
                            try {
                                JSONObject dataJsonObject = new JSONObject((String) data);
                                int totalWatches = dataJsonObject.getInt("total");
                                // A positive total means this device already has a button on
                                // record, and only the first row is compared.
                                if (totalWatches > 0) {
                                    JSONObject watchJsonObject = (JSONObject) dataJsonObject.getJSONArray("rows").get(0);
                                    String actualButton = watchJsonObject.getString("srb_button_uuid");
                                    // Pairing is accepted only if the recorded UUID equals the
                                    // scanned button's UUID; the stored action and record Id are
                                    // then copied into ButtonUtils as well.
                                    if (actualButton.equals(button.getUuid())) {
                                        String action = watchJsonObject.getString("srb_action");
                                        String srpID = String.valueOf(watchJsonObject.getInt("Id"));
                                        ButtonUtils.setPaired(true);
                                        ButtonUtils.setUuid(button.getUuid());
                                        ButtonUtils.setAddress(button.getBdAddr());
                                        ButtonUtils.setAction(action);
                                        ButtonUtils.setId(srpID);
                                        ivWaiting.setImageResource(R.drawable.ic_asistente_tb_2);
                                        buttonSync.setText(getResources().getString(R.string.sync_ok));
                                        buttonSync.setVisibility(View.VISIBLE);
                                        // On the Flic1 path the service started here is
                                        // Flic2ButtonService, followed by the action-selection
                                        // activity, and then this fragment leaves the back stack.
                                        Intent i = new Intent(requireContext(), Flic2ButtonService.class);
                                        getActivity().startService(i);
                                        Intent selectActionActivityIntent = new Intent(requireContext(), SelectActionBtActivity.class);
                                        startActivity(selectActionActivityIntent);
                                        getParentFragmentManager().popBackStack();
                                    } else {
                                        // The device is on record with a different button, so
                                        // every Flic1 button is forgotten and the wizard closes.
                                        disconnectFlic1Buttons();
                                        Toast.makeText(requireContext(), getString(R.string.bt_exist_device), Toast.LENGTH_SHORT).show();

                                        getParentFragmentManager().popBackStack();
                                    }
                                }
                                else {
                                    // With no device record, the button is looked up by its UUID,
                                    // sent with an empty name.
                                    final String address = button.getUuid();
                                    final String name = "";
                                    // This will call the remote app to find the button
                                    buttonRemoteApi.findByUuid(new LoadCallback() {
                                        // Decides whether the button may be paired to this device
                                        // from the UUID lookup response.
                                        @Override
                                        public void onSuccess(Object remoteApiResponse) {
                                            Log.d(TAG, "FLIC2 ServiceFinishedListener finished: ");
                                            JSONObject responseObject = null;
                                            try {
                                                responseObject = new JSONObject((String) remoteApiResponse);
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                Toast.makeText(requireContext(), getString(R.string.bt_not_button), Toast.LENGTH_SHORT).show();
                                                ConfigurationActivity.this.getParentFragmentManager().popBackStack();
                                                return;
                                            }

                                            // Any break out of this labelled block skips the
                                            // pairing below and goes to the rejection path after
                                            // it, which forgets the Flic1 buttons.
                                            check:
                                            {
                                                try {
                                                    if (responseObject != null) {
                                                        int total = responseObject.getInt("total");
                                                        // Worked cases: total 0 pairs the button as new;
                                                        // total 1 with srb_spimei equal to this device's id
                                                        // pairs it; total 1 with an empty or different
                                                        // srb_spimei, or a negative total, rejects it.
                                                        if (total != 0) {
                                                            if (total > 0) {
                                                                JSONArray rows = responseObject.getJSONArray("rows");
                                                                JSONObject object = (JSONObject) rows.get(0);
                                                                String spiMei = object.getString("srb_spimei");
                                                                // An empty owner id counts as registered elsewhere,
                                                                // not as free.
                                                                if (spiMei == null || spiMei.equals("")) {
                                                                    break check;
                                                                }
                                                                String imei = DeviceUtils.getDeviceId(requireContext());
                                                                // The owner id is compared with
                                                                // DeviceUtils.getDeviceId, the same value sent in
                                                                // the device-id lookup.
                                                                if (!spiMei.equals(imei)) {
                                                                    break check;
                                                                }
                                                                // This is the correct button to integrate
                                                            } else {
                                                                break check;
                                                            }
                                                        } else {
                                                            // When it is not yet added to database
                                                        }
                                                    } else {
                                                        break check;
                                                    }
                                                    // Unlike the device-id path, this path stores only
                                                    // paired, UUID and address, not an action or record
                                                    // id.
                                                    ButtonUtils.setPaired(true);
                                                    ButtonUtils.setUuid(button.getUuid());
                                                    ButtonUtils.setAddress(button.getBdAddr());
                                                    ivWaiting.setImageResource(R.drawable.ic_asistente_tb_2);
                                                    buttonSync.setText(getResources().getString(R.string.sync_ok));
                                                    buttonSync.setVisibility(View.VISIBLE);
                                                    Intent i = new Intent(requireContext(), Flic2ButtonService.class);
                                                    getActivity().startService(i);
                                                    Intent selectActionActivityIntent = new Intent(requireContext(), SelectActionBtActivity.class);
                                                    startActivity(selectActionActivityIntent);
                                                    getParentFragmentManager().popBackStack();
                                                    return;
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    Toast.makeText(requireContext(), getString(R.string.bt_not_button), Toast.LENGTH_SHORT).show();
                                                    ConfigurationActivity.this.getParentFragmentManager().popBackStack();
                                                    return;
                                                }
                                            }
                                            // The button is registered to another device
                                            disconnectFlic1Buttons();
                                            // Rejection in the UUID path, reached only through a
                                            // break out of the check block above.
                                            Toast.makeText(requireContext(), getString(R.string.bt_already_exist), Toast.LENGTH_SHORT).show();
                                            getParentFragmentManager().popBackStack();
                                        }

                                        @Override
                                        public void onFailure() {
                                            Log.d(TAG, "FLIC2 error: ");
                                            disconnectFlic1Buttons();
                                            Toast.makeText(requireContext(), getString(R.string.bt_not_button), Toast.LENGTH_SHORT).show();
                                            getParentFragmentManager().popBackStack();
                                        }
                                    }, RenvaTroApplication.serverConfig.getHost(), Integer.parseInt(RenvaTroApplication.serverConfig.getPort()), address, name);
                                }
                            } catch (Exception e) {
                                // Any exception in the device-id handling, such as a missing JSON
                                // key, a cast failure or a UI error, shows a message and forgets
                                // the Flic1 buttons, but does not close the wizard.
                                Log.d(Tag, "FLIC2 excelption:  " + e.getMessage());
                                Toast.makeText(requireContext(), getString(R.string.no_device_android), Toast.LENGTH_SHORT).show();
                                disconnectFlic1Buttons();
                            }
                        }

                        @Override
                        public void onFailure() {
                            Log.d(Tag, "FLIC2 error2 ");
                        }
                    }, RenvaTroApplication.serverConfig.getHost(), Integer.parseInt(RenvaTroApplication.serverConfig.getPort()), DeviceUtils.getDeviceId(requireContext()), "");
                } else {
                    try {
                        // The error image and text are set only while the fragment is still
                        // attached, since the resources come from it.
                        if (isAdded()) {
                            Log.d(Tag, "onComplete isAdded: true");
                            ivWaiting.setImageResource(R.drawable.ic_asistente_tb_error);
                            buttonSync.setText(getResources().getString(R.string.sync_fail));
                        }
                    }catch (Exception e){
                        Log.d(Tag, "FLIC2 onComplete exception: " + e.getMessage());
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onDiscoveredAlreadyPairedButton(Flic1Button button) {
                Log.d(TAG, "onDiscoveredAlreadyPairedButton: ");
                Toast.makeText(requireContext(), getResources().getString(R.string.bt_btn_already_connected), Toast.LENGTH_SHORT).show();
                Flic2Manager.getInstance().stopScan();
            }

            @Override
            public void onDiscovered(String uid) {
                Log.d(TAG, "onDiscovered");
                Flic2Manager.getInstance().stopScan();
                String syncingText = getString(R.string.bt_btn_syncing);
                ButtonUtils.setPaired(false);
                buttonSync.setText(syncingText);
            }
        });
        new Logger().logEvent("FLIC scanNewButton", flicIdentifier.substring(0, 8), flicIdentifier.substring(8, 14), "", "", "");

        // These views must be assigned before any callback of either listener fires, since every
        // callback writes to at least one of them.
        staticTXText = rootView.findViewById(R.id.textPairing);

        buttonSync = rootView.findViewById(R.id.textViewPresioneUnaVez);

        ivWaiting = rootView.findViewById(R.id.ivWaiting);

        // The Flic2 listener mirrors the Flic1 callback, with each generation stopping the other's
        // scan on discovery.
        Flic2Manager.getInstance().getButtonConnection().start(new FlicButtonConnection.ConnectionListener() {
            @Override
            public void onDiscovered(FlicButtonConnection flicButtonConnection, String address, int rssi, boolean privateMode, int revision) {
                Log.d(TAG, "FLIC1 onDiscovered: ");
                new Logger().logEvent("FLIC on Discovered", flicIdentifier.substring(0, 8), flicIdentifier.substring(8, 14), "", "", "");
                Flic1Manager.getInstance().stopScan();
                String msg = "";

                if (privateMode) {
                    new Logger().logEvent("FLIC priv mode", flicIdentifier.substring(0, 8), flicIdentifier.substring(8, 14), "", "", "");
                    msg = getResources().getString(R.string.bt_btn_press_seven_seconds);
                } else {
                    new Logger().logEvent("FLIC not priv mde", flicIdentifier.substring(0, 8), flicIdentifier.substring(8, 14), "", "", "");
                    msg = getResources().getString(R.string.bt_btn_found);
                }
                // Hides any earlier sync text so that only the new prompt is visible.
                if (buttonSync.getVisibility() == View.VISIBLE){
                    buttonSync.setVisibility(View.GONE);
                }
                ButtonUtils.setPaired(false);
                staticTXText.setText(msg);

            }

            @Override
            public void onCompleted(FlicButtonConnection flicButtonConnection, Flic2Button button) {
                new Logger().logEvent("FLIC oncompleted", flicIdentifier.substring(0, 8), flicIdentifier.substring(8, 14), "", "", "");
                if (buttonSync.getVisibility() == View.VISIBLE){
                    buttonSync.setVisibility(View.GONE);
                }
                PanicButtonRemoteApi buttonRemoteApi = new PanicButtonRemoteClient();
                // The device-id lookup; as in the Flic1 path, a positive total compares only the
                // first row's button UUID.
                buttonRemoteApi.findByImei(new LoadCallback() {
                    @Override
                    public void onSuccess(Object data) {
                        try {
                            JSONObject dataJsonObject = new JSONObject((String) data);
                            int totalWatches = dataJsonObject.getInt("total");
                            if (totalWatches > 0) {
                                JSONObject watchJsonObject = (JSONObject) dataJsonObject.getJSONArray("rows").get(0);
                                String actualButton = watchJsonObject.getString("srb_button_uuid");
                                // A matching UUID copies the record's action and Id into
                                // ButtonUtils, and any other UUID forgets every Flic2 button.
                                if (actualButton.equals(button.getUuid())) {
                                    String action = watchJsonObject.getString("srb_action");
                                    String srpID = String.valueOf(watchJsonObject.getInt("Id"));
                                    ButtonUtils.setPaired(true);
                                    ButtonUtils.setUuid(button.getUuid());
                                    ButtonUtils.setAddress(button.getBdAddr());
                                    ButtonUtils.setAction(action);
                                    ButtonUtils.setId(srpID);
                                    ivWaiting.setImageResource(R.drawable.ic_asistente_tb_2);
                                    buttonSync.setText(getResources().getString(R.string.sync_ok));
                                    buttonSync.setVisibility(View.VISIBLE);
                                    Intent i = new Intent(requireContext(), FlicButtonService.class);
                                    getActivity().startService(i);
                                    Intent selectActionActivityIntent = new Intent(requireContext(), SelectActionBtActivity.class);
                                    startActivity(selectActionActivityIntent);
                                    getParentFragmentManager().popBackStack();
                                }
                                else {
                                    // The device is recorded with another button, so the Flic2
                                    // buttons are forgotten before the wizard closes.
                                    disconnectFlic2Buttons();
                                    Toast.makeText(requireContext(), getString(R.string.bt_exist_device), Toast.LENGTH_SHORT).show();

                                    getParentFragmentManager().popBackStack();
                                }
                            }
                            else {
                                // With no device record, the button is looked up by UUID with an
                                // empty name, as on the Flic1 path.
                                final String address = button.getUuid();
                                final String name = "";
                                // This will call the remote app to find the button
                                buttonRemoteApi.findByUuid(new LoadCallback() {
                                    @Override
                                    public void onSuccess(Object remoteApiResponse) {
                                        JSONObject responseObject = null;
                                        try {
                                            responseObject = new JSONObject((String) remoteApiResponse);
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            Toast.makeText(requireContext(), getString(R.string.bt_not_button), Toast.LENGTH_SHORT).show();
                                            ConfigurationActivity.this.getParentFragmentManager().popBackStack();
                                            return;
                                        }

                                        check:
                                        {
                                            try {
                                                if (responseObject != null) {
                                                    int total = responseObject.getInt("total");
                                                    if (total != 0) {
                                                        if (total > 0) {
                                                            JSONArray rows = responseObject.getJSONArray("rows");
                                                            JSONObject object = (JSONObject) rows.get(0);
                                                            String spiMei = object.getString("srb_spimei");
                                                            if (spiMei == null || spiMei.equals("")) {
                                                                break check;
                                                            }
                                                            String imei = DeviceUtils.getDeviceId(requireContext());
                                                            if (!spiMei.equals(imei)) {
                                                                break check;
                                                            }
                                                            // This is the correct button to integrate
                                                        } else {
                                                            break check;
                                                        }
                                                    }
                                                    else {
                                                        // When it is not yet added to database
                                                    }
                                                }
                                                else {
                                                    break check;
                                                }
                                                // Acceptance stores only paired, UUID and address,
                                                // then starts FlicButtonService and the
                                                // action-selection activity.
                                                ButtonUtils.setPaired(true);
                                                ButtonUtils.setUuid(button.getUuid());
                                                ButtonUtils.setAddress(button.getBdAddr());
                                                ivWaiting.setImageResource(R.drawable.ic_asistente_tb_2);
                                                buttonSync.setText(getResources().getString(R.string.sync_ok));
                                                buttonSync.setVisibility(View.VISIBLE);
                                                Intent i = new Intent(requireContext(), FlicButtonService.class);
                                                getActivity().startService(i);
                                                Intent selectActionActivityIntent = new Intent(requireContext(), SelectActionBtActivity.class);
                                                startActivity(selectActionActivityIntent);
                                                getParentFragmentManager().popBackStack();
                                                return;
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                Toast.makeText(requireContext(), getString(R.string.bt_not_button), Toast.LENGTH_SHORT).show();
                                                ConfigurationActivity.this.getParentFragmentManager().popBackStack();
                                            }
                                        }
                                        // The button is registered to another device
                                        disconnectFlic2Buttons();
                                        Toast.makeText(requireContext(), getString(R.string.bt_already_exist), Toast.LENGTH_SHORT).show();
                                        getParentFragmentManager().popBackStack();
                                    }

                                    @Override
                                    public void onFailure() {
                                        Log.d(TAG, "FLIC1 error");
                                        disconnectFlic2Buttons();
                                        Toast.makeText(requireContext(), getString(R.string.bt_not_button), Toast.LENGTH_SHORT).show();
                                        getParentFragmentManager().popBackStack();
                                    }
                                }, RenvaTroApplication.serverConfig.getHost(), Integer.parseInt(RenvaTroApplication.serverConfig.getPort()), address, name);

                            }
                        }
                        catch (Exception e) {
                            // Exceptions while handling the device-id response show a message and
                            // forget the Flic2 buttons without closing the wizard.
                            Log.d(TAG, "FLIC1 exception: "+e.getMessage());
                            Toast.makeText(requireContext(), getString(R.string.no_device_android), Toast.LENGTH_SHORT).show();
                            disconnectFlic2Buttons();
                        }

                    }
                    @Override
                    public void onFailure() {
                        Log.d(TAG, "FLIC1 error 2");
                        Toast.makeText(requireContext(), getString(R.string.no_device_android), Toast.LENGTH_SHORT).show();
                        disconnectFlic2Buttons();
                    }
                }, RenvaTroApplication.serverConfig.getHost(), Integer.parseInt(RenvaTroApplication.serverConfig.getPort()), DeviceUtils.getDeviceId(requireContext()), "");
            }

            @Override
            public void onBleConnected(FlicButtonConnection flicButtonConnection, String address) {
                new Logger().logEvent("FLIC on ble connected", flicIdentifier.substring(0, 8), flicIdentifier.substring(8, 14), "", "", "");
                ButtonUtils.setPaired(false);
                buttonSync.setText(getResources().getString(R.string.bt_btn_connected));
            }

            @Override
            public void onFailed(FlicButtonConnection flicButtonConnection, int errorCode) {
                Log.d(TAG, "FLIC! onFailed: " + errorCodeName(errorCode));
                RenvaTroApplication.instance.setButtonScanning(false);
            }
        });
    }
}
