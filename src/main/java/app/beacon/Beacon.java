package app.beacon;

/**
 * A Bluetooth beacon button found by a scan: its address and its advertised name. Two entries
 * for the same address are the same beacon (the list shows each once).
 */
public class Beacon {
    private final String address;
    private final String name;

    public Beacon(String address, String name) {
        this.address = address;
        this.name = name;
    }

    public String getName() {
        return name != null ? name : address;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Beacon && address != null && address.equals(((Beacon) o).address);
    }

    @Override
    public int hashCode() {
        return address != null ? address.hashCode() : 0;
    }
}
