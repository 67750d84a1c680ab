package app.remote;

/**
 * <p>Listener to network launch.</p>
 */
public interface LoadListener {
    /**
     * @param status step reported by the loader
     */
    void onStatusChanged2(int status);

    /**
     * Called when the request fails. It never comes together with onStatusChanged2 for the same
     * response.
     */
    void onFailure();
}
