package com.renvatro.android.smartpanicsNG.domain.awcc

import com.google.gson.annotations.SerializedName
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Clase que almacena los datos de las llamadas grabadas de un abonado
 * @property fechaHora Fecha y Hora de la llamada grabada
 * @property descripcion Descripci칩n de la llamada grabada
 * @property alarma Descripci칩n de la alarma de la llamada
 * @property duracion Duraci칩n de la grabaci칩n
 * @property backgroundColor Color de fondo de la llamada
 * @property archivo Nombre del archivo de audio mp3
 */
data class AwccRecordedCall(
    @SerializedName("gra_dfechahora") val  fechaHora:String,
    @SerializedName("cod_cdescripcion") val descripcion:String,
    @SerializedName("rec_calarma") val alarma:String,
    @SerializedName("gra_nduracion") val duracion:String,
    @get:JvmName("getBackgroundColorText") @SerializedName("cod_ncolor") val backgroundColor:String,
    @SerializedName("gra_carchivo") val archivo:String?
){
    /**
     * Recomputed on every read, with a new SimpleDateFormat each time. Null when fechaHora does
     * not match "M/d/yyyy h:mm:ss a".
     */
    val fecha: Date?
        get() {

            var date: Date? = null
            try {
                // Locale.US keeps the AM/PM marker parsing the same on any device language.
                date = SimpleDateFormat(dateFormat, Locale.US).parse(fechaHora)
            } catch (e: ParseException) {
            }

            return date
        }

    /**
     * Se convierte el color recibido del servidor (BGR) a formato RGB, intercambiando los bytes rojo y azul
     * @return Valor del color en formato RGB, 0 si no se puede interpretar
     */
    fun getBackgroundColor(): Int
    {
        try {
            // Non-numeric or out-of-range text throws here and yields 0, the same value a real BGR
            // of 0 gives. For example, 255 (0x0000FF, red in BGR) becomes 0xFF0000. Bits above the
            // low 24 are dropped.
            val i = backgroundColor.toInt()
            var r = i shr 0 and 0xFF
            val g = i shr 8 and 0xFF
            val b = i shr 16 and 0xFF
            r = r shl 16 and 0x00FF0000
            val g2 = g shl 8 and 0x0000FF00
            val b2 = b shl 0 and 0x000000FF
            return r or g2 or b2
        } catch (ex: Exception) {
            return 0
        }
    }

    /**
     * Obtiene la URL donde se encuentra el archivo de audio
     * La URL generada incluye el Oauth_token del usuario de AWCC
     * @return URL completa del archivo de audio que se encuentra en el servidor
     */
    fun getArchivoURL(): String?
    {
        val serverPort = RenvaTroApplication.appServerData.port.toString()
        val server = RenvaTroApplication.appServerData.server
        // A null archivo gives a null URL. ".mp3" is appended, so archivo must not carry the
        // extension.
        return if (archivo != null)
            "$server:$serverPort/rest/upload/get?search=RenvatroMiscFile&download=false&path=Logger&mimetype=audio%2Fmp3&filename=${archivo}.mp3&Oauth_Token=${RenvaTroApplication.appContext.userToken}"
        else
            null
    }

    override fun toString(): String {
        return "AwccLlamadaGrabada(fechaHora=$fechaHora, descripcion=$descripcion, alarma=$alarma, duracion=$duracion, backgroundColor=$backgroundColor, archivo=$archivo)"
    }

    companion object {
        private const val dateFormat = "M/d/yyyy h:mm:ss a"
    }
}
