/*
 * Reads report history and image records as raw Gson JsonObject trees.
 */
package remote.api;

import com.google.gson.JsonObject;

import retrofit2.http.GET;
import retrofit2.http.Query;

import io.reactivex.Observable;

/**
 * Interfaz Retrofit para historiales de reportes.
 */
public interface ReportHistoryApi {

    /**
     * The leading slash makes this path resolve from the host root. Paging (page 1, limit 20),
     * sort order and the SPEA event filter are fixed in the path, so only cuentas and `_dc` vary.
     */
    @GET("/rest/search/reportehistorico?Origenes=&OrdenarFecha=ASC&page=1&start=0&limit=20&sort=[{\"property\":\"rec_tfechahora\",\"direction\":\"DESC\"}]&filter=[{\"property\":\"rxt_cevento\",\"value\":\"SPEA\"}]")
    Observable<JsonObject> getSpeaHistory(@Query("cuentas") int cuentas,
                                   @Query("_dc") long dc);

    @GET("rest/search/p_rximgByFilter?start=0&limit=25")
    Observable<JsonObject> getRximgByFilter(@Query("filter") String filter,
                                     @Query("_dc") long dc);
}
