// Stand-in for the Flic button SDK's pairing scan (the library is not served, and no Bluetooth
// device exists here). start() waits for a button; discover() plays one being found: a button in
// private mode is only reported until it is found again out of private mode, then it is connected,
// added to the manager and handed to onCompleted, which ends the scan.
package flic2;

public class FlicButtonConnection {

    public interface ConnectionListener {
        void onDiscovered(FlicButtonConnection connection, String address, int rssi, boolean privateMode, int revision);

        void onCompleted(FlicButtonConnection connection, Flic2Button button);

        void onBleConnected(FlicButtonConnection connection, String address);

        void onFailed(FlicButtonConnection connection, int errorCode);
    }

    /** Error code of a start while a scan runs. */
    public static final int ALREADY_SCANNING = 0;

    private final Flic2Manager manager;
    private ConnectionListener listener;

    FlicButtonConnection(Flic2Manager manager) {
        this.manager = manager;
    }

    public synchronized void start(ConnectionListener listener) {
        if (this.listener != null) {
            listener.onFailed(this, ALREADY_SCANNING);
            return;
        }
        this.listener = listener;
    }

    synchronized void stop() {
        listener = null;
    }

    /** A button with this uuid and address comes in range of the scan. */
    public void discover(String uuid, String address, boolean privateMode) {
        ConnectionListener current;
        synchronized (this) {
            current = listener;
        }
        if (current == null) {
            return;
        }
        current.onDiscovered(this, address, -60, privateMode, 1);
        if (privateMode) {
            return;
        }
        current.onBleConnected(this, address);
        Flic2Button button = manager.addButton(uuid, address);
        button.connect();
        stop();
        current.onCompleted(this, button);
    }
}
