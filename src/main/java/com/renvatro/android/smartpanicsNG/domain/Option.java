package com.renvatro.android.smartpanicsNG.domain;

/**
 * A menu option of the home screen: its id and whether it is shown.
 */
public interface Option {
    int getId();

    boolean isVisible();
}
