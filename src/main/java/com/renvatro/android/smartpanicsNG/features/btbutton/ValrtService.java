package com.renvatro.android.smartpanicsNG.features.btbutton;

import com.renvatro.android.smartpanicsNG.features.btbutton.service.ButtonService;

/**
 * Foreground service for a V.ALRT Bluetooth button (button type 2), found by a Bluetooth LE scan.
 */
public class ValrtService extends ButtonService {
}
