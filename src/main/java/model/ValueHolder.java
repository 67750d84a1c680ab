package model;

/**
 * Marks the small value holders in app.values.
 */
public interface ValueHolder {
}
