/*
 * Declares the remote-button operations: create, update, delete, and lookups by IMEI or by UUID.
 * Every method takes the server ip and port plus a session token, returns void and reports its
 * outcome through a LoadCallback.
 */
package app.panicbutton;

import callback.LoadCallback;

public interface PanicButtonRemoteApi {

    void create(final LoadCallback callback, String ip, int port, String Name, String Action, String Uuid, String Imei, String sessionToken);
    void findByImei(final LoadCallback callback, String ip, int port, String Imei, String sessionToken);
    void delete(final LoadCallback callback, String ip, int port, String sessionToken, String id);
    void findByUuid(final LoadCallback callback, String ip, int port, String uuid, String sessionToken);
    void update(final LoadCallback callback, String ip, int port, String id, String Name, String Action, String Uuid, String Imei, String sessionToken);
}
