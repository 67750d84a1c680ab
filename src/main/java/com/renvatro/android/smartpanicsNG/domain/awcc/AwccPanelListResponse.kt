package com.renvatro.android.smartpanicsNG.domain.awcc

/**
 * The catalogue of panel models: code and description of each.
 */
data class AwccPanelListResponse(
    val rows: List<PanelType> = emptyList()
) {
    data class PanelType(val codigo: String, val descripcion: String)
}
