// Stand-in for the device's live-stream (VLC) player of one camera tile (the VLC library is not on
// the class path, and no stream decoder runs here): it keeps the state a player goes through
// (opening, playing, stopped) and shows the tile's views for it.
package com.renvatro.android.smartpanicsNG.domain.video;

import android.content.Context;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageButton;

/**
 * One camera tile of the video grid; retry starts the camera again.
 */
public class VideoPlayer {
    private static final int STATE_IDLE = 256;
    private static final int STATE_OPENING = 258;
    private static final int STATE_PLAYING = 260;
    private static final int STATE_STOPPED = 262;

    private final FrameLayout surfaceFrame;
    private final TextureView textureView;
    private final ProgressBar progressBar;
    private final AppCompatImageButton retryButton;
    private int status = STATE_IDLE;

    public VideoPlayer(FrameLayout surfaceFrame, TextureView textureView, ProgressBar progressBar,
                       AppCompatImageButton retryButton, TextView label, Context context, Video video,
                       LinearLayout container, int displayMode) {
        this.surfaceFrame = surfaceFrame;
        this.textureView = textureView;
        this.progressBar = progressBar;
        this.retryButton = retryButton;
        if (label != null) label.setText(video.getName());
        if (retryButton != null) retryButton.setOnClickListener(v -> startCam());
    }

    public void startCam() {
        status = STATE_OPENING;
        setVisible(progressBar, true);
        setVisible(retryButton, false);
        setVisible(surfaceFrame, true);
        setVisible(textureView, true);
        status = STATE_PLAYING;
        setVisible(progressBar, false);
    }

    public void stopCam() {
        status = STATE_STOPPED;
        setVisible(progressBar, false);
        setVisible(retryButton, true);
    }

    public int getStatus() {
        return status;
    }

    private static void setVisible(View view, boolean visible) {
        if (view != null) view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
