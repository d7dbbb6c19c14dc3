package com.rentevel.studentayandesazan.model.body

/**
 * A forum question to create, edit, delete or count a visit of (Utils.fromBody builds it):
 * usefullNumber and visitedNumber are the changes to its counters, id the question (empty for a
 * new one), categoryId and categoryName the lesson it is filed under.
 */
class CreateQuestionFromBody {
    var token: String? = null
    var usefullNumber: Int? = null
    var visitedNumber: Int? = null
    var id: String? = null
    var isReport: Boolean? = null
    var isDeleted: Boolean? = null
    var filePath: String? = null
    var topic: String? = null
    var title: String? = null
    var categoryId: String? = null
    var categoryName: String? = null
    var cultureId: String? = "1065"
}
