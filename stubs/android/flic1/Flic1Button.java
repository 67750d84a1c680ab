// Stand-in for the Flic 2 button SDK's button (the library is not served, and no Flic device
// exists here): its identity and listeners. press(hold) plays the user pressing it.
package flic1;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Flic1Button {

    public interface Listener {
        void onButtonClickOrHold(Flic1Button button, boolean wasQueued, boolean isClick, boolean isHold);
    }

    private final String uuid;
    private final String bdAddr;
    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    Flic1Button(String uuid, String bdAddr) {
        this.uuid = uuid;
        this.bdAddr = bdAddr;
    }

    public String getUuid() {
        return uuid;
    }

    public String getBdAddr() {
        return bdAddr;
    }

    public void addListener(Listener listener) {
        listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** The user presses the button: a click, or a hold when hold is true. */
    public void press(boolean hold) {
        for (Listener listener : listeners) {
            listener.onButtonClickOrHold(this, false, !hold, hold);
        }
    }
}
