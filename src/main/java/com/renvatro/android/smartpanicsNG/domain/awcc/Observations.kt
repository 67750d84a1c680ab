package com.renvatro.android.smartpanicsNG.domain.awcc

/**
 * Clase para guardar las observaciones de una recepción
 * @property fecha Fecha y Hora de la observación
 * @property usuario Nombre del usuario del sistema que generó la observación
 * @property comentario Comentario que se escribió en la observación
 */
data class Observations(
    var fecha: String = "",
    var usuario: String = "",
    var comentario: String = ""
) {
    /**
     * All fields are mutable and start as empty strings, so an unfilled observation logs blank
     * values.
     */
    override fun toString(): String {
        return "Observaciones(fecha=$fecha, usuario=$usuario, comentario=$comentario)"
    }


}
