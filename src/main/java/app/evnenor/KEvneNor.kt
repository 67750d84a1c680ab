package app.evnenor

import bc.g_2

/**
 * Equality and hashCode come from kBeacon alone.
 */
data class KEvneNor(val kBeacon: g_2)
