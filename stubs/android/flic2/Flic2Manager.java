// Stand-in for the Flic button SDK's manager (the library is not served, and no Flic device or Flic
// app exists here). FlicButtonService and the pairing wizard's "flic2" path use it: it keeps the
// known buttons and the one scan connection; a run or test finds and presses buttons through
// FlicButtonConnection.discover and Flic2Button.press.
package flic2;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Flic2Manager {

    private static Flic2Manager instance;

    private final List<Flic2Button> buttons = new ArrayList<>();
    private final FlicButtonConnection buttonConnection = new FlicButtonConnection(this);
    private Context context;
    private String appId;
    private String appSecret;

    /** Sets the app credentials the manager works with. */
    public static void init(Context context, String appId, String appSecret) {
        Flic2Manager manager = getInstance();
        manager.context = context;
        manager.appId = appId;
        manager.appSecret = appSecret;
    }

    public static synchronized Flic2Manager getInstance() {
        if (instance == null) {
            instance = new Flic2Manager();
        }
        return instance;
    }

    /** A copy, so callers may forget buttons while they walk the list. */
    public synchronized List<Flic2Button> getButtons() {
        return new ArrayList<>(buttons);
    }

    public synchronized void forgetButton(Flic2Button button) {
        button.disconnect(0);
        buttons.remove(button);
    }

    public synchronized void disconnectAll() {
        for (Flic2Button button : buttons) {
            button.disconnect(0);
        }
    }

    public void stopScan() {
        buttonConnection.stop();
    }

    public FlicButtonConnection getButtonConnection() {
        return buttonConnection;
    }

    synchronized Flic2Button addButton(String uuid, String bdAddr) {
        for (Flic2Button button : buttons) {
            if (button.getUuid().equals(uuid)) {
                return button;
            }
        }
        Flic2Button button = new Flic2Button(uuid, bdAddr);
        buttons.add(button);
        return button;
    }
}
