/*
 * Models one sent-mail notification that Gson reads from JSON and that implements AwccBaseItem;
 * its send date stays as raw text, and fecha converts it on demand.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc

import com.google.gson.annotations.SerializedName

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Gson fills these by field reflection, without the constructor, so notificationType reads 0 until
 * NotificationsAccountFragment.parseSmsJson sets it to 1.
 */
data class AwccNotificationMail(
    @field:SerializedName("Name") val asunto: String?,
    @field:SerializedName("SentDate")  val fechaHora: String?,
    @field:SerializedName("Status") val estado: String?,
    @field:SerializedName("Email") val destino: String?,
    @field:SerializedName("Body") val cuerpo: String?,
    override var notificationType: Int = 1): AwccBaseItem {

    /**
     * The text is parsed again on every read, and a missing or unparseable date gives the current
     * time, so callers never get null; for example, "3/7/2021 2:05:09 PM" parses.
     */
    val fecha: Date
        get() = try {
            if (fechaHora != null) dateFormatter.parse(fechaHora) else Date()
        } catch (e: ParseException) {
            Date()
        }

    companion object {
        /**
         * Single-letter M, d and h also read two-digit values, and Locale.US makes a match English
         * AM/PM markers.
         */
        private const val DATE_FORMAT = "M/d/yyyy h:mm:ss a"
        private val dateFormatter = SimpleDateFormat(DATE_FORMAT, Locale.US)
    }
}
