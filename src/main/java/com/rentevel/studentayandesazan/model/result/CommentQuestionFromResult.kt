/*
 * Gson reads Total and the CommentObjectList array, building one Comment per entry in array order.
 */
package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName

/**
 * One page of the answers to a forum question; total counts all of them.
 */
class CommentQuestionFromResult {
    @SerializedName("Total") var total: Int? = null
    @SerializedName("CommentObjectList") var commentObjectList: ArrayList<Comment>? = null

    class Comment {
        @SerializedName("Id") var id: String? = null
        @SerializedName("FullName") var fullName: String? = null
        @SerializedName("PicturePath") var picturePath: String? = null
        @SerializedName("CreateDate") var createDate: String? = null
        @SerializedName("Comment") var comment: String? = null
        @SerializedName("FilePath") var filePath: String? = null
        /**
         * A nullable Int: a missing key leaves null rather than zero.
         */
        @SerializedName("UsefullNumber") var usefullNumber: Int? = null
        /**
         * A nullable Boolean, so readers must treat null apart from false.
         */
        @SerializedName("CorrectComment") var correctComment: Boolean? = null
    }
}
