/*
 * Holds one alarm for checkAlarm: queue and packet ids, codes and name.
 */
package com.renvatro.android.smartpanicsNG.domain

data class AlarmEvent(val queueId: Long, val packetId: Int, val code:String, val cancelCode:String, val alarm:String)
