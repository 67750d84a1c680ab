/*
 * Wraps a server answer of Doctor rows with its success flag and total. No field is nullable or
 * has a default.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc

data class DoctorsResult(
    val rows:List<Doctor>,
    val success:Boolean,
    val total:Long
)
{
    override fun toString(): String
    {
        return "MedicosResult(" +
                "rows=$rows, " +
                "success=$success, " +
                "total=$total" +
                ")"
    }
}
