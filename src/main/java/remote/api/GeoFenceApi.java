package remote.api;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import geofence.GeoFenceRequest;

import fi.e_2;

/**
 * Interfaz Retrofit para listado, creación, actualización y eliminación de geocercas.
 */
public interface GeoFenceApi {

    /** Guarda modificaciones de una geocerca existente. */
    @PUT("Rest/GeoFense/{id}")
    e_2<String> updateGeoFence(
            @Path("id") String geoId,
            @Query("_dc") long timestamp,
            @Body GeoFenceRequest body);

    /**
     * Busca las geocercas por distribuidor.
     */
    @GET("rest/search/TGGeoFenseByDealer")
    e_2<String> searchGeoFences(
            @Query("limit") long limit,
            @Query("filter") String filter,
            @Query("_dc") String timestamp);

    /** Elimina una geocerca. */
    @DELETE("Rest/GeoFense/{id}")
    e_2<String> deleteGeoFence(
            @Path("id") String geoId,
            @Query("_dc") long timestamp);

    /** Crea una nueva geocerca. */
    @POST("Rest/GeoFense/")
    e_2<String> createGeoFence(
            @Query("_dc") long timestamp,
            @Body GeoFenceRequest body);
}
