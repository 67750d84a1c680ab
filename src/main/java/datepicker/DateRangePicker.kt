/*
 * Builder fills the picker's fields, and show() attaches it through the fragment manager that
 * build stored. onCreateDialog turns the fields into a DatePickerDialog. The date-set callback and
 * onCancel report to the listener.
 */
package datepicker

import android.app.DatePickerDialog
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import java.util.Calendar
import java.util.Date

/**
 * A date dialog limited to [minDate, maxDate], opened on the selected date; the chosen day (at
 * 00:00) goes to the listener.
 */
class DateRangePicker : DialogFragment() {
    /**
     * Set only by Builder.build; show() does nothing while it is null.
     */
    private var fragmentManager: FragmentManager? = null
    private var listener: DateRangeListener? = null
    /**
     * Defaults to the moment the picker is created.
     */
    private var selectedDate: Date = Date()
    private var minDate: Date? = null
    private var maxDate: Date? = null

    class Builder(private val fragmentManager: FragmentManager?) {
        private val picker = DateRangePicker()

        fun setListener(listener: DateRangeListener) = apply { picker.listener = listener }
        fun setSelectedDate(date: Date) = apply { picker.selectedDate = date }
        fun setMinDate(date: Date) = apply { picker.minDate = date }
        fun setMaxDate(date: Date) = apply { picker.maxDate = date }
        fun build(): DateRangePicker = picker.also { it.fragmentManager = fragmentManager }
    }

    fun show() {
        fragmentManager?.let { show(it, "DateRangePicker") }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val calendar = Calendar.getInstance().apply { time = selectedDate }
        val dialog = DatePickerDialog(requireContext(), { _, year, month, day ->
            val chosen = Calendar.getInstance()
            // clear() zeroes the time fields, so the result is midnight of the chosen day in the
            // default time zone instead of carrying the current time.
            chosen.clear()
            // The month is zero-based, as DatePicker gives it and Calendar expects.
            chosen.set(year, month, day)
            listener?.onDateSelected(chosen.time)
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH))
        // Each bound is applied only if it was set.
        minDate?.let { dialog.datePicker.minDate = it.time }
        maxDate?.let { dialog.datePicker.maxDate = it.time }
        return dialog
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        listener?.onDateRangeCancelled()
    }
}
