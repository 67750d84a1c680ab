package com.renvatro.android.smartpanicsNG.domain.model.accounts;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * One monitored account of the dealer list: identity, address, lock state ("1" closed, "0" open)
 * and its last alarm with the time it came in.
 */
public class Account {

    @SerializedName("cue_iid")
    private String id;
    @SerializedName("estado")
    private String estado;
    @SerializedName("cue_cnombre")
    private String nombre;
    @SerializedName("cue_ccalle")
    private String calle;
    @SerializedName("rec_calarma")
    private String alarma;
    @SerializedName("rec_tfechahora")
    private String fechaAlarma;
    @SerializedName("cue_clinea")
    private String linea;
    @SerializedName("cue_ncuenta")
    private String numeroCuenta;
    @SerializedName("cue_clocalidad")
    private String localidad;
    @SerializedName("cue_cprovincia")
    private String provincia;
    @SerializedName("cue_ccodigopostal")
    private String codigoPostal;
    @SerializedName("cue_ctipo")
    private String tipo;

    public String getId() {
        return id;
    }

    public String getEstado() {
        return estado;
    }

    public String getNombre() {
        return nombre;
    }

    public String getCalle() {
        return calle;
    }

    /**
     * Empty when the account has no alarm yet.
     */
    public String getAlarma() {
        return alarma == null ? "" : alarma;
    }

    /**
     * The last alarm time ("M/d/yyyy h:mm:ss a", as the server sends its dates); null when missing
     * or not in that form.
     */
    public Date getFechaAlarmaDate() {
        if (fechaAlarma == null) {
            return null;
        }
        try {
            return new SimpleDateFormat("M/d/yyyy h:mm:ss a", Locale.US).parse(fechaAlarma);
        } catch (ParseException e) {
            return null;
        }
    }

    public String getLinea() {
        return linea;
    }

    public String getNumeroCuenta() {
        return numeroCuenta;
    }

    public String getLocalidad() {
        return localidad;
    }

    public String getProvincia() {
        return provincia;
    }

    public String getCodigoPostal() {
        return codigoPostal;
    }

    public String getTipo() {
        return tipo;
    }
}
