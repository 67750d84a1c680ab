package com.renvatro.android.smartpanicsNG.features.common.audioplayer;

import android.media.AudioAttributes;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.smartpanics.android.protegida.R;

/**
 * Plays one recorded audio file from its URL (EXTRA_FILE_URL), showing its name (EXTRA_FILE_NAME),
 * with play/pause and close.
 */
public class AudioPlayerActivity extends AppCompatActivity {

    public static final String EXTRA_FILE_URL = "EXTRA_FILE_URL";
    public static final String EXTRA_FILE_NAME = "EXTRA_FILE_NAME";

    private MediaPlayer player;
    private boolean prepared;
    private ImageButton playPause;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_player);
        ((TextView) findViewById(R.id.labelFileName)).setText(getIntent().getStringExtra(EXTRA_FILE_NAME));
        playPause = findViewById(R.id.btnPlayPause);
        playPause.setOnClickListener(v -> toggle());
        findViewById(R.id.btnCerrar).setOnClickListener(v -> finish());

        String url = getIntent().getStringExtra(EXTRA_FILE_URL);
        if (url == null) {
            Toast.makeText(this, R.string.connection_error_android, Toast.LENGTH_LONG).show();
            finish();
            return;
        }
        player = new MediaPlayer();
        player.setAudioAttributes(new AudioAttributes.Builder()
                .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build());
        player.setOnPreparedListener(mp -> {
            prepared = true;
            toggle();
        });
        player.setOnCompletionListener(mp -> playPause.setImageResource(android.R.drawable.ic_media_play));
        player.setOnErrorListener((mp, what, extra) -> {
            Toast.makeText(this, R.string.connection_error_android, Toast.LENGTH_LONG).show();
            return true;
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.connection_error_android, Toast.LENGTH_LONG).show();
        }
    }

    private void toggle() {
        if (!prepared) {
            return;
        }
        if (player.isPlaying()) {
            player.pause();
            playPause.setImageResource(android.R.drawable.ic_media_play);
        } else {
            player.start();
            playPause.setImageResource(android.R.drawable.ic_media_pause);
        }
    }

    @Override
    protected void onDestroy() {
        if (player != null) {
            player.release();
            player = null;
        }
        super.onDestroy();
    }
}
