/*
 * Holds one event record that Gson fills from JSON keys, and derives display values from its raw
 * strings. Dates are parsed from the stored text with one shared US-locale pattern, and the offset
 * timestamp is preferred when it is present. Colors are read as integer strings, with their red
 * and blue bytes swapped. A secondary constructor builds a header row by writing a timestamp back
 * into that same pattern.
 */
package com.renvatro.android.smartpanicsNG.domain.model

import com.google.gson.annotations.SerializedName
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class Evento(
    @field:SerializedName("rec_cObservaciones") val cObservaciones: String?,
    @SerializedName("rec_tfechahora") private val fechaHora: String,
    @SerializedName("_tfechahoraOffset") val fechaHoraOffset: String?,
    @SerializedName("usu_cnombre") var usuario: String,
    @SerializedName("cod_cdescripcion") var descripcion: String,
    @SerializedName("rxt_cEvento") var codigo: String,
    @SerializedName("gps_rLatitud") var latitud: String?,
    @SerializedName("gps_rLongitud") var longitud: String?,
    @SerializedName("cod_ncolor") private val backgroundColor: String?,
    @SerializedName("cod_ncolorletra") private val textColor: String?,
    @SerializedName("cod_nWebCliente") var webCliente: Int,
    @SerializedName("Usuario_cnombre") var usuarioNombre: String?,
    @SerializedName("zon_cdescripcion") var zona: String?,
    @SerializedName("_zon_cdescripcion") var zonaAlt: String?,
    @SerializedName("_Origen") var origen: String?,
    @SerializedName("_Puerto") var puerto: String?,
    var isHeader: Boolean = false,
) {
    companion object {
        @JvmStatic
        private val format = SimpleDateFormat("M/d/yyyy hh:mm:ss a", Locale.US)
        @JvmStatic
        private val formatDay = SimpleDateFormat("dd/MM/yyyy", Locale.US)
    }

    val day: String
        get() = try {
            // Reorders the date to day/month/year. Any failure, including text that does not
            // parse, yields an empty string.
            formatDay.format(format.parse(fechaHora))
        } catch (_: Exception) { "" }

    @get:JvmName("getFechaHora")
    val fechaHoraDate: Date?
        get() {
            return if (!fechaHoraOffset.isNullOrEmpty()) {
                // Falls back to fechaHora when the offset text does not parse.
                fechaToDate(fechaHoraOffset) ?: fechaToDate(fechaHora)
            } else {
                fechaToDate(fechaHora)
            }
        }

    @Suppress("SameParameterValue")
    private fun fechaToDate(fechaHor: String): Date? =
        try {
            format.parse(fechaHor)
        } catch (_: ParseException) { null }

    val backgroundColorMod: Int get() {
        val hex = backgroundColor ?: return 0
        // Non-numeric text yields 0, and the top byte is dropped. For example, 255 (0x0000FF)
        // becomes 0xFF0000.
        return hex.toIntOrNull()?.let { color ->
            // Swap the red and blue bytes:
            (color and 0xFF shl 16) or (color shr 8 and 0xFF shl 8) or (color shr 16 and 0xFF)
        } ?: 0
    }

    val cnombreOrUsuarioNombre: String? get() {
        // An empty usuarioNombre counts as missing, so usuario is returned instead.
        return if (usuarioNombre.isNullOrEmpty())
            usuario
        else
            usuarioNombre
    }

    /**
     * The header's fechaHora is produced by format, so day and fechaHoraDate can read it. All
     * other text fields are empty or null.
     */
    constructor(timestamp: Long, header:Boolean):
            this(null, format.format(Date(timestamp)), null, "", "" ,"", null, null, null,
                null, 0, null, null, null, null, null, header)
}
