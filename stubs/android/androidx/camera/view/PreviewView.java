// Stand-in for CameraX's PreviewView (androidx.camera:camera-view): the served versions need a newer
// androidx.core than this build's aapt accepts, and no camera runs here. A plain view the video
// recording layout can inflate; it shows no preview.
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PreviewView extends FrameLayout {
    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
