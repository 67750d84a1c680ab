package alarms

import android.app.DatePickerDialog
import android.content.Context
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * The "between dates" filter option: two date fields, each opening a date picker. dateFrom is the
 * start of the chosen day, dateTo the chosen day at the current time of day; -1 while unset.
 */
class FilterOptionDate(context: Context, title: String, filterId: Int) : FilterOption(context, title, filterId) {
    var dateFrom: Long = -1
    var dateTo: Long = -1

    private val format = SimpleDateFormat("dd/MM/yyyy", Locale.US)

    init {
        addView(dateField { day -> dateFrom = day.apply { set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0) }.timeInMillis })
        addView(dateField { day -> dateTo = day.timeInMillis })
    }

    private fun dateField(onPicked: (Calendar) -> Unit): TextView {
        val field = TextView(context)
        field.hint = "dd/MM/yyyy"
        field.setOnClickListener {
            val now = Calendar.getInstance()
            DatePickerDialog(context, { _, year, month, dayOfMonth ->
                val day = Calendar.getInstance()
                day.set(year, month, dayOfMonth)
                field.text = format.format(day.time)
                onPicked(day)
                // Picking a date also selects this option.
                performClick()
            }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show()
        }
        return field
    }
}
