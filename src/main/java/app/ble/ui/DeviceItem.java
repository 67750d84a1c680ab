package app.ble.ui;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;

/** A scanned Bluetooth device and the signal strength it was last seen with. */
public class DeviceItem {
    private final BluetoothDevice device;
    private int rssi;

    public DeviceItem(BluetoothDevice device, int rssi) {
        this.device = device;
        this.rssi = rssi;
    }

    public BluetoothDevice getDevice() {
        return device;
    }

    public void setRssi(int rssi) {
        this.rssi = rssi;
    }

    /** The advertised name, or the address when the device has none (or it may not be read). */
    @SuppressLint("MissingPermission")
    public String getName() {
        try {
            if (device.getName() != null) return device.getName();
        } catch (SecurityException e) {
            // no Bluetooth permission: fall back to the address
        }
        return device.getAddress();
    }
}
