package helpers

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import storage.DeviceIdStore
import kotlin.math.sqrt

/**
 * Counts shakes of the phone from the accelerometer: a shake is a jolt above the threshold of the
 * chosen sensitivity (high 2.0 g, medium 2.5 g, low 3.0 g); shakes more than 3 s apart start the
 * count again. The listener gets the count after each shake.
 */
class ColumnLayoutListener : SensorEventListener {
    private var listener: ((Int) -> Unit)? = null
    private var count = 0
    private var lastShake = 0L

    fun setListener(listener: (Int) -> Unit) {
        this.listener = listener
    }

    override fun onSensorChanged(event: SensorEvent) {
        val gx = event.values[0] / SensorManager.GRAVITY_EARTH
        val gy = event.values[1] / SensorManager.GRAVITY_EARTH
        val gz = event.values[2] / SensorManager.GRAVITY_EARTH
        val force = sqrt(gx * gx + gy * gy + gz * gz)
        val threshold = when {
            DeviceIdStore.isShakeHigh() -> 2.0f
            DeviceIdStore.isShakeLow() -> 3.0f
            else -> 2.5f
        }
        if (force < threshold) return
        val now = System.currentTimeMillis()
        if (now - lastShake < 500) return
        if (now - lastShake > 3000) count = 0
        lastShake = now
        count++
        listener?.invoke(count)
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    }
}
