/*
 * Holds the same fields as the parent query, used for a student's assessment.
 */
package com.rentevel.studentayandesazan.model.body

class GetAssessmentStudentBody {
    var date: String? = null
    var token: String? = null
    var masterId:String? = null
    private val cultureId: Int = 1065
}
