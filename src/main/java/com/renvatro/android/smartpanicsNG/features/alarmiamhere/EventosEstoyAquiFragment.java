package com.renvatro.android.smartpanicsNG.features.alarmiamhere;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.smartpanics.android.protegida.R;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import remote.api.ApiClient;

/**
 * The account's latest "I am here" (SPEA) events from the report history: date and user of each.
 */
public class EventosEstoyAquiFragment extends Fragment {

    /**
     * The history request in progress; it is held so onDestroyView can cancel it.
     */
    private Disposable request;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_eventos_estoy_aqui, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView list = view.findViewById(R.id.hereEventsList);
        TextView empty = view.findViewById(R.id.hereEventsEmpty);
        // With no adapter set yet, the ListView shows the empty text at once. The empty text then
        // stays visible if the answer has no rows.
        list.setEmptyView(empty);
        // The call receives the account id and the current time in milliseconds. Success replaces
        // the adapter with the described rows, and failure leaves the empty text showing.
        request = ApiClient.getReportHistoryApi()
                .getSpeaHistory(RenvaTroApplication.appGlobalData.getAccountId(), System.currentTimeMillis())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(body -> list.setAdapter(new ArrayAdapter<>(requireContext(),
                        android.R.layout.simple_list_item_1, describe(body))), error -> empty.setVisibility(View.VISIBLE));
    }

    @Override
    public void onDestroyView() {
        // The disposable is null if the view was destroyed before onViewCreated ran.
        if (request != null) {
            request.dispose();
        }
        super.onDestroyView();
    }

    private static List<String> describe(JsonObject body) {
        List<String> lines = new ArrayList<>();
        // A missing "rows" array is treated as an empty one, so the list simply shows the empty
        // text.
        JsonArray rows = body.has("rows") ? body.getAsJsonArray("rows") : new JsonArray();
        for (JsonElement element : rows) {
            JsonObject row = element.getAsJsonObject();
            // A user name that is missing or JSON null becomes "". That row then shows only its
            // date.
            String user = row.has("usu_cnombre") && !row.get("usu_cnombre").isJsonNull()
                    ? row.get("usu_cnombre").getAsString() : "";
            // For example, a row with a date and a user name gives "date - name", while a row
            // without a name gives just the date.
            lines.add(row.get("rec_tfechahora").getAsString() + (user.isEmpty() ? "" : " - " + user));
        }
        return lines;
    }
}
