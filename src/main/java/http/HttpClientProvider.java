package http;

import android.content.Context;
import android.content.SharedPreferences;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import java.io.File;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The one HTTP client of the app (Retrofit services, Http*Request, image downloads), with a disk
 * cache. Setting: SharedPreferences "HOSTS" maps a host name (e.g. "licenses.example") to the base
 * URL its requests go to instead (e.g. "http://127.0.0.1:8080").
 */
public class HttpClientProvider {

    private static OkHttpClient client;

    public static synchronized OkHttpClient getClient() {
        if (client == null) {
            Context context = RenvaTroApplication.Companion.getMContext();
            SharedPreferences hosts = context.getSharedPreferences("HOSTS", Context.MODE_PRIVATE);
            client = new OkHttpClient.Builder()
                    .cache(new Cache(new File(context.getCacheDir(), "http"), 10 * 1024 * 1024))
                    .addInterceptor(chain -> {
                        Request request = chain.request();
                        HttpUrl target = HttpUrl.parse(hosts.getString(request.url().host(), ""));
                        if (target != null) {
                            request = request.newBuilder().url(request.url().newBuilder()
                                    .scheme(target.scheme()).host(target.host()).port(target.port()).build()).build();
                        }
                        return chain.proceed(request);
                    })
                    .build();
        }
        return client;
    }
}
