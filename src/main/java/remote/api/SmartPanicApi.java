/*
 * Reads smart panic records and messages as JsonObject trees and updates one message by ID. Every
 * call carries a filter or body plus a `_dc` value.
 */
package remote.api;

import com.google.gson.JsonObject;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import messages.MessageRequest;

import io.reactivex.Observable;

/**
 * Interfaz Retrofit para recuperacion y actualizacion de smart panics y mensajes.
 */
public interface SmartPanicApi {

    /**
     * limit=1000 is fixed in the path, so one request asks for up to 1000 records.
     */
    @GET("rest/smartpanic/?limit=1000")
    Observable<JsonObject> getSmartPanics(@Query("filter") String filter,
                                   @Query("_dc") long dc);

    @GET("rest/search/message")
    Observable<JsonObject> getMessages(@Query("filter") String filter,
                                @Query("_dc") long dc);

    @PUT("rest/message/{id}")
    Observable<JsonObject> updateMessage(@Path("id") String id,
                                  @Body MessageRequest request,
                                  @Query("_dc") long dc);
}
