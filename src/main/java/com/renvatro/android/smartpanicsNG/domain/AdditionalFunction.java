package com.renvatro.android.smartpanicsNG.domain;

/**
 * A home menu option shown as an extra function (an Option at order 7 of the login config); the
 * menu's option classes implement it beside Option.
 */
public interface AdditionalFunction {

    String getTitle();

    int getMenuIcon();

    boolean isEnabled();
}
