package onmyway

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import com.smartpanics.android.protegida.R

/**
 * Starts the "on my way" delayed alarm: the user picks the minutes (the configured timer by
 * default) and OnMyWayService counts them down. Extra trip settings, when given, go to the service
 * with them.
 */
class OnMyWayDialog(activity: Activity, private val tripExtras: Bundle?) : Dialog(activity) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        val title = TextView(context)
        title.setText(R.string.on_my_way_android)
        val minutes = NumberPicker(context)
        minutes.minValue = 1
        minutes.maxValue = 360
        val configured = RenvaTroApplication.appGlobalData.getTimerAlarm()?.getSecons() ?: 0
        minutes.value = if (configured > 0) configured else 10
        val start = Button(context)
        start.setText(R.string.start_button)
        start.setOnClickListener {
            val extras = Bundle()
            if (tripExtras != null) extras.putAll(tripExtras)
            extras.putInt("DESTINATION_TIME", minutes.value)
            RenvaTroApplication.getContext().startOnMyWayService(extras)
            dismiss()
        }
        layout.addView(title)
        layout.addView(minutes)
        layout.addView(start)
        setContentView(layout)
    }
}
