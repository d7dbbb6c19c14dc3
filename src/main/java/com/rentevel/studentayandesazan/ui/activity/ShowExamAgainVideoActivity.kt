/*
 * Plays an exam's video from the file URL carried in the "ModelMyExamMain" extra, using ExoPlayer
 * with a disk cache. A button forwards both extras to ExamAgainActivity. The player is created in
 * onCreate, then released and recreated around onStop/onStart on API levels above 23, or around
 * onPause/onResume on 23 and below. playbackPosition and currentWindow carry the position across
 * each release so the new player can seek back to it.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.appcompat.widget.AppCompatButton

import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.util.Util
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.model.result.GetMyExamsResult
import com.rentevel.studentayandesazan.model.result.SelectedExamResult
import com.rentevel.studentayandesazan.util.CacheDataSourceFactory

import java.io.Serializable

class ShowExamAgainVideoActivity : BaseActivity.MotherActivity() {
    /**
     * Both extras are required: model is dereferenced with !! and model1 is cast to a non-null
     * type, so a missing extra throws in onCreate.
     */
    var model: GetMyExamsResult.ExamList? = null
    var model1: SelectedExamResult? = null
    var player: SimpleExoPlayer? = null
    private var trackSelector: DefaultTrackSelector? = null

    /**
     * Written by updateStartPosition just before release and read by resumePlayer's seekTo.
     */
    private var playbackPosition = 0L

    private var currentWindow = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_exam_video)
        model = intent?.getSerializableExtra("ModelMyExamMain") as GetMyExamsResult.ExamList?
        model1 = intent?.getSerializableExtra("SelectedExam") as SelectedExamResult
        val myLink= model!!.file
        val uri = Uri.parse(myLink)
        initializePlayer(uri)
        findViewById<AppCompatButton>(R.id.btnGoToExam).setOnClickListener {
            val intent = Intent(this, ExamAgainActivity::class.java)
            intent.putExtra("ModelMyExamMain", model as Serializable)
            intent.putExtra("SelectedExam", model1 as Serializable)
            startActivity(intent)
            // Both models are forwarded first, and then this screen closes itself.
            onBackPressed()

        }


    }
    private fun initializePlayer(uri: Uri) {
        // 1. Create a default TrackSelector
        trackSelector = DefaultTrackSelector(AdaptiveTrackSelection.Factory())

        // 2. Create the player
        player = ExoPlayerFactory.newSimpleInstance(applicationContext,trackSelector!!)


        

        // 205 * 1024 * 1024 is 214,958,080 bytes, used as the limit for both the whole cache and a
        // single cached file.
        val maxCacheSize = 205 * 1024 * 1024L
        val maxFileSize = 205 * 1024 * 1024L
        // The null handler and listener mean the media source reports no load events back to this
        // activity.
        val mediaSource = ExtractorMediaSource(uri, CacheDataSourceFactory(this, maxCacheSize, maxFileSize), DefaultExtractorsFactory(), null, null)
        findViewById<PlayerView>(R.id.videoPlayer).setPlayer(player)
        findViewById<PlayerView>(R.id.videoPlayer).requestFocus()
        player?.prepare(mediaSource)


    }


    /**
     * Snapshots where playback stands, so resumePlayer can seek back to the same window and
     * position.
     */
    private fun updateStartPosition() {
        player?.let {
            playbackPosition = it.currentPosition
            currentWindow = it.currentWindowIndex
            it.playWhenReady = it.playWhenReady
        }
    }

    /**
     * On the first onStart after onCreate, the player already exists, so the null check stops a
     * second player from being built.
     */
    override fun onStart() {
        super.onStart()
        if (Util.SDK_INT > 23 && player == null) resumePlayer()
    }

    override fun onResume() {
        super.onResume()
        if (Util.SDK_INT <= 23 && player == null) resumePlayer()
    }

    /**
     * Rebuilds the player and media source from model.file and then seeks to the saved window and
     * position.
     */
    private fun resumePlayer() {
        initializePlayer(Uri.parse(model!!.file))
        player?.seekTo(currentWindow, playbackPosition)
    }

    override fun onStop() {
        super.onStop()
        if (Util.SDK_INT > 23) releasePlayer()
    }

    override fun onPause() {
        super.onPause()
        if (Util.SDK_INT <= 23) releasePlayer()    }

    /**
     * The position is saved before release, because it cannot be read from a released player.
     * Setting player to null is what lets onStart or onResume recreate it.
     */
    private fun releasePlayer() {
        updateStartPosition()
        player?.stop()
        player?.release()
        player = null
        trackSelector = null
    }
}
