/*
 * Gives audio picks their own Parcelable type; BaseFile reads and writes their name, path and
 * size.
 */
package com.calririx.rentevel.filepickerdabir.filter.entity

import android.os.Parcel
import android.os.Parcelable

class AudioFile : BaseFile {
    constructor() : super()
    constructor(parcel: Parcel) : super(parcel)

    companion object {
        // Parcel finds CREATOR as a static field.
        @JvmField
        val CREATOR = object : Parcelable.Creator<AudioFile> {
            override fun createFromParcel(parcel: Parcel) = AudioFile(parcel)
            override fun newArray(size: Int) = arrayOfNulls<AudioFile>(size)
        }
    }
}
