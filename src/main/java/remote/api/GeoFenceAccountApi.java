package remote.api;

import org.json.JSONObject;

import retrofit2.http.Body;
import retrofit2.http.POST;

import geofence.GeoFenceAccountRequest;

import fi.e_2;

/**
 * Interfaz Retrofit para la asociación de una geocerca con una cuenta.
 */
public interface GeoFenceAccountApi {

    /** POST Rest/GeoFenseCuenta/ */
    @POST("Rest/GeoFenseCuenta/")
    e_2<JSONObject> createGeoFenceAccount(@Body GeoFenceAccountRequest body);
}
