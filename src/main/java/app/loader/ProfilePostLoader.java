package app.loader;

import com.google.gson.Gson;

import remote.api.ApiClient;
import remote.api.ApiService;

import fi.e_2;

import fi.h_2;

import app.request.LoginRequest;

import app.response.AlarmSettings;

import app.base.BaseLoader;

public class ProfilePostLoader extends BaseLoader<AlarmSettings> {

    private final ApiService client = ApiClient.getService();
    private LoginRequest payload;

    public ProfilePostLoader(h_2 subscriberScheduler, h_2 observableScheduler) {
        super(subscriberScheduler, observableScheduler);
    }

    @Override
    protected e_2<AlarmSettings> createRequest() {
        // Default Gson writes every non-transient field of the payload. A payload that was never
        // set is sent as the text "null".
        Gson hola = new Gson();
        String json = hola.toJson(payload);
        return client.post(json);
    }

    public void setPayload(LoginRequest payload) {
        this.payload = payload;
    }
}
