package location;

/**
 * A server destination: address and port, compared through their string form.
 */
public class Destination {
    private final String address;
    private final String port;

    public Destination(String address, String port) {
        this.address = address;
        this.port = port;
    }

    public String getAddress() {
        return address;
    }

    public String getPort() {
        return port;
    }

    @Override
    public String toString() {
        return address + ":" + port;
    }
}
