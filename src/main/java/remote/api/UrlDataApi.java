package remote.api;

import okhttp3.ResponseBody;

import retrofit2.Response;

import retrofit2.http.GET;
import retrofit2.http.Url;

import fi.e_2;

/**
 * Interfaz Retrofit para descargas desde URLs completas.
 */
public interface UrlDataApi {

    @GET
    e_2<Response<ResponseBody>> fetchByUrl(@Url String url);
}
