/*
 * Holds one user record mapped by Gson from usu_ JSON keys; isHeader has no JSON key and defaults
 * to false.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc

import com.google.gson.annotations.SerializedName

data class AwccUsuario (

    @field:SerializedName(value = "usu_iid")
    val id: Long,

    @field:SerializedName(value = "usu_cnombre")
    val name: String?,

    @field:SerializedName("usu_ntipo")
    val tipo: Int?,

    @field:SerializedName(value = "usu_icodigo")
    val codigo: Int?,

    var isHeader: Boolean = false)
