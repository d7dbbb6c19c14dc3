/*
 * Groups survey answers with a token. Here cultureId is a private integer constant.
 */
package com.rentevel.studentayandesazan.model.body

class SurveyBody {
    var questions: java.util.ArrayList<SurveyQuestionBody>? = null
    var token: String? = null
    private val cultureId = 1065
}
