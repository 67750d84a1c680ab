package remote.api;

import com.google.gson.JsonObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import geofence.GeoFenceAccountRequest;

import io.reactivex.Observable;

/**
 * Interfaz Retrofit para la asociación de una geocerca con una cuenta.
 */
public interface GeoFenceAccountApi {

    /** POST Rest/GeoFenseCuenta/ */
    @POST("Rest/GeoFenseCuenta/")
    Observable<JsonObject> createGeoFenceAccount(@Body GeoFenceAccountRequest body);
}
