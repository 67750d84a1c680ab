package com.renvatro.android.smartpanicsNG.features.common.searchaddress.address;

/**
 * One address suggestion of an address search.
 */
public class Prediction {
    private String description;

    public String getDescription() {
        return description;
    }
}
