package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * One page of forum questions; count is the whole number.
 */
class QuestionsFromResult {
    @SerializedName("Count") var count: Int? = null
    @SerializedName("QuestionList") var questionList: ArrayList<Question>? = null

    /**
     * A forum question; it travels as an intent extra. status is 0 pending, 1 confirmed, 2
     * refused; currentUser marks the user's own questions.
     */
    class Question : Serializable {
        @SerializedName("Id") var id: String? = null
        @SerializedName("Title") var title: String? = null
        @SerializedName("Topic") var topic: String? = null
        @SerializedName("FilePath") var filePath: String? = null
        @SerializedName("CategoryId") var categoryId: String? = null
        @SerializedName("CategoryName") var categoryName: String? = null
        @SerializedName("Time") var time: String? = null
        @SerializedName("NickName") var nickName: String? = null
        @SerializedName("CommentNumber") var commentNumber: Int? = null
        @SerializedName("VisitedNumber") var visitedNumber: Int? = null
        @SerializedName("UsefullNumber") var usefullNumber: Int? = null
        @SerializedName("CurrentUser") var currentUser: Boolean? = null
        @SerializedName("Status") var status: Int? = null
    }
}
