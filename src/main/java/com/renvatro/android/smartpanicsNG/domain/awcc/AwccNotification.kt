package com.renvatro.android.smartpanicsNG.domain.awcc

import com.google.gson.annotations.SerializedName
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Almacena los datos de la notificación recibida
 * @property asunto Mensaje que se envió a través de la notificación
 * @property fechaHora Momento en el que se envió a través de la notificación
 * @property estado Estado de la notificación
 * @property destino Destino al que fue enviada la notificación
 * @property notificationType Tipo de notificación
 */
data class AwccNotification(
        @SerializedName("que_cAsunto") val asunto:String?,
        @SerializedName("que_tfechahora") val fechaHora:String?,
        @SerializedName("que_nEstado") val estado:String?,
        @SerializedName("que_cDestino") val destino:String?,
        override var notificationType:Int = 0
): AwccBaseItem {
    override fun toString(): String {
        return "AwccNotificacion(asunto=$asunto, fechaHora=$fechaHora, estado=$estado, destino=$destino, notificationType=$notificationType)"
    }

    companion object{
        private const val DATE_FORMAT = "M/d/yyyy h:mm:ss a"
        /**
         * getFecha calls share this one SimpleDateFormat, which is not synchronized, so they must
         * not run from several threads at once.
         */
        private val dateFormatter = SimpleDateFormat(DATE_FORMAT, Locale.US)
    }

    /**
     * Se obtiene el momento en el que se envió la notificación en forma de Date
     * @return Momento en el que se envió la notificación en forma de Date
     */
    fun getFecha(): Date?
    {
        // A null fechaHora returns null without parsing. Text that does not match DATE_FORMAT also
        // returns null instead of throwing.
        return try {
            fechaHora?.let {
                dateFormatter.parse(it)
            }
        } catch (e: ParseException) {
            null
        }
    }

}
