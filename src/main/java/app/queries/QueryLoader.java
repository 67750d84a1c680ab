/*
 * Gives BaseLoader the request for answered surveys, filtered by whatever ServerConfig.buildFilter
 * makes out of the params map.
 */
package app.queries;

import remote.api.ApiClient;
import remote.api.SurveyApi;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.util.HashMap;

import survey.QueryResult;

import base.BaseLoader;

import app.util.ServerConfig;

/**
 * Loads answered surveys using the given query params.
 */
public class QueryLoader extends BaseLoader<QueryResult> {

    /**
     * Fetched again in buildRequest if it is null at that point.
     */
    private SurveyApi api = ApiClient.getSurveyApi();
    private HashMap<String, String> params;


    public QueryLoader(Scheduler subscribeOn, Scheduler observeOn) {
        super(subscribeOn, observeOn);
    }

    @Override
    protected Observable<QueryResult> buildRequest() {
        if (api == null) {
            api = ApiClient.getSurveyApi();
        }

        return api.getAnsweredSurveys( ServerConfig.buildFilter(params), System.currentTimeMillis());
    }

    /**
     * Must be called before the request is built, because buildRequest reads the map held at that
     * moment.
     */
    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }
}
