package container;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.renvatro.android.smartpanicsNG.domain.awcc.MobileDevice;
import com.renvatro.android.smartpanicsNG.features.tvehicles.ControlParkingModeActivity;
import com.renvatro.android.smartpanicsNG.features.tvehicles.FiltroEstadoMovilesCuentaActivity;
import com.renvatro.android.smartpanicsNG.features.tvehicles.FiltroMovilesCuentaActivity;
import com.smartpanics.android.protegida.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import app.model.StateHolder;
import app.remote.ParamsUseCase;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Host of the vehicles tab: a configuration card and a panel (flMoviles) where the screens of the
 * tab open, one over the other, through the navigator. The card opens parking mode and the two
 * filters for the account's vehicles; the filters they return are kept for their next opening.
 */
public class ParentContainerFragment extends Fragment {

    private static final int DEVICE_FILTER = 1, STATE_FILTER = 2;
    private int opened;

    /** The vehicles (JSON rows), one filter holder a vehicle, and the checked state indexes. */
    private String devices = "[]", selectedFilters = "[]", selectedStates = "[]";

    public interface ParentNavigator {
        void showFragment(FragmentManager fragmentManager, Fragment fragment);
    }

    /** Opens a screen in the panel of the container that owns the given fragment manager. */
    public static final ParentNavigator navigator = (fragmentManager, fragment) ->
            fragmentManager.beginTransaction().replace(R.id.flMoviles, fragment).addToBackStack(null).commit();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_parent_container, container, false);
        view.findViewById(R.id.btnParkingMode).setOnClickListener(v -> open(ControlParkingModeActivity.class, "DEVICES", devices, selectedFilters, 0));
        view.findViewById(R.id.btnFilterMoviles).setOnClickListener(v -> open(FiltroMovilesCuentaActivity.class, "DEVICES", devices, selectedFilters, DEVICE_FILTER));
        view.findViewById(R.id.btnFilterEstados).setOnClickListener(v -> {
            List<Map<String, String>> states = new ArrayList<>();
            for (String state : getResources().getStringArray(R.array.vehicle_states)) states.add(Collections.singletonMap("nombre", state));
            open(FiltroEstadoMovilesCuentaActivity.class, "STATES", new Gson().toJson(states), selectedStates, STATE_FILTER);
        });
        return view;
    }

    /** Loads the vehicles again each time the tab comes back (parking mode changes them); each keeps its filter. */
    @Override
    public void onResume() {
        super.onResume();
        new ParamsUseCase(Schedulers.io(), AndroidSchedulers.mainThread()).execute(new DisposableObserver<Object>() {
            @Override
            public void onNext(Object answer) {
                Gson gson = new Gson();
                JsonElement rows = gson.toJsonTree(answer).getAsJsonObject().get("rows");
                StateHolder[] kept = gson.fromJson(selectedFilters, StateHolder[].class);
                List<StateHolder> filters = new ArrayList<>();
                for (MobileDevice device : gson.fromJson(rows, MobileDevice[].class)) {
                    filters.add(new StateHolder(device));
                    for (StateHolder old : kept) if (Objects.equals(old.getDevice().getMovilId(), device.getMovilId())) filters.get(filters.size() - 1).setCount(old.getCount());
                }
                devices = rows.toString();
                selectedFilters = gson.toJson(filters);
            }

            @Override
            public void onError(Throwable e) {
                if (getContext() != null) Toast.makeText(getContext(), R.string.connection_error_android, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /** Home hands the result of request 8889745 (on RESULT_OK) to the page shown: the filter opened last takes it. */
    private void open(Class<? extends Activity> screen, String listKey, String list, String filters, int which) {
        opened = which;
        requireActivity().startActivityForResult(new Intent(requireContext(), screen).putExtra(listKey, list).putExtra("SELECTED_FILTERS", filters), 8889745);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (opened == DEVICE_FILTER) selectedFilters = data.getStringExtra("SELECTED_FILTERS");
        if (opened == STATE_FILTER) selectedStates = data.getStringExtra("SELECTED_FILTERS");
    }
}
