package com.renvatro.android.smartpanicsNG.utils;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import com.renvatro.android.smartpanicsNG.application.RenvaTroApplication;

/**
 * Lifecycle observer that records whether the owner is started. It starts as true, so reads before
 * the first onStart report foreground.
 */
public final class ForegroundBackgroundListener implements DefaultLifecycleObserver {

    private boolean foreground = true;

    @Override
    public void onStart(@NonNull final LifecycleOwner owner) {
        foreground = true;
        // Runs on every start, not only the first.
        onForegrounded();
    }

    @Override
    public void onStop(@NonNull final LifecycleOwner owner) {
        foreground = false;
    }

    private void onForegrounded() {
        RenvaTroApplication.Companion.enableGeofenceIfNeeded();
    }

    public boolean getForeground() { return foreground; }

}
