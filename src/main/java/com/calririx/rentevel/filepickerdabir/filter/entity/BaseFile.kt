package com.calririx.rentevel.filepickerdabir.filter.entity

import android.os.Parcel
import android.os.Parcelable

/**
 * A file the pickers list and hand back: its name, its full path on the device and its size in
 * bytes. Each kind (ImageFile, VideoFile, AudioFile, NormalFile) is its own Parcelable, so the
 * callers read their results with getParcelableArrayListExtra of that kind.
 */
open class BaseFile() : Parcelable {
    var name: String = ""
    var path: String = ""
    var size: Long = 0

    constructor(parcel: Parcel) : this() {
        name = parcel.readString() ?: ""
        path = parcel.readString() ?: ""
        size = parcel.readLong()
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(path)
        dest.writeLong(size)
    }

    override fun describeContents(): Int = 0
}
