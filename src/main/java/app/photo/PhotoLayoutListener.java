/*
 * One-shot layout listener: after the next global layout of the fragment's view it removes itself
 * and redraws the local photo preview.
 */
package app.photo;

import android.view.View;
import android.view.ViewTreeObserver;

public final class PhotoLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener
{

    final View view;
    final PhotoDeviceFragment fragment;

    PhotoLayoutListener( View view, PhotoDeviceFragment fragment1)
    {
        this.view = view;
        fragment = fragment1;
    }

    @Override
    public void onGlobalLayout()
    {
        // Removed first so that later layout passes do not redraw the preview.
        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        PhotoDeviceFragment.reloadPhotoPreview(fragment);
    }
}
