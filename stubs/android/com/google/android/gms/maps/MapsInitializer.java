// Stand-in for Play services' MapsInitializer (play-services-maps cannot run here): there is no
// renderer to load, so it reports the renderer asked for (LATEST when none) and success (0).
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    public enum Renderer {
        LEGACY,
        LATEST
    }

    private MapsInitializer() {
    }

    public static synchronized int initialize(Context context, Renderer preferred, OnMapsSdkInitializedCallback callback) {
        if (callback != null) {
            callback.onMapsSdkInitialized(preferred != null ? preferred : Renderer.LATEST);
        }
        return 0;
    }
}
