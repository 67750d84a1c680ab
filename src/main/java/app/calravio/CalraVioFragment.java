package app.calravio;

import android.os.BaseBundle;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ui.binding.SmartCalraVioBinding;

import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.domain.Device;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Read-only view of one device, parsed from the JSON string in the "INFO" argument. The account
 * name comes from the "NOMBRE_CUENTA" argument.
 */
public final class CalraVioFragment extends Fragment {

    public static final Companion companion = new Companion();
    private static final String TAG = CalraVioFragment.class.getSimpleName();

    private SmartCalraVioBinding binding;
    private Device smartPanic;

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            smartPanic = new Device();
            BaseBundle arguments = Y();
            String info = arguments != null ? arguments.getString("INFO") : null;
            // Missing arguments or a missing INFO parse as "{}", so the Device is filled from an
            // empty object instead of failing.
            JSONObject jSONObject = new JSONObject(info != null ? info : "{}");
            (smartPanic).parseJson(jSONObject);
        } catch (final JSONException e) {
            // A JSONException skips showDetails entirely, so no field is set from partial data.
            e.printStackTrace();
            s0().c1();
            return;
        }
        // onCreateView has already set binding by this point, and smartPanic has been parsed.
        showDetails();
    }

    private final void showDetails() {
        binding.titleText.setText((smartPanic).getNombre());
        binding.accountNameText.setText(Y() != null ? Y().getString("NOMBRE_CUENTA") : null);
        binding.backButton.setOnClickListener(view -> onBackClick(this, view));
        binding.phoneText.setText((smartPanic).getTelefono());
        binding.imeiText.setText((smartPanic).getImei());
        binding.nameText.setText((smartPanic).getNombre());
        binding.awccUserText.setText((smartPanic).getAwccUser());
        // 0 = unavailable, 1 = available but off, 2 = available and on
        binding.trackingStateText.setText((smartPanic).getTrackingEnabled() != 0 ? (smartPanic).getTrackingEnabled() != 1 ? (smartPanic).getTrackingEnabled() != 2 ? "" : getString(R.string.available_on) : getString(R.string.available_off) : getString(R.string.unavailable));
        TextView textView = binding.trackingDistanceText;
        Locale locale = Locale.US;
        String str = "%dm";
        Object[] array = new Object[]{(smartPanic).getTrackingDistance()};
        // Locale.US keeps the digits ASCII. For example, distance 150 shows "150m" and time 5
        // shows "5'".
        String fmt = String.format(locale, str, Arrays.copyOf(array, array.length));
        textView.setText(fmt);
        textView = binding.trackingTimeText;
        locale = Locale.US;
        str = "%d'";
        array = new Object[]{(smartPanic).getTrackingTime()};
        fmt = String.format(locale, str, Arrays.copyOf(array, array.length));
        textView.setText(fmt);
        // Only 0 means "no"; any other value means "yes". The visibility rows below use the same
        // zero test.
        binding.groupEnabledText.setText(getString((smartPanic).getGroupEnabled() == 0 ? R.string.no : R.string.yes));
        binding.groupMaxText.setText(String.valueOf((smartPanic).getGroupMax()));
        binding.panicButtonVisibilityText.setText((smartPanic).getBtnHomePanico() == 0 ? getString(R.string.hidden) : getString(R.string.visible));
        binding.assistanceButtonVisibilityText.setText((smartPanic).getBtnHomeAsistencia() == 0 ? getString(R.string.hidden) : getString(R.string.visible));
        binding.fireButtonVisibilityText.setText((smartPanic).getBtnHomeFuego() == 0 ? getString(R.string.hidden) : getString(R.string.visible));
        binding.onTheWayButtonVisibilityText.setText((smartPanic).getBtnHomeEnCamino() == 0 ? getString(R.string.hidden) : getString(R.string.visible));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        // attachToParent is false because the returned root is attached by the fragment framework.
        binding = SmartCalraVioBinding.inflate(inflater, container, false);
        SmartCalraVioBinding smartCalraVioBinding = binding;
        RelativeLayout relativeLayout = smartCalraVioBinding.getRoot();
        return relativeLayout;
    }

    private static final void onBackClick(CalraVioFragment calraVioFragment, View view) {
        calraVioFragment.s0().c1();
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
