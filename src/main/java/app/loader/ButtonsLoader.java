/*
 * Fetches the BUTTONS rows for one panel and turns each row name into a full image URL stored on
 * an AlarmCodes object. setPanelId must be called before the request is built, otherwise the path
 * contains "null". The response mapping runs inside the observable, so an exception thrown there
 * reaches subscribers as an error.
 */
package app.loader;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import remote.api.ApiClient;
import remote.api.ApiService;

import io.reactivex.Observable;

import io.reactivex.Scheduler;

import io.reactivex.functions.Function;

import app.model.AlarmCodes;

import base.BaseLoader;

public class ButtonsLoader extends BaseLoader<AlarmCodes> {

    private final ApiService client = ApiClient.getService();
    /**
     * Only read when buildRequest runs, so a later setPanelId affects only requests built
     * afterwards.
     */
    private String panelId;

    public ButtonsLoader(Scheduler subscriberScheduler, Scheduler observableScheduler) {
        super(subscriberScheduler, observableScheduler);
    }

    @Override
    protected Observable<AlarmCodes> buildRequest() {
        // For example, panel "42" gives "/42/BUTTONS".
        String module = "/" + panelId + "/BUTTONS";

        // The current time is sent as the second argument, so each call passes a different value.
        return client.fetchRows(module, System.currentTimeMillis())
                .map(new Function<JsonObject, AlarmCodes>() {
                    @Override
                    public AlarmCodes apply(JsonObject jsonObject) {
                        // A response without "rows" yields null here, and the loop below then
                        // throws.
                        JsonArray rows = jsonObject.getAsJsonArray("rows");

                        AlarmCodes alarmCodes = new AlarmCodes();

                        // Trimmed so that surrounding whitespace in the configured URL does not
                        // end up in the built URLs.
                        String serverUrl = RenvaTroApplication.appConfigData.getServerUrl().trim();
                        String moduleUrl = serverUrl + "/BUTTONS/";

                        // The first matching check wins and names are matched case-sensitively.
                        // For example, "img_but2.png" becomes setButton2(serverUrl +
                        // "/BUTTONS/img_but2.png"), while "but10" contains "but1" and lands in
                        // button 1. A later row with a matching name overwrites an earlier one,
                        // and names matching no check are ignored.
                        for (JsonElement row : rows) {
                            JsonObject selector = row.getAsJsonObject();
                            String nombre = selector.get("Name").getAsString();

                            if (nombre.contains("but1")) {
                                alarmCodes.setButton1(moduleUrl + nombre);
                            } else if (nombre.contains("but2")) {
                                alarmCodes.setButton2(moduleUrl + nombre);
                            } else if (nombre.contains("but3")) {
                                alarmCodes.setButton3(moduleUrl + nombre);
                            } else if (nombre.contains("but4")) {
                                alarmCodes.setButton4(moduleUrl + nombre);
                            } else if (nombre.contains("but5")) {
                                alarmCodes.setButton5(moduleUrl + nombre);
                            }

                        }

                        return alarmCodes;
                    }
                });
    }

    public void setPanelId(String panelId) {
        this.panelId = panelId;
    }
}
