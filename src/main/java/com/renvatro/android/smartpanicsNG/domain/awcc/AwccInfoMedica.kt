/*
 * Carries a person's medical profile as nullable fields filled by Gson, and implements Parcelable
 * so it can be passed between Android components. writeToParcel and the Parcel constructor must
 * keep the same field order and types, because values are read back purely by position. The fecha
 * property turns the serialized birth date text into a Date.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName
import java.util.Date

data class AwccInfoMedica(
    @SerializedName("mnf_casociado") val asociado: String?,
    @SerializedName("mnf_cprotegido") val protegido: String?,
    @SerializedName("mnf_tobservaciones") val observaciones: String?,
    @SerializedName("mnf_dfechanacimiento") val fechaNac: String?,
    @SerializedName("mnf_cdoctor") val doctor: String?,
    @SerializedName("mnf_cobrasocial") val obraSocial: String?,
    @SerializedName("mnf_nambulancia") val ambulancia: Int?,
    @SerializedName("mnf_ndiscapacitado") val discapacitado: Int?,
    @SerializedName("mnf_nedad") val edad: Int?,
    @SerializedName("mnf_nvivesolo") val viveSolo: Int?,
    @SerializedName("mnf_nsexo") val genero: Int?,
    ) : Parcelable {
    /**
     * Reads in the exact order writeToParcel writes. Null Int fields are written as 0, so after a
     * round trip a missing ambulancia, edad and the like come back as 0 rather than null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    ) {
    }

    // Parses "/Date(millis+offset)/" style values, keeping only the millis part
    val fecha: Date? get() {
        var result: Date? = null
        try {
            if (fechaNac != null) {
                var fechaString = fechaNac.replace("/Date(", "")
                fechaString = fechaString.replace(")/", "")
                // Example: "/Date(1000+0100)/" is stripped to "1000+0100", then split on "+" to
                // give "1000", which yields a Date 1000 ms after the epoch.
                val times = if(fechaString.contains("-")) {
                    fechaString.split("-")
                } else {
                    fechaString.split("+")
                }
                val time = times[0]
                result = Date(time.toLong())
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return result
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(asociado)
        parcel.writeString(protegido)
        parcel.writeString(observaciones)
        parcel.writeString(fechaNac)
        parcel.writeString(doctor)
        parcel.writeString(obraSocial)
        parcel.writeInt(ambulancia ?: 0)
        parcel.writeInt(discapacitado ?: 0)
        parcel.writeInt(edad ?: 0)
        parcel.writeInt(viveSolo ?: 0)
        parcel.writeInt(genero ?: 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android looks up this CREATOR to rebuild single instances and arrays from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<AwccInfoMedica> {
        override fun createFromParcel(parcel: Parcel): AwccInfoMedica {
            return AwccInfoMedica(parcel)
        }

        override fun newArray(size: Int): Array<AwccInfoMedica?> {
            return arrayOfNulls(size)
        }
    }


}
