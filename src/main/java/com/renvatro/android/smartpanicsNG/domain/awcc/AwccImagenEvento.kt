/*
 * Models one event image record that Gson fills from the JSON keys in the annotations. It derives
 * two display values on demand: a color integer with its red and blue bytes swapped, and a Date
 * parsed from the timestamp text.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc

import com.google.gson.annotations.SerializedName
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class AwccImagenEvento(
    @SerializedName("gri_dfechahora") val fechaHora: String,
    @SerializedName("gri_ccarpeta") val carpeta: String,
    @SerializedName("gri_carchivo") val archivo: String,
    @SerializedName("rec_calarma") val codigo: String,
    @SerializedName("cod_cdescripcion") val descripcion: String,
    @SerializedName("cod_ncolor") val backgroundColor: String,
){
    companion object {
        private const val dateFormat = "M/d/yyyy h:mm:ss a" // 1/31/2023 12:30:00 AM
    }

    // Swaps the red and blue bytes of the numeric color value
    val backgroundColorMod: Int get() {
        var result = 0
        try {
            val color = backgroundColor.toInt()
            // Example: "255" (0x0000FF) becomes 0xFF0000 = 16711680. Bits above the low 24 are
            // dropped, and a non-numeric string leaves the result at 0.
            result = (color and 0xFF shl 16) or ((color shr 8 and 0xFF) shl 8) or (color shr 16 and 0xFF)
        } catch (t: Exception) {}
        return result
    }


    val fecha: Date? get() {
        var result: Date? = null
        try {
            // Locale.US lets the AM/PM marker parse, and text that does not match the pattern
            // yields null.
            result = SimpleDateFormat(AwccImagenEvento.dateFormat, Locale.US).parse(fechaHora)
        } catch (t: ParseException) {}
        return result
    }
}
