/*
 * Shows a device's or a pet account's geofences in a list and lets the user toggle, add, edit or
 * delete them. onCreate fills device, petDevice and isPet from saved state or arguments;
 * onCreateView and onViewCreated bind the views; onResume then picks the data source:
 * loadGeofences, a filtered request by account, when petDevice is set, or fetchGeofences, an HTTP
 * GET by IMEI, when device passes its check. Both hand the JSON to parseGeofences, which rebuilds
 * geofenceList and the adapter. A row tap opens an action menu whose handlers act on geofenceList
 * at selectedIndex, so that index must still match the list the adapter shows.
 */
package geofence;

import app.ui.binding.GeofencesFragmentBinding;

import container.ParentContainerFragment;

import app.grouplist.ModuleStatusFragment;

import app.http.HttpDeleteRequest;
import app.http.HttpGetRequest;
import app.http.HttpPostStringRequest;
import app.http.HttpPutStringRequest;
import app.http.ResultCallback;

import app.location.GeofenceHelper;

import app.util.DeviceUtils;
import app.util.FileUtils;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.MobileDevice;
import com.renvatro.android.smartpanicsNG.domain.Device;
import com.renvatro.android.smartpanicsNG.features.tgroup.geofence.CrearGeocercaFragment;

import app.network.RequestMode;

import listing.FilteredGeofenceRequest;

import requests.TokenTimedRequest;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import subscriber.BannerSubscriber;

import background.IoScheduler;
import mainthread.MainThreadScheduler;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GeofenceFragment extends Fragment {
    /**
     * Shared factory instance; the static newInstanceForPet below delegates to it.
     */
    public static final Factory factory = new Factory(null);
    private static final String TAG = GeofenceFragment.class.getSimpleName();
    /**
     * Set in onCreateView; every view field below is copied out of it in onViewCreated, so none of
     * them can be used before that method has run.
     */
    private GeofencesFragmentBinding binding;
    private CardView addGeofenceButton;
    private TextView configureGeoText;
    /**
     * Non-null when the fragment was built for a Device. It selects fetchGeofences, the IMEI
     * argument for new geofences and the push update after changes.
     */
    private Device device;
    private ImageView closeButton;
    private RecyclerView geofenceRecycler;
    private LinearLayout mainLayout;
    private TextView noAvailableText;
    private RelativeLayout retryLayout;
    private AppCompatButton retryButton;
    private RelativeLayout loadingLayout;
    private LinearLayout deleteGeoLayout;
    private LinearLayout editGeoLayout;
    private LinearLayout editNameLayout;
    private LinearLayout geoMenuLayout;
    /**
     * Chooses navigation and close behaviour only. True opens editors through
     * ModuleStatusFragment.replaceFragment and lets close pop the back stack; false uses
     * ParentContainerFragment's navigator. It is read from its own argument, independently of
     * petDevice.
     */
    private boolean isPet;
    private LinearLayout typeGeoLayout;
    /**
     * Non-null when the fragment was built for a pet account. It selects loadGeofences and
     * deletePetGeofence, sets the adapter's second flag, and its cuentaId feeds both the list
     * filter and new geofences.
     */
    private MobileDevice petDevice;
    /**
     * Position of the row whose action menu is open, set in onItemClick; the edit and delete
     * handlers index geofenceList with it.
     */
    private int selectedIndex;
    /**
     * Reassigned by parseGeofences and by the load failure paths. Sorting happens before an
     * adapter is built on this same object, so adapter positions are list indices.
     */
    private ArrayList<Geofence> geofenceList = new ArrayList<>();
    /**
     * Raw JSON of the last successful load, saved in onSaveInstanceState. It starts as an empty
     * string and is only assigned non-null responses, so the saved value is never null.
     */
    private String lastResponse = "";
    /**
     * One listener shared by every adapter this fragment builds, including the empty ones on load
     * failure, so row taps and switch toggles always reach these two callbacks.
     */
    private GeofenceAdapter.GeofenceAdapterListener adapterListener = new GeofenceAdapter.GeofenceAdapterListener() {
        @Override
        public void onItemClick(int position) {
            LinearLayout linearLayout = null;
            // Each null check on a view field throws UninitializedPropertyAccessException naming
            // the view, so a call before onViewCreated fails at once with a clear message.
            if (mainLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mLayMain");
            }
            // A row tap swaps the list and the add button for the action menu; onCloseClick and a
            // successful delete reverse this.
            mainLayout.setVisibility(View.GONE);
            CardView cardView = addGeofenceButton;
            if (cardView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("buttonAgregarGeocerca");
            }
            cardView.setVisibility(View.GONE);
            LinearLayout linearLayout2 = geoMenuLayout;
            if (linearLayout2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("llMenuGeo");
            } else {
                linearLayout = linearLayout2;
            }
            linearLayout.setVisibility(View.VISIBLE);
            // Read later by openEditFragment and onDeleteClick as an index into geofenceList.
            selectedIndex = position;
        }

        @Override
        public void onEnabledChanged(int position, boolean enabled) {
            // The position comes from the adapter, which was built on geofenceList, so it names
            // the same element.
            Geofence geocerca = geofenceList.get(position);
            Intrinsics.checkNotNullExpressionValue(geocerca, "geofenceList[position]");
            // The switch state is stored as 1 or 0; turning a switch off sets 0 here,
            // updateGeofence sends it, and a failed request flips it back to 1.
            geocerca.setEnabled(enabled ? 1 : 0);
            updateGeofence(geocerca);
        }
    };

    /**
     * Opens CrearGeocercaFragment for the selected geofence with STEP 1, 2 or 3 from the three
     * menu handlers. The keys ID, NOMBRE, GEOTYPE and TYPE always go in first. A polygon then adds
     * only PATH and returns; any other type adds centre and radius plus either the pet account
     * keys or the geofence's own ENABLED and IMEI. An out-of-range selectedIndex makes the first
     * get throw before anything opens.
     */
    private final void openEditFragment(int step) {
        Geofence geocerca = geofenceList.get(selectedIndex);
        Intrinsics.checkNotNullExpressionValue(geocerca, "geofenceList[itemSelected]");
        Geofence geofence = geocerca;
        Fragment crearGeocercaFragment = new CrearGeocercaFragment();
        Bundle args = new Bundle();
        args.putInt("STEP", step);
        args.putString("ID", geofence.getId());
        args.putString("NOMBRE", geofence.getNombre());
        args.putString("GEOTYPE", geofence.getGeoType());
        args.putString("TYPE", geofence.getType());
        // Polygon geofences always open through ModuleStatusFragment.replaceFragment, whatever
        // isPet holds.
        if (Intrinsics.areEqual(geofence.getType(), "polygon")) {
            args.putString("PATH", geofence.getPath());
            crearGeocercaFragment.setArguments(args);

            ModuleStatusFragment.Companion companion = ModuleStatusFragment.Companion;
            FragmentManager parentFragmentManager = getParentFragmentManager();
            Intrinsics.checkNotNullExpressionValue(parentFragmentManager, "parentFragmentManager");
            companion.replaceFragment(parentFragmentManager, crearGeocercaFragment);
            return;
        }
        // Circle case: centre coordinates as doubles and the radius as a long.
        args.putDouble("LATITUD", geofence.getLatitud());
        args.putDouble("LONGITUD", geofence.getLongitud());
        args.putLong("RADIO", geofence.getRadio());
        // For a pet account ENABLED is always 1 and no IMEI is sent; the account id and the isPet
        // flag go instead.
        if (petDevice != null) {
            MobileDevice mobileDevice = petDevice;
            Intrinsics.checkNotNull(mobileDevice);
            args.putInt("CUENTA_ID", mobileDevice.getCuentaId());
            args.putBoolean("IS_PET", isPet);
            args.putInt("ENABLED", 1);
        } else {
            args.putInt("ENABLED", geofence.getEnabled());
            args.putString("IMEI", geofence.getImei());
        }
        crearGeocercaFragment.setArguments(args);
        // Navigation follows isPet, not petDevice: false goes through ParentContainerFragment's
        // navigator, true replaces the fragment in the parent manager.
        if (!isPet) {
            ParentContainerFragment.ParentNavigator parentNavigator = ParentContainerFragment.navigator;
            FragmentManager parentFragmentManager2 = getParentFragmentManager();
            Intrinsics.checkNotNullExpressionValue(parentFragmentManager2, "parentFragmentManager");
            parentNavigator.showFragment(parentFragmentManager2, crearGeocercaFragment);
            return;
        }
        ModuleStatusFragment.Companion companion2 = ModuleStatusFragment.Companion;
        FragmentManager parentFragmentManager3 = getParentFragmentManager();
        Intrinsics.checkNotNullExpressionValue(parentFragmentManager3, "parentFragmentManager");
        companion2.replaceFragment(parentFragmentManager3, crearGeocercaFragment);
    }

    /**
     * Pet-account load: hides retry, shows the spinner, then runs FilteredGeofenceRequest built
     * with the IO and main-thread schedulers. petDevice must be non-null, or checkNotNull throws
     * after the spinner is shown and before any request is sent.
     */
    private final void loadGeofences() {
        RelativeLayout relativeLayout = retryLayout;
        if (relativeLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("reintentarLayout");
        }
        relativeLayout.setVisibility(View.GONE);
        RelativeLayout relativeLayout3 = loadingLayout;
        if (relativeLayout3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loading");
        }
        relativeLayout3.setVisibility(View.VISIBLE);

        // onNext handles the response body and onError the failure; onComplete does nothing, so
        // all UI work happens in these two callbacks.
        BannerSubscriber<String> subscriber = new BannerSubscriber<String>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                Intrinsics.checkNotNullParameter(e, "e");
                RelativeLayout relativeLayout = loadingLayout;
                if (relativeLayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loading");
                }
                relativeLayout.setVisibility(View.GONE);
                // geofenceList and the adapter are replaced together so positions keep matching;
                // this is skipped when no activity is attached, leaving only the spinner hidden.
                if (getActivity() != null) {
                    geofenceList = new ArrayList<>();
                    GeofenceAdapter adapter = new GeofenceAdapter(geofenceList, petDevice != null);
                    adapter.setListener(getAdapterListener());
                    if (geofenceRecycler == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("rvGeofence");
                    }
                    geofenceRecycler.setAdapter(adapter);
                    if (retryLayout == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("reintentarLayout");
                    }
                    retryLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNext(String response) {
                Intrinsics.checkNotNullParameter(response, "response");
                RelativeLayout relativeLayout = loadingLayout;
                if (relativeLayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loading");
                }
                relativeLayout.setVisibility(View.GONE);
                if (mainLayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mLayMain");
                }
                // Success restores the list view and the add button and closes any open action
                // menu before parsing.
                mainLayout.setVisibility(View.VISIBLE);
                if (addGeofenceButton == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("buttonAgregarGeocerca");
                }
                addGeofenceButton.setVisibility(View.VISIBLE);
                if (geoMenuLayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("llMenuGeo");
                }
                geoMenuLayout.setVisibility(View.GONE);
                // Stored before parsing, so a response that parseGeofences then rejects is still
                // what onSaveInstanceState saves.
                lastResponse = response;
                parseGeofences(lastResponse);
            }
        };

        FilteredGeofenceRequest filteredRequest = new FilteredGeofenceRequest(IoScheduler.get(), MainThreadScheduler.get());
        MobileDevice petDevice2 = petDevice;
        Intrinsics.checkNotNull(petDevice2);
        // Filter JSON with two conditions, a MetaData LIKENOT polyline entry and the account id;
        // for example cuentaId 42 ends the array with {"property":"cuentaId","value":42}, the
        // number left unquoted.
        filteredRequest.setFilter("[{\"property\":\"MetaData:LIKENOT\",\"value\":\"polyline\"},{\"property\":\"cuentaId\",\"value\":" + petDevice2.getCuentaId() + "}]");
        filteredRequest.execute(subscriber);
    }

    /**
     * Static shortcut to factory.newInstanceForPet with the same arguments.
     */
    public static final GeofenceFragment newInstanceForPet(MobileDevice dispositivoAWCC, boolean isPet) {
        return factory.newInstanceForPet(dispositivoAWCC, isPet);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (petDevice != null) {
            if (mainLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mLayMain");
            }
            mainLayout.setVisibility(View.VISIBLE);
            if (noAvailableText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTxtNoAvailable");
            }
            noAvailableText.setVisibility(View.GONE);
            loadGeofences();
            return;
        }
        // Group-enabled devices other than this one have no geofences to show
        if (device != null && (device.getGroupEnabled() != 1 || Intrinsics.areEqual(device.getImei(), DeviceUtils.getDeviceId(getActivity())))) {
            if (mainLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mLayMain");
            }
            mainLayout.setVisibility(View.VISIBLE);
            if (noAvailableText == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTxtNoAvailable");
            }
            noAvailableText.setVisibility(View.GONE);
            fetchGeofences();
            return;
        }

        // Neither branch applies: only the not-available text shows, and the list and add button
        // are hidden.
        TextView textView5 = noAvailableText;
        if (textView5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mTxtNoAvailable");
        }
        textView5.setVisibility(View.VISIBLE);
        if (mainLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mLayMain");
        }
        mainLayout.setVisibility(View.GONE);
        CardView cardView2 = addGeofenceButton;
        if (cardView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonAgregarGeocerca");
        }
        cardView2.setVisibility(View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle state) {
        Intrinsics.checkNotNullParameter(state, "outState");
        state.putString("EXTRA_RESPONSE", lastResponse);
        state.putParcelable("EXTRA_DEVICE_OBJECT", device);
        state.putParcelable("EXTRA_DEVICE_OBJECT_PET", petDevice);
        state.putBoolean("EXTRA_IS_PET", isPet);
        super.onSaveInstanceState(state);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(view, "view");
        super.onViewCreated(view, savedInstanceState);
        GeofencesFragmentBinding inflate = binding;
        if (inflate == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            inflate = null;
        }
        TextView textView = inflate.flaGeocercasTxtNoavailable;
        Intrinsics.checkNotNullExpressionValue(textView, "binding.fraGeocercasTxtNoavailable");
        noAvailableText = textView;

        GeofencesFragmentBinding inflate2 = binding;
        if (inflate2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            inflate2 = null;
        }
        LinearLayout linearLayout = inflate2.flaGeocercasLayMain;
        Intrinsics.checkNotNullExpressionValue(linearLayout, "binding.fraGeocercasLayMain");
        mainLayout = linearLayout;

        // The retry and loading views are looked up by id on the root view rather than taken from
        // binding.
        View findViewById = view.findViewById(R.id.view_retry);
        Intrinsics.checkNotNullExpressionValue(findViewById, "view.findViewById(R.id.view_retry)");
        retryLayout = (RelativeLayout) findViewById;

        View findViewById2 = view.findViewById(R.id.btn_retry);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "view.findViewById(R.id.btn_retry)");
        retryButton = (AppCompatButton) findViewById2;

        GeofencesFragmentBinding inflate3 = binding;
        if (inflate3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            inflate3 = null;
        }
        ImageView imageView = inflate3.btnCerrar;
        Intrinsics.checkNotNullExpressionValue(imageView, "binding.btnCerrar");
        closeButton = imageView;

        GeofencesFragmentBinding inflate4 = binding;
        if (inflate4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            inflate4 = null;
        }
        LinearLayout linearLayout2 = inflate4.llMenuGeo;
        Intrinsics.checkNotNullExpressionValue(linearLayout2, "binding.llMenuGeo");
        geoMenuLayout = linearLayout2;

        GeofencesFragmentBinding inflate5 = binding;
        if (inflate5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            inflate5 = null;
        }
        LinearLayout linearLayout3 = inflate5.llDelGeo;
        Intrinsics.checkNotNullExpressionValue(linearLayout3, "binding.llDelGeo");
        deleteGeoLayout = linearLayout3;

        GeofencesFragmentBinding inflate6 = binding;
        if (inflate6 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            inflate6 = null;
        }
        LinearLayout linearLayout4 = inflate6.llEditName;
        Intrinsics.checkNotNullExpressionValue(linearLayout4, "binding.llEditName");
        editNameLayout = linearLayout4;

        GeofencesFragmentBinding inflate7 = binding;
        if (inflate7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            inflate7 = null;
        }
        LinearLayout linearLayout5 = inflate7.llEditGeo;
        Intrinsics.checkNotNullExpressionValue(linearLayout5, "binding.llEditGeo");
        editGeoLayout = linearLayout5;

        GeofencesFragmentBinding inflate8 = binding;
        if (inflate8 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            inflate8 = null;
        }
        LinearLayout linearLayout6 = inflate8.llTypeGeo;
        Intrinsics.checkNotNullExpressionValue(linearLayout6, "binding.llTypeGeo");
        typeGeoLayout = linearLayout6;

        GeofencesFragmentBinding inflate9 = binding;
        if (inflate9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            inflate9 = null;
        }
        CardView cardView = inflate9.buttonAgregarGeocerca;
        Intrinsics.checkNotNullExpressionValue(cardView, "binding.buttonAgregarGeocerca");
        addGeofenceButton = cardView;

        GeofencesFragmentBinding inflate10 = binding;
        if (inflate10 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            inflate10 = null;
        }
        TextView textView2 = inflate10.tvConfigurarGeo;
        Intrinsics.checkNotNullExpressionValue(textView2, "binding.tvConfigurarGeo");
        configureGeoText = textView2;
        if (closeButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("btnCerrar");
        }
        // Each listener passes this fragment to a static handler, so handlers read the current
        // field values at click time.
        closeButton.setOnClickListener(view2 -> onCloseClick(GeofenceFragment.this, view2));
        LinearLayout linearLayout7 = deleteGeoLayout;
        if (linearLayout7 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("llDelGeo");
        }
        linearLayout7.setOnClickListener(view2 -> onDeleteClick(GeofenceFragment.this, view2));
        LinearLayout linearLayout9 = editNameLayout;
        if (linearLayout9 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("llEditName");
        }
        linearLayout9.setOnClickListener(view2 -> onEditNameClick(GeofenceFragment.this, view2));
        LinearLayout linearLayout11 = editGeoLayout;
        if (linearLayout11 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("llEditGeo");
        }
        linearLayout11.setOnClickListener(view2 -> onEditGeoClick(GeofenceFragment.this, view2));
        LinearLayout linearLayout13 = typeGeoLayout;
        if (linearLayout13 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("llTypeGeo");
        }
        linearLayout13.setOnClickListener(view2 -> onTypeGeoClick(GeofenceFragment.this, view2));
        AppCompatButton appCompatButton = retryButton;
        if (appCompatButton == null) {
            Intrinsics.throwUninitializedPropertyAccessException("reintentarButton");
        }
        appCompatButton.setOnClickListener(view2 -> onRetryClick(GeofenceFragment.this, view2));

        View findViewById3 = view.findViewById(R.id.listGeocercas);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "view.findViewById(R.id.listGeocercas)");
        geofenceRecycler = (RecyclerView) findViewById3;
        if (geofenceRecycler == null) {
            Intrinsics.throwUninitializedPropertyAccessException("rvGeofence");
        }
        geofenceRecycler.setLayoutManager(new LinearLayoutManager(requireContext()));
        // Enables long-press context menus on the list; onContextItemSelected handles the chosen
        // item.
        registerForContextMenu(geofenceRecycler);
        CardView cardView2 = addGeofenceButton;
        if (cardView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("buttonAgregarGeocerca");
        }
        cardView2.setOnClickListener(view2 -> onAddGeofenceClick(GeofenceFragment.this, view2));
        View findViewById4 = view.findViewById(R.id.view_loading);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "view.findViewById(R.id.view_loading)");
        RelativeLayout relativeLayout = (RelativeLayout) findViewById4;
        loadingLayout = relativeLayout;
        if (relativeLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loading");
        }
        relativeLayout.setVisibility(View.GONE);
    }

    /**
     * Also used by the failure paths when they rebuild an empty adapter.
     */
    public final GeofenceAdapter.GeofenceAdapterListener getAdapterListener() {
        return adapterListener;
    }

    /**
     * Without isPet, it closes this screen inside the parent by hiding the parent's flMoviles view
     * and showing cvConfView; the parent must be a ParentContainerFragment or null, otherwise the
     * cast throws ClassCastException. With isPet, a press while the action menu is shown closes
     * the menu, and a press with no menu pops the parent back stack.
     */
    private static final void onCloseClick(GeofenceFragment geofenceFragment, View it) {
        Intrinsics.checkNotNullParameter(geofenceFragment, "geofenceFragment");
        View view4 = null;
        if (!geofenceFragment.isPet) {
            ParentContainerFragment fragment = (ParentContainerFragment) geofenceFragment.getParentFragment();
            View view = fragment != null ? fragment.getView() : null;
            View view2 = null;
            if (view != null) {
                view2 = view.findViewById(R.id.flMoviles);
            }
            if (view2 != null) {
                view2.setVisibility(View.GONE);
            }
            if (fragment != null) {
                View view3 = fragment.getView();
                if (view3 != null) {
                    view4 = view3.findViewById(R.id.cvConfView);
                }
            }
            // No cvConfView was found, so there is nothing to show.
            if (view4 == null) {
                return;
            }
        } else {
            LinearLayout linearLayout = geofenceFragment.geoMenuLayout;
            if (linearLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("llMenuGeo");
            }
            if (!linearLayout.isShown()) {
                geofenceFragment.getParentFragmentManager().popBackStack();
                return;
            }
            LinearLayout linearLayout3 = geofenceFragment.geoMenuLayout;
            if (linearLayout3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("llMenuGeo");
            }
            linearLayout3.setVisibility(View.GONE);
            LinearLayout linearLayout5 = geofenceFragment.mainLayout;
            if (linearLayout5 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mLayMain");
            }
            linearLayout5.setVisibility(View.VISIBLE);
            CardView cardView = geofenceFragment.addGeofenceButton;
            if (cardView == null) {
                Intrinsics.throwUninitializedPropertyAccessException("buttonAgregarGeocerca");
            } else {
                view4 = cardView;
            }
        }
        // view4 is cvConfView in the first branch and the add button in the second.
        view4.setVisibility(View.VISIBLE);
    }

    /**
     * Pet accounts delete through deletePetGeofence with the geofence object; otherwise
     * deleteGeofenceAt takes the index and sends a DELETE by id.
     */
    private static final void onDeleteClick(GeofenceFragment geofenceFragment, View it) {
        Intrinsics.checkNotNullParameter(geofenceFragment, "geofenceFragment");
        if (geofenceFragment.petDevice != null) {
            Geofence geocerca = geofenceFragment.geofenceList.get(geofenceFragment.selectedIndex);
            Intrinsics.checkNotNullExpressionValue(geocerca, "geofenceList[itemSelected]");
            geofenceFragment.deletePetGeofence(geocerca);
            return;
        }
        geofenceFragment.deleteGeofenceAt(geofenceFragment.selectedIndex);
    }

    /**
     * The three menu entries differ only in the STEP passed to openEditFragment: 1 here, 2 and 3
     * in the two handlers below.
     */
    private static final void onEditNameClick(GeofenceFragment geofenceFragment, View it) {
        Intrinsics.checkNotNullParameter(geofenceFragment, "geofenceFragment");
        geofenceFragment.openEditFragment(1);
    }

    private static final void onEditGeoClick(GeofenceFragment geofenceFragment, View it) {
        Intrinsics.checkNotNullParameter(geofenceFragment, "geofenceFragment");
        geofenceFragment.openEditFragment(2);
    }

    private static final void onTypeGeoClick(GeofenceFragment geofenceFragment, View it) {
        Intrinsics.checkNotNullParameter(geofenceFragment, "geofenceFragment");
        geofenceFragment.openEditFragment(3);
    }

    /**
     * Retry picks fetchGeofences when device is set; otherwise it runs loadGeofences, which needs
     * petDevice.
     */
    private static final void onRetryClick(GeofenceFragment geofenceFragment, View it) {
        Intrinsics.checkNotNullParameter(geofenceFragment, "geofenceFragment");
        if (geofenceFragment.device != null) {
            geofenceFragment.fetchGeofences();
        } else {
            geofenceFragment.loadGeofences();
        }
    }

    /**
     * Opens an empty CrearGeocercaFragment seeded only with the owner: the pet account id with
     * IS_PET true, or the device IMEI. One of petDevice or device must be set, or checkNotNull
     * throws. As in openEditFragment, navigation follows isPet.
     */
    private static final void onAddGeofenceClick(GeofenceFragment geofenceFragment, View it) {
        Intrinsics.checkNotNullParameter(geofenceFragment, "geofenceFragment");
        Fragment crearGeocercaFragment = new CrearGeocercaFragment();
        Bundle args = new Bundle();
        if (geofenceFragment.petDevice != null) {
            MobileDevice mobileDevice = geofenceFragment.petDevice;
            Intrinsics.checkNotNull(mobileDevice);
            args.putInt("CUENTA_ID", mobileDevice.getCuentaId());
            args.putBoolean("IS_PET", true);
        } else {
            Device device = geofenceFragment.device;
            Intrinsics.checkNotNull(device);
            args.putString("IMEI", device.getImei());
        }
        crearGeocercaFragment.setArguments(args);
        if (!geofenceFragment.isPet) {
            ParentContainerFragment.ParentNavigator parentNavigator = ParentContainerFragment.navigator;
            FragmentManager parentFragmentManager = geofenceFragment.getParentFragmentManager();
            Intrinsics.checkNotNullExpressionValue(parentFragmentManager, "parentFragmentManager");
            parentNavigator.showFragment(parentFragmentManager, crearGeocercaFragment);
            return;
        }
        ModuleStatusFragment.Companion companion = ModuleStatusFragment.Companion;
        FragmentManager parentFragmentManager2 = geofenceFragment.getParentFragmentManager();
        Intrinsics.checkNotNullExpressionValue(parentFragmentManager2, "parentFragmentManager");
        companion.replaceFragment(parentFragmentManager2, crearGeocercaFragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        // A geofence added or edited in CrearGeocercaFragment is pushed to the device, as after a
        // delete.
        getParentFragmentManager().setFragmentResultListener(CrearGeocercaFragment.SAVED, this, (key, result) -> {
            // Only device-backed screens push, since sendPushUpdate requires device; with this
            // fragment as lifecycle owner the listener is removed when the fragment is destroyed.
            if (device != null) {
                sendPushUpdate();
            }
        });
        if (savedInstanceState != null) {
            device = (Device) savedInstanceState.getParcelable("EXTRA_DEVICE_OBJECT");
            petDevice = (MobileDevice) savedInstanceState.getParcelable("EXTRA_DEVICE_OBJECT_PET");
            isPet = savedInstanceState.getBoolean("EXTRA_IS_PET");
            String string = savedInstanceState.getString("EXTRA_RESPONSE");
            // Holds because onSaveInstanceState always writes lastResponse, which never holds
            // null.
            Intrinsics.checkNotNull(string);
            lastResponse = string;
            return;
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            device = (Device) arguments.getParcelable("EXTRA_DEVICE_OBJECT");
            petDevice = (MobileDevice) arguments.getParcelable("EXTRA_DEVICE_OBJECT_PET");
            isPet = arguments.getBoolean("EXTRA_IS_PET");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Intrinsics.checkNotNullParameter(inflater, "inflater");
        GeofencesFragmentBinding inflate = GeofencesFragmentBinding.inflate(inflater, container, false);
        Intrinsics.checkNotNullExpressionValue(inflate, "inflate(inflater, container, false)");
        binding = inflate;
        if (binding == null) {
            Intrinsics.throwUninitializedPropertyAccessException("binding");
            inflate = null;
        }
        RelativeLayout root = inflate.getRoot();
        Intrinsics.checkNotNullExpressionValue(root, "binding.root");
        return root;
    }

    /**
     * Parses a {"rows":[...]} object into a new list, passing each row and the pet flag to
     * Geofence.parseJson. The first row it rejects shows retry and returns, leaving geofenceList
     * and the current adapter as they were; any exception, such as a missing rows key, does the
     * same. On success the list is swapped in, sorted by name ignoring case, and a new adapter is
     * built while an activity is attached.
     */
    public final void parseGeofences(String response) {
        try {
            ArrayList<Geofence> parsed = new ArrayList<>();
            JSONArray array = new JSONObject(response).getJSONArray("rows");
            int length = array.length();
            for (int i = 0; i < length; i++) {
                Geofence geocerca = new Geofence();
                JSONObject jSONObject = array.getJSONObject(i);
                boolean parseJson = geocerca.parseJson(jSONObject, petDevice != null);
                if (!parseJson) {
                    RelativeLayout relativeLayout2 = retryLayout;
                    if (relativeLayout2 == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("reintentarLayout");
                    }
                    relativeLayout2.setVisibility(View.VISIBLE);
                    return;
                }
                parsed.add(geocerca);
            }
            // Swapped in only after every row has parsed, so a partial list is never shown.
            geofenceList = parsed;
            if (geofenceRecycler == null) {
                Intrinsics.throwUninitializedPropertyAccessException("rvGeofence");
            }
            // Sorted before the adapter is built on it, so row positions match list indices; for
            // example names b, A, c become A, b, c.
            Collections.sort(geofenceList, new GeofenceNameComparator());
            // Without an activity the sorted list is kept but no adapter is set.
            if (getActivity() != null) {
                GeofenceAdapter adapter = new GeofenceAdapter(geofenceList, petDevice != null);
                adapter.setListener(adapterListener);
                if (geofenceRecycler == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("rvGeofence");
                }
                geofenceRecycler.setAdapter(adapter);
                // An empty result shows the configure hint in place of rows.
                if (geofenceList.size() == 0) {
                    TextView textView = configureGeoText;
                    if (textView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("tvConfigurarGeo");
                    }
                    textView.setVisibility(View.VISIBLE);
                    return;
                }
                if (configureGeoText == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("tvConfigurarGeo");
                }
                configureGeoText.setVisibility(View.GONE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            RelativeLayout relativeLayout3 = retryLayout;
            if (relativeLayout3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("reintentarLayout");
            }
            relativeLayout3.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Intrinsics.checkNotNullParameter(item, "item");
        Object menuInfo = item.getMenuInfo();
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        if (item.getItemId() == 0) {
            Intrinsics.checkNotNull(info);
            deleteGeofenceAt(info.position);
        }
        return true;
    }

    /**
     * Device load: a GET of up to 1000 geofences filtered by the device IMEI, sent in
     * RequestMode.HYBRID; device must be non-null. The callback hides the spinner, then parses on
     * success or clears the list and shows retry on failure, each only while an activity is
     * attached.
     */
    public final void fetchGeofences() {
        RelativeLayout relativeLayout = retryLayout;
        if (relativeLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("reintentarLayout");
        }
        relativeLayout.setVisibility(View.GONE);
        RelativeLayout relativeLayout3 = loadingLayout;
        if (relativeLayout3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loading");
        }
        relativeLayout3.setVisibility(View.VISIBLE);
        RenvaTroApplication.Companion companion = RenvaTroApplication.Companion;
        String port = String.valueOf(companion.getAppServerData().getPort());
        String host = companion.getAppServerData().getHost();
        Device dispositivo = device;
        Intrinsics.checkNotNull(dispositivo);
        // For example IMEI 123 gives the filter [{"property":"Imei","value":"123"}], URI-encoded
        // and placed after limit=1000&filter=, with the cache-buster parameter appended after it.
        String sb = host + ":" + port + "/rest/smarttrackgeofense/?limit=1000&filter=" +
                Uri.encode("[{\"property\":\"Imei\",\"value\":\"" + dispositivo.getImei() + "\"}]");
        String url = sb + FileUtils.getCacheBusterParam(false);
        companion.getAppConfig().getToken();
        Log.i("GEOFENCES", url);
        new HttpGetRequest(url, new ResultCallback() {
            @Override
            public void onResult(boolean success, String response) {
                Intrinsics.checkNotNullParameter(response, "response");
                RelativeLayout relativeLayout = loadingLayout;
                if (relativeLayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loading");
                }
                relativeLayout.setVisibility(View.GONE);
                // lastResponse and the list change only while attached; a response that arrives
                // after detaching is dropped.
                if (success) {
                    Context activity = getActivity();
                    if (activity != null) {
                        lastResponse = response;
                        parseGeofences(response);
                    }
                    return;
                }
                Context activity2 = getActivity();
                if (activity2 != null) {
                    geofenceList = new ArrayList<>();
                    GeofenceAdapter adapter = new GeofenceAdapter(geofenceList, petDevice != null);
                    adapter.setListener(getAdapterListener());
                    if (geofenceRecycler == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("rvGeofence");
                    }
                    geofenceRecycler.setAdapter(adapter);
                    if (retryLayout == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("reintentarLayout");
                    }
                    retryLayout.setVisibility(View.VISIBLE);
                }
            }
        }, RequestMode.HYBRID).execute();
    }

    /**
     * Sends a DELETE for one device geofence by id. index must be valid for geofenceList, or get
     * throws before any request. On success it shows a toast, reloads through fetchGeofences,
     * calls sendPushUpdate to notify the device and closes the action menu; on failure it shows
     * only an error toast. device must be non-null for the push step.
     */
    protected final void deleteGeofenceAt(int index) {
        Geofence geocerca = geofenceList.get(index);
        Intrinsics.checkNotNullExpressionValue(geocerca, "geofenceList[index]");
        Geofence geocerca2 = geocerca;
        RelativeLayout relativeLayout = loadingLayout;
        if (relativeLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loading");
        }
        relativeLayout.setVisibility(View.VISIBLE);
        RenvaTroApplication.Companion companion = RenvaTroApplication.Companion;
        String port = String.valueOf(companion.getAppServerData().getPort());
        String host = companion.getAppServerData().getHost();
        companion.getAppConfig().getToken();
        String url = host + ":" + port + "/rest/smarttrackgeofense/" +
                geocerca2.getId() + FileUtils.getCacheBusterParam(true);
        new HttpDeleteRequest(url, new ResultCallback() {
            @Override
            public void onResult(boolean success, String response) {
                Intrinsics.checkNotNullParameter(response, "response");
                RelativeLayout relativeLayout = loadingLayout;
                if (relativeLayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loading");
                }
                relativeLayout.setVisibility(View.GONE);
                if (success) {
                    Context activity = getActivity();
                    if (activity != null) {
                        Toast.makeText(getActivity(), R.string.delete_geofence_ok, Toast.LENGTH_LONG).show();
                        fetchGeofences();
                        sendPushUpdate();
                        LinearLayout linearLayout = geoMenuLayout;
                        if (linearLayout == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("llMenuGeo");
                        }
                        // Returns the screen to the list state that onItemClick left.
                        linearLayout.setVisibility(View.GONE);
                        View layMain = mainLayout;
                        if (layMain == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("mLayMain");
                        }
                        layMain.setVisibility(View.VISIBLE);
                        CardView cardView = addGeofenceButton;
                        if (cardView == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("buttonAgregarGeocerca");
                        }
                        cardView.setVisibility(View.VISIBLE);
                    }
                } else {
                    Context activity2 = getActivity();
                    if (activity2 != null) {
                        Toast.makeText(getActivity(), R.string.delete_geofence_error, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }, RequestMode.HYBRID).execute();
    }

    /**
     * Deletes a pet-account geofence by passing its id to TokenTimedRequest through setToken. On
     * success it reloads with loadGeofences and closes the action menu; on error it shows only a
     * toast. This path sends no push update.
     */
    protected final void deletePetGeofence(Geofence geocerca) {
        Intrinsics.checkNotNullParameter(geocerca, "geocerca");
        RelativeLayout relativeLayout = loadingLayout;
        if (relativeLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("loading");
        }
        relativeLayout.setVisibility(View.VISIBLE);

        BannerSubscriber<String> subscriber = new BannerSubscriber<String>() {
            @Override
            public void onComplete() {
            }

            @Override
            public void onError(Throwable e) {
                Intrinsics.checkNotNullParameter(e, "e");
                RelativeLayout relativeLayout = loadingLayout;
                if (relativeLayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loading");
                }
                relativeLayout.setVisibility(View.GONE);
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.delete_geofence_error, Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onNext(String response) {
                Intrinsics.checkNotNullParameter(response, "response");
                RelativeLayout relativeLayout = loadingLayout;
                if (relativeLayout == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("loading");
                }
                relativeLayout.setVisibility(View.GONE);
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), R.string.delete_geofence_ok, Toast.LENGTH_LONG).show();
                    loadGeofences();
                    LinearLayout linearLayout = geoMenuLayout;
                    if (linearLayout == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("llMenuGeo");
                    }
                    linearLayout.setVisibility(View.GONE);
                    View layMain = mainLayout;
                    if (layMain == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("mLayMain");
                    }
                    layMain.setVisibility(View.VISIBLE);
                    CardView cardView = addGeofenceButton;
                    if (cardView == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("buttonAgregarGeocerca");
                    }
                    cardView.setVisibility(View.VISIBLE);
                }
            }
        };

        TokenTimedRequest service = new TokenTimedRequest(IoScheduler.get(), MainThreadScheduler.get());
        service.setToken(geocerca.getId());
        service.execute(subscriber);
    }

    /**
     * PUT of one geofence's full JSON to the same id URL that delete uses; polygons are serialized
     * with toJsonPolygon and other types with toJson. It runs after the enabled flag has already
     * changed locally, so the item holds the new state before the server answers.
     */
    private final void updateGeofence(Geofence geocerca) {
        RenvaTroApplication.Companion companion = RenvaTroApplication.Companion;
        String port = String.valueOf(companion.getAppServerData().getPort());
        String url = companion.getAppServerData().getHost() + ":" + port + "/rest/smarttrackgeofense/" +
                geocerca.getId() + FileUtils.getCacheBusterParam(true);
        Log.d(TAG, "Geofence json: " + geocerca.toJson());
        String token = companion.getAppConfig().getToken();
        String object;
        if (Intrinsics.areEqual(geocerca.getType(), "polygon")) {
            object = geocerca.toJsonPolygon().toString();
        } else {
            object = geocerca.toJson().toString();
        }
        String json = object;
        Intrinsics.checkNotNullExpressionValue(json, "if (geocerca.type == \"po…cerca.toJson().toString()");
        new HttpPutStringRequest(url, "application/json", json, token, new ResultCallback() {
            @Override
            public void onResult(boolean success, String response) {
                Intrinsics.checkNotNullParameter(response, "response");
                if (success) {
                    Context context = getContext();
                    if (context != null) {
                        Toast.makeText(context, context.getString(R.string.edit_geofence_ok), Toast.LENGTH_LONG).show();
                        // On success every geofence in geofenceList is handed to
                        // GeofenceHelper.addGeofences, not just the one that changed.
                        GeofenceHelper pgHelp = new GeofenceHelper(context);
                        pgHelp.addGeofences(geofenceList);
                    }
                } else {
                    // The toggle is undone locally so the item matches the server.
                    geocerca.setEnabled(geocerca.getEnabled() == 1 ? 0 : 1);
                    Context context = getContext();
                    if (context != null) {
                        Toast.makeText(context, context.getString(R.string.edit_geofence_error), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }).execute();
    }

    /**
     * Asks the tracked device to refresh after a geofence change. If device has a push token and
     * is not this phone, it posts a p_push_queue entry whose ppq_msg carries a data message with
     * action UPDATE_LOGIN addressed to that token. If device is this phone, with or without a
     * token, it calls the host's login instead. A device that is not this phone and has no token
     * gets nothing; device must be non-null.
     */
    private final void sendPushUpdate() {
        Device dispositivo = device;
        Intrinsics.checkNotNull(dispositivo);
        if (dispositivo.getPushToken() != null) {
            Device dispositivo2 = device;
            Intrinsics.checkNotNull(dispositivo2);
            if (!Intrinsics.areEqual(dispositivo2.getImei(), DeviceUtils.getDeviceId(getContext()))) {
                JSONObject json = new JSONObject();
                try {
                    // Fixed queue fields; only ppq_msg varies with the target.
                    json.put("Name", "");
                    json.put("ppq_estado", 0);
                    StringBuilder sb = new StringBuilder();
                    // For example token abc produces a message ending in "to":"abc"}.
                    sb.append("{\"data\":{\"action\":\"UPDATE_LOGIN\"},\"notification\":{\"content_available\":true},\"to\":\"");
                    Device dispositivo3 = device;
                    Intrinsics.checkNotNull(dispositivo3);
                    sb.append(dispositivo3.getPushToken());
                    sb.append("\"}");
                    json.put("ppq_msg", sb.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                RenvaTroApplication.Companion companion = RenvaTroApplication.Companion;
                String port = String.valueOf(companion.getAppServerData().getPort());
                String url = companion.getAppServerData().getHost() + ":" + port + "/rest/p_push_queue/" +
                        FileUtils.getCacheBusterParam(true);
                Log.i("PUSH REQUEST", url);
                String token = companion.getAppConfig().getToken();
                // Exceptions from building or starting the request are swallowed, and returning
                // skips the login check below, which could not match here because this branch is
                // for another device.
                try {
                    new HttpPostStringRequest(url, "application/json", json.toString(), token, new PushRequestCallback()).execute();
                    return;
                } catch (Exception e2) {
                    return;
                }
            }
        }
        Device dispositivo4 = device;
        Intrinsics.checkNotNull(dispositivo4);
        if (Intrinsics.areEqual(dispositivo4.getImei(), DeviceUtils.getDeviceId(getContext()))) {
            RenvaTroApplication.Companion.getHost().login();
        }
    }

    /**
     * Builds fragments with the argument keys that onCreate reads.
     */
    public static final class Factory {
        private Factory() {
        }

        /**
         * The marker argument is ignored; this constructor only lets the outer class create its
         * static instance.
         */
        public Factory(DefaultConstructorMarker $constructor_marker) {
            this();
        }

        /**
         * Device screen: stores the device and sets EXTRA_IS_PET true, so its editors open through
         * ModuleStatusFragment.replaceFragment.
         */
        public final GeofenceFragment newInstanceForDevice(Device device) {
            GeofenceFragment fragment = new GeofenceFragment();
            Bundle args = new Bundle();
            args.putParcelable("EXTRA_DEVICE_OBJECT", device);
            args.putBoolean("EXTRA_IS_PET", true);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * Pet-account screen; isPet is passed through as given, so navigation can take either
         * route.
         */
        public final GeofenceFragment newInstanceForPet(MobileDevice dispositivoAWCC, boolean isPet) {
            GeofenceFragment fragment = new GeofenceFragment();
            Bundle args = new Bundle();
            args.putParcelable("EXTRA_DEVICE_OBJECT_PET", dispositivoAWCC);
            args.putBoolean("EXTRA_IS_PET", isPet);
            fragment.setArguments(args);
            return fragment;
        }
    }
}
