/*
 * Request body for a parent-side assessment entry, keyed by masterId and date, with text fields
 * for work samples, needed effort and recommendations.
 */
package com.rentevel.studentayandesazan.model.body

class AssessmentParentBody {
    var masterId: String? = null
    var date: String? = null
    var bestWorkSample : String? = null
    var thingsNeedMoreEffort : String? = null
    var thingsHaveImprove : String? = null
    var recommendation : String? = null

    /**
     * Nothing outside the class can set these, so they stay false and 1065.
     */
    private var isDeleted: Boolean = false
    private var cultureId: Int = 1065
    var token: String? = null
    var id: String? = null
}
