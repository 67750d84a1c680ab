package app.location;

/**
 * Callbacks for numbered media events, media errors and video loading.
 */
public interface MediaListener {
    void onMediaEvent(int event);

    void onMediaError();

    void onVideoLoaded();
}
