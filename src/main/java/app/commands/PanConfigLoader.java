/*
 * Loads one panel for an account and attaches its command list. It queries the panel API with a
 * filter on the account id, maps the first returned row to a Pan with Gson, and parses the panel's
 * config text into Command objects. The config is either the command list itself or an object
 * whose "commands" field holds it.
 */
package app.commands;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.renvatro.android.smartpanicsNG.domain.model.commands.Command;
import com.renvatro.android.smartpanicsNG.domain.model.commands.Pan;

import remote.api.CommandApi;
import remote.api.ApiClient;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

import io.reactivex.functions.Function;

import org.json.JSONException;
import org.json.JSONObject;

import base.BaseLoader;

public class PanConfigLoader extends BaseLoader<Pan> {

    String panAccountId;
    CommandApi api = ApiClient.getCommandApi();

    public PanConfigLoader(Scheduler subscribeScheduler,
                           Scheduler observeScheduler,
                           String panAccountId) {
        super(subscribeScheduler, observeScheduler);
        this.panAccountId = panAccountId;
    }

    @Override
    protected Observable<Pan> buildRequest() {
        // The id is inserted unquoted, so for "42" the filter reads
        // [{"property":"pan_iidcuenta","value":42}]; the id must be valid JSON as it stands.
        String paramFilter = "[{\"property\":\"pan_iidcuenta\",\"value\":" + panAccountId + "}]";
        return api.getPanel(paramFilter, System.currentTimeMillis())
                .map(new Function<JsonObject, Pan>() {
                    @Override
                    public Pan apply(JsonObject jsonObject) {
                        // Stays an empty immutable list when the panel has no config text.
                        List<Command> commandList = Collections.emptyList();
                        JsonArray jsonArray = jsonObject.getAsJsonArray("rows");
                        Gson gson = new Gson();
                        Pan pan = gson.fromJson(jsonArray.get(0), Pan.class);
                        String commandConfig = pan.getPanCconfig();
                        if(commandConfig != null) {
                            // The config may wrap the command list in a "commands" field
                            try {
                                // If the text is not a JSON object, such as a bare array,
                                // JSONObject throws, the stack trace is printed and the raw text
                                // is parsed as the list below.
                                JSONObject config = new JSONObject(commandConfig);
                                if(config.has("commands")) {
                                    commandConfig = config.getString("commands");
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                            Type listType = new TypeToken<List<Command>>() {
                            }.getType();
                            commandList = gson.fromJson(commandConfig, listType);
                        }
                        pan.setComandoList(commandList);
                        return pan;
                    }
                });
    }
}
