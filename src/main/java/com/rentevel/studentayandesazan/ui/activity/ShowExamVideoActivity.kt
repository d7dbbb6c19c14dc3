/*
 * Plays an exam's video from the file path in the ModelExamCreated extra, then passes both
 * received extras on to ExamActivity when the user taps the go-to-exam button. onCreate builds the
 * first player. After that, the lifecycle hooks pair up by API level: onStart and onStop above SDK
 * 23, onResume and onPause at 23 and below, so each release is matched by a rebuild. Position and
 * window are saved to fields before each release and restored with seekTo after the rebuild, and a
 * null player is the signal that a rebuild is due.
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
import com.rentevel.studentayandesazan.model.result.ExamCreatedResult
import com.rentevel.studentayandesazan.model.result.SelectedExamResult
import com.rentevel.studentayandesazan.util.CacheDataSourceFactory

class ShowExamVideoActivity : BaseActivity.MotherActivity() {

    var player: SimpleExoPlayer? = null
    private var playbackPosition: Long = 0
    private var currentWindow: Int = 0
    private var trackSelector: DefaultTrackSelector? = null

    var model: ExamCreatedResult.AllExam? = null
    var model1: SelectedExamResult? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_show_exam_video)

        // Both extras are required: a missing SelectedExam fails the non-null cast on the next
        // line, and a missing ModelExamCreated fails at model!! below.
        model = (intent?.getSerializableExtra("ModelExamCreated")) as ExamCreatedResult.AllExam?
        model1 = (intent?.getSerializableExtra("SelectedExam")) as SelectedExamResult

        val uri = Uri.parse(model!!.filePath)
        initializePlayer(uri)
        findViewById<AppCompatButton>(R.id.btnGoToExam).setOnClickListener {
            val intent = Intent(this, ExamActivity::class.java)
            intent.putExtra("ModelExamCreated", model!!)
            intent.putExtra("SelectedExam", model1!!)
            startActivity(intent)
            onBackPressed()

        }
    }

    private fun initializePlayer(uri: Uri) {
        // A fresh selector and player are built on every call. releasePlayer drops both, so after
        // the first call from onCreate this is reached only while player is null.
        trackSelector = DefaultTrackSelector(AdaptiveTrackSelection.Factory())
        player = ExoPlayerFactory.newSimpleInstance(applicationContext, trackSelector!!)
        // Both numeric arguments to CacheDataSourceFactory evaluate to 214,958,080 as Long values.
        val mediaSource =
            ExtractorMediaSource(
                uri,
                CacheDataSourceFactory(
                    this,
                    205L * 1024 * 1024,
                    205L * 1024 * 1024
                ),
                DefaultExtractorsFactory(),
                null,
                null
            )
        findViewById<PlayerView>(R.id.videoPlayer).player = player
        findViewById<PlayerView>(R.id.videoPlayer).requestFocus()
        player?.prepare(mediaSource)
    }
    private fun updateStartPosition() {
        // The saved values feed the seekTo in onStart or onResume once the player is rebuilt;
        // before any release they stay at window 0, position 0.
        player?.let {
            playbackPosition = it.currentPosition
            currentWindow = it.currentWindowIndex
            it.playWhenReady = it.playWhenReady
        }
    }

    override fun onStart() {
        super.onStart()
        // onCreate already made a player, so this only rebuilds after onStop has released it.
        if (Util.SDK_INT > 23 && player == null) {
            initializePlayer(Uri.parse(model!!.filePath))
            player?.seekTo(currentWindow, playbackPosition)
        }
    }

    override fun onResume() {
        super.onResume()
        if (Util.SDK_INT <= 23 && player == null) {
            initializePlayer(Uri.parse(model!!.filePath))
            player?.seekTo(currentWindow, playbackPosition)
        }
    }

    override fun onStop() {
        super.onStop()
        if (Util.SDK_INT > 23) {
            releasePlayer()
        }
    }

    override fun onPause() {
        super.onPause()
        if (Util.SDK_INT <= 23) {
            releasePlayer()

        }
    }


    /**
     * The position is read first because it must come from the live player. Clearing player
     * afterwards is what lets the null checks in onStart and onResume rebuild it.
     */
    private fun releasePlayer() {
        updateStartPosition()
        player?.stop()
        player?.release()
        player = null
        trackSelector = null
    }


}
