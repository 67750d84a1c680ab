/*
 * Shows the action assigned to the paired Bluetooth button. It opens SelectActionBtActivity to
 * change that action, and it can remove the button. Removing clears the stored button, sends a
 * stop action to both button service classes, and closes this screen from the back stack.
 */
package com.renvatro.android.smartpanicsNG.features.btbutton;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.renvatro.android.smartpanicsNG.features.btbutton.service.Flic2ButtonService;
import com.renvatro.android.smartpanicsNG.features.btbutton.service.FlicButtonService;

import app.ui.binding.ActionBtActivityBinding;
import app.util.AppConstants;
import buttons.ButtonUtils;

/**
 * The paired Bluetooth button: shows its alarm, opens the alarm choice, and removes the button
 * (forgetting it and stopping the button services).
 */
public class BtButtonFragment extends Fragment {

    private ActionBtActivityBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ActionBtActivityBinding.inflate(inflater, container, false);
        binding.layoutPanicBtNext.setOnClickListener(v -> startActivity(new Intent(requireContext(), SelectActionBtActivity.class)));
        binding.buttonPanicEliminar.setOnClickListener(v -> removeButton());
        binding.btnCerrar.setOnClickListener(v -> getParentFragmentManager().popBackStack());
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The text is refreshed on every resume, so a new choice made in SelectActionBtActivity
        // shows up on return.
        binding.textViewBtAction.setText(ButtonUtils.getButtonAction());
    }

    private void removeButton() {
        // The stored button is cleared before the services are told to stop.
        ButtonUtils.clear();
        // The stop action goes to both the FlicButtonService and the Flic2ButtonService, because
        // this code does not check which kind of button is paired. startService delivers the
        // action to each service, starting that service if it is not already running.
        for (Class<?> service : new Class<?>[]{FlicButtonService.class, Flic2ButtonService.class}) {
            Intent stop = new Intent(requireContext(), service);
            stop.setAction(AppConstants.ALERT_STOP_BUTTON);
            requireContext().startService(stop);
        }
        // The screen closes only after the stop requests have been sent.
        getParentFragmentManager().popBackStack();
    }
}
