/*
 * Plays one media file in an ExoPlayer attached to playerView, reading it through a disk-cached
 * data source; the file's address comes from the filePathTeacher intent extra. The player is built
 * in onCreate and rebuilt in onStart or onResume, and it is released in onStop or onPause, with
 * the callback chosen by whether the SDK level is above 23. releasePlayer saves the window and
 * position, so the next initializePlayer seeks back to where playback stopped.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.net.Uri
import android.os.Bundle
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.util.Util
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.util.CacheDataSourceFactory
import kotlinx.android.synthetic.main.activity_player.*

class PlayerActivity : BaseActivity.MotherActivity() {

    private var player: SimpleExoPlayer? = null
    private var trackSelector: DefaultTrackSelector? = null
    // Saved by updateStartPosition on release and applied by seekTo on the next initialization. It
    // starts at 0, so the first playback begins at the start.
    private var playbackPosition = 0L
    private var currentWindow = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player)

        val data = Uri.parse(intent.getStringExtra("filePathTeacher"))

        initializePlayer(data)

    }

    private fun initializePlayer(data: Uri) {
        trackSelector = DefaultTrackSelector(AdaptiveTrackSelection.Factory())
        player = ExoPlayerFactory.newSimpleInstance(applicationContext, trackSelector!!)

        // 205 * 1024 * 1024 = 214,958,080 bytes, passed as both size arguments of
        // CacheDataSourceFactory.
        val cacheSize = 205 * 1024 * 1024L
        val dataSourceFactory: DataSource.Factory =
            CacheDataSourceFactory(this, cacheSize, cacheSize)
        val mediaSource = ExtractorMediaSource(
            data,
            dataSourceFactory,
            DefaultExtractorsFactory(),
            null,
            null
        )

        playerView.player = player
        playerView.requestFocus()
        player?.prepare(mediaSource)
        player?.seekTo(currentWindow, playbackPosition)
        player?.playWhenReady = true
    }

    private fun updateStartPosition() {
        player?.let {
            playbackPosition = it.currentPosition
            currentWindow = it.currentWindowIndex
            it.playWhenReady = it.playWhenReady
        }
    }

    private fun releasePlayer() {
        updateStartPosition()

        player?.stop()
        player?.release()
        player = null
        trackSelector = null
    }

    override fun onStart() {
        super.onStart()
        // Above API 23 the player lives between onStart and onStop. The null check skips
        // rebuilding it when onCreate has already built one.
        if (Util.SDK_INT > 23 && player == null) initializePlayer(Uri.parse(intent.getStringExtra("filePathTeacher")))
    }

    override fun onResume() {
        super.onResume()
        if (Util.SDK_INT <= 23 && player == null) initializePlayer(Uri.parse(intent.getStringExtra("filePathTeacher")))
    }

    override fun onStop() {
        super.onStop()
        if (Util.SDK_INT > 23) releasePlayer()
    }

    override fun onPause() {
        super.onPause()
        if (Util.SDK_INT <= 23) releasePlayer()
    }
}
