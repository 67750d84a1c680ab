package remote.api;

import okhttp3.ResponseBody;

import retrofit2.Response;

import retrofit2.http.GET;
import retrofit2.http.Url;

import io.reactivex.Observable;

/**
 * Interfaz Retrofit para descargas desde URLs completas.
 */
public interface UrlDataApi {

    @GET
    Observable<Response<ResponseBody>> fetchByUrl(@Url String url);
}
