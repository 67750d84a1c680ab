/*
 * Lets the user pick which mobile states to show and returns that choice to the caller. onCreate
 * decodes the STATES list and the already selected indices from Intent extras. setupRecyclerView
 * then builds a StateFilterAdapter over the states, marks each preselected index and wires the
 * accept button. Accepting serialises the adapter's current selection back under the same
 * SELECTED_FILTERS key with RESULT_OK, so the caller can pass it into the next launch unchanged.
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
import com.renvatro.android.smartpanicsNG.domain.awcc.MobileState;

import java.util.List;

import base.BaseActivity;

import filter.StateFilterAdapter;

/**
 * Actividad para filtrar los estados de los móviles que se desean mostrar
 */
public class FiltroEstadoMovilesCuentaActivity extends BaseActivity {
    static final String logTag = "FiltroEstadoMovilesCuentaActivity";

    RecyclerView recyclerView;
    List<MobileState> states;
    /**
     * Positions into states that start out selected; each value is passed to setItemSelected as an
     * index.
     */
    List<Integer> selectedFilters;
    StateFilterAdapter adapter;
    AppCompatButton acceptButton;

    protected void setupRecyclerView() {
        recyclerView = findViewById(R.id.listMoviles);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new StateFilterAdapter(states);

        // Needs SELECTED_FILTERS to be present, because Gson returns null for a missing extra and
        // the loop would then throw.
        for (Integer itemIndex : selectedFilters) {
            adapter.setItemSelected(itemIndex, true);
        }
        recyclerView.setAdapter(adapter);


        acceptButton = (AppCompatButton) findViewById(R.id.buttonAccept);
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter != null) {
                    Intent result = new Intent();
                    // The result key matches the input extra, so the returned JSON can be fed
                    // straight back in. For example, a caller that passed [0,2] gets back whatever
                    // the user left checked, in the same form.
                    result.putExtra("SELECTED_FILTERS", new Gson().toJson(adapter.getSelectedFilters()));
                    setResult(Activity.RESULT_OK, result);
                    finish();
                }
            }
        });


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.filtro_estado_moviles_cuenta);
        Log.d(logTag, "onCreate");

        bindViews();

        java.lang.reflect.Type type = new TypeToken<List<MobileState>>() {
        }.getType();
        states = new Gson().fromJson(getIntent().getStringExtra("STATES"), type);

        java.lang.reflect.Type type2 = new TypeToken<List<Integer>>() {
        }.getType();
        selectedFilters = new Gson().fromJson(getIntent().getStringExtra("SELECTED_FILTERS"), type2);

        setupRecyclerView();

    }
}
