package http;

import android.content.Context;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import java.io.File;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * The one HTTP client of the app (Retrofit services, Http*Request, image downloads), with a disk
 * cache. Setting: SharedPreferences "HOSTS" maps a host name (e.g. "licenses.example") to the base
 * URL its requests go to instead (e.g. "http://127.0.0.1:8080").
 */
public class HttpClientProvider {

    private static OkHttpClient client;

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .cache(new Cache(new File(RenvaTroApplication.Companion.getMContext().getCacheDir(), "http"), 10 * 1024 * 1024))
                    .addInterceptor(chain -> chain.proceed(chain.request().newBuilder().url(rewrite(chain.request().url())).build()))
                    .build();
        }
        return client;
    }

    /** The url, with scheme, host and port of the "HOSTS" entry for its host when there is one. */
    public static HttpUrl rewrite(HttpUrl url) {
        HttpUrl target = HttpUrl.parse(RenvaTroApplication.Companion.getMContext()
                .getSharedPreferences("HOSTS", Context.MODE_PRIVATE).getString(url.host(), ""));
        return target == null ? url : url.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build();
    }
}
