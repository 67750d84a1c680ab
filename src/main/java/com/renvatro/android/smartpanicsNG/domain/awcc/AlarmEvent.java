package com.renvatro.android.smartpanicsNG.domain.awcc;

import com.google.gson.annotations.SerializedName;

/**
 * A community event near the user (a row of the environment events search), with its like state
 * worked out on the phone: the user's like record id ("0" = none), whether the user liked it, the
 * like count, and its distance from the user in km.
 */
public class AlarmEvent {
    @SerializedName("rec_iid")
    private String recIid;
    @SerializedName("rec_calarma")
    private String recAlarma;
    @SerializedName("cod_cdescripcion")
    private String codDescripcion;
    @SerializedName("rec_tfechahora")
    private String recFechaHora;
    @SerializedName("rec_cObservaciones")
    private String recObservaciones;
    @SerializedName("gps_rLatitud")
    private String gpsLatitud;
    @SerializedName("gps_rLongitud")
    private String gpsLongitud;
    @SerializedName("cue_iid")
    private String cueIId;
    @SerializedName("EviIStatus")
    private String eviIStatus;

    private String idLike = "0";
    private boolean statusLike;
    private String countLike = "0";
    private transient double distance;

    public String getRecIid() { return recIid; }

    public String getRecAlarma() { return recAlarma; }

    public String getCodDescripcion() { return codDescripcion; }

    public String getRecFechaHora() { return recFechaHora; }

    public String getRecObservaciones() { return recObservaciones; }

    public String getGpsLatitud() { return gpsLatitud; }

    public String getGpsLongitud() { return gpsLongitud; }

    public String getCueIId() { return cueIId; }

    public String getEviIStatus() { return eviIStatus; }

    public String getIdLike() { return idLike; }

    public void setIdLike(String idLike) { this.idLike = idLike; }

    public boolean isStatusLike() { return statusLike; }

    public void setStatusLike(boolean statusLike) { this.statusLike = statusLike; }

    public String getCountLike() { return countLike; }

    public void setCountLike(String countLike) { this.countLike = countLike; }

    public Double getDistance() { return distance; }

    public void setDistance(double distance) { this.distance = distance; }
}
