package app.panicbutton;

/**
 * What a Bluetooth-button service is told to do; the name is sent as the start intent's action.
 */
public enum ButtonAction {
    START_SCAN,
    STOP_SERVICE
}
