/*
 * Keeps a flag that is true while the observed lifecycle owner sits between ON_START and ON_STOP,
 * and getForeground returns it. The flag starts true before any event arrives. Each ON_START also
 * asks the application to enable geofencing if it needs to, so that request repeats on every
 * return to the started state.
 */
package com.renvatro.android.smartpanicsNG.utils;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

public final class ForegroundBackgroundListener implements LifecycleObserver {

    private boolean foreground = true;

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart(@NonNull final LifecycleOwner owner) {
        foreground = true;
        onForegrounded();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop(@NonNull final LifecycleOwner owner) {
        foreground = false;
    }

    private void onForegrounded() {
        RenvaTroApplication.Companion.enableGeofenceIfNeeded();
    }

    public boolean getForeground() { return foreground; }

}
