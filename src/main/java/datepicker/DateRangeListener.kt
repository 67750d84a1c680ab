package datepicker

import java.util.Date

/**
 * Result of a DateRangePicker.
 */
interface DateRangeListener {
    fun onDateSelected(date: Date)
    fun onDateRangeCancelled()
}
