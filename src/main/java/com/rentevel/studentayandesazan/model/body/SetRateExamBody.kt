/*
 * Holds an exam rating. The quality levels are nullable integers, the overall rate is a Double,
 * and the private cultureId is fixed.
 */
package com.rentevel.studentayandesazan.model.body

class SetRateExamBody {
    var examId: String? = null
    var description: String? = null
    var examTimeLevel: Int? = null
    var questionQuality: Int?= null
    var trainingFileQuality: Int? = null
    var anatomicalAnswerQuality: Int? = null
    var examPriceLevel: Int? = null
    var rate: Double? = null
    var token: String? = null
    private val cultureId = "1065"
}
