package com.rentevel.studentayandesazan.model.body

/**
 * userId is the consultant; the schedules between startDate and endDate are asked for.
 */
class CounselingProgramBody {
    var token: String? = null
    var userId: String? = null
    var startDate: String? = null
    var endDate: String? = null
    private val cultureId = "1065"
}
