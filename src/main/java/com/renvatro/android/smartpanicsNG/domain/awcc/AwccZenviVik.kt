/*
 * Maps one record from stc_ and tip_ JSON keys and keeps its two date strings private, so callers
 * see them only as Dates through getStartDate and getEndDate.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc

import com.google.gson.annotations.SerializedName

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class AwccZenviVik(

    @field:SerializedName(value = "stc_dfecha_modificacion")
    private val fechaAlta: String?,

    @field:SerializedName(value = "stc_dfecha_cierre")
    private val fechaFinalizacion: String?,

    @field:SerializedName(value = "stc_iid")
    val id: String?,

    @field:SerializedName(value = "stc_nestado")
    val estado: String?,

    @field:SerializedName(value = "tip_cdescripcion")
    val descripcion: String?) {

    fun getStartDate(): Date? = parseDate(fechaAlta)

    fun getEndDate(): Date? = parseDate(fechaFinalizacion)

    /**
     * Returns null both for an absent string and for one that fails the pattern, printing a stack
     * trace only on failure, so callers can't tell the two apart.
     */
    private fun parseDate(s: String?): Date? {
        try {
            return if (s != null) dateFormatter.parse(s) else null
        } catch (e: ParseException) {
            e.printStackTrace()
        }

        return null
    }

    companion object {
        /**
         * An example match is "03/07/2021 02:05:09 PM"; hh is a 12-hour field, and the trailing
         * marker sets AM or PM.
         */
        private const val DATE_FORMAT = "MM/dd/yyyy hh:mm:ss a"
        private val dateFormatter = SimpleDateFormat(DATE_FORMAT, Locale.US)
    }
}
