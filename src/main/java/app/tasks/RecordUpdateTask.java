package app.tasks;

import com.google.gson.JsonObject;

import remote.api.SmartPanicApi;
import remote.api.ApiClient;

import fi.e_2;
import fi.h_2;

import base.BaseLoader;

import messages.MessageRequest;

/**
 * Sends a changed MessageRequest to the server under its own id.
 */
public class RecordUpdateTask extends BaseLoader<JsonObject> {
    private SmartPanicApi api;

    private MessageRequest record;

    public RecordUpdateTask(h_2 subscribeScheduler, h_2 observerScheduler) {
        super(subscribeScheduler, observerScheduler);
        api = ApiClient.getSmartPanicApi();
    }

    @Override
    protected e_2<JsonObject> buildRequest() {
        // setRecord must be called first; with no record set, getId() throws here.
        return api.updateMessageRequest(record.getId(), record, System.currentTimeMillis());
    }

    public void setRecord(MessageRequest record) {
        this.record = record;
    }
}
