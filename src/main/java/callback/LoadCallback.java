package callback;

/**
 * Result of a load: the data, or a failure.
 */
public interface LoadCallback {
    void onSuccess(Object data);

    void onFailure();
}
