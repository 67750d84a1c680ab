package com.renvatro.android.smartpanicsNG.domain.awcc;

/** A licensed module of the server (Rest/Security/Modules) and whether it is available. */
public class SecurityModule {

    private String keyReference;
    private boolean available;

    public String getKeyReference() { return keyReference; }

    public boolean getAvailable() { return available; }
}
