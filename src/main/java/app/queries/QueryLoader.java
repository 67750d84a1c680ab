package app.queries;

import remote.api.ApiClient;
import remote.api.SurveyApi;

import fi.e_2;
import fi.h_2;

import java.util.HashMap;

import surveys.QueryResult;

import loaders.BaseLoader;

import app.util.ServerConfig;

/**
 * Loads answered surveys using the given query params.
 */
public class QueryLoader extends BaseLoader<QueryResult> {

    private SurveyApi api = ApiClient.getSurveyApi();
    private HashMap<String, String> params;


    public QueryLoader(h_2 subscribeOn, h_2 observeOn) {
        super(subscribeOn, observeOn);
    }

    @Override
    protected e_2<QueryResult> load() {
        if (api == null) {
            api = ApiClient.getSurveyApi();
        }

        return api.getAnsweredSurveys( ServerConfig.buildFilter(params), System.currentTimeMillis());
    }

    public void setParams(HashMap<String, String> params) {
        this.params = params;
    }
}
