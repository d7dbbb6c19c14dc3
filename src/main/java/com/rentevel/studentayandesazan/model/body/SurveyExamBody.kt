/*
 * Token, examId and numeric index, all nullable, with fixed cultureId.
 */
package com.rentevel.studentayandesazan.model.body

class SurveyExamBody {
    var token: String? = null
    var examId: String? = null
    var index: Int? = null
    private val cultureId = "1065"
}
