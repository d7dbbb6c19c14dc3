package com.rentevel.studentayandesazan.model.body

/**
 * index is the 1-based page of teachers that have exams.
 */
class AllTeacherHaveExamBody {
    var token: String? = null
    var index: Int? = null
    private val cultureId = "1065"
}
