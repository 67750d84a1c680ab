// Stand-in for the KBeacon Bluetooth beacon SDK's beacon object (the SDK is not served and no
// beacon exists here). The app only holds it as a value (app.evnenor.KEvneNor).
package com.kkmcn.kbeaconlib2;

public class KBeacon {
}
