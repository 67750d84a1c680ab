/*
 * Looks up the providers for a country and app, and the metadata for an app, through Retrofit Call
 * methods. Both annotations hold absolute URLs, so they bypass the Retrofit base URL.
 */
package remote.api;

import java.util.List;

import retrofit2.http.GET;
import retrofit2.http.Query;

import providers.ProviderEntry;

import appinfo.AppInfo;

import retrofit2.Call;

/**
 * Interfaz Retrofit para proveedores y metadata de aplicaciones.
 */
public interface ProviderApi {

    @GET("http://services.example/spservices/proveedores/search/findByPaisIdAndAppId")
    Call<List<ProviderEntry>> findProvidersByCountryAndApp(@Query("idPais") String idPais,
                                                            @Query("idAplicacion") String idAplicacion);

    @GET("http://services.example/spservices/aplicaciones/search/findById")
    Call<AppInfo> findAppById(@Query("idAplicacion") String appId);
}
