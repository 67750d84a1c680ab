package com.renvatro.android.smartpanicsNG.features.btbutton;

import android.os.Bundle;
import android.widget.ArrayAdapter;

import androidx.appcompat.app.AppCompatActivity;

import com.smartpanics.android.protegida.R;

import java.util.Arrays;

import app.ui.binding.ConfigBtSelectActionBinding;
import app.util.AppConstants;
import buttons.ButtonUtils;

/**
 * Lets the user pick the alarm the paired Bluetooth button raises: panic, fire or assistance.
 * Finish stores the choice; close leaves the stored one.
 */
public class SelectActionBtActivity extends AppCompatActivity {

    private static final String[] ACTIONS = {AppConstants.ALERT_PANIC, AppConstants.ALERT_FIRE, AppConstants.ALERT_ASSISTANCE};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConfigBtSelectActionBinding binding = ConfigBtSelectActionBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        String[] labels = {getString(R.string.panic), getString(R.string.fire), getString(R.string.assistance)};
        binding.sAlarmas.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, labels));
        int current = Arrays.asList(ACTIONS).indexOf(ButtonUtils.getButtonAction());
        binding.sAlarmas.setSelection(Math.max(current, 0));

        binding.btnFinish.setOnClickListener(v -> {
            ButtonUtils.setAction(ACTIONS[binding.sAlarmas.getSelectedItemPosition()]);
            finish();
        });
        binding.btnCerrar.setOnClickListener(v -> finish());
    }
}
