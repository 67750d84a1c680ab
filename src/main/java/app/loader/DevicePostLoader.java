/*
 * Serializes a DeviceRequest to JSON with Gson, posts it through the shared ApiService and emits
 * the AlarmSettings reply. setPayload must be called before the request is built.
 */
package app.loader;

import com.google.gson.Gson;

import remote.api.ApiClient;
import remote.api.ApiService;

import io.reactivex.Observable;

import io.reactivex.Scheduler;

import app.request.DeviceRequest;

import model.AlarmSettings;

import base.BaseLoader;

public class DevicePostLoader extends BaseLoader<AlarmSettings> {

    private final ApiService client = ApiClient.getService();
    private DeviceRequest payload;

    public DevicePostLoader(Scheduler subscriberScheduler, Scheduler observableScheduler) {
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

    public void setPayload(DeviceRequest payload) {
        this.payload = payload;
    }
}
