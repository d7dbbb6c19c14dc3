/*
 * Single shared audio player that streams one URL at a time through ExoPlayer and reports
 * progress. init must run first to create the player. play either resumes the current URL or
 * builds a cached source for a new one, notifies onPlayListener, and starts a once-per-second
 * progress loop. release tears everything down, so init is needed again afterwards.
 */
package com.rentevel.studentayandesazan.util

import android.app.Application
import android.net.Uri
import android.os.Handler
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector

object AudioPlayer {
    private var context: Application? = null
    /**
     * URL of the loaded source; empty means nothing is loaded, so any non-empty URL given to play
     * counts as new.
     */
    private var url: String = ""
    private var player: SimpleExoPlayer? = null
    private var trackSelector: DefaultTrackSelector? = null
    private var handler: Handler? = null
    private var runnable: Runnable? = null

    var onChangeSeekBarListener: OnChangeSeekbarListener? = null
    var onPlayListener: OnPlayListener? = null
    fun init(context: Application) {
        this.context = context

        trackSelector = DefaultTrackSelector(AdaptiveTrackSelection.Factory())
        player = ExoPlayerFactory.newSimpleInstance(context, trackSelector!!)
    }

    /**
     * Clearing url makes the next play rebuild its source even for the same address.
     */
    fun release() {
        player?.stop()
        player?.release()
        player = null
        url = ""
        runnable?.let { handler?.removeCallbacks(it) }
        handler = null
        runnable = null
        context = null
    }

    fun play(url: String) {
        // A repeat call with the current URL only resumes, keeping position and the running
        // progress loop.
        if (url != this.url) {
            player?.stop()
            onPlayListener?.onChange(url)
            val uri = Uri.parse(url)
            val mediaSource = ExtractorMediaSource(
                uri, CacheDataSourceFactory(
                    context,
                    1024 * 1024 * 205L, 1024 * 1024 * 205L
                ), DefaultExtractorsFactory(), null, null
            )
            player?.prepare(mediaSource)
            player?.playWhenReady = true
            // Cancels the old loop before the handler is replaced, so two loops never report at
            // once.
            runnable?.let { handler?.removeCallbacks(it) }
            handler = Handler()
            // Reports playback progress as a percentage once per second
            runnable = Runnable {
                // Percent of duration, computed in Long: a position of 30000 ms in a 120000 ms
                // track gives 3000000 / 120000 = 25.
                player?.let { p -> onChangeSeekBarListener?.onChange((((p.currentPosition * 100) / (p.duration)).toInt())) }
                // Re-posts itself through the field, so the loop runs until play or release
                // removes it.
                runnable?.let { handler?.postDelayed(it, 1000L) }
            }
            handler?.postDelayed(runnable!!, 0)
        } else {
            player?.playWhenReady = true
        }
        this.url = url
    }

    fun pause() {
        player?.playWhenReady = false
    }


    interface OnChangeSeekbarListener {
        fun onChange(time: Int)
    }

    interface OnPlayListener {
        fun onChange(url: String)
    }
}
