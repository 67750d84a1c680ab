package app.remote;

import remote.api.ApiClient;
import remote.api.UrlDataApi;

import base.BaseLoader;

import ek.d0_2;

import fi.e_2;
import fi.h_2;

import ll.s_2;

public class KeyedQueryUseCase extends BaseLoader<s_2<d0_2>> {

    private final UrlDataApi service;
    private String key;

    public KeyedQueryUseCase(h_2 executorThread, h_2 uiThread) {
        super(executorThread, uiThread);
        service = ApiClient.getUrlDataApi();
    }

    @Override
    protected e_2<s_2<d0_2>> buildRequest() {
        return service.fetchByUrl(key);
    }

    /**
     * Must be set before the request is built. buildRequest passes the key through unchanged.
     */
    public void setKey(String key) {
        this.key = key;
    }

}
