/*
 * Loader whose request sends an update for one geofence: its id, the current time in milliseconds
 * and the geofence itself as the body.
 */
package requests;

import geofence.GeoFenceRequest;

import remote.api.ApiClient;
import remote.api.GeoFenceApi;

import io.reactivex.Observable;

import io.reactivex.Scheduler;

import base.BaseLoader;

public class IdTimedRequest extends BaseLoader<String> {
    private GeoFenceApi service = ApiClient.getGeoFenceApi();
    private GeoFenceRequest user;

    public IdTimedRequest(Scheduler requestsThread, Scheduler callThread) {
        super(requestsThread, callThread);
    }

    @Override
    protected Observable<String> buildRequest() {
        // setUser must be called first, or a null user throws here. The timestamp is read fresh on
        // each build.
        return service.updateGeoFence(user.getId(), System.currentTimeMillis(), user);
    }

    public void setUser(GeoFenceRequest user) {
        this.user = user;
    }
}
