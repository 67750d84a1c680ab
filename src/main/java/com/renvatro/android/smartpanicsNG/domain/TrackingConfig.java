/*
 * Plain mutable holder for the tracking, group and home-menu settings of one device. Each getter
 * returns exactly what its setter last stored, with no range check or conversion. Any field never
 * set keeps the Java default of 0, or false for the battery flag.
 */
package com.renvatro.android.smartpanicsNG.domain;

/**
 * The "Config" object of a heartbeat answer: tracking, group and home-menu settings for this
 * device.
 */
public class TrackingConfig {
    /**
     * These int settings hold whatever numbers the source supplies. A setting missing from that
     * source reads back as 0, the same value an explicit zero gives, so the two cases cannot be
     * told apart here.
     */
    private int trackingEnabled;
    private int trackingDistance;
    private int trackingTime;
    private int trackingSpeed;
    private int configureGroupEnabled;
    private int configureGroupLimit;
    private int modoVecinal;
    private int btnExtras;
    private int btnEncuestas;
    private int alerts;
    /**
     * This is the only boolean setting; the rest are ints. It is read through isTrackingBattery
     * and defaults to false rather than 0.
     */
    private boolean trackingBattery;

    public int getTrackingEnabled() {
        return trackingEnabled;
    }

    public void setTrackingEnabled(int trackingEnabled) {
        this.trackingEnabled = trackingEnabled;
    }

    public int getTrackingDistance() {
        return trackingDistance;
    }

    public void setTrackingDistance(int trackingDistance) {
        this.trackingDistance = trackingDistance;
    }

    public int getTrackingTime() {
        return trackingTime;
    }

    public void setTrackingTime(int trackingTime) {
        this.trackingTime = trackingTime;
    }

    public int getTrackingSpeed() {
        return trackingSpeed;
    }

    public void setTrackingSpeed(int trackingSpeed) {
        this.trackingSpeed = trackingSpeed;
    }

    public int getConfigureGroupEnabled() {
        return configureGroupEnabled;
    }

    public void setConfigureGroupEnabled(int configureGroupEnabled) {
        this.configureGroupEnabled = configureGroupEnabled;
    }

    public int getConfigureGroupLimit() {
        return configureGroupLimit;
    }

    public void setConfigureGroupLimit(int configureGroupLimit) {
        this.configureGroupLimit = configureGroupLimit;
    }

    public int getModoVecinal() {
        return modoVecinal;
    }

    public void setModoVecinal(int modoVecinal) {
        this.modoVecinal = modoVecinal;
    }

    public int getBtnExtras() {
        return btnExtras;
    }

    public void setBtnExtras(int btnExtras) {
        this.btnExtras = btnExtras;
    }

    public int getBtnEncuestas() {
        return btnEncuestas;
    }

    public void setBtnEncuestas(int btnEncuestas) {
        this.btnEncuestas = btnEncuestas;
    }

    public int getAlerts() {
        return alerts;
    }

    public void setAlerts(int alerts) {
        this.alerts = alerts;
    }

    public boolean isTrackingBattery() {
        return trackingBattery;
    }

    public void setTrackingBattery(boolean trackingBattery) {
        this.trackingBattery = trackingBattery;
    }
}
