/*
 * Wraps an ExoPlayer so one media URI can be shown in a PlayerView, torn down, and rebuilt while
 * keeping the playback position. The constructor fixes the URI and a shared data source factory.
 * attachPlayer builds a fresh player, picks a source type from the URI and prepares it paused at
 * the saved position. pausePlayer stores the position before releasing, so the next attachPlayer
 * resumes there. releasePlayer drops the player without saving the position.
 */
package app.player;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MediaSourceEventListener;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;

import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.smartpanics.android.protegida.R;

import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;

import com.google.android.exoplayer2.util.Util;

public class VideoPlayerController implements MediaSourceEventListener {

    /**
     * Built once in the constructor and reused by every source factory, so all requests carry the
     * same user agent derived from the app name string.
     */
    private final DataSource.Factory dataSourceFactory;
    private SimpleExoPlayer player;
    /**
     * Milliseconds. It starts at 0, so the first attach plays from the beginning, and only
     * pausePlayer updates it.
     */
    private long playbackPosition;
    private Uri mediaUri;

    public VideoPlayerController(Context context, Uri uri){
        this.mediaUri = uri;
        dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, context.getString(R.string.app_name)));
    }

    /**
     * Any inferred type outside the four handled cases ends in an IllegalStateException, which
     * surfaces from attachPlayer.
     */
    private MediaSource createMediaSource(Uri uri) {

        // content type inferred from the URI: 0 DASH, 1 SmoothStreaming, 2 HLS, 3 progressive
        int type = Util.inferContentType(uri);
        MediaItem mediaItem = MediaItem.fromUri(uri);
        switch (type) {
            case 0:
                return new DashMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(mediaItem);
            case 1:
                return new SsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(mediaItem);
            case 2:
                return new HlsMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(mediaItem);
            case 3:
                return new ProgressiveMediaSource.Factory(dataSourceFactory)
                        .createMediaSource(mediaItem);
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }

    }


    public void attachPlayer(Context context, PlayerView view){
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(context);
        player = new SimpleExoPlayer.Builder(context)
                .setTrackSelector(trackSelector)
                .build();

        view.setPlayer(player);

        MediaSource mediaSource = createMediaSource(mediaUri);

        // Seeking before a source is set records the target. With resetPosition false in the next
        // call, playback starts there; for example, 42000 ms saved by pausePlayer resumes at 42 s.
        player.seekTo(playbackPosition);
        // false keeps the position just set instead of resetting it to the start.
        player.setMediaSource(mediaSource, false);
        player.prepare();
        // The player is prepared but left paused, and playback starts only when play-when-ready is
        // set to true elsewhere.
        player.setPlayWhenReady(false);

    }

    /**
     * Releases without capturing the position, so playbackPosition keeps the value pausePlayer
     * last stored. A second call does nothing, because the field is nulled.
     */
    public void releasePlayer(){
        if (player != null) {
            player.release();
            player = null;

        }
    }


    public void pausePlayer(){
        if (player != null) {
            // The position is read before release, because the player is released and nulled right
            // after.
            playbackPosition= player.getCurrentPosition();
            player.release();
            player = null;
        }
    }


}
