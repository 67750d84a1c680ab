/*
 * Wraps a server answer of call rows with its success flag and total. rows defaults to an empty
 * list.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc

data class CallsResult(

    val rows:List<AwccLlamada> = emptyList(),
    val success:Boolean?,
    val total:Long?
)
{

    override fun toString(): String {

        return "LlamadasResult(" +
                "rows=$rows, " +
                "success=$success, " +
                "total=$total" +
                ")"

    }
}
