/*
 * Loader whose request asks the geofence API to delete the geofence identified by the token set
 * through setToken, sending the current time in milliseconds.
 */
package requests;

import remote.api.ApiClient;
import remote.api.GeoFenceApi;

import io.reactivex.Observable;

import io.reactivex.Scheduler;

import base.BaseLoader;

public class TokenTimedRequest extends BaseLoader<String> {
    private GeoFenceApi service = ApiClient.getGeoFenceApi();
    private String token;

    public TokenTimedRequest(Scheduler requestsThread, Scheduler callThread) {
        super(requestsThread, callThread);
    }

    @Override
    protected Observable<String> buildRequest() {
        // The timestamp is read fresh on each build, and the token is sent as it was last set.
        return service.deleteGeoFence(token, System.currentTimeMillis());
    }

    public void setToken(String token) {
        this.token = token;
    }
}
