/*
 * Requests vehicles from VehicleApi with a filter string built by ServerConfig from the params
 * map.
 */
package app.remote;

import remote.api.ApiClient;
import remote.api.VehicleApi;

import base.BaseLoader;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.util.HashMap;

import app.util.ServerConfig;

public class ParamsUseCase extends BaseLoader<Object> {

    private VehicleApi service;
    private HashMap<String, String> params;

    public ParamsUseCase(Scheduler executorThread, Scheduler uiThread) {
        super(executorThread, uiThread);
        service = ApiClient.getVehicleApi();
    }

    @Override
    protected Observable<Object> buildRequest() {
        // The API is fetched again here if it is null when the request is built.
        if(service == null){
            service = ApiClient.getVehicleApi();
        }

        String query = ServerConfig.buildFilter(params);
        // The current time is taken on every build, so each request sends a different second
        // argument.
        return service.getVehicles(query,System.currentTimeMillis());
    }

}
