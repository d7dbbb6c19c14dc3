package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A created online exam (examCode), its questions with the student's choices, and the teachers
 * (users) the exam went to with the answers exchanged with each.
 */
class ExamResult {
    @SerializedName("ExamCode") var examCode: String? = null
    @SerializedName("QuestionList") var questionList: ArrayList<Exam>? = null
    @SerializedName("Users") var users: ArrayList<Info>? = null

    /**
     * A question; selectedNumber is the chosen option's priority, 0 when none was chosen.
     */
    class Exam {
        @SerializedName("Id") var id: String? = null
        @SerializedName("Question") var question: String? = null
        @SerializedName("Answers") var answers: ArrayList<Answers>? = null
        @SerializedName("AnatomicalAnswer") var anatomicalAnswer: String? = null
        @SerializedName("SelectedNumber") var selectedNumber: Int? = null

        class Answers {
            @SerializedName("Id") var id: String? = null
            @SerializedName("Answer") var answer: String? = null
            @SerializedName("IsAnswer") var isAnswer: Boolean? = null
            @SerializedName("Priority") var priority: Int? = null
        }
    }

    /**
     * A teacher the exam was sent to; it travels as an intent extra.
     */
    class Info : Serializable {
        @SerializedName("UserId") var userId: String? = null
        @SerializedName("FullName") var fullName: String? = null
        @SerializedName("PicturePath") var picturePath: String? = null
        @SerializedName("Rate") var rate: Double? = null
        @SerializedName("ItemSendCount") var itemSendCount: Int? = null
        @SerializedName("ItemReceiveCount") var itemReceiveCount: Int? = null
        @SerializedName("Items") var items: ArrayList<Items>? = null

        /**
         * A file sent to the teacher (isSend) or received from them; fileType "1" to "4".
         */
        class Items : Serializable {
            @SerializedName("Id") var id: String? = null
            @SerializedName("FilePath") var filePath: String? = null
            @SerializedName("FileSize") var fileSize: String? = null
            @SerializedName("FileType") var fileType: String? = null
            @SerializedName("Description") var description: String? = null
            @SerializedName("DateString") var dateString: String? = null
            @SerializedName("IsSend") var isSend: Boolean? = null
        }
    }
}
