/*
 * Display contract that receives a video list and a signal to hide progress.
 */
package app.video.ui;

import com.renvatro.android.smartpanicsNG.domain.video.Video;

import java.util.List;

public interface VideoListView {
    void hideProgress();

    void showVideos(List<? extends Video> list);
}
