package listing;

import base.BaseLoader;
import io.reactivex.Observable;
import io.reactivex.Scheduler;
import remote.api.ApiClient;
import remote.api.GeoFenceApi;

/**
 * Searches the geofences matching a filter (the server's filter JSON, e.g. by account id) and
 * emits the answer body.
 */
public class FilteredGeofenceRequest extends BaseLoader<String> {
    private final GeoFenceApi service = ApiClient.getGeoFenceApi();
    private String filter;

    public FilteredGeofenceRequest(Scheduler requestsThread, Scheduler callThread) {
        super(requestsThread, callThread);
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    @Override
    protected Observable<String> buildRequest() {
        return service.searchGeoFences(1000, filter, String.valueOf(System.currentTimeMillis()));
    }
}
