/*
 * Shows seven location filter choices and sends the chosen one back to the calling screen as a row
 * limit and a time range. onCreate inflates the binding before setupOptions reads its layout and
 * button. setupOptions adds each option view and gives it the shared click listener. That listener
 * keeps at most one option selected in selectedOption. The Apply button passes that option to
 * applyFilter, which works out the limit and dates, puts them in the result intent extras and
 * finishes the screen.
 */
package com.renvatro.android.smartpanicsNG.features.tgroup.location

import app.ui.binding.LocationFilterBinding
import alarms.FilterOption
import alarms.FilterOptionDate
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import com.smartpanics.android.protegida.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import base.BaseActivity

class FiltroUbicacionActivity : BaseActivity() {

    private val tag = FiltroUbicacionActivity::class.java.simpleName

    private lateinit var binding: LocationFilterBinding

    private lateinit var typeLayout: LinearLayout
    private lateinit var filterButton: AppCompatButton

    /**
     * Stays null until the first option is clicked; pressing Apply while it is null only shows the
     * select_filter toast.
     */
    private var selectedOption: FilterOption? = null

    /**
     * Keeps every option view so the click listener can be attached to all of them in one loop at
     * the end of setupOptions.
     */
    private val options = mutableListOf<FilterOption>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LocationFilterBinding.inflate(layoutInflater)
        setContentView(binding.root)
        Log.d(tag, "onCreate")
        bindViews()
        setupOptions()
    }

    /**
     * The clicked view must be a FilterOption, since only option views get this listener. Clicking
     * the option that is already selected changes nothing. Otherwise the previous option's
     * selected flag is cleared before the new one is flagged, so only one option shows as
     * selected.
     */
    private val onOptionClick = View.OnClickListener {
        val newSelectedOption = it as FilterOption
        if (selectedOption != newSelectedOption){
            selectedOption?.apply {
                selectedOption?.isSelected = false
            }
            selectedOption = newSelectedOption
            selectedOption?.isSelected = true
        }
    }

    private fun onApplyClick(view:View){
        if (selectedOption != null){
            applyFilter(selectedOption!!)
        }else{
            Toast.makeText(this, R.string.select_filter, Toast.LENGTH_LONG).show()
        }
    }

    // Filter ids: 1 last location, 2 last 30 locations, 3 last 10 minutes,
    // 4 last hour, 5 last 10 hours, 6 last day, 7 between dates
    private fun applyFilter(filterOption: FilterOption){
        // -1 marks a date bound as unset. Options 1 and 2 only change the limit and leave both
        // dates at -1. Options 3 to 6 set both dates and keep the limit at 100.
        var limit = 100
        var dateFrom: Long = -1
        var dateTo: Long = -1

        when(filterOption.filterId){
            1 -> {
                limit =  1
            }
            2 -> {
                limit =  30
            }
            3 -> {
                // The end is the current time and the start is ten minutes earlier, both as epoch
                // milliseconds; for example, applying at 14:30 gives 14:20 to 14:30.
                val instance = Calendar.getInstance()
                dateTo = instance.timeInMillis
                instance.add(Calendar.MINUTE, -10)
                dateFrom = instance.timeInMillis
            }
            4 -> {
                val instance = Calendar.getInstance()
                dateTo = instance.timeInMillis
                instance.add(Calendar.HOUR_OF_DAY, -1)
                dateFrom = instance.timeInMillis
            }
            5 -> {
                val instance = Calendar.getInstance()
                dateTo = instance.timeInMillis
                instance.add(Calendar.HOUR_OF_DAY, -10)
                dateFrom = instance.timeInMillis
            }
            6 -> {
                val instance = Calendar.getInstance()
                dateTo = instance.timeInMillis
                // Moves back one calendar day with the time of day unchanged, so applying at 09:00
                // gives 09:00 yesterday to 09:00 today.
                instance.add(Calendar.DAY_OF_MONTH, -1)
                dateFrom = instance.timeInMillis
            }
            7 -> {
                // This cast relies on setupOptions creating id 7 as a FilterOptionDate; the other
                // ids are plain FilterOption views.
                val filterOptionDate = filterOption as FilterOptionDate
                dateFrom = filterOptionDate.dateFrom
                // Today's day, month and year are compared with the chosen end below.
                val date1 = Calendar.getInstance()
                val oldDay = date1.get(Calendar.DAY_OF_MONTH);
                val sameDay = date1.get(Calendar.MONTH);
                val sameYear = date1.get(Calendar.YEAR);
                date1.time = Date(filterOptionDate.dateTo)
                // If the chosen end falls on any day other than today, its hour and minute become
                // 23:59, so that whole day is included; seconds and milliseconds are left as they
                // were. An end of 10:00 yesterday becomes 23:59 yesterday, while an end today
                // keeps its chosen time.
                if (date1.get(Calendar.DAY_OF_MONTH) != oldDay || date1.get(Calendar.MONTH) != sameDay || date1.get(Calendar.YEAR) != sameYear){
                    date1.set(Calendar.HOUR_OF_DAY, 23)
                    date1.set(Calendar.MINUTE, 59)
                    Log.i("DATE", "Es diferente dia")
                }else{
                    Log.i("DATE", "Es el mismo dia")
                }
                dateTo = date1.time.time
                // Rejects a range with an unset bound, an end before the start, or an end in the
                // future. It shows a toast and returns without a result, so the screen stays open
                // for another choice.
                if (-1L == dateFrom || -1L == dateTo || dateTo < dateFrom || dateTo > Date().time){
                    Toast.makeText(this, R.string.range_invalid_android, Toast.LENGTH_LONG).show()
                    return
                } else {
                    limit = 100
                }
            }
        }
        // Only the between-dates option gets its range added to the title, written as "title,
        // start - end" in the dd-MM-yyyy HH:mm pattern.
        var title = filterOption.title
        if (filterOption.filterId == 7){
            val pattern = "dd-MM-yyyy HH:mm"
            val simpleDateFormat = SimpleDateFormat(pattern, Locale.US)
            title += ", ${simpleDateFormat.format(Date(dateFrom))} - ${simpleDateFormat.format(Date(dateTo))}"
        }
        val returnIntent = Intent()
        returnIntent.putExtra("FILTER_NAME", title)
        returnIntent.putExtra("FILTER_LIMIT", limit)
        returnIntent.putExtra("FILTER_DATE_FROM", dateFrom)
        returnIntent.putExtra("FILTER_DATE_TO", dateTo)
        // The result is set before finish so the caller receives RESULT_OK together with these
        // four extras.
        setResult(Activity.RESULT_OK, returnIntent)
        finish()
    }

    /**
     * The order of addView calls sets the order in which options are shown. Ids 1 to 7 here must
     * match the cases in applyFilter; an id with no case there would be returned with limit 100
     * and no dates.
     */
    protected fun setupOptions(){
        typeLayout = binding.layoutType
        filterButton = binding.buttonFilter
        filterButton.setOnClickListener(this::onApplyClick)
        val lastLocation = FilterOption(this, getString(R.string.last_location_android), 1)
        options.add(lastLocation)
        typeLayout.addView(lastLocation)
        val last30Location = FilterOption(this, getString(R.string.last_30_locations_android), 2)
        options.add(last30Location)
        typeLayout.addView(last30Location)

        val last10Minutes = FilterOption(this, getString(R.string.last_10_minutes_android), 3)
        options.add(last10Minutes)
        typeLayout.addView(last10Minutes)

        val lastHour = FilterOption(this, getString(R.string.last_hour_android), 4)
        options.add(lastHour)
        typeLayout.addView(lastHour)

        val last10Hours = FilterOption(this, getString(R.string.last_10_hours_android), 5)
        options.add(last10Hours)
        typeLayout.addView(last10Hours)

        val lastDay = FilterOption(this, getString(R.string.last_day_android), 6)
        options.add(lastDay)
        typeLayout.addView(lastDay)

        val betweenDates = FilterOptionDate(this, getString(R.string.between_dates), 7)
        options.add(betweenDates)
        typeLayout.addView(betweenDates)

        for(option in options){
            option.setOnClickListener (this.onOptionClick)
        }
    }

    companion object {

    }
}
