/*
 * Loads the messages addressed to this device's panic message and records how many of them are
 * unread. If preferences hold a saved message id, it is used directly. Otherwise the group and
 * account panics are listed, and the first one whose device id matches this device is saved to
 * preferences and used. Both paths end in fetchByTargetId, which also stores the unread count.
 */
package app.tasks;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import remote.api.SmartPanicApi;
import remote.api.ApiClient;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Scheduler;

import java.util.List;

import io.reactivex.functions.Function;

import base.BaseLoader;

import messages.MessageItem;
import messages.MessageRequest;

import app.util.DeviceUtils;

public class RelatedListFetchTask extends BaseLoader<List<MessageRequest>> {
    private SmartPanicApi api;

    public RelatedListFetchTask(Scheduler subscribeScheduler, Scheduler observerScheduler) {
        super(subscribeScheduler, observerScheduler);
        api = ApiClient.getSmartPanicApi();
    }

    @Override
    protected Observable<List<MessageRequest>> buildRequest() {
        String idMensaje = RenvaTroApplication.appPreferences.getMessageId();
        // A null or empty saved id counts as absent.
        if (idMensaje != null && !idMensaje.equals("")) {
            return fetchByTargetId(idMensaje);
        }
        // sin id guardado, lo buscamos entre los mensajes del grupo y la cuenta
        String filtro2 = "[{\"property\":\"GrupoId\",\"value\":" + RenvaTroApplication.appConfigData.getGrupoId() + "},{\"property\":\"CuentaId\",\"value\":" + RenvaTroApplication.appConfigData.getAccountId() + "}]";
        // The group and account ids are inserted into the filter JSON without quotes, so they must
        // be numeric literals for the filter to be valid JSON.
        return api.getSmartPanics(filtro2, System.currentTimeMillis())
                .flatMap(new Function<JsonObject, ObservableSource<List<MessageRequest>>>() {
                    @Override
                    public ObservableSource<List<MessageRequest>> apply(JsonObject jsonObject) {
                        JsonArray rows = jsonObject.getAsJsonArray("rows");
                        Gson gson = new Gson();
                        List<MessageItem> messages = gson.fromJson(rows, new TypeToken<List<MessageItem>>(){}.getType());
                        // Stays empty when no panic matches this device. The lookup then runs with
                        // an empty id and nothing is saved, so the next call searches again.
                        String idDispositivo = "";
                        // buscamos el id del mensaje iniciado por esta unidad
                        String idSistema = DeviceUtils.getDeviceId(RenvaTroApplication.appContext);
                        for (MessageItem m : messages) {
                            if (m.getDeviceId().equals(idSistema)) {
                                idDispositivo = m.getId();
                                // Once the id is saved, later calls take the direct path.
                                RenvaTroApplication.appPreferences.setMessageId(idDispositivo);
                                break;
                            }
                        }
                        return fetchRelated(RelatedListFetchTask.this, idDispositivo);
                    }
                });
    }

    private Observable<List<MessageRequest>> fetchByTargetId(String idMessage) {
        // Filters on target type 3067, target id equal to the given message id, and status other
        // than 2.
        String filtro = "[{\"property\":\"ToTypeId\",\"value\":\"3067\"},{\"property\":\"ToId\",\"value\":\""+idMessage+"\"}, {\"property\":\"Status:NOT\",\"value\":\"2\"}]";
        return api.getMessages(filtro, System.currentTimeMillis())
                .map(new Function<JsonObject, List<MessageRequest>>() {
                    @Override
                    public List<MessageRequest> apply(JsonObject jsonObject) {
                        JsonArray rows = jsonObject.getAsJsonArray("rows");
                        Gson gson = new Gson();
                        List<MessageRequest> messages = gson.fromJson(rows, new TypeToken<List<MessageRequest>>(){}.getType());
                        // Counts messages with an empty read date as unread; read dates "", "x"
                        // and "" give 2, which replaces the stored count.
                        int i = 0;
                        for (MessageRequest m : messages) {
                            if (m.getReadDate().equals("")) {
                                i++;
                            }
                        }
                        RenvaTroApplication.appPreferences.setUnreadCount(i);
                        return messages;
                    }
                });
    }

    /**
     * Static bridge that lets the anonymous flatMap function call the private fetchByTargetId on
     * the given task.
     */
    static Observable fetchRelated(RelatedListFetchTask task, String idMessage) {
        return task.fetchByTargetId(idMessage);
    }
}
