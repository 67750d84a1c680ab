/*
 * Serialises a LoginRequest with Gson and posts it to the alarm settings API, emitting
 * AlarmSettings through BaseLoader's schedulers.
 */
package app.remote;

import model.AlarmSettings;

import api.AlarmSettingsApi;
import remote.api.ApiClient;

import base.BaseLoader;

import com.google.gson.Gson;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import app.request.LoginRequest;

public class JsonPostUseCase extends BaseLoader<AlarmSettings> {

    private AlarmSettingsApi service;
    private LoginRequest request;

    public JsonPostUseCase(Scheduler executorThread, Scheduler uiThread, String session, String token) {
        super(executorThread, uiThread);

        // The service is created only when both session and token are non-null, so buildRequest
        // depends on the constructor receiving both.
        if(session != null && token != null) {
            service = ApiClient.getAlarmSettingsApi(session, token);
        }
    }

    @Override
    protected Observable<AlarmSettings> buildRequest() {
        // The request is read when the observable is built, so setRequest has to be called before
        // that.
        String json = new Gson().toJson(request);
        return service.postSettings(json);
    }


    public void setRequest(LoginRequest request) {
        this.request = request;
    }
}
