package commands;

/**
 * Told when a remote command has been sent for the account shown.
 */
public interface CommandSentListener {
    void onCommandSent();
}
