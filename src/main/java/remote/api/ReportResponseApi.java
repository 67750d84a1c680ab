/*
 * Fetches the first 20 report-history rows for an account, newest rec_tfechahora first, narrowed
 * by an onlyRec_iid value.
 */
package remote.api;

import com.google.gson.JsonObject;

import retrofit2.http.GET;
import retrofit2.http.Query;

import io.reactivex.Observable;

/**
 * Interfaz Retrofit para historiales de reportes por recepcion.
 */
public interface ReportResponseApi {

    /**
     * With no leading slash, this path resolves under the base URL's path.
     */
    @GET("rest/search/reportehistorico?Origenes=&OrdenarFecha=ASC&page=1&start=0&limit=20&sort=[{\"property\":\"rec_tfechahora\",\"direction\":\"DESC\"}]")
    Observable<JsonObject> getReportHistory(@Query("cuentas") int cuentas,
                                     @Query("onlyRec_iid") String onlyRecIid,
                                     @Query("_dc") long dc);
}
