/*
 * Maps one panel record from pan_ JSON keys; mostrar is the only nullable field, and each
 * SerializedName lands on the backing field because it cannot target a parameter.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc

import com.google.gson.annotations.SerializedName

data class Panel(
    @SerializedName("pan_ccodigo") val codigo: String,
    @SerializedName("pan_cgprs") val grps: String,
    @SerializedName("pan_nmostrar") val mostrar: Int?,
    @SerializedName("pan_mubicacion") val ubicacion: String,
    @SerializedName("pan_csender") val celular: String,
    @SerializedName("pan_cnrosim1") val sim1: String,
    @SerializedName("pan_cnrosim2") val sim2: String,
    @SerializedName("pan_ccompania1") val empresa1: String,
    @SerializedName("pan_ccompania2") val empresa2: String
)
