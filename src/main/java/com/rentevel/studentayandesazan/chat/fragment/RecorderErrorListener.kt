package com.rentevel.studentayandesazan.chat.fragment

import android.media.MediaRecorder

/**
 * MediaRecorder error callback that ignores every error it receives.
 */
object RecorderErrorListener : MediaRecorder.OnErrorListener {
    override fun onError(mr: MediaRecorder?, what: Int, extra: Int) {

    }
}
