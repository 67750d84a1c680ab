/*
 * Wraps a server answer of recorded call rows with its success flag and total. rows defaults to
 * empty.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc

data class RecordedCallsResult(

    val rows:List<AwccRecordedCall> = emptyList(),
    val success:Boolean?,
    val total:Long?
)
{

    override fun toString(): String {

        return "LlamadaGrabadaResult(" +
                "rows=$rows, " +
                "success=$success, " +
                "total=$total" +
                ")"

    }
}
