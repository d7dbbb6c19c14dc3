/*
 * Carries a page index, a categoryId and a token, with a fixed cultureId.
 */
package com.rentevel.studentayandesazan.model.body

class QuestionsFromBody {
    var token: String? = null
    var index: Int? = null
    var categoryId: String? = null
    private val cultureId = "1065"
}
