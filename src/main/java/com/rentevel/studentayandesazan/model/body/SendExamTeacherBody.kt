package com.rentevel.studentayandesazan.model.body

/**
 * Sends exam id, with a description, to the teachers in teacherIds.
 */
class SendExamTeacherBody {
    var token: String? = null
    var id: String? = null
    var description: String? = null
    var teacherIds: ArrayList<String>? = null
    private val cultureId = "1065"
}
