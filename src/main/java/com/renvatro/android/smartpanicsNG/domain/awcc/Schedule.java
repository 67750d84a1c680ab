package com.renvatro.android.smartpanicsNG.domain.awcc;

import com.google.gson.annotations.SerializedName;

/**
 * One opening span of an account's weekly schedule: from the opening day and hour to the closing
 * day and hour. Days run 1 (Sunday) to 7 (Saturday); hours are "HH:mm".
 */
public class Schedule {

    @SerializedName("hor_ndiaapertura")
    private int diaApertura;
    @SerializedName("hor_ndiacierre")
    private int diaCierre;
    @SerializedName("hor_capertura")
    private String horaApertura;
    @SerializedName("hor_ccierre")
    private String horaCierre;

    /**
     * The same span taken from an alternate schedule, so both kinds are drawn alike.
     */
    public Schedule(AlternateSchedule alternate) {
        this.diaApertura = alternate.getDiaApertura();
        this.diaCierre = alternate.getDiaCierre();
        this.horaApertura = alternate.getHoraApertura();
        this.horaCierre = alternate.getHoraCierre();
    }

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
