/*
 * Fetches a raw Retrofit response for a key set through setKey, using a UrlDataApi obtained once
 * in the constructor.
 */
package app.remote;

import remote.api.ApiClient;
import remote.api.UrlDataApi;

import base.BaseLoader;

import okhttp3.ResponseBody;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import retrofit2.Response;

public class KeyedQueryUseCase extends BaseLoader<Response<ResponseBody>> {

    private final UrlDataApi service;
    private String key;

    public KeyedQueryUseCase(Scheduler executorThread, Scheduler uiThread) {
        super(executorThread, uiThread);
        service = ApiClient.getUrlDataApi();
    }

    @Override
    protected Observable<Response<ResponseBody>> buildRequest() {
        // The key is read at build time, so the latest setKey value before building is used; if it
        // was never set, null is passed.
        return service.fetchByUrl(key);
    }

    public void setKey(String key) {
        this.key = key;
    }

}
