package com.renvatro.android.smartpanicsNG.domain.awcc;

/** A state a mobile device can be in (read by Gson from the list the vehicle screen hands on). */
public class MobileState {
    private String nombre;

    public String getNombre() { return nombre; }
}
