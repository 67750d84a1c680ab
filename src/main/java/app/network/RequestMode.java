package app.network;

/** Which client a request goes through. */
public enum RequestMode {
    HYBRID,
    USER
}
