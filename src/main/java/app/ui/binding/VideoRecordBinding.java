/*
 * Binds the fragment_video_record layout. inflate builds it and passes the root to bind, which
 * requires four child views and throws naming the first absent one. Otherwise bind returns an
 * immutable holder for those views and the FrameLayout root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.camera.view.PreviewView;

import com.smartpanics.android.protegida.R;

import androidx.viewbinding.ViewBindings;

public final class VideoRecordBinding {
    public final TextView timeLabel;
    public final RelativeLayout timerLayout;
    /**
     * Holds the view passed to bind, cast to FrameLayout only after the four children are found.
     */
    private final FrameLayout rootView;
    public final ImageView recordIcon;
    /**
     * Filled from viewFinder and cast to the camera library's PreviewView, so the layout must
     * declare that class under this ID.
     */
    public final PreviewView viewFinder;

    private VideoRecordBinding(FrameLayout frameLayout, RelativeLayout relativeLayout, TextView textView, ImageView imageView, PreviewView previewView) {
        this.rootView = frameLayout;
        this.timerLayout = relativeLayout;
        this.timeLabel = textView;
        this.recordIcon = imageView;
        this.viewFinder = previewView;
    }

    /**
     * i follows the ID being searched, so if record_icon is missing the message names record_icon.
     */
    public static VideoRecordBinding bind(View view) {
        int i = R.id.fra_videorecord_lay_timer;
        RelativeLayout relativeLayout = (RelativeLayout) ViewBindings.findChildViewById(view, R.id.fra_videorecord_lay_timer);
        if (relativeLayout != null) {
            i = R.id.label_time;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, R.id.label_time);
            if (textView != null) {
                i = R.id.record_icon;
                ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, R.id.record_icon);
                if (imageView != null) {
                    i = R.id.viewFinder;
                    PreviewView previewView = (PreviewView) ViewBindings.findChildViewById(view, R.id.viewFinder);
                    if (previewView != null) {
                        return new VideoRecordBinding((FrameLayout) view, relativeLayout, textView, imageView, previewView);
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    /**
     * attachToRoot stays false, so viewGroup only supplies layout parameters. z decides whether
     * the root is added to viewGroup before binding.
     */
    public static VideoRecordBinding inflate(LayoutInflater layoutInflater, ViewGroup viewGroup, boolean z) {
        View inflate = layoutInflater.inflate(R.layout.fragment_video_record, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    public FrameLayout getRootView() {
        return this.rootView;
    }
}
