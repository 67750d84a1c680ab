package app.values;

/**
 * Common base of the multi-value holders.
 */
public class BaseValues {
}
