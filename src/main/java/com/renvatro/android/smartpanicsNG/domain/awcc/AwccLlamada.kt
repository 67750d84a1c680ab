/*
 * Models one call record from JSON, whose contenido packs a phone number and a destination
 * separated by the first space. telefono and destino split it on demand, and fecha parses the
 * timestamp with a US-locale 12-hour pattern.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc

import com.google.gson.annotations.SerializedName
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

data class AwccLlamada(
    @SerializedName("rec_tfechahora") val fechaHora: String,
    @SerializedName("rec_cContenido") val contenido: String, // "<telefono> <destino>"
    @SerializedName("ope_cnombre") val operador: String,
) {

    companion object {
        private const val dateFormat = "M/d/yyyy h:mm:ss a"
    }

    val destino: String get() {
        // Example: "555 Base Norte" gives destino "Base Norte" and telefono "555". With no space
        // in contenido, both return an empty string.
        val ix = contenido.indexOf(" ")
        return if(ix != -1) {
            contenido.substring(ix+1)
        } else {
            ""
        }
    }

    val fecha: Date? get() {

        var result: Date? = null
        try {
            result =
                SimpleDateFormat(AwccLlamada.dateFormat, Locale.US).parse(fechaHora)
        } catch (t: Exception) {}

        return result
    }

    val telefono: String get() {
        val ix = contenido.indexOf(" ")
        return if(ix != -1) {
            contenido.substring(0, ix)
        } else {
            ""
        }
    }


}
