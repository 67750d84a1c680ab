/*
 * Holds one zone record mapped by Gson from zon_ JSON keys, with a nullable string for each key.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc

import com.google.gson.annotations.SerializedName

data class AwccZona(

    @field:SerializedName(value = "zon_cdescripcion")
    val descripcion: String?,

    @field:SerializedName(value = "zon_ccodigo")
    val codigo: String?,

    @field:SerializedName(value = "zon_clistaemergencia")
    val lista: String?
)
