package com.calririx.rentevel.filepickerdabir.activity

import android.provider.MediaStore
import com.calririx.rentevel.filepickerdabir.filter.entity.VideoFile

/** Picks videos from the device's MediaStore; answers them under "ResultPickVideo". */
class VideoPickActivity : BaseFilePickActivity<VideoFile>() {

    override val resultKey = "ResultPickVideo"

    override fun loadFiles(suffixes: Array<String>?) =
        queryMedia(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, suffixes) { VideoFile() }
}
