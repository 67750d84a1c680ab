/*
 * Fetches the ICONTABS rows for one panel and maps each row name to a full icon URL on an
 * IconTabsData object, one field per tab. Like the buttons loader, it needs setPanelId to be
 * called before the request is built, and any failure inside the mapping reaches subscribers as an
 * observable error.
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

import app.model.IconTabsData;

import base.BaseLoader;

public class IconTabsLoader extends BaseLoader<IconTabsData> {

    private final ApiService client = ApiClient.getService();
    private String panelId;

    public IconTabsLoader(Scheduler subscriberScheduler, Scheduler observableScheduler) {
        super(subscriberScheduler, observableScheduler);
    }

    @Override
    protected Observable<IconTabsData> buildRequest() {
        // For example, panel "7" gives "/7/ICONTABS".
        String module = "/" + panelId + "/ICONTABS";

        // The current time is sent as the second argument, so each call passes a different value.
        return client.fetchRows(module, System.currentTimeMillis())
                .map(new Function<JsonObject, IconTabsData>() {
                    @Override
                    public IconTabsData apply(JsonObject jsonObject) {
                        // A response without "rows" yields null, and iterating it below throws.
                        JsonArray rows = jsonObject.getAsJsonArray("rows");

                        IconTabsData iconTabsData = new IconTabsData();

                        // Trimmed so that surrounding whitespace in the configured URL does not
                        // end up in the built URLs.
                        String serverUrl = RenvaTroApplication.appConfigData.getServerUrl().trim();
                        String moduleUrl = serverUrl + "/ICONTABS/";

                        // The checks are case-sensitive substring tests taken in order, and the
                        // first match wins. For example, "ic_GRUPOS.png" sets groups to serverUrl
                        // + "/ICONTABS/ic_GRUPOS.png", and a name containing both "ALERTAS" and
                        // "CUENTAS" sets only alerts. A later duplicate overwrites an earlier one,
                        // and unmatched names are skipped, so the matching tab fields stay at
                        // their defaults.
                        for (JsonElement row : rows) {
                            JsonObject element = row.getAsJsonObject();
                            String nombre = element.get("Name").getAsString();

                            if (nombre.contains("ALERTAS")) {
                                iconTabsData.setAlerts(moduleUrl + nombre);
                            } else if (nombre.contains("CUENTAS")) {
                                iconTabsData.setAccounts(moduleUrl + nombre);
                            } else if (nombre.contains("EXTRAS")) {
                                iconTabsData.setExtras(moduleUrl + nombre);
                            } else if (nombre.contains("GRUPOS")) {
                                iconTabsData.setGroups(moduleUrl + nombre);
                            } else if (nombre.contains("MOVILES")) {
                                iconTabsData.setMobiles(moduleUrl + nombre);
                            } else if (nombre.contains("CAMARAS")) {
                                iconTabsData.setCameras(moduleUrl + nombre);
                            } else if (nombre.contains("ENTORNO")) {
                                iconTabsData.setEnvironment(moduleUrl + nombre);
                            }

                        }

                        return iconTabsData;
                    }
                });
    }

    public void setPanelId(String panelId) {
        this.panelId = panelId;
    }
}
