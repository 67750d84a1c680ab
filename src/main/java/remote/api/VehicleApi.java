/*
 * Searches vehicles by filter from the host root path, leaving the response an untyped Object.
 */
package remote.api;

import retrofit2.http.GET;
import retrofit2.http.Query;

import io.reactivex.Observable;

/**
 * Interfaz Retrofit para consulta de vehiculos.
 */
public interface VehicleApi {

    @GET("/Rest/search/vehicle")
    Observable<Object> getVehicles(@Query("filter") String filter,
                            @Query("_dc") long dc);
}
