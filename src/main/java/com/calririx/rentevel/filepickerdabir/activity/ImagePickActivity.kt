package com.calririx.rentevel.filepickerdabir.activity

import android.provider.MediaStore
import com.calririx.rentevel.filepickerdabir.filter.entity.ImageFile

/** Picks images from the device's MediaStore; answers them under "ResultPickImage". */
class ImagePickActivity : BaseFilePickActivity<ImageFile>() {

    override val resultKey = "ResultPickImage"

    override fun loadFiles(suffixes: Array<String>?) =
        queryMedia(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, suffixes) { ImageFile() }
}
