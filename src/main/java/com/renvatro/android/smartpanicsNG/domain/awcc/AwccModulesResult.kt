package com.renvatro.android.smartpanicsNG.domain.awcc

/**
 * Almacena el resultado de obtener las vistas disponibles del abonado en el servidor AWCC
 */
data class AwccModulesResult (
        val modules:List<AwccModule>
)
{
    /**
     * The texts shown for these modules come from AwccModule.getText.
     */
    override fun toString(): String {
        return "AwccModulesResult(modules=$modules)"
    }
}
