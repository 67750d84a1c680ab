// Stand-in for Play services' Maps OnMapsSdkInitializedCallback (play-services-maps cannot run
// here).
package com.google.android.gms.maps;

public interface OnMapsSdkInitializedCallback {
    void onMapsSdkInitialized(MapsInitializer.Renderer renderer);
}
