package com.rentevel.studentayandesazan.ui.activity

import android.net.Uri
import android.os.Bundle
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.util.Util
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.util.CacheDataSourceFactory
import kotlinx.android.synthetic.main.activity_video_player.*

/**
 * Plays one learning video, the file at the "VideoPath" extra, through the media cache; the place
 * reached is kept while the screen is away and playing goes on from there.
 */
class VideoPlayerActivity : BaseActivity.MotherActivity() {

    private var player: SimpleExoPlayer? = null
    private var playbackPosition = 0L

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_player)
        btnBackVideoPlayer.setOnClickListener { onBackPressed() }
    }

    private fun initializePlayer() {
        val cacheSize = 205 * 1024 * 1024L
        val mediaSource = ProgressiveMediaSource.Factory(CacheDataSourceFactory(this, cacheSize, cacheSize))
            .createMediaSource(MediaItem.fromUri(Uri.parse(intent.getStringExtra("VideoPath") ?: "")))
        player = SimpleExoPlayer.Builder(this).build().also {
            videoPlayerView.player = it
            it.setMediaSource(mediaSource, playbackPosition)
            it.prepare()
            it.playWhenReady = true
        }
    }

    private fun releasePlayer() {
        player?.let {
            playbackPosition = it.currentPosition
            it.release()
        }
        player = null
    }

    // From API 24 a paused activity can stay visible in multi-window, so the player lives from
    // onStart to onStop there, and from onResume to onPause below it.
    override fun onStart() {
        super.onStart()
        if (Util.SDK_INT > 23) initializePlayer()
    }

    override fun onResume() {
        super.onResume()
        if (Util.SDK_INT <= 23 && player == null) initializePlayer()
    }

    override fun onPause() {
        super.onPause()
        if (Util.SDK_INT <= 23) releasePlayer()
    }

    override fun onStop() {
        super.onStop()
        if (Util.SDK_INT > 23) releasePlayer()
    }
}
