package com.renvatro.android.smartpanicsNG.domain.model.chat

/**
 * A chat session between this phone and the monitoring operator (a row of the server's
 * chatsession table; status "1" = open).
 */
data class ChatRoom(
    val chs_name: String = "",
    val chs_lastModification: String = "",
    val chs_status: String = "",
    val chs_idKey: String = ""
)
