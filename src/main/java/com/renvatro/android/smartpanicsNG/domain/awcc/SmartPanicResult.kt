/*
 * Carries Device rows, a success flag and a total, which default to an empty list, false and zero.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc

import com.renvatro.android.smartpanicsNG.domain.Device

data class SmartPanicResult(
    var rows: List<Device> = listOf(),
    val success: Boolean = false,
    val total: Long = 0L
)
