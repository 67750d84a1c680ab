/*
 * Loads the report history for the configured account, filtered by a query that the caller sets,
 * and emits only the first row of the response as a LocationFilter. setQuery must be called before
 * buildRequest, because the query is read when the request is built.
 */
package app.tasks;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import remote.api.ApiClient;
import remote.api.ReportResponseApi;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import io.reactivex.functions.Function;

import app.model.LocationFilter;

import base.BaseLoader;

public class RecordFetchTask extends BaseLoader<LocationFilter> {
    private ReportResponseApi api;

    private String query;

    public RecordFetchTask(Scheduler subscribeScheduler, Scheduler observerScheduler) {
        super(subscribeScheduler, observerScheduler);
        api = ApiClient.getReportResponseApi();
    }

    @Override
    protected Observable<LocationFilter> buildRequest() {
        // The account id is parsed as a decimal int; a non-numeric id throws NumberFormatException
        // here, before any request is made.
        int cuenta = Integer.parseInt(RenvaTroApplication.appConfigData.getAccountId());
        return api.getReportHistory(cuenta, query, System.currentTimeMillis())
                .map(new Function<JsonObject, LocationFilter>() {
                    @Override
                    public LocationFilter apply(JsonObject jsonObject) {
                        JsonArray rows = jsonObject.getAsJsonArray("rows");
                        Gson gson = new Gson();
                        // Only rows[0] is decoded. An empty rows array makes get(0) throw, and the
                        // map operator reports that as an error on the stream.
                        return gson.fromJson(rows.get(0), new TypeToken<LocationFilter>(){}.getType());
                    }
                });
    }

    public void setQuery(String query) {
        this.query = query;
    }
}
