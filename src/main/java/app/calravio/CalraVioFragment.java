/*
 * Shows a read-only detail screen for one Device. onCreateView inflates the view binding first.
 * onViewCreated then parses the "INFO" argument, a JSON string, into a new Device and calls
 * showDetails, which fills every label from that Device plus the "NOMBRE_CUENTA" argument. The
 * close icon and a JSON parse failure both pop the parent back stack.
 */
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

public final class CalraVioFragment extends Fragment {

    public static final Companion companion = new Companion();
    private static final String TAG = CalraVioFragment.class.getSimpleName();

    /**
     * Set in onCreateView and read by showDetails; the Fragment lifecycle calls onCreateView
     * before onViewCreated, so it is set by the time details are drawn.
     */
    private SmartCalraVioBinding binding;
    private Device smartPanic;

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            smartPanic = new Device();
            BaseBundle arguments = getArguments();
            String info = arguments != null ? arguments.getString("INFO") : null;
            // A missing bundle or a missing "INFO" key falls back to "{}", so the Device is parsed
            // from an empty object instead of failing.
            JSONObject jSONObject = new JSONObject(info != null ? info : "{}");
            (smartPanic).parseJson(jSONObject);
        } catch (final JSONException e) {
            e.printStackTrace();
            // Leaves the screen when parsing throws JSONException; the return skips showDetails,
            // so a partly parsed Device is not drawn.
            getParentFragmentManager().popBackStack();
            return;
        }
        showDetails();
    }

    private final void showDetails() {
        binding.textTitle.setText((smartPanic).getNombre());
        // The account label shows NOMBRE_CUENTA as given; with no arguments it is set to null.
        binding.labelAccount.setText(getArguments() != null ? getArguments().getString("NOMBRE_CUENTA") : null);
        binding.imageClose.setOnClickListener(view -> onBackClick(this, view));
        binding.textPhone.setText((smartPanic).getTelefono());
        binding.textImei.setText((smartPanic).getImei());
        binding.textName.setText((smartPanic).getNombre());
        binding.textAwccUser.setText((smartPanic).getAwccUser());
        // 0 = unavailable, 1 = available but off, 2 = available and on
        binding.textSegAvailable.setText((smartPanic).getTrackingEnabled() != 0 ? (smartPanic).getTrackingEnabled() != 1 ? (smartPanic).getTrackingEnabled() != 2 ? "" : getString(R.string.available_on) : getString(R.string.available_off) : getString(R.string.unavailable));
        TextView textView = binding.textSegDistance;
        Locale locale = Locale.US;
        String str = "%dm";
        Object[] array = new Object[]{(smartPanic).getTrackingDistance()};
        // Locale.US keeps ASCII digits whatever the device locale, so a distance of 150 renders as
        // "150m"; Arrays.copyOf hands an equal-length copy of the one-element array to the
        // varargs.
        String fmt = String.format(locale, str, Arrays.copyOf(array, array.length));
        textView.setText(fmt);
        textView = binding.textSegTime;
        locale = Locale.US;
        str = "%d'";
        array = new Object[]{(smartPanic).getTrackingTime()};
        // Same pattern with an apostrophe suffix: a tracking time of 5 renders as "5'".
        fmt = String.format(locale, str, Arrays.copyOf(array, array.length));
        textView.setText(fmt);
        // Only 0 reads as no; any other value, such as 2, reads as yes.
        binding.textGroupAvailable.setText(getString((smartPanic).getGroupEnabled() == 0 ? R.string.no : R.string.yes));
        binding.textGroupCount.setText(String.valueOf((smartPanic).getGroupMax()));
        // The four home-button flags share one rule: 0 shows hidden, any other value shows
        // visible.
        binding.textPanic.setText((smartPanic).getBtnHomePanico() == 0 ? getString(R.string.hidden) : getString(R.string.visible));
        binding.textAssistance.setText((smartPanic).getBtnHomeAsistencia() == 0 ? getString(R.string.hidden) : getString(R.string.visible));
        binding.textFire.setText((smartPanic).getBtnHomeFuego() == 0 ? getString(R.string.hidden) : getString(R.string.visible));
        binding.textOnMyWay.setText((smartPanic).getBtnHomeEnCamino() == 0 ? getString(R.string.hidden) : getString(R.string.visible));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreate");
        binding = SmartCalraVioBinding.inflate(inflater, container, false);
        SmartCalraVioBinding smartCalraVioBinding = binding;
        RelativeLayout relativeLayout = smartCalraVioBinding.getRootView();
        return relativeLayout;
    }

    /**
     * Takes the fragment explicitly so the lambda in showDetails can call it; popping the parent
     * back stack removes this screen, as the parse-failure path does.
     */
    private static final void onBackClick(CalraVioFragment calraVioFragment, View view) {
        calraVioFragment.getParentFragmentManager().popBackStack();
    }

    /**
     * Has no members; its private constructor limits instances to the static field above.
     */
    public static final class Companion {
        private Companion() {
        }
    }
}
