/*
 * Adapts an OkHttpClient to Picasso's Downloader: each load runs the request synchronously on that
 * client, and shutdown closes the client's cache if it has one, ignoring any IOException from
 * closing.
 */
package app.network;

import com.squareup.picasso.Downloader;

import okhttp3.Cache;
import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

/**
 * Picasso {@link Downloader} backed by an HTTP client; shutting it down closes the
 * client's cache.
 */
public final class CacheDownloader implements Downloader {
    private final Call.Factory callFactory;
    private final Cache cache;

    public CacheDownloader(OkHttpClient client) {
        this.callFactory = client;
        // Null when the client was built without a cache, which is why shutdown checks it first.
        this.cache = client.cache();
    }

    @Override
    public Response load(Request request) throws IOException {
        return callFactory.newCall(request).execute();
    }

    @Override
    public void shutdown() {
        if (cache != null) {
            try {
                cache.close();
            } catch (IOException ignored) {
            }
        }
    }
}
