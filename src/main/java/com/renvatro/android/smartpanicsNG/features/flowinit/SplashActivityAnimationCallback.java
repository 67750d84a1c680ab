/*
 * Animation callback that resumes SplashActivity's startup flow once the splash GIF stops playing.
 */
package com.renvatro.android.smartpanicsNG.features.flowinit;

import android.graphics.drawable.Drawable;

import androidx.vectordrawable.graphics.drawable.Animatable2Compat;

public final class SplashActivityAnimationCallback extends Animatable2Compat.AnimationCallback {
   final SplashActivity activity;

   SplashActivityAnimationCallback( SplashActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onAnimationEnd(Drawable drawable) {
      // Calls initAppState on the activity passed in at construction.
      this.activity.initAppState();
   }
}
