/*
 * Holds email notification rows, empty by default, with a success flag and total that may be null.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc

data class EmailNotificationResult(
        val rows:List<AwccNotificationMail> = listOf(),
        val success: Boolean?,
        val total: Long?
)
{
    /**
     * The output label reads NotificacionEmailResult rather than the class name.
     */
    override fun toString(): String {
        return "NotificacionEmailResult(rows=$rows, success=$success, total=$total)"
    }
}
