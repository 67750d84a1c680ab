/*
 * Serializes a LoginRequest to JSON with Gson, posts it through the shared ApiService and emits
 * the AlarmSettings reply. setPayload must be called before the request is built.
 */
package app.loader;

import com.google.gson.Gson;

import remote.api.ApiClient;
import remote.api.ApiService;

import io.reactivex.Observable;

import io.reactivex.Scheduler;

import app.request.LoginRequest;

import model.AlarmSettings;

import base.BaseLoader;

public class ProfilePostLoader extends BaseLoader<AlarmSettings> {

    private final ApiService client = ApiClient.getService();
    private LoginRequest payload;

    public ProfilePostLoader(Scheduler subscriberScheduler, Scheduler observableScheduler) {
        super(subscriberScheduler, observableScheduler);
    }

    @Override
    protected Observable<AlarmSettings> buildRequest() {
        // A plain Gson serializes every non-transient field; a payload that was never set
        // serializes to the text "null".
        Gson hola = new Gson();
        String json = hola.toJson(payload);
        return client.post(json);
    }

    public void setPayload(LoginRequest payload) {
        this.payload = payload;
    }
}
