// Stand-in for the Flic button SDK's button callback (the library is not served): the events a
// Flic2Button hands its listeners. Each does nothing unless overridden.
package flic2;

public abstract class Flic2ButtonCallback {

    public void onConnect(Flic2Button button) {
    }

    public void onDisconnect(Flic2Button button, int error, boolean willReconnect) {
    }

    public void onButtonClickOrHold(Flic2Button button, boolean wasQueued, int timeDiff, boolean isClick, boolean isHold) {
    }
}
