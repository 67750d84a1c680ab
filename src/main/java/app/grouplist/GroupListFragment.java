/*
 * Shows the accounts of the configured group as a list fetched from the server, and opens the
 * member, map or group-setup screens from it. The lifecycle sets the order: onCreateView inflates
 * the binding, onViewCreated binds the views and wires the listeners, and onResume then calls
 * loadDevices, which needs those views. loadDevices builds a filtered search URL, parses the
 * answer's rows into deviceItems, puts members with group enabled ahead of the rest and rebuilds
 * the adapter. The item click handler reads deviceItems by position, so that list and the
 * adapter's list must stay the same.
 */
package app.grouplist;

import app.ui.binding.GroupListFragmentBinding;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.location.ImageUrlBuilder;

import com.google.android.material.snackbar.Snackbar;
import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.DeviceItem;
import com.renvatro.android.smartpanicsNG.domain.Device;
import com.renvatro.android.smartpanicsNG.features.tgroup.ConfigureGroupFragment;
import com.renvatro.android.smartpanicsNG.features.tgroup.GroupMemberFragment;

import app.http.HttpGetRequest;
import app.http.ResultCallback;
import app.network.RequestMode;

import java.util.ArrayList;
import java.util.List;

import app.remote.ParamsUseCase;

import org.json.JSONArray;
import org.json.JSONObject;

import app.util.FileUtils;
import app.settings.GroupSettings;
import app.util.ViewUtils;
import background.IoScheduler;
import mainthread.MainThreadScheduler;
import kotlin.collections.CollectionsKt;

public final class GroupListFragment extends Fragment {

    public static final Companion Companion = new Companion();

    private static final String TAG = GroupListFragment.class.getSimpleName();

    /**
     * Set in onAttach and used as the adapter's context when an answer arrives.
     */
    private Context context;

    private ParamsUseCase repository;

    private GroupListFragmentBinding binding;
    private RelativeLayout retryLayout;
    private RelativeLayout loadingLayout;
    private CardView mapCard;
    private CardView addMemberCard;
    private AppCompatButton retryButton;
    private AppCompatButton updateButton;

    private ListView deviceList;
    private DeviceAdapter adapter;
    /**
     * Replaced with a new list at the start of every answer. The click handler indexes it by row
     * position, which works because each adapter is built on this same list.
     */
    private ArrayList<DeviceItem> deviceItems;

    /**
     * Reads the retry and loading views by id and the rest from the binding, so it must run after
     * onCreateView has inflated binding. The loading view starts hidden until a load begins, and a
     * divider height of 0 removes the list's separators.
     */
    private void bindViews(View view) {
        loadingLayout = view.findViewById(R.id.loading);
        ViewUtils.hide(loadingLayout);
        retryLayout = view.findViewById(R.id.view_retry);

        mapCard = binding.cvVerMap;
        addMemberCard = binding.cvAddMember;
        retryButton = view.findViewById(R.id.btn_retry);
        updateButton = binding.btnUpdateList;

        deviceList = binding.listDevices;
        deviceList.setDividerHeight(0);
    }

    /**
     * Passes the item's type, its account as a parcelable and its image URL under the keys
     * TYPE_OBJECT, DEVICE_OBJECT and URL, for the member screen to read.
     */
    private Fragment createMemberFragment(DeviceItem deviceItem) {
        Fragment fragment = new GroupMemberFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("TYPE_OBJECT", deviceItem.getType());
        bundle.putParcelable("DEVICE_OBJECT", deviceItem.getCuenta());
        bundle.putString("URL", ImageUrlBuilder.buildCuentaImageUrl(deviceItem));
        fragment.setArguments(bundle);
        return fragment;
    }

    private void setListeners() {
        // Update and retry both just start a new load; a second tap while a load is pending sends
        // another request.
        updateButton.setOnClickListener(v -> loadDevices());
        retryButton.setOnClickListener(v -> loadDevices());

        deviceList.setOnItemClickListener((adapterView, v, i, l) -> {
            // Devices without an IMEI cannot be opened yet
            String imei = deviceItems.get(i).getCuenta().getImei();
            // An IMEI that is null or empty counts as missing, and the user gets a snackbar for
            // 1.5 seconds instead of the member screen.
            if (imei == null || imei.length() == 0) {
                showMessage(requireView(), getString(R.string.contact_to_enable_device), 1500);
            } else {
                final ModuleStatusFragment.Companion fm = ModuleStatusFragment.Companion;
                DeviceItem cuenta = deviceItems.get(i);
                FragmentManager parentFragmentManager = getParentFragmentManager();
                fm.replaceFragment(parentFragmentManager, createMemberFragment(cuenta));
            }
        });

        mapCard.setOnClickListener(v -> {
            final ModuleStatusFragment.Companion fm = ModuleStatusFragment.Companion;
            FragmentManager parentFragmentManager = getParentFragmentManager();
            fm.showFragment(parentFragmentManager, new GroupMapFragment());
        });

        addMemberCard.setOnClickListener(v -> {
            final ModuleStatusFragment.Companion fm = ModuleStatusFragment.Companion;
            FragmentManager parentFragmentManager = getParentFragmentManager();
            fm.replaceFragment(parentFragmentManager, new ConfigureGroupFragment());
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs each time the fragment resumes, not only the first time, so the list is fetched
        // again whenever the screen comes back into view.
        loadDevices();
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(requireView(), savedInstanceState);
        bindViews(view);
        setListeners();
    }

    /**
     * Must run only after bindViews, since it shows and hides the views bound there. The URL is
     * host:port plus the search path, capped at 1000 rows, with a URL-encoded JSON filter on the
     * configured group and account ids. For example, group 7 and account 12 give
     * [{"property":"GrupoId","value":7},{"property":"CuentaId","value":12}] before encoding.
     */
    public void loadDevices() {
        ViewUtils.hide(retryLayout);
        loadingLayout.setVisibility(View.VISIBLE);

        RenvaTroApplication.Companion app = RenvaTroApplication.Companion;
        String port = String.valueOf(app.getAppServerData().getPort());
        String ip = app.getAppServerData().getHost() + ":" + port;

        String url = ip + "/rest/search/smartpaniccuenta?limit=1000&filter=";
        url += Uri.encode("[{\"property\":\"GrupoId\",\"value\":" + app.getAppConfig().getGroupId() + "},{\"property\":\"CuentaId\",\"value\":" + app.getAppConfig().getAccountId() + "}]");

        url += FileUtils.getCacheBusterParam(false);
        // The ids are already in the URL, so this refresh cannot change the current request.
        app.getAppConfig().refresh();

        Log.i("GRUPO", url);

        new HttpGetRequest(url, new ResultCallback() {

            @Override
            public void onResult(boolean success, @NonNull String response) {
                // An answer that arrives after the fragment has left its host is dropped without
                // touching any views.
                if (GroupListFragment.this.getContext() == null) {
                    return;
                }

                // Because the list starts empty, a failed request still falls through to the sort
                // below and shows an empty list next to the retry view.
                deviceItems = new ArrayList<>();

                if (!success) {
                    retryLayout.setVisibility(View.VISIBLE);
                } else {
                    try {
                        final JSONObject jobj = new JSONObject(response);
                        JSONArray list = jobj.getJSONArray("rows");
                        // Saves the count of all rows received, before any is parsed, so a row
                        // that later fails to parse is still counted.
                        GroupSettings.setGroupCount(list.length());

                        for (int j = 0; j < list.length(); j++) {
                            final Device cuenta = new Device();

                            JSONObject obj = list.getJSONObject(j);
                            if (cuenta.parseJson(obj)) {
                                deviceItems.add(new DeviceItem(cuenta));
                            } else {
                                retryLayout.setVisibility(View.VISIBLE);
                                // One unreadable row abandons the whole response; the loading
                                // view is hidden and the list is shown empty.
                                ViewUtils.hide(loadingLayout);
                                deviceItems.clear();
                                adapter = new DeviceAdapter(context, deviceItems);
                                deviceList.setAdapter(adapter);
                                return;
                            }
                        }
                    } catch (Exception e) {
                        // A malformed answer shows retry but keeps the rows parsed before the
                        // error, and those rows are still sorted and shown below.
                        e.printStackTrace();
                        retryLayout.setVisibility(View.VISIBLE);
                    }
                }

                // Members with group enabled are listed first, each part sorted by name
                List<DeviceItem> listaActiva = new ArrayList<>();
                List<DeviceItem> listaInactiva = new ArrayList<>();

                for (DeviceItem cuenta : deviceItems) {
                    final int groupEnabled = cuenta.getCuenta().getGroupEnabled();
                    // Only the value 1 counts as enabled; 0 or any other value goes to the second
                    // part. For flags 1, 0, 1 the two enabled items come first.
                    if (groupEnabled == 1) {
                        listaActiva.add(cuenta);
                    } else {
                        listaInactiva.add(cuenta);
                    }
                }

                CollectionsKt.sortWith(listaActiva, new NameComparator<>());
                CollectionsKt.sortWith(listaInactiva, new AccountNameComparator<>());

                // The list is refilled in place rather than replaced, so deviceItems stays the
                // list that the new adapter and the click handler share.
                deviceItems.clear();
                deviceItems.addAll(listaActiva);
                deviceItems.addAll(listaInactiva);

                ViewUtils.hide(loadingLayout);

                // Replaced on every answer, so the rows always match deviceItems, even when empty.
                adapter = new DeviceAdapter(context, deviceItems);
                deviceList.setAdapter(adapter);
            }
        }, RequestMode.HYBRID).execute();
    }

    /**
     * Kept public and empty because the fragment manager re-creates fragments through a
     * no-argument constructor.
     */
    public GroupListFragment() {

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * The snackbar is made indefinite and closed by a delayed post after timeout milliseconds. The
     * Handler uses the calling thread's looper, which is the main thread when this is called from
     * the click listener.
     */
    public final void showMessage(View content, String message, int timeout) {
        Snackbar snackbar = Snackbar.make(content , message, Snackbar.LENGTH_INDEFINITE);
        snackbar.show();

        Handler handler = new Handler();
        handler.postDelayed(() -> {
            dismissSnackbar(snackbar);
        }, timeout);
    }

    private static final void dismissSnackbar(Snackbar snackbar) {
        snackbar.dismiss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        repository = new ParamsUseCase(IoScheduler.get(), MainThreadScheduler.get());

        Log.d(TAG, "@_ onCreate Group List Fragment");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with attachToRoot false because the fragment manager adds the returned root to
        // container itself.
        binding = GroupListFragmentBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
