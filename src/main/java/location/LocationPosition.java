package location;

import java.io.IOException;

import app.http.SyncHttpRequest;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

/**
 * Checks that a monitoring server answers at an address before its data is kept.
 */
public class LocationPosition {

    /**
     * GETs the address off the main thread. Any HTTP status counts as an answer and reaches
     * onSuccess as text; no answer at all (bad address, DNS or connection failure) reaches onError.
     */
    public static void checkConnection(String address, DisposableSingleObserver<String> observer) {
        Single.<String>create(emitter -> {
            String status = new SyncHttpRequest(address, false).execute();
            if (status != null) {
                emitter.onSuccess(status);
            } else {
                emitter.onError(new IOException("No answer from " + address));
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }
}
