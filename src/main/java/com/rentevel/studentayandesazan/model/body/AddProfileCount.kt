package com.rentevel.studentayandesazan.model.body

/**
 * Counts one visit of a teacher's profile: userId is the teacher whose profile was opened.
 */
class AddProfileCount {
    var token: String? = null
    var userId: String? = null
    var teacherId: String? = null
    private val cultureId = "1065"
}
