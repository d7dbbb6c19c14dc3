package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName

/**
 * One page of the survey comments on a teacher or consultant; total counts all of them.
 */
class CommentResult {
    @SerializedName("Total") var total: Int? = null
    @SerializedName("SurvayList") var survayList: ArrayList<Comment>? = null

    class Comment {
        @SerializedName("Comment") var comment: String? = null
        @SerializedName("DateString") var dateString: String? = null
        @SerializedName("Rate") var rate: Double? = null
        @SerializedName("CourseName") var courseName: String? = null
    }
}
