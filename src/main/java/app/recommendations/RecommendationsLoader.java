package app.recommendations;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import remote.api.ApiClient;
import remote.api.ReportHistoryApi;

import fi.e_2;
import fi.h_2;

import java.util.List;

import ki.d_2;

import attachments.Attachment;

import loaders.BaseLoader;

public class RecommendationsLoader extends BaseLoader<List<Attachment>> {
    ReportHistoryApi api = ApiClient.getReportHistoryApi();
    String recommendationId;

    public RecommendationsLoader(h_2 subscribeOn, h_2 observeOn, String recommendationId) {
        super(subscribeOn, observeOn);
        this.recommendationId = recommendationId;
    }

    @Override
    protected e_2<List<Attachment>> load() {
        String filter = "[{\"property\":\"rec_iid\",\"value\":\"" + recommendationId + "\"}]";
        e_2<JsonObject> mainObservale = api.getRximgByFilter(filter, System.currentTimeMillis());
        return mainObservale.i(new d_2<JsonObject, List<Attachment>>() {
            @Override
            public List<Attachment> apply(JsonObject jsonObject) {

                JsonArray jsonAttachments = jsonObject.getAsJsonArray("rows");
                List<Attachment> attachments = new Gson().fromJson(jsonAttachments,
                        new TypeToken<List<Attachment>>() {
                        }.getType());
                return attachments;
            }
        });
    }
}
