package com.renvatro.android.smartpanicsNG.domain.awcc

import android.content.Context
import com.smartpanics.android.protegida.R

/**
 * Clase que almacena los datos describe a una vista de AWCC
 * @property view Nombre interno que utiliza AWCC para identificar la vista
 * @property profile Descripción asignada a la vista en el AWCC
 */
data class AwccModule(
        val view: String,
        val profile: String
) {
    /**
     * Obtiene el texto que describe las vistas que se agregaron de manera nativa en la aplicación
     * @param context Contexto donde se está ejecutando la vista
     * @return Descripción comprensible de la vista
     */
    fun getText(context: Context): String
    {
        with(context) {
            // Matching is exact and case-sensitive. Any view not listed shows "-" and never falls
            // back to profile, so a new native view needs its own branch here.
            return when (view) {
                "panelview" -> getString(R.string.awcc_alarm_panel)
                "recepcionview" -> getString(R.string.awcc_events_report)
                "notificacionestabpanelview" -> getString(R.string.notifications)
                "multicuentaserviciotecnicoextdelaersearchgridview" -> getString(R.string.awcc_technical_service)
                "mgcuentaview" -> getString(R.string.awcc_moneyguard)
                "llamadagridview" -> getString(R.string.awcc_calls)
                "griduser" -> getString(R.string.awcc_users_android)
                "gridzone" -> getString(R.string.awcc_zones_android)
                "horarioview" -> getString(R.string.awcc_schedules)
                "imagenesview" -> getString(R.string.awcc_event_images)
                "smartpanicgridview" -> getString(R.string.awcc_smartpanics).replace(
                    "_APPNAME",
                    getString(R.string.app_name)
                )
                "reportegraficoview" -> getString(R.string.awcc_graphical_report)
                "cuentaformview" -> getString(R.string.awcc_account_android)
                "gridphones" -> getString(R.string.awcc_contactos_android)
                "notificacionespanelview" -> getString(R.string.sms_android)
                "medicalinfoview" -> getString(R.string.awcc_medical_info)
                else -> "-"
            }
        }
    }

    override fun toString(): String {
        return "AwccModule(view=$view, profile=$profile)"
    }


}
