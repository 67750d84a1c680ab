/*
 * Shows a list with one parking-mode switch per entry, built from JSON passed in the launching
 * Intent. onCreate decodes the DEVICES and SELECTED_FILTERS extras into typed lists with Gson, and
 * only then calls setupRecyclerView. That method hands the StateHolder list to a
 * ParkingModeAdapter, which handles the switch clicks and the server updates itself.
 */
package com.renvatro.android.smartpanicsNG.features.tvehicles;

import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.domain.awcc.MobileDevice;

import app.model.StateHolder;

import java.util.List;

import base.BaseActivity;

/**
 * Actividad que muestra los dispositivos móviles que se va a activar el parking
 */
public class ControlParkingModeActivity extends BaseActivity {
    static final String logTag = ControlParkingModeActivity.class.getSimpleName();

    RecyclerView recyclerView;
    List<MobileDevice> devices;
    /**
     * Decoded from the SELECTED_FILTERS extra; this is the list the adapter renders, one row per
     * StateHolder.
     */
    List<StateHolder> selectedFilters;

    ParkingModeAdapter adapter;

    protected void setupRecyclerView() {
        recyclerView = findViewById(R.id.listMoviles);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new ParkingModeAdapter(ControlParkingModeActivity.this, selectedFilters, new ParkingModeAdapter.ParkingModeListener() {
            @Override
            public void onParkingModeChanged(boolean isOk) {
            }
        });
        recyclerView.setAdapter(adapter);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.control_parking_mode_activity);
        Log.d(logTag, "onCreate");

        bindViews();

        // The anonymous TypeToken subclass keeps the generic List<MobileDevice> type, which Gson
        // needs to build typed elements instead of untyped maps.
        java.lang.reflect.Type type = new TypeToken<List<MobileDevice>>() {
        }.getType();
        devices = new Gson().fromJson(getIntent().getStringExtra("DEVICES"), type);

        java.lang.reflect.Type type2 = new TypeToken<List<StateHolder>>() {
        }.getType();
        selectedFilters = new Gson().fromJson(getIntent().getStringExtra("SELECTED_FILTERS"), type2);

        // Must run after both lists are decoded, since the adapter is built from selectedFilters.
        setupRecyclerView();

    }
}
