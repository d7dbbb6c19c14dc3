/*
 * Request body for a student assessment entry, identified by masterId and date, with free-text
 * fields for activities, improvements and things learned.
 */
package com.rentevel.studentayandesazan.model.body

class AssessmentBody {
    var masterId: String? = null
    var bestActivitiesDone: String? = null
    var activitiesDone: String? = null
    var improvementsMade: String? = null
    var thingsMusDoForImprove: String? = null
    var thingsLearned: String? = null
    var receiverDescription: String? = null
    var date: String? = null

    /**
     * Private with no accessors, so these keep false and 1065 and reach a request only through a
     * serializer that reads fields directly.
     */
    private var isDeleted: Boolean = false
    private var cultureId: Int = 1065
    var token: String? = null
    var id: String? = null
}
