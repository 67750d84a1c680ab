package subscriber;

import io.reactivex.observers.DisposableObserver;

/**
 * Observer of a loader's answer; completion needs no handling unless a subclass wants it.
 */
public abstract class BannerSubscriber<T> extends DisposableObserver<T> {

    @Override
    public void onComplete() {
    }
}
