package com.renvatro.android.smartpanicsNG.domain.awcc

import com.renvatro.android.smartpanicsNG.domain.model.Evento

/**
 * One page of the account's event history and the number of events matching the filters.
 */
class EventsResponse {
    var rows: List<Evento> = ArrayList()
    var total: Long = 0
}
