package app.util;

/**
 * Told when the downloads of the extra-button images and of the environment images are done.
 */
public interface ExtraDownloadListener {
    default void onExtrasDownloaded() {
    }

    default void onEnvironmentReady() {
    }
}
