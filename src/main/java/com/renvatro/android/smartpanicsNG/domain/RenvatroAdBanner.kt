/*
 * Holds an ad banner's link url and its image.
 */
package com.renvatro.android.smartpanicsNG.domain

data class RenvatroAdBanner(val url:String, val image:String)
