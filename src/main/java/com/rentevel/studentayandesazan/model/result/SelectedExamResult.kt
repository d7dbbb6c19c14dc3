package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * An exam opened for the student: with a url it is paid at the bank's page first; otherwise its
 * questions follow. It travels as an intent extra.
 */
class SelectedExamResult : Serializable {
    @SerializedName("ExamId") var examId: String? = null
    @SerializedName("Url") var url: String? = null
    @SerializedName("QuestionList") var questionList: ArrayList<Exam>? = null

    class Exam : Serializable {
        @SerializedName("Id") var id: String? = null
        @SerializedName("Question") var question: String? = null
        @SerializedName("Answers") var answers: ArrayList<Answers>? = null
        @SerializedName("AnatomicalAnswer") var anatomicalAnswer: String? = null

        /**
         * One of the four options; isAnswer marks the right one, priority its number (1 to 4).
         */
        class Answers : Serializable {
            @SerializedName("Id") var id: String? = null
            @SerializedName("Answer") var answer: String? = null
            @SerializedName("IsAnswer") var isAnswer: Boolean? = null
            @SerializedName("Priority") var priority: Int? = null
        }
    }
}
