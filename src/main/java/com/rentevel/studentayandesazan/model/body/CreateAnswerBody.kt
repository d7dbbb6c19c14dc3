package com.rentevel.studentayandesazan.model.body

/**
 * A forum comment to add, edit, delete or vote on (Utils.fromBodyAnswer builds it): usefullNumber
 * is the vote change, id the comment, topicId the question it answers.
 */
class CreateAnswerBody {
    var token: String? = null
    var usefullNumber: Int? = null
    var id: String? = null
    var comment: String? = null
    var filePath: String? = null
    var topicId: String? = null
    var isDeleted: Boolean? = null
    var cultureId: String? = "1065"
}
