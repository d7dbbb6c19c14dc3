package com.rentevel.studentayandesazan.model.body

/**
 * A class request to a teacher for one course, at the date and time the student typed.
 */
class SendRequestBody {
    var token: String? = null
    var teacherId: String? = null
    var courseId: String? = null
    var courseName: String? = null
    var price: Int? = null
    var isComplete: Boolean? = null
    var description: String? = null
    var date: String? = null
    var time: String? = null
    private val cultureId = "1065"
}
