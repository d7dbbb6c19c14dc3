/*
 * Replacement for the chat voice player view (me.jagar.chatvoiceplayerlibrary), which no registry serves:
 * a play/pause button beside a seek bar that plays the file or address given to setAudio with Android's
 * MediaPlayer. The chat's voice rows are its only users; they call setAudio with the message's file path.
 */
package me.jagar.chatvoiceplayerlibrary;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import java.io.IOException;

public class VoicePlayerView extends LinearLayout {
    private static final int PROGRESS_STEP_MS = 200;

    private final ImageButton playButton;
    private final SeekBar seekBar;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private MediaPlayer player;
    private String path;

    public VoicePlayerView(Context context) {
        this(context, null);
    }

    public VoicePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        playButton = new ImageButton(context);
        playButton.setImageResource(android.R.drawable.ic_media_play);
        playButton.setOnClickListener(v -> toggle());
        seekBar = new SeekBar(context);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                if (fromUser && player != null) player.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        addView(playButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
    }

    /** The file path or address to play; a new one stops what was playing. */
    public void setAudio(String path) {
        release();
        this.path = path;
        seekBar.setProgress(0);
    }

    private void toggle() {
        if (path == null) return;
        if (player == null) {
            player = new MediaPlayer();
            try {
                player.setDataSource(path);
            } catch (IOException e) {
                release();
                return;
            }
            player.setOnPreparedListener(mp -> {
                seekBar.setMax(mp.getDuration());
                start();
            });
            player.setOnCompletionListener(mp -> {
                playButton.setImageResource(android.R.drawable.ic_media_play);
                seekBar.setProgress(0);
            });
            player.prepareAsync();
        } else if (player.isPlaying()) {
            player.pause();
            playButton.setImageResource(android.R.drawable.ic_media_play);
        } else {
            start();
        }
    }

    private void start() {
        player.start();
        playButton.setImageResource(android.R.drawable.ic_media_pause);
        handler.post(progress);
    }

    private final Runnable progress = new Runnable() {
        @Override
        public void run() {
            if (player != null && player.isPlaying()) {
                seekBar.setProgress(player.getCurrentPosition());
                handler.postDelayed(this, PROGRESS_STEP_MS);
            }
        }
    };

    private void release() {
        handler.removeCallbacks(progress);
        if (player != null) {
            player.release();
            player = null;
        }
        playButton.setImageResource(android.R.drawable.ic_media_play);
    }

    @Override
    protected void onDetachedFromWindow() {
        release();
        super.onDetachedFromWindow();
    }
}
