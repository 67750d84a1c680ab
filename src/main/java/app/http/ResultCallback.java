/*
 * Takes one request's outcome: a success flag plus response or error text.
 */
package app.http;

public interface ResultCallback {
    public void onResult(boolean ok, String resultBody);
}
