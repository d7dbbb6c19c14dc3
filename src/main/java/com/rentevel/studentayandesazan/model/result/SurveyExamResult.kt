/*
 * Gson model for a survey-results response: a Count value plus a list of entries, each holding an
 * exam's name, date, description, an overall rate and several integer quality or level scores.
 * Every property is nullable, so JSON keys missing from the response simply stay null.
 */
package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName

class SurveyExamResult {
    @SerializedName("Count")var count: Int? = null
    @SerializedName("ExamSurveyList")var examSurveyList: ArrayList<ExamSurveyList>? = null

    class ExamSurveyList {
        @SerializedName("AnatomicalAnswerQuality") var anatomicalAnswerQuality: Int? = null
        @SerializedName("Date")var date: String? = null
        @SerializedName("Description")var description: String? = null
        @SerializedName("ExamName") var examName: String? = null
        @SerializedName("ExamPriceLevel")var examPriceLevel: Int? = null
        @SerializedName("ExamTimeLevel") var examTimeLevel: Int? = null
        @SerializedName("QuestionQuality")var questionQuality: Int? = null
        /**
         * Rate is the only fractional score here; every other score maps to Int.
         */
        @SerializedName("Rate") var rate: Double? = null
        @SerializedName("TrainingFileQuality")var trainingFileQuality: Int? = null
    }
}
