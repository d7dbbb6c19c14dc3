/*
 * Holds mutable schedule fields that are null by default, with a private culture id fixed at
 * "1065".
 */
package com.rentevel.studentayandesazan.model.body

class ScheduleManipulateBody {

    var token: String? = null
    private var cultureId = "1065"
    var scheduleId: String? = null

    /**
     * The counts are nullable Ints, so a missing value stays distinct from zero.
     */
    var numberOfTest: Int? = null
    var correctNumberTest: Int? = null
    var courseId: String? = null
    var dayId: String? = null
    var date: String? = null

    var time: String? = null

    var sectionName: String? = null


    var lessonName: String? = null
    var studentId: String? = null

    var teacherId: String? = null

    var numberOfTested: Int? = null

    /**
     * Unlike the other numbers, priority is non-null and starts at 0.
     */
    var priority: Int = 0
    var studyTime: Int? = null
    var studiedTime: Int? = null
    var studentDescription: String? = null

    var teacherDescription: String? = null
    var isDeleted: Boolean? = null
    var status: Int? = null
}
