/*
 * Loader whose request asks the geofence API to create a geofence, sending the current time in
 * milliseconds and the geofence set through setUser.
 */
package requests;

import geofence.GeoFenceRequest;

import remote.api.ApiClient;
import remote.api.GeoFenceApi;

import io.reactivex.Observable;

import io.reactivex.Scheduler;

import base.BaseLoader;

public class TimedRequest extends BaseLoader<String> {
    private GeoFenceApi service = ApiClient.getGeoFenceApi();
    private GeoFenceRequest user;

    public TimedRequest(Scheduler requestsThread, Scheduler callThread) {
        super(requestsThread, callThread);
    }

    @Override
    protected Observable<String> buildRequest() {
        // The timestamp is taken each time the request is built, and the user must already be set.
        return service.createGeoFence(System.currentTimeMillis(), user);
    }

    public void setUser(GeoFenceRequest user) {
        this.user = user;
    }
}
