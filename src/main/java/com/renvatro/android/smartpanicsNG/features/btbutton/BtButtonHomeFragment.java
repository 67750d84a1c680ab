package com.renvatro.android.smartpanicsNG.features.btbutton;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.smartpanics.android.protegida.R;

import app.ui.binding.ButtonListFragmentBinding;
import buttons.ButtonUtils;

/**
 * Bluetooth button entry page: says whether a button is paired and which alarm it raises.
 */
public class BtButtonHomeFragment extends Fragment {

    private ButtonListFragmentBinding binding;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = ButtonListFragmentBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onResume() {
        super.onResume();
        binding.textViewExplicacion.setText(ButtonUtils.isPaired()
                ? getString(R.string.bt_btn) + ": " + ButtonUtils.getButtonAction()
                : getString(R.string.bt_not_button));
    }
}
