package api;

import io.reactivex.Observable;
import model.AlarmSettings;
import retrofit2.http.Body;
import retrofit2.http.POST;

/** Login against another server (a tracking destination). */
public interface AlarmSettingsApi {

    @POST("handler/SmartPanicsLoginHandler")
    Observable<AlarmSettings> postSettings(@Body String json);
}
