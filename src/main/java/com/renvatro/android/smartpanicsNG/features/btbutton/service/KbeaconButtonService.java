package com.renvatro.android.smartpanicsNG.features.btbutton.service;

/**
 * Foreground service for a KBeacon Bluetooth button (button type 4), found by a Bluetooth LE scan.
 */
public class KbeaconButtonService extends ButtonService {
}
