package app.player;

import a5.d2_2;
import a5.f1_2;

import android.content.Context;
import android.net.Uri;

import c6.c0_2;
import c6.i0_2;
import c6.u_2;

import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.ui.PlayerView;
import com.smartpanics.android.protegida.R;

import v6.f_2;

import y6.k_2;
import y6.s_2;

import z6.o0_2;

/**
 * Plays one fixed URI, and keeps the position saved by pausePlayer so the next attachPlayer starts
 * from it. The position is zero before the first pause.
 */
public class VideoPlayerController implements c0_2 {

    private final k_2.a_2 dataSourceFactory;
    private d2_2 player;
    private long playbackPosition;
    private Uri mediaUri;

    public VideoPlayerController(Context context, Uri uri){
        this.mediaUri = uri;
        dataSourceFactory = new s_2(context, o0_2.j0(context, context.getString(R.string.app_name)));
    }

    private u_2 createMediaSource(Uri uri) {

        // content type inferred from the URI: 0 DASH, 1 SmoothStreaming, 2 HLS, 3 progressive
        int type = o0_2.l0(uri);
        f1_2 mediaItem = f1_2.b(uri);
        switch (type) {
            case 0:
                return new DashMediaSource.Factory(dataSourceFactory)
                        .a(mediaItem);
            case 1:
                return new SsMediaSource.Factory(dataSourceFactory)
                        .a(mediaItem);
            case 2:
                return new HlsMediaSource.Factory(dataSourceFactory)
                        .a(mediaItem);
            case 3:
                return new i0_2.b_2(dataSourceFactory)
                        .a(mediaItem);
            // Types outside 0–3 throw here, so attachPlayer fails before the new player gets a
            // media source.
            default: {
                throw new IllegalStateException("Unsupported type: " + type);
            }
        }

    }


    /**
     * Each call builds a new player and replaces the field without releasing the old one. Call
     * pausePlayer or releasePlayer first.
     */
    public void attachPlayer(Context context, PlayerView view){
        f_2 trackSelector = new f_2(context);
        player = new d2_2.b_2(context)
                .x(trackSelector)
                .w();

        view.setPlayer(player);

        u_2 mediaSource = createMediaSource(mediaUri);

        // Passes the position saved by the last pausePlayer. releasePlayer never clears it.
        player.Y(playbackPosition);
        player.M0(mediaSource);
        player.f();
        player.v(false);

    }

    public void releasePlayer(){
        if (player != null) {
            player.I0();
            player = null;

        }
    }


    public void pausePlayer(){
        if (player != null) {
            // Read the position before the release, while the player still exists, because the
            // field is nulled right after.
            playbackPosition= player.z();
            player.I0();
            player = null;
        }
    }


}
