/*
 * Request for one exam's details by a numeric exam code and a token. The culture id stays fixed at
 * 1065.
 */
package com.rentevel.studentayandesazan.model.body

class ExamNewDetailsBody {
    private val cultureId: Int = 1065
    var token: String? = null
    var examCode: Int? = null
}
