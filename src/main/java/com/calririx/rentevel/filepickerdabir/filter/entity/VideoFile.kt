/*
 * Gives video picks their own Parcelable type, so callers read their results as VideoFile.
 */
package com.calririx.rentevel.filepickerdabir.filter.entity

import android.os.Parcel
import android.os.Parcelable

class VideoFile : BaseFile {
    constructor() : super()
    constructor(parcel: Parcel) : super(parcel)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<VideoFile> {
            override fun createFromParcel(parcel: Parcel) = VideoFile(parcel)
            // Parcel fills the array of nulls that this returns.
            override fun newArray(size: Int) = arrayOfNulls<VideoFile>(size)
        }
    }
}
