/*
 * Query for a parent assessment by masterId and date. The culture id stays fixed at 1065.
 */
package com.rentevel.studentayandesazan.model.body

class GetAssessmentParentBody {
    var date: String? = null
    var token: String? = null
    var masterId:String? = null
    private val cultureId: Int = 1065
}
