package com.renvatro.android.smartpanicsNG.domain.awcc;

/** A doctor of the monitoring centre (t_medicos). */
public class Doctor {

    private Long tipo;
    private String codigo;
    private String nombre;

    public Long getTipo() { return tipo; }

    public String getCodigo() { return codigo; }

    public String getNombre() { return nombre; }
}
