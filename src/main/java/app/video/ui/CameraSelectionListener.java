package app.video.ui;

import com.renvatro.android.smartpanicsNG.domain.video.Video;

import java.util.List;

/** The host of CameraSelectionFragment: the cameras chosen, or the choice dropped. */
public interface CameraSelectionListener {
    void onCancel();

    void onAccept(List<Video> cameras);
}
