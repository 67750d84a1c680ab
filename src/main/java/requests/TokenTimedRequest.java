package requests;

import remote.api.ApiClient;
import remote.api.GeoFenceApi;

import fi.e_2;

import fi.h_2;

import loaders.BaseLoader;

public class TokenTimedRequest extends BaseLoader<String> {
    private GeoFenceApi service = ApiClient.getGeoFenceApi();
    private String token;

    public TokenTimedRequest(h_2 requestsThread, h_2 callThread) {
        super(requestsThread, callThread);
    }

    @Override
    protected e_2<String> createCall() {
        // Deletes by token, stamped with current epoch milliseconds; set the token beforehand,
        // since it starts null.
        return service.deleteGeoFence(token, System.currentTimeMillis());
    }

    public void setToken(String token) {
        this.token = token;
    }
}
