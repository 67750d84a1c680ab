/*
 * Carries AwccZona rows, a success flag and a total; each may be null and none has a default.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc

data class ZonaResult (
    val rows: List<AwccZona>?,
    val success: Boolean?,
    val total: Long?
)
