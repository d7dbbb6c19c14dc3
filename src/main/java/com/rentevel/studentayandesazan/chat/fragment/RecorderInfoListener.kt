package com.rentevel.studentayandesazan.chat.fragment

import android.media.MediaRecorder

/**
 * MediaRecorder info callback that ignores all events passed to it.
 */
object RecorderInfoListener : MediaRecorder.OnInfoListener {
    override fun onInfo(mr: MediaRecorder?, what: Int, extra: Int) {

    }
}
