/*
 * Gson target for a saved exam's counts and result id; nothing here checks CorrectNumber and
 * IncorrectNumber against QuestionNumber.
 */
package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName

class SaveExamResult {
    @SerializedName("CorrectNumber")
    var correctNumber: Int? = null

    @SerializedName("ExamResultId")
    var examResultId: String? = null

    @SerializedName("IncorrectNumber")
    var incorrectNumber: Int? = null

    @SerializedName("QuestionNumber")
    var questionNumber: Int? = null
}
