package background;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

/** The scheduler that network requests run on. */
public class IoScheduler {

    public static Scheduler get() {
        return Schedulers.io();
    }
}
