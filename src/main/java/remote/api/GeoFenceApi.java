package remote.api;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

import geofence.GeoFenceRequest;

import io.reactivex.Observable;

/**
 * Interfaz Retrofit para listado, creación, actualización y eliminación de geocercas.
 */
public interface GeoFenceApi {

    /** Guarda modificaciones de una geocerca existente. */
    @PUT("Rest/GeoFense/{id}")
    Observable<String> updateGeoFence(
            @Path("id") String geoId,
            @Query("_dc") long timestamp,
            @Body GeoFenceRequest body);

    /**
     * Busca las geocercas por distribuidor.
     */
    @GET("rest/search/TGGeoFenseByDealer")
    Observable<String> searchGeoFences(
            @Query("limit") long limit,
            @Query("filter") String filter,
            @Query("_dc") String timestamp);

    /** Elimina una geocerca. */
    @DELETE("Rest/GeoFense/{id}")
    Observable<String> deleteGeoFence(
            @Path("id") String geoId,
            @Query("_dc") long timestamp);

    /** Crea una nueva geocerca. */
    @POST("Rest/GeoFense/")
    Observable<String> createGeoFence(
            @Query("_dc") long timestamp,
            @Body GeoFenceRequest body);
}
