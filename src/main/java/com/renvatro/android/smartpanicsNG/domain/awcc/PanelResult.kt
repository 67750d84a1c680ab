/*
 * Wraps Panel rows with a success flag and a total kept apart from rows.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc

data class PanelResult(
    val rows: List<Panel>,
    val success: Boolean,
    val total: Long
)
