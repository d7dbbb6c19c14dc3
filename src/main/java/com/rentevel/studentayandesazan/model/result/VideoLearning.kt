/*
 * Gson fills each nullable property from the key in its SerializedName and leaves it null when
 * that key is absent; DataList is Serializable, so an item can go into an Intent extra.
 */
package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One page of learning videos; count is the whole number.
 */
class VideoLearning {
    @SerializedName("Count") var count: Int? = null
    @SerializedName("DataList") var dataList: ArrayList<DataList>? = null

    class DataList : Serializable {
        @SerializedName("Title") var title: String? = null
        @SerializedName("PicturePath") var picturePath: String? = null
        @SerializedName("FilePath") var filePath: String? = null
        @SerializedName("FileSize") var fileSize: String? = null
        @SerializedName("HasFree") var hasFree: Boolean? = null
    }
}
