/*
 * Replacement for the chat voice-player view (me.jagar.chatvoiceplayerlibrary), which no registry reachable
 * here serves. Only what the chat's voice rows call: setAudio(path). A play/pause button plays the file or
 * address with Android's MediaPlayer.
 */
package me.jagar.chatvoiceplayerlibrary;

import android.content.Context;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.LinearLayout;

public class VoicePlayerView extends LinearLayout {
    private final Button play;
    private MediaPlayer player;
    private String path;

    public VoicePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        play = new Button(context);
        play.setText("▶");
        addView(play);
        play.setOnClickListener(v -> toggle());
    }

    public void setAudio(String path) {
        this.path = path;
        if (player != null) {
            player.release();
            player = null;
            play.setText("▶");
        }
    }

    private void toggle() {
        if (path == null) return;
        try {
            if (player == null) {
                player = new MediaPlayer();
                player.setDataSource(path);
                player.setOnCompletionListener(mp -> play.setText("▶"));
                player.prepare();
            }
            if (player.isPlaying()) {
                player.pause();
                play.setText("▶");
            } else {
                player.start();
                play.setText("❚❚");
            }
        } catch (java.io.IOException e) {
            player = null;
        }
    }
}
