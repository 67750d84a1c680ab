// Stand-in for the Flic button SDK's button (the library is not served, and no Flic device exists
// here): its identity, connection state and listeners. press(hold) plays the user pressing it.
package flic2;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Flic2Button {

    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;

    private final String uuid;
    private final String bdAddr;
    private final List<Flic2ButtonCallback> listeners = new CopyOnWriteArrayList<>();
    private int connectionStatus = STATE_DISCONNECTED;
    private int[] indication;

    Flic2Button(String uuid, String bdAddr) {
        this.uuid = uuid;
        this.bdAddr = bdAddr;
    }

    public String getUuid() {
        return uuid;
    }

    public String getBdAddr() {
        return bdAddr;
    }

    public int getConnectionStatus() {
        return connectionStatus;
    }

    public void connect() {
        connectionStatus = STATE_CONNECTED;
        for (Flic2ButtonCallback listener : listeners) {
            listener.onConnect(this);
        }
    }

    void disconnect(int error) {
        if (connectionStatus == STATE_DISCONNECTED) {
            return;
        }
        connectionStatus = STATE_DISCONNECTED;
        for (Flic2ButtonCallback listener : listeners) {
            listener.onDisconnect(this, error, false);
        }
    }

    public void addListener(Flic2ButtonCallback listener) {
        listeners.add(listener);
    }

    public void removeListener(Flic2ButtonCallback listener) {
        listeners.remove(listener);
    }

    /** The feedback pattern the button gives the user; kept until the next one. */
    public void indicate(int first, int second, int third, int fourth) {
        indication = new int[]{first, second, third, fourth};
    }

    /** The user presses the button: a click, or a hold when hold is true. */
    public void press(boolean hold) {
        for (Flic2ButtonCallback listener : listeners) {
            listener.onButtonClickOrHold(this, connectionStatus != STATE_CONNECTED, 0, !hold, hold);
        }
    }
}
