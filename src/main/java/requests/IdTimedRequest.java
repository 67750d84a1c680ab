package requests;

import geofence.GeoFenceRequest;

import remote.api.ApiClient;
import remote.api.GeoFenceApi;

import fi.e_2;

import fi.h_2;

import loaders.BaseLoader;

public class IdTimedRequest extends BaseLoader<String> {
    private GeoFenceApi service = ApiClient.getGeoFenceApi();
    private GeoFenceRequest user;

    public IdTimedRequest(h_2 requestsThread, h_2 callThread) {
        super(requestsThread, callThread);
    }

    @Override
    protected e_2<String> createCall() {
        // Updates by the request's own id plus current epoch milliseconds; setUser must run first,
        // since user starts null.
        return service.updateGeoFence(user.getId(), System.currentTimeMillis(), user);
    }

    public void setUser(GeoFenceRequest user) {
        this.user = user;
    }
}
