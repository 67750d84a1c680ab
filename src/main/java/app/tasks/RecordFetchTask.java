package app.tasks;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import remote.api.ApiClient;
import remote.api.ReportResponseApi;

import fi.e_2;
import fi.h_2;

import ki.d_2;

import model.LocationFilter;

import base.BaseLoader;

/**
 * Loads one LocationFilter for the current account, filtered by the text given to setQuery.
 */
public class RecordFetchTask extends BaseLoader<LocationFilter> {
    private ReportResponseApi api;

    private String query;

    public RecordFetchTask(h_2 subscribeScheduler, h_2 observerScheduler) {
        super(subscribeScheduler, observerScheduler);
        api = ApiClient.getReportResponseApi();
    }

    @Override
    protected e_2<LocationFilter> buildRequest() {
        // The account id must parse as an int; a non-numeric id throws NumberFormatException
        // before any request is made.
        int cuenta = Integer.parseInt(RenvaTroApplication.account.getAccountId());
        return api.getResponses(cuenta, query, System.currentTimeMillis())
                .i(new d_2<JsonObject, LocationFilter>() {
                    @Override
                    public LocationFilter apply(JsonObject jsonObject) {
                        JsonArray rows = jsonObject.getAsJsonArray("rows");
                        Gson gson = new Gson();
                        // Only the first row is used and any further rows are ignored. An empty
                        // "rows" array makes get(0) throw.
                        return gson.fromJson(rows.get(0), new TypeToken<LocationFilter>(){}.getType());
                    }
                });
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
