/*
 * Resolves one host name on whatever thread runs it and publishes the result through synchronized
 * accessors, so another thread can read it after joining.
 */
package app.http;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class AddressResolver implements Runnable {
    private String host;
    private InetAddress address;

    public AddressResolver(String h)
    {
        this.host = h;
    }

    public synchronized InetAddress getAddress() {
        return this.address;
    }
    public synchronized void setAddress(InetAddress i)
    {
        this.address = i;
    }

    public void run()
    {
        try {
            this.setAddress(InetAddress.getByName(this.host));
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }


}
