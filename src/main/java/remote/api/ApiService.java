package remote.api;

import com.google.gson.JsonObject;

import io.reactivex.Observable;
import model.AlarmSettings;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * The stored server's login and lookups (base URL host:port/).
 */
public interface ApiService {

    /** Rows of a module path such as "/<panelId>/BUTTONS". */
    @GET
    Observable<JsonObject> fetchRows(@Url String path, @Query("_dc") long dc);

    /** Login: the body is the JSON text of the request (name, phone ...). */
    @POST("handler/SmartPanicsLoginHandler")
    Observable<AlarmSettings> post(@Body String json);

    /** The devices of the group, filtered by GrupoId and CuentaId. */
    @GET("rest/smartpanic/?limit=1000")
    Call<JsonObject> getGroupInfo(@Query("filter") String filter, @Query("_dc") Long dc);
}
