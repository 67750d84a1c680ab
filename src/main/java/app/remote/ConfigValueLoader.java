/*
 * Fetches a configuration value over HTTP with the user token and stores the first row's value
 * through AppPaths.saveTrackingKey. loadConfigValue records the listener, builds the URL from the
 * application's server host and port, and starts the request. The callback reports status 2 on
 * success, and onFailure when the request fails or the response cannot be parsed. cancelRequest
 * stops the latest request, if one was started.
 */
package app.remote;

import com.google.gson.Gson;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.model.ConfigResponse;
import com.renvatro.android.smartpanicsNG.domain.model.ConfigValue;

import app.http.HttpGetRequest;
import app.http.ResultCallback;

import storage.AppPaths;

import app.util.AppParams;
import app.util.FileUtils;

public class ConfigValueLoader {
    private HttpGetRequest request;
    private LoadListener listener;

    /**
     * The anonymous callback reads the listener through this accessor when the result arrives, so
     * a listener replaced by a later loadConfigValue call gets the result.
     */
    static LoadListener getListener(ConfigValueLoader configValueLoader) {
        return configValueLoader.listener;
    }

    /**
     * <p>Cancels current request, if it exists.</p>
     */
    public void cancelRequest() {
        HttpGetRequest httpGetRequest = request;
        if (httpGetRequest != null) {
            httpGetRequest.cancel();
        }
    }

    public void loadConfigValue(LoadListener loadListener) {
        listener = loadListener;
        String port = String.valueOf(RenvaTroApplication.appServerData.getPort());
        // The URL is host, colon, port, the query constant, then a cache-buster parameter built
        // with false.
        String url = RenvaTroApplication.appServerData.getHost() + ":" + port + AppParams.mailSenderParamsQuery + FileUtils.getCacheBusterParam(false);
        String token = RenvaTroApplication.instance.getUserToken();
        request = new HttpGetRequest(url, token, new ResultCallback() {

            @Override
            public void onResult(boolean success, String response) {
                if (success) {
                    try {
                        // Only the first row is used. An empty rows list or bad JSON throws into
                        // the catch, and then the listener gets onFailure.
                        AppPaths.saveTrackingKey(((ConfigValue) new Gson().fromJson(response, ConfigResponse.class).getRows().get(0)).getValor());
                        // With a null listener, the value is still saved but no one is notified.
                        if (ConfigValueLoader.getListener(ConfigValueLoader.this) != null) {
                            ConfigValueLoader.getListener(ConfigValueLoader.this).onStatusChanged2(2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        if (ConfigValueLoader.getListener(ConfigValueLoader.this) != null) {
                            ConfigValueLoader.getListener(ConfigValueLoader.this).onFailure();
                        }
                    }
                } else if (ConfigValueLoader.getListener(ConfigValueLoader.this) != null) {
                    ConfigValueLoader.getListener(ConfigValueLoader.this).onFailure();
                }
            }
        });
        request.execute();
    }
}
