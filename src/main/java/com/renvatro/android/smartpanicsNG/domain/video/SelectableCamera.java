package com.renvatro.android.smartpanicsNG.domain.video;

/** A camera in the selection list, with whether it is checked. */
public class SelectableCamera {
    private final Video video;
    private boolean selected;

    public SelectableCamera(Video video, boolean selected) {
        this.video = video;
        this.selected = selected;
    }

    public Video getVideo() { return video; }

    public boolean isSelected() { return selected; }

    public void setSelected(boolean selected) { this.selected = selected; }
}
