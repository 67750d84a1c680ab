/*
 * Carries out the remote-button operations as HTTP requests against the p_SpRemoteBtn REST
 * resource at ip:port. Create sends a JSON POST, update a JSON PUT to the record id, delete a
 * DELETE to the record id, and the two lookups a GET with a URL-encoded JSON filter on one
 * property. Each call first stores its arguments in instance fields, then builds the URL with a
 * cache-buster parameter from FileUtils and takes the user agent from the app config. It hands a
 * ResultCallback to the request object and calls execute. The callbacks map results differently:
 * create and update always call onSuccess with the body, the lookups call onSuccess only on a true
 * "success" flag, and delete passes its boolean result.
 */
package app.panicbutton;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.util.Log;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import app.http.HttpDeleteRequest;
import app.http.HttpGetRequest;
import app.http.HttpPostStringRequest;
import app.http.HttpPutStringRequest;
import app.http.ResultCallback;
import app.util.FileUtils;

import callback.LoadCallback;

import java.util.Formatter;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class PanicButtonRemoteClient implements PanicButtonRemoteApi {

    /**
     * Shared by findByImei and findByUuid; each lookup replaces the reference, so only the latest
     * one stays held here.
     */
    private HttpGetRequest findRequest;
    private HttpDeleteRequest deleteRequest;
    /**
     * These two hold the response handler of the most recent update and create call.
     */
    private ResultCallback updateCallback;
    private ResultCallback createCallback;
    /**
     * Record the latest call's arguments; each method overwrites only the fields it receives, so
     * after delete, imei and name still hold values from an earlier call.
     */
    private String buttonId, action, ip, sessionToken, imei, uuid, name;
    private int port;

    @SuppressLint("NewApi")
    @Override
    public void create(final LoadCallback callback, String ip, int port, String Name, String Action, String Uuid, String Imei, String sessionToken) {

        this.ip = ip;
        this.port = port;
        this.uuid = Uuid;
        this.imei = Imei;
        this.name = Name;
        this.action = Action;
        this.sessionToken = sessionToken;

        // Uses ip and port as given, with no space stripping or lowercasing as in the lookups: ip
        // "h" and port 8080 give "h:8080/rest/p_SpRemoteBtn/".
        String url = ip + ":" + port + "/rest/p_SpRemoteBtn/";
        String urlWithToken = url + FileUtils.getCacheBusterParam(true);
        String userAgent = RenvaTroApplication.appConfigData.getUserAgent();

        // JSONObject.quote wraps each value in double quotes and escapes quotes and backslashes
        // inside it, so a Name of Front "A" becomes "Front \"A\"" in the body.
        String jsonBody = "{\"Name\":" + JSONObject.quote(Name) + ", \"srb_action\":" + JSONObject.quote(Action) + ", \"srb_button_uuid\":" + JSONObject.quote(Uuid) + ", \"srb_spimei\":" + JSONObject.quote(Imei) + "}";

        // The response body is forwarded in every case; parsing only validates it
        createCallback = new ResultCallback() {
            @Override
            public void onResult(boolean success, String body) {

                if (success) {
                    try {
                        new JSONObject(body);

                        if (callback != null) {
                            callback.onSuccess(body);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that is not JSON still reaches onSuccess after the stack trace is
                        // printed.
                        if (callback != null) callback.onSuccess(body);
                    }

                } else {
                    // A failed request also goes to onSuccess, so the caller must read the body to
                    // tell the outcomes apart.
                    if (callback != null) callback.onSuccess(body);
                }
            }
        };

        new HttpPostStringRequest(urlWithToken, "application/json;charset=UTF-8", jsonBody, userAgent, createCallback).execute();
    }

    @SuppressLint("NewApi")
    @Override
    public void findByImei(final LoadCallback callback, String ip, int port, String Imei, String sessionToken) {

        this.ip = ip;
        this.imei = Imei;
        this.sessionToken = sessionToken;
        this.port = port;

        StringBuilder sbUrl = new StringBuilder();
        // The Formatter writes into sbUrl, so the appends below extend the same buffer after
        // "?filter=".
        Formatter formatter = new Formatter(sbUrl, Locale.US);
        JSONObject jsonFilter;

        try {
            // Builds a filter such as {"property":"srb_spimei","value":"<imei>"}; Uri.encode then
            // percent-escapes its braces, quotes and colons so it fits in the query string.
            jsonFilter = new JSONObject();
            jsonFilter.put("property", "srb_spimei");
            jsonFilter.put("value", Imei);
            // Strips spaces and lowercases the host part: an ip of " H" becomes "h".
            formatter.format(ip.replace(" ", "").toLowerCase(Locale.US) + ":" + port + "/rest/p_SpRemoteBtn/?filter=");
            sbUrl.append(Uri.encode(jsonFilter.toString()));
            sbUrl.append(FileUtils.getCacheBusterParam(false));
        } catch (Exception e) {
            // Any exception while building the URL ends the call with onFailure before a request
            // is made.
            callback.onFailure();
            return;
        }

        Log.i("PANIC_BUTTON_ACTION_SET", sbUrl.toString());

        String userAgent = RenvaTroApplication.appConfigData.getUserAgent();

        findRequest = new HttpGetRequest(sbUrl.toString(), userAgent, new ResultCallback() {

            @Override
            public void onResult(boolean success, String body) {

                // onSuccess fires only when the request succeeds and the body reports success. A
                // failed request, or "success": false, is reported as onFailure.
                if (success) {
                    Log.d("Northwind", body);
                    try {

                        JSONObject jsonOption = new JSONObject(body);
                        // getBoolean throws JSONException when "success" is missing or not a
                        // boolean; that lands in the catch below and reports onFailure.
                        if (jsonOption.getBoolean("success")) {
                            if (callback != null)
                                callback.onSuccess(body);
                        } else if (callback != null) {
                            callback.onFailure();
                        }
                    } catch (JSONException e) {
                        // Substitutes an empty string so the log call always gets a non-null
                        // message.
                        String message = e.getMessage() == null ? "" : e.getMessage();
                        Log.d("Error parsing btaction", message);
                        if (callback != null)
                            callback.onFailure();
                        e.printStackTrace();
                    }
                } else if (callback != null) {
                    callback.onFailure();
                }
            }
        });
        findRequest.execute();
    }

    @SuppressLint("NewApi")
    @Override
    public void delete(final LoadCallback callback, String ip, int port, String sessionToken, String id) {

        this.ip = ip;
        this.port = port;
        this.sessionToken = sessionToken;
        this.buttonId = id;

        // The id becomes the last path segment: id 42 gives ".../p_SpRemoteBtn/42".
        String url = ip + ":" + port + "/rest/p_SpRemoteBtn/" + id;
        String urlWithToken = url + FileUtils.getCacheBusterParam(true);
        String userAgent = RenvaTroApplication.appConfigData.getUserAgent();

        deleteRequest = new HttpDeleteRequest(urlWithToken, userAgent, new ResultCallback() {

            @Override
            public void onResult(boolean success, String body) {
                // Passes the boolean request result, not the body, so a failed delete also arrives
                // through onSuccess, with false.
                callback.onSuccess(success);
            }
        });

        deleteRequest.execute();
    }

    @SuppressLint("NewApi")
    @Override
    public void findByUuid(final LoadCallback callback, String ip, int port, String uuid, String sessionToken) {

        this.ip = ip;
        this.uuid = uuid;
        this.sessionToken = sessionToken;
        this.port = port;

        StringBuilder sbUrl = new StringBuilder();
        Formatter formatter = new Formatter(sbUrl, Locale.US);
        JSONObject jsonFilter;

        try {
            jsonFilter = new JSONObject();
            // Same filter shape as findByImei, but matching srb_button_uuid.
            jsonFilter.put("property", "srb_button_uuid");
            jsonFilter.put("value", uuid);
            formatter.format(ip.replace(" ", "").toLowerCase(Locale.US) + ":" + port + "/rest/p_SpRemoteBtn/?filter=");
            sbUrl.append(Uri.encode(jsonFilter.toString()));
            sbUrl.append(FileUtils.getCacheBusterParam(false));
        } catch (Exception e) {
            callback.onFailure();
            return;
        }

        Log.i("PANIC_BTN_CHECK_ASSOC", sbUrl.toString());

        String userAgent = RenvaTroApplication.appConfigData.getUserAgent();

        findRequest = new HttpGetRequest(sbUrl.toString(), userAgent, new ResultCallback() {

            @Override
            public void onResult(boolean success, String body) {

                if (success) {
                    Log.d("Northwind", body);
                    try {

                        JSONObject jsonOption = new JSONObject(body);
                        // As in findByImei, the body must be JSON with "success": true to reach
                        // onSuccess; anything else ends in onFailure.
                        if (jsonOption.getBoolean("success")) {
                            if (callback != null)
                                callback.onSuccess(body);
                        } else if (callback != null) {
                            callback.onFailure();
                        }
                    } catch (JSONException e) {
                        String message = e.getMessage() == null ? "" : e.getMessage();
                        Log.d("Error parsing btaction", message);
                        if (callback != null)
                            callback.onFailure();
                        e.printStackTrace();
                    }
                } else if (callback != null) {
                    callback.onFailure();
                }
            }
        });

        findRequest.execute();
    }

    @SuppressLint("NewApi")
    @Override
    public void update(final LoadCallback callback, String ip, int port, String id, String Name, String Action, String Uuid, String Imei, String sessionToken) {

        this.buttonId = id;
        this.ip = ip;
        this.port = port;
        this.name = Name;
        this.action = Action;
        this.uuid = Uuid;
        this.imei = Imei;
        this.sessionToken = sessionToken;

        // Addresses the record by id, the same path delete uses.
        String url = ip + ":" + port + "/rest/p_SpRemoteBtn/" + id;
        String urlWithToken = url + FileUtils.getCacheBusterParam(true);
        String userAgent = RenvaTroApplication.appConfigData.getUserAgent();

        // Same four-field body as create, so an update sends every field, not only the changed
        // ones.
        String jsonBody = "{\"Name\":" + JSONObject.quote(Name) + ", \"srb_action\":" + JSONObject.quote(Action) + ", \"srb_button_uuid\":" + JSONObject.quote(Uuid) + ", \"srb_spimei\":" + JSONObject.quote(Imei) + "}";

        // The response body is forwarded in every case; the "Id" lookup only validates it
        updateCallback = new ResultCallback() {
            @Override
            public void onResult(boolean success, String body) {

                if (success) {
                    try {
                        JSONObject userJson = new JSONObject(body);
                        // The returned value is discarded; a missing "Id" only sends control to
                        // the catch.
                        userJson.getString("Id");
                        if (callback != null)
                            callback.onSuccess(body);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (callback != null)
                            callback.onSuccess(body);
                    }
                } else {
                    if (callback != null) callback.onSuccess(body);
                }
            }
        };

        // Sends the PUT with a JSON content type; updateCallback handles the response.
        new HttpPutStringRequest(urlWithToken, "application/json;charset=UTF-8", jsonBody, userAgent, updateCallback).execute();
    }
}
