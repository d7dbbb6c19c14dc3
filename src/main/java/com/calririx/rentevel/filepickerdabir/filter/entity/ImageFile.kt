/*
 * Gives image picks their own Parcelable type, so results come back as ImageFile; BaseFile carries
 * the fields.
 */
package com.calririx.rentevel.filepickerdabir.filter.entity

import android.os.Parcel
import android.os.Parcelable

class ImageFile : BaseFile {
    constructor() : super()
    constructor(parcel: Parcel) : super(parcel)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<ImageFile> {
            // Rebuilds an ImageFile from what BaseFile's writeToParcel wrote.
            override fun createFromParcel(parcel: Parcel) = ImageFile(parcel)
            override fun newArray(size: Int) = arrayOfNulls<ImageFile>(size)
        }
    }
}
