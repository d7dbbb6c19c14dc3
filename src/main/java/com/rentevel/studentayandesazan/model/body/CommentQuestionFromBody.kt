/*
 * Paged request for comments on a topic. Page size stays at 10 because the field is private.
 */
package com.rentevel.studentayandesazan.model.body

class CommentQuestionFromBody {
    var token: String? = null
    private var cultureId: String = "1065"
    var index: Int? = null
    private var pageSize: Int = 10
    var topicId: String? = null
}
