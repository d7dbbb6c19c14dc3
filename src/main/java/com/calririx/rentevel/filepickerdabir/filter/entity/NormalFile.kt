/*
 * Gives document picks their own Parcelable type; their name, path and size pass through a Parcel
 * in BaseFile's order.
 */
package com.calririx.rentevel.filepickerdabir.filter.entity

import android.os.Parcel
import android.os.Parcelable

class NormalFile : BaseFile {
    constructor() : super()
    /**
     * CREATOR uses this to read back the name, then the path, then the size.
     */
    constructor(parcel: Parcel) : super(parcel)

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NormalFile> {
            override fun createFromParcel(parcel: Parcel) = NormalFile(parcel)
            override fun newArray(size: Int) = arrayOfNulls<NormalFile>(size)
        }
    }
}
