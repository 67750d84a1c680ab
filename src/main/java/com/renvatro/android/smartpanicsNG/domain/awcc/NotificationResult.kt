package com.renvatro.android.smartpanicsNG.domain.awcc

/**
 * Contenedor de la lista de notificaciones del abonado
 * @property rows Lista de las notificaciones recibidas
 * @property success Muestra si la llamada para obtener las notificaciones fue existoxa
 * @property total Cantidad total de notificaciones
 */
data class NotificationResult(
        val rows:List<AwccNotification> = listOf(),
        val success:Boolean?,
        val total:Long = 0L
)
{
    /**
     * The log label reads "NotificacionResult". Total defaults to 0 and rows to an empty list,
     * while success may stay null.
     */
    override fun toString(): String {
        return "NotificacionResult(rows=$rows, success=$success, total=$total)"
    }
}
