/*
 * Read-only holder for one alternate-schedule span, filled from the hoa_ keys. The copying
 * constructor of Schedule turns it into a Schedule.
 */
package com.renvatro.android.smartpanicsNG.domain.awcc;

import com.google.gson.annotations.SerializedName;

/**
 * One span of an account's alternate schedule, in the same terms as {@link Schedule}.
 */
public class AlternateSchedule {

    /**
     * Days use the same numbering as Schedule, and hours use the same text form.
     */
    @SerializedName("hoa_ndiaapertura")
    private int diaApertura;
    @SerializedName("hoa_ndiacierre")
    private int diaCierre;
    @SerializedName("hoa_capertura")
    private String horaApertura;
    @SerializedName("hoa_ccierre")
    private String horaCierre;

    public int getDiaApertura() {
        return diaApertura;
    }

    public int getDiaCierre() {
        return diaCierre;
    }

    public String getHoraApertura() {
        return horaApertura;
    }

    public String getHoraCierre() {
        return horaCierre;
    }
}
