package com.renvatro.android.smartpanicsNG.features.btbutton.service;

/**
 * Foreground service for a Garnet Bluetooth button (button type 3), found by a Bluetooth LE scan.
 */
public class GarnetButtonService extends ButtonService {
}
