package com.renvatro.android.smartpanicsNG.domain.awcc

/** An entry of the account's notification list (0 = push/SMS notification, 1 = mail). */
interface AwccBaseItem {
    var notificationType: Int
}
