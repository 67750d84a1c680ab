package commands;

/**
 * Told when a screen shown over the account card is closed.
 */
public interface DataClosedListener {
    void onDataClosed();
}
