/*
 * Holds one contact as the server sends it: phone, name, note, id, order and list. Gson fills each
 * field from the tel_* JSON key named in its annotation. The natural order is by nOrden, highest
 * first, and toString prints every field under the label AwccContacto.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc

import com.google.gson.annotations.SerializedName

data class AwccContact(

    @SerializedName("tel_ctelefono")
    val telefono:String,

    @SerializedName("tel_cnombre")
    val nombre:String,

    @SerializedName("tel_cobservacion")
    val observacion:String,

    @SerializedName("tel_iid")
    val nId:Long,

    @SerializedName("tel_norden")
    val nOrden:Long,

    @SerializedName("tel_clista")
    val lista:String
): Comparable<AwccContact>{

    override fun compareTo(other: AwccContact): Int {
        // The arguments are swapped relative to the natural order, so sorting lists nOrden 5, 3, 1
        // in that order.
        return other.nOrden.compareTo(nOrden)
    }

    override fun toString(): String {

        return "AwccContacto(" +
                "telefono=$telefono, " +
                "nombre=$nombre, " +
                "observacion=$observacion, " +
                "nId=$nId, " +
                "nOrden=$nOrden, " +
                "lista=$lista" +
                ")"

    }
}
