/*
 * Token and activity id are mutable and start null, while the private Int culture id always stays
 * 1065.
 */
package com.rentevel.studentayandesazan.model.body

class GetProviderAssessmentBody {

    var token: String? = null
    private var cultureId: Int = 1065
    var activityId: String? = null
}
