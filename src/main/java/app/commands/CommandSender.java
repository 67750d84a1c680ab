/*
 * Sends one configured command for a panel and account as a reactive chain. It fetches the command
 * template for the command's type and the panel's receptor, fills the template's {key}
 * placeholders from the command's JSON config, and posts the resulting OutgoingCommand. It then
 * either triggers the send for the account or stores an SMS, depending on the command's modem
 * setting. setCommand and setPan must both be called before the Observable from buildRequest is
 * subscribed, since every stage reads those fields.
 */
package app.commands;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.renvatro.android.smartpanicsNG.domain.model.commands.Command;
import com.renvatro.android.smartpanicsNG.domain.model.commands.OutgoingCommand;
import com.renvatro.android.smartpanicsNG.domain.model.commands.Pan;

import remote.api.CommandApi;
import remote.api.ApiClient;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

import io.reactivex.functions.Function;

import base.BaseLoader;

public class CommandSender extends BaseLoader<String> {

    /**
     * Taken once from ApiClient in the constructor; all three requests in buildRequest go through
     * it.
     */
    private CommandApi api;
    private Command    command;
    private Pan        pan;
    private int        accountId;

    public CommandSender(Scheduler subscribeScheduler,
                         Scheduler observeScheduler,
                         int accountId) {
        super(subscribeScheduler, observeScheduler);
        this.accountId = accountId;
        api = ApiClient.getCommandApi();
    }

    /**
     * Each stage passes the current time in milliseconds as its last argument. The second flatMap
     * gets the OutgoingCommand that the post returns, so the id it uses is the one in the server's
     * answer.
     */
    @Override
    protected Observable<String> buildRequest() {
        return api.getCommands(command.getTipo() ,pan.getPanIreceptor() ,System.currentTimeMillis())
                // create and send ip command
                .flatMap(new Function<JsonObject, ObservableSource<OutgoingCommand>>() {
                    @Override
                    public ObservableSource<OutgoingCommand> apply(JsonObject jsonObject) {
                        OutgoingCommand outgoingCommand = buildCommand(jsonObject);
                        return api.postIpCommand(outgoingCommand, System.currentTimeMillis());
                    }
                }).flatMap(new Function<OutgoingCommand, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(OutgoingCommand outgoingCommand) {

                        ObservableSource<String> stringSingle;
                        Calendar calendar =  Calendar.getInstance();

                        // A modem value of -1 selects the account-wide send. Any other value
                        // stores an SMS carrying that modem, the config's generico text, the
                        // panel's csender and the posted command's id.
                        if( command.getComandoConfig().getModem() == -1 ){
                            stringSingle = api.sendCommand(Integer.toString(accountId), calendar.getTimeInMillis());
                        }else {
                            stringSingle = api.saveSms(String.valueOf(accountId),
                                    String.valueOf(command.getComandoConfig().getModem()),
                                    command.getComandoConfig().getGenerico(), pan.getPanCsender(),
                                    outgoingCommand.getId().toString(), System.currentTimeMillis());
                        }

                        return stringSingle;
                    }
                });
    }

    /**
     * Only the first entry of "rows" is used, so the response must hold at least one row. Every
     * placeholder key in the template must exist in the command's config JSON.
     */
    private OutgoingCommand buildCommand(JsonObject jsonObject) {
        JsonArray jsonArray = jsonObject.getAsJsonArray("rows");
        JsonObject commandObject = (JsonObject) jsonArray.get(0);
        String cValue = commandObject.get("tcm_cComando").getAsString();
        List<String> keys = extractPlaceholders(cValue);
        Gson gson = new Gson();
        JsonObject jsonconfig = gson.fromJson(command.getConfig(), JsonObject.class);
        List<String> replaces = new ArrayList<>();
        // Example: template "ARM {zone}" with config {"zone":"3"} gives keys [zone], replaces [3]
        // and the value "ARM 3".
        for (String key: keys) {
            replaces.add(jsonconfig.get(key).getAsString());
        }
        // Replace each {key} placeholder with its value from the command config
        Iterator<String> keyIterator = keys.iterator();
        Iterator<String> replaceIterator = replaces.iterator();
        // String.replace swaps every occurrence, so a key used twice is filled on its first pass
        // and its later pass finds nothing left to change.
        while (keyIterator.hasNext() && replaceIterator.hasNext()) {
            cValue = cValue.replace("{" + keyIterator.next() + "}", replaceIterator.next());
        }
        OutgoingCommand outgoingCommand = new OutgoingCommand();
        outgoingCommand.setCmdIdReceptor(pan.getPanIreceptor());
        outgoingCommand.setCmdIComando(command.getTipo());
        outgoingCommand.setCmdCValores(cValue);
        outgoingCommand.setCmdCObservaciones(command.getName());
        outgoingCommand.setCmdIdCuenta(accountId);
        outgoingCommand.setCmdIEsCustom(commandObject.get("tcm_iEsCustom").getAsString());
        outgoingCommand.setCmdAlarmaGenerar(command.getAlarma());
        return outgoingCommand;
    }

    /**
     * Collects the text between each '{' and the next '}' in order, ignoring characters outside
     * braces. "{a}-{b}" yields [a, b], and a repeated key appears once per use.
     */
    private List<String> extractPlaceholders(String cValue) {
        char arr[] = cValue.toCharArray();
        List<String> keys = new ArrayList<>();
        boolean ifReadingKeys = false;
        String key = "";
        for (int i = 0; i < arr.length; i++) {
            if (arr[i] == '{')  {
                ifReadingKeys = true;
            } else if (arr[i] == '}') {
                keys.add(key);
                key = "";
                ifReadingKeys = false;
            } else if (ifReadingKeys) {
                key = key + arr[i];
            }
        }
        return keys;
    }

    public void setCommand(Command command) {
        this.command = command;
    }

    public void setPan(Pan pan) {
        this.pan = pan;
    }
}
