/*
 * Gives BaseLoader a request that fetches the attachments linked to one recommendation id. The
 * JSON response's rows array is then mapped into a list of Attachment objects with Gson.
 */
package app.recommendations;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import remote.api.ApiClient;
import remote.api.ReportHistoryApi;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.util.List;

import io.reactivex.functions.Function;

import app.model.Attachment;

import base.BaseLoader;

public class RecommendationsLoader extends BaseLoader<List<Attachment>> {
    ReportHistoryApi api = ApiClient.getReportHistoryApi();
    String recommendationId;

    public RecommendationsLoader(Scheduler subscribeOn, Scheduler observeOn, String recommendationId) {
        super(subscribeOn, observeOn);
        this.recommendationId = recommendationId;
    }

    @Override
    protected Observable<List<Attachment>> buildRequest() {
        // The id is spliced into a one-element JSON filter as plain text; id 42 gives
        // [{"property":"rec_iid","value":"42"}].
        String filter = "[{\"property\":\"rec_iid\",\"value\":\"" + recommendationId + "\"}]";
        // The second argument is the current time in milliseconds, taken anew each time
        // buildRequest runs.
        Observable<JsonObject> mainObservale = api.getRximgByFilter(filter, System.currentTimeMillis());
        return mainObservale.map(new Function<JsonObject, List<Attachment>>() {
            @Override
            public List<Attachment> apply(JsonObject jsonObject) {

                JsonArray jsonAttachments = jsonObject.getAsJsonArray("rows");
                // The TypeToken subclass keeps the generic List<Attachment> type, which would be
                // lost to erasure with a plain List.class, so each row becomes an Attachment
                // rather than a map.
                List<Attachment> attachments = new Gson().fromJson(jsonAttachments,
                        new TypeToken<List<Attachment>>() {
                        }.getType());
                return attachments;
            }
        });
    }
}
