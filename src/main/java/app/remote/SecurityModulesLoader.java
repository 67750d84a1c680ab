/*
 * Fetches the available security modules and turns them into three flags in SecurityModuleState:
 * AWCC, Video and TrackGuard. With an empty user token it reports status 1 at once, without a
 * request. A parsed response resets every flag to 0 first, so a module missing from the response
 * ends up disabled. It then marks the modules as loaded and reports status 1. A failed request or
 * a parse error calls onFailure.
 */
package app.remote;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;
import com.renvatro.android.smartpanicsNG.domain.awcc.SecurityModule;

import app.http.HttpGetRequest;
import app.http.ResultCallback;

import modules.SecurityModuleState;

import app.network.RequestMode;

import app.util.FileUtils;

import java.util.List;

public class SecurityModulesLoader {
    private HttpGetRequest request;
    private LoadListener listener;

    /**
     * <p>Listener to callback.</p>
     *
     * @see LoadListener
     */
    static LoadListener getListener(SecurityModulesLoader securityModulesLoader) {
        return securityModulesLoader.listener;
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

    /**
     * <p>Loads the available security modules in background.</p>
     *
     * @param loadListener listener to callback.
     */
    public void loadModules(LoadListener loadListener) {
        // The listener is stored before the token check so that the early return can still notify
        // it.
        listener = loadListener;
        // An empty token yields the same status 1 as a successful load, with no request and no
        // change to the flags.
        if (RenvaTroApplication.instance.getUserToken().equals("")) {
            LoadListener loadListener2 = listener;
            if (loadListener2 != null) {
                loadListener2.onStatusChanged2(1);
                return;
            }
            return;
        }
        String port = String.valueOf(RenvaTroApplication.appServerData.getPort());
        // The cache-buster is built with true here, unlike the false used by the other loaders.
        String url = RenvaTroApplication.appServerData.getHost() + ":" + port + "/Rest/Security/Modules" + FileUtils.getCacheBusterParam(true);
        request = new HttpGetRequest(url, new ResultCallback() {

            @Override
            public void onResult(boolean success, String response) {
                if (success) {
                    try {
                        // A TypeToken keeps the List<SecurityModule> element type, which a plain
                        // class literal would lose.
                        List<SecurityModule> securityModuleList = (List) new Gson().fromJson(response, new TypeToken<List<SecurityModule>>() {
                        }.getType());
                        SecurityModuleState.setAwccEnabled(0);
                        SecurityModuleState.setVideoEnabled(0);
                        SecurityModuleState.setTrackGuardEnabled(0);
                        // The loop only sets flags to 1, so one available entry for a key is
                        // enough. TrackGuard is enabled by either of its two keys. For example,
                        // AWCC available, Video unavailable and TrackGuardMonitoreo available give
                        // 1, 0, 1.
                        for (SecurityModule securityModule : securityModuleList) {
                            if (securityModule.getKeyReference().equals("AWCC") && securityModule.getAvailable()) {
                                SecurityModuleState.setAwccEnabled(1);
                            }
                            if (securityModule.getKeyReference().equals("Video") && securityModule.getAvailable()) {
                                SecurityModuleState.setVideoEnabled(1);
                            }
                            if ((securityModule.getKeyReference().equals("TrackGuard") && securityModule.getAvailable()) || (securityModule.getKeyReference().equals("TrackGuardMonitoreo") && securityModule.getAvailable())) {
                                SecurityModuleState.setTrackGuardEnabled(1);
                            }
                        }
                        // The modules are marked as loaded only after a full parse, and before the
                        // listener is called.
                        RenvaTroApplication.appConfig.setModulesLoaded(true);
                        if (SecurityModulesLoader.getListener(SecurityModulesLoader.this) != null) {
                            SecurityModulesLoader.getListener(SecurityModulesLoader.this).onStatusChanged2(1);
                        }
                    } catch (Exception e) {
                        // A parse failure clears every flag and reports a failure to the listener.
                        SecurityModuleState.setAwccEnabled(0);
                        SecurityModuleState.setVideoEnabled(0);
                        SecurityModuleState.setTrackGuardEnabled(0);
                        e.printStackTrace();
                        if (SecurityModulesLoader.getListener(SecurityModulesLoader.this) != null) {
                            SecurityModulesLoader.getListener(SecurityModulesLoader.this).onFailure();
                        }
                    }
                } else if (SecurityModulesLoader.getListener(SecurityModulesLoader.this) != null) {
                    SecurityModulesLoader.getListener(SecurityModulesLoader.this).onFailure();
                }
            }
        }, RequestMode.HYBRID);
        request.execute();
    }

}
