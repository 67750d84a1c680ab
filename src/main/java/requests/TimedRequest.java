package requests;

import geofence.GeoFenceRequest;

import remote.api.ApiClient;
import remote.api.GeoFenceApi;

import fi.e_2;

import fi.h_2;

import loaders.BaseLoader;

public class TimedRequest extends BaseLoader<String> {
    private GeoFenceApi service = ApiClient.getGeoFenceApi();
    private GeoFenceRequest user;

    public TimedRequest(h_2 requestsThread, h_2 callThread) {
        super(requestsThread, callThread);
    }

    /**
     * Sends the current epoch milliseconds with the body; setUser must run before the call is
     * created.
     */
    @Override
    protected e_2<String> createCall() {
        return service.createGeoFence(System.currentTimeMillis(), user);
    }

    public void setUser(GeoFenceRequest user) {
        this.user = user;
    }
}
