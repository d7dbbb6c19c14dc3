/*
 * Gson builds one AnswerList per entry of the AnswerList array, keeping the options' order.
 */
package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName

/**
 * A survey question and its options.
 */
class SurveyResult {
    @SerializedName("Id") var id: String? = null
    @SerializedName("Question") var question: String? = null
    @SerializedName("AnswerList") var answerList: ArrayList<AnswerList>? = null

    class AnswerList {
        /**
         * An option holds its text only, no id.
         */
        @SerializedName("Answer") var answer: String? = null
    }
}
