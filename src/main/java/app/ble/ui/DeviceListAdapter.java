/*
 * Feeds DeviceItem rows, one per Bluetooth device address, to an ArrayAdapter-backed list and
 * shows each device's name. addOrUpdateDevice merges each scan result into the shared list by
 * address. It then refreshes the whole list after each accepted call.
 */
package app.ble.ui;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.smartpanics.android.protegida.R;

import java.util.List;

public class DeviceListAdapter extends ArrayAdapter<DeviceItem> {

    /**
     * This is the same list handed to the ArrayAdapter superclass, so an item added here is what
     * getItem later returns for its position.
     */
    private List<DeviceItem> devices;
    private LayoutInflater inflater;
    private int itemResource;

    public DeviceListAdapter(Context context, int itemResource, List<DeviceItem> objects) {
        super(context, itemResource, objects);
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.itemResource = itemResource;
        this.devices = objects;
    }

    // Updates the signal strength of a known device or adds it to the list
    public void addOrUpdateDevice(BluetoothDevice device, int rssi, byte[] scanRecord) {
        // Results with no device or no address are dropped before any lookup or refresh.
        if (device == null || device.getAddress() == null) {
            return;
        }

        boolean found = false;
        for (DeviceItem di : devices) {
            // Matching compares address strings. A second result for the same address only updates
            // that item's rssi and does not add a row.
            if (device.getAddress().equals(di.getDevice().getAddress())) {
                found = true;
                di.setRssi(rssi);
                break;
            }
        }

        if (!found) {
            devices.add(new DeviceItem(device, rssi));
        }

        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceItem device = getItem(position);

        // A recycled convertView is reused as is. Only the device_name text is reset for the new
        // position.
        if (convertView == null) {
            convertView = inflater.inflate(itemResource, null);
        }

        TextView textView1 = (TextView) convertView.findViewById(R.id.device_name);
        textView1.setText(device.getName());

        return convertView;
    }
}
