package app.http;

/** Base of the Http*Request classes. */
public abstract class HttpRequest {
}
