package com.renvatro.android.smartpanicsNG.domain.awcc

/**
 * Answer of the event-images search of one account.
 */
data class ImageEventsResult(
    val rows: List<AwccImagenEvento> = emptyList()
)
