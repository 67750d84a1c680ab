/*
 * Lets the user choose which mobile devices to filter on, working on a list of StateHolder entries
 * received as JSON and returning that list edited. onCreate decodes the DEVICES and
 * SELECTED_FILTERS extras. setupRecyclerView then gives the StateHolder list to a
 * DeviceFilterAdapter and wires three buttons. The all and none buttons rewrite entries' counts in
 * place and ask the adapter to refresh. Accept serialises that same list back under
 * SELECTED_FILTERS with RESULT_OK and closes.
 */
package com.renvatro.android.smartpanicsNG.features.tvehicles;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.smartpanics.android.protegida.R;
import com.renvatro.android.smartpanicsNG.domain.awcc.MobileDevice;

import java.util.List;

import base.BaseActivity;

import filter.DeviceFilterAdapter;
import app.model.StateHolder;

/**
 * Actividad que muestra los dispositivos móviles que se desean filtrar
 */
public class FiltroMovilesCuentaActivity extends BaseActivity {
    static final String logTag = "FiltroMovilesCuentaActivity";

    RecyclerView recyclerView;
    List<MobileDevice> devices;
    /**
     * The all and none buttons edit this list in place and the accept button returns it, so their
     * edits reach the caller.
     */
    List<StateHolder> selectedFilters;
    DeviceFilterAdapter adapter;
    AppCompatButton acceptButton, selectAllButton, selectNoneButton;


    protected void setupRecyclerView() {
        recyclerView = findViewById(R.id.listMoviles);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new DeviceFilterAdapter(selectedFilters);
        recyclerView.setAdapter(adapter);

        selectAllButton = findViewById(R.id.buttonAll);
        selectNoneButton = findViewById(R.id.buttonNone);

        acceptButton = (AppCompatButton) findViewById(R.id.buttonAccept);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter != null) {
                    Intent result = new Intent();
                    // Serialises selectedFilters itself, not anything read from the adapter, so
                    // the result is the list as edited in place.
                    result.putExtra("SELECTED_FILTERS", new Gson().toJson(selectedFilters));
                    setResult(Activity.RESULT_OK, result);
                    finish();
                }
            }
        });

        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Indexes selectedFilters by position up to devices.size(), so selectedFilters
                // must hold at least as many entries as devices. With 3 devices, entries 0, 1 and
                // 2 get count 0.
                for (int i = 0; i < devices.size(); i++) {
                    selectedFilters.get(i).setCount(0);
                }
                adapter.notifyDataChanged();
            }
        });

        selectNoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (int i = 0; i < devices.size(); i++) {
                    // Same walk as the all button, but writes count 4; with 3 devices, entries 0
                    // to 2 get 4.
                    selectedFilters.get(i).setCount(4);
                }
                adapter.notifyDataChanged();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filtro_moviles_cuenta);
        Log.d(logTag, "onCreate");

        bindViews();

        java.lang.reflect.Type type = new TypeToken<List<MobileDevice>>() {
        }.getType();
        devices = new Gson().fromJson(getIntent().getStringExtra("DEVICES"), type);

        java.lang.reflect.Type type2 = new TypeToken<List<StateHolder>>() {
        }.getType();
        selectedFilters = new Gson().fromJson(getIntent().getStringExtra("SELECTED_FILTERS"), type2);

        // Runs last because the adapter and the button handlers use both decoded lists.
        setupRecyclerView();

    }
}
