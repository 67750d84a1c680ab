/*
 * A Glide target that puts a loaded bitmap into one view of a widget's RemoteViews and pushes it
 * to the given widget ids. onResourceReady only hands off to AppWidgetTarget. The constructor is
 * package-private, so only code in this widget package creates it.
 */
package com.renvatro.android.smartpanicsNG.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.AppWidgetTarget;
import com.bumptech.glide.request.transition.Transition;

public final class WidgetImageTarget extends AppWidgetTarget {
    @Override
    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
        super.onResourceReady(resource, transition);
    }

    WidgetImageTarget(Context context, int viewId, RemoteViews remoteViews, int[] appWidgetIds) {
        super(context, viewId, remoteViews, appWidgetIds);
    }

}
