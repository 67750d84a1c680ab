/*
 * Holds one group member as the tracking-accounts search returns it. Gson fills the annotated
 * fields, but the four flag fields are transient and stay 0 until parseConfig() reads them from
 * the Config text. parseConfig() should therefore run once after deserialization and before any
 * flag getter. isMapMe() compares this member's IMEI with the phone's own IMEI to pick out the
 * user's own entry.
 */
package com.renvatro.android.smartpanicsNG.domain.model;

import com.google.gson.annotations.SerializedName;
import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One member of the group as the tracking-accounts search returns it: the member's data, last
 * position and its Config text, whose flags parseConfig() reads.
 */
public class AccountModel {
    @SerializedName("Id")
    private String id;
    @SerializedName("Name")
    private String nombre;
    @SerializedName("Telefono")
    private String telefono;
    @SerializedName("Imei")
    private String imei;
    @SerializedName("CuentaId")
    private String cuentaId;
    @SerializedName("usu_iid")
    private String usuiId;
    @SerializedName("usu_iidcuenta")
    private String usuiIdCuenta;
    @SerializedName("usu_cimagen")
    private String imageName;
    @SerializedName("PushToken")
    private String pushToken;
    @SerializedName("rec_tfechahora")
    private String fechaHora;
    @SerializedName("gps_rLatitud")
    private String latitud;
    @SerializedName("gps_rLongitud")
    private String longitud;
    @SerializedName("gps_nRumbo")
    private Long rumbo;
    @SerializedName("Config")
    private String config;

    /**
     * Being transient, these flags are skipped by Gson and are set only by parseConfig().
     */
    private transient int groupEnabled;
    private transient int habilitarMultimedia;
    private transient int envioAudioAuto;
    private transient int envioVideoAuto;

    /** Reads the member's flags from the Config text; a missing or broken Config leaves them 0. */
    public void parseConfig() {
        try {
            // Parses the raw Config string; a null or malformed string raises an exception, which
            // the catch below handles.
            JSONObject json = new JSONObject(config);
            // A key that is absent or not a number gives 0. For example, a Config of
            // {"groupEnabled":1} yields groupEnabled 1 and the other three flags 0.
            groupEnabled = json.optInt("groupEnabled", 0);
            habilitarMultimedia = json.optInt("habilitarMultimedia", 0);
            envioAudioAuto = json.optInt("envioAudioAuto", 0);
            envioVideoAuto = json.optInt("envioVideoAuto", 0);
        } catch (Exception e) {
            groupEnabled = 0;
        }
    }

    /** True for this phone's own account (same IMEI, ignoring case). */
    public boolean isMapMe() {
        // getImei() turns a null IMEI into "", so this comparison does not fail on members without
        // one.
        return getImei().equalsIgnoreCase(RenvaTroApplication.Companion.getAppGlobalData().getImei());
    }

    public String getId() {
        return id;
    }

    public String getNombre() {
        return nombre;
    }

    public String getTelefono() {
        return telefono;
    }

    public String getImei() {
        // A missing IMEI reads as "" so callers can call string methods on the result without
        // checking for null.
        return imei == null ? "" : imei;
    }

    public String getCuentaId() {
        return cuentaId;
    }

    public String getUsuiId() {
        // Like the account id below, a null value becomes "" for callers.
        return usuiId == null ? "" : usuiId;
    }

    public String getUsuiIdCuenta() {
        return usuiIdCuenta == null ? "" : usuiIdCuenta;
    }

    public String getImageName() {
        return imageName;
    }

    public String getPushToken() {
        return pushToken;
    }

    /** The time of the last report, read as the server writes it ("1/15/2024 10:30:00 AM"); null if absent. */
    public Date getFechaHora() {
        if (fechaHora == null) {
            return null;
        }
        try {
            // Locale.US makes the AM/PM marker parse the same whatever the device language is. A
            // new formatter is built on each call, and the parsed time is taken in the device's
            // default time zone.
            return new SimpleDateFormat("M/d/yyyy h:mm:ss a", Locale.US).parse(fechaHora);
        } catch (ParseException e) {
            // A value in any other format gives null, just like a missing one.
            return null;
        }
    }

    public String getLatitud() {
        return latitud;
    }

    public String getLongitud() {
        return longitud;
    }

    public Long getRumbo() {
        return rumbo;
    }

    public int getGroupEnabled() {
        return groupEnabled;
    }

    public int getHabilitarMultimedia() {
        return habilitarMultimedia;
    }

    public int getEnvioAudioAuto() {
        return envioAudioAuto;
    }

    public int getEnvioVideoAuto() {
        return envioVideoAuto;
    }
}
