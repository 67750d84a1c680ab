// Stand-in for the Flic 2 button SDK's manager (the library is not served, and no Flic device
// exists here). Flic2ButtonService, the pairing wizard's "flic1" path and the Application use it:
// it keeps the paired buttons and the running scan; a run or test finds a button through discover
// and presses it through Flic1Button.press.
package flic1;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.List;

public class Flic1Manager {

    /** onComplete result of a finished pairing. */
    public static final int RESULT_SUCCESS = 0;
    /** onComplete result of a start while a scan runs. */
    public static final int RESULT_ALREADY_SCANNING = 1;

    private static Flic1Manager instance;

    private final List<Flic1Button> buttons = new ArrayList<>();
    private Flic1ScanCallback scanCallback;
    private Context context;
    private Handler handler;

    public static synchronized Flic1Manager initAndGetInstance(Context context, Handler handler) {
        Flic1Manager manager = getInstance();
        manager.context = context;
        manager.handler = handler;
        return manager;
    }

    public static synchronized Flic1Manager getInstance() {
        if (instance == null) {
            instance = new Flic1Manager();
        }
        return instance;
    }

    /** A copy, so callers may forget buttons while they walk the list. */
    public synchronized List<Flic1Button> getButtons() {
        return new ArrayList<>(buttons);
    }

    public synchronized void forgetButton(Flic1Button button) {
        buttons.remove(button);
    }

    public void startScan(Flic1ScanCallback callback) {
        synchronized (this) {
            if (scanCallback == null) {
                scanCallback = callback;
                return;
            }
        }
        callback.onComplete(RESULT_ALREADY_SCANNING, 0, null);
    }

    public synchronized void stopScan() {
        scanCallback = null;
    }

    /** A button with this uuid and address comes in range of the scan and pairs. */
    public void discover(String uuid, String bdAddr) {
        Flic1ScanCallback callback;
        Flic1Button known = null;
        synchronized (this) {
            callback = scanCallback;
            for (Flic1Button button : buttons) {
                if (button.getUuid().equals(uuid)) {
                    known = button;
                }
            }
        }
        if (callback == null) {
            return;
        }
        if (known != null) {
            callback.onDiscoveredAlreadyPairedButton(known);
            return;
        }
        callback.onDiscovered(bdAddr);
        callback.onConnected();
        callback.onAskToAcceptPairRequest();
        Flic1Button button = new Flic1Button(uuid, bdAddr);
        synchronized (this) {
            buttons.add(button);
            scanCallback = null;
        }
        callback.onComplete(RESULT_SUCCESS, 0, button);
    }
}
