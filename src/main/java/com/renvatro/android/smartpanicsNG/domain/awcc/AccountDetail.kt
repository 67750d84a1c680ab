package com.renvatro.android.smartpanicsNG.domain.awcc

import com.google.gson.annotations.SerializedName
import java.util.Date
import java.util.TimeZone

data class AccountDetail(

    @SerializedName("Situacion")
    var situacion: String,
    /**
     * Nombre de la calle
     */
    @SerializedName("cue_ccalle")
    var calle: String,
    /**
     * Código Postal
     */
    @SerializedName("cue_ccodigopostal")
    var codigoPostal: String,
    @SerializedName("cue_cemail")
    var email: String,
    @SerializedName("cue_clinea")
    var linea: String,
    /**
     * Localidad (Ciudad)
     */
    @SerializedName("cue_clocalidad")
    var localidad: String,
    @SerializedName("cue_cobservacion")
    var observacion: String,
    /**
     * Provincia (Deparatemento, Estado, Departamento, etc.)
     */
    @SerializedName("cue_cprovincia")
    var provincia: String,
    /**
     * Número de teléfono (línea 1)
     */
    @SerializedName("cue_ctelefono")
    var telefono: String,
    @SerializedName("cue_dfechaalta")
    var fechaAlta: String,
    @SerializedName("cue_dservicio")
    var fechaServicio: String,
    @SerializedName("cue_ctipo")
    var tipo: String,
    /**
     * Número de cuenta (Account Number)
     */
    @SerializedName("cue_ncuenta")
    var numeroCuenta: String,
    /**
     * Nombre de la cuenta.
     */
    @SerializedName("cue_cnombre")
    var accountName: String

) {
    /**
     * Transforma el campo [fechaAlta] en Date
     */
    val fechaAltaDate: Date?
        get() = convertStringToDate(fechaAlta)

    /**
     * Transforma el campo [fechaServicio] en Date
     */
    val fechaServicioDate: Date?
        get() = convertStringToDate(fechaServicio)

    /**
     * Transforma un string con el formato /Date(1326139200000-0300)/ en un objeto de tipo Date.
     */
    private fun convertStringToDate(src: String): Date? {
        // NumberFormatException and IndexOutOfBoundsException become null; any other exception
        // reaches the caller.
        return try {
            val sign = "-"
            // The text is split at the sign before the offset. For "/Date(1326139200000-0300)/",
            // this gives "/Date(1326139200000" and "0300)/".
            val parts = if (src.contains(sign)) src.split(sign) else src.split("+")
            // substring(6) drops the six-character "/Date(" prefix, leaving "1326139200000"
            // milliseconds.
            val timeMS = parts[0].substring(6).toLong()
            // The zone ID is built from the same sign plus the text after it up to ")", e.g. "GMT-0300".
            val zone = "GMT${if (src.contains(sign)) sign else "+"}${parts[1].substringBefore(")")}"
            val rawOff = TimeZone.getTimeZone(zone).rawOffset
            // The zone's raw offset is added to the epoch milliseconds; it ignores daylight
            // saving.
            Date(timeMS + rawOff)
        } catch (e: NumberFormatException) {
            null
        } catch (e: IndexOutOfBoundsException) {
            null
        }

    }

    override fun toString(): String {
        return "DetalleCuenta(situacion=$situacion, calle=$calle, codigoPostal=$codigoPostal, email=$email," +
                " linea=$linea, localidad=$localidad, observacion=$observacion, provincia=$provincia," +
                " telefono=$telefono, fechaAlta=$fechaAlta, fechaServicio=$fechaServicio, tipo=$tipo," +
                " numeroCuenta=$numeroCuenta, accountName=$accountName)"
    }
}
