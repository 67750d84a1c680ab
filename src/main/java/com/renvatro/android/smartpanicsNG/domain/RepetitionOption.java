package com.renvatro.android.smartpanicsNG.domain;

/**
 * One choice of the alarm sound repetition: its label and the delay in minutes (0 = never).
 */
public class RepetitionOption {
    private final String name;
    private final int delay;

    public RepetitionOption(String name, int delay) {
        this.name = name;
        this.delay = delay;
    }

    public int getDelay() {
        return delay;
    }

    @Override
    public String toString() {
        return name;
    }
}
