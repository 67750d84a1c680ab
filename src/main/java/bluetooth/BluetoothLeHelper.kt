package bluetooth

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context

/**
 * Holds the device's Bluetooth adapter for the Bluetooth LE buttons.
 */
class BluetoothLeHelper private constructor(private val context: Context) {

    private var adapter: BluetoothAdapter? = null

    /**
     * Looks up the Bluetooth adapter; false when the device has none.
     */
    fun initialize(): Boolean {
        val manager = context.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager?
        adapter = manager?.adapter
        return adapter != null
    }

    companion object {
        private var instance: BluetoothLeHelper? = null

        @JvmStatic
        fun getInstance(context: Context): BluetoothLeHelper {
            if (instance == null) {
                instance = BluetoothLeHelper(context.applicationContext)
            }
            return instance!!
        }
    }
}
