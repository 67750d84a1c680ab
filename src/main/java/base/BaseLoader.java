package base;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;

/**
 * One remote request as an Observable: built by the subclass, run on the subscribe scheduler and
 * reported on the observe scheduler. cancel() disposes every request still running.
 */
public abstract class BaseLoader<T> {

    private final Scheduler subscribeOn;
    private final Scheduler observeOn;
    private final CompositeDisposable disposables = new CompositeDisposable();

    public BaseLoader(Scheduler subscribeOn, Scheduler observeOn) {
        this.subscribeOn = subscribeOn;
        this.observeOn = observeOn;
    }

    protected abstract Observable<T> buildRequest();

    public void execute(DisposableObserver<T> observer) {
        disposables.add(buildRequest().subscribeOn(subscribeOn).observeOn(observeOn).subscribeWith(observer));
    }

    public void cancel() {
        disposables.clear();
    }
}
