/*
 * Sends an updated message record to the server under its own id, passing the current time in
 * milliseconds along with it.
 */
package app.tasks;

import com.google.gson.JsonObject;

import remote.api.SmartPanicApi;
import remote.api.ApiClient;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import base.BaseLoader;

import messages.MessageRequest;

public class RecordUpdateTask extends BaseLoader<JsonObject> {
    private SmartPanicApi api;

    private MessageRequest record;

    public RecordUpdateTask(Scheduler subscribeScheduler, Scheduler observerScheduler) {
        super(subscribeScheduler, observerScheduler);
        api = ApiClient.getSmartPanicApi();
    }

    @Override
    protected Observable<JsonObject> buildRequest() {
        // setRecord must be called first; with no record set, getId() throws a
        // NullPointerException.
        return api.updateMessage(record.getId(), record, System.currentTimeMillis());
    }

    public void setRecord(MessageRequest record) {
        this.record = record;
    }
}
