package com.calririx.rentevel.filepickerdabir.activity

import android.provider.MediaStore
import com.calririx.rentevel.filepickerdabir.filter.entity.AudioFile

/** Picks audio files from the device's MediaStore; answers them under "ResultPickAudio". */
class AudioPickActivity : BaseFilePickActivity<AudioFile>() {

    override val resultKey = "ResultPickAudio"

    override fun loadFiles(suffixes: Array<String>?) =
        queryMedia(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, suffixes) { AudioFile() }
}
