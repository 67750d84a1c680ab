/*
 * Lets callers reach any endpoint by passing its URL on each call through @Url, with raw OkHttp
 * bodies or a multipart part. Every response is typed Object, so its shape depends on the
 * configured converter.
 */
package remote.api;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Url;

public interface RawRequestApi {

    @Multipart
    @POST
    Call<Object> uploadFile(@Url String url, @Part MultipartBody.Part part);

    @PUT
    Call<Object> updateWithBody(@Url String url, @Body RequestBody body);

    @GET
    Call<Object> getUrl(@Url String url);

    @DELETE
    Call<Object> deleteUrl(@Url String url);

    @POST
    Call<Object> postUrl(@Url String url, @Body RequestBody body);
}
