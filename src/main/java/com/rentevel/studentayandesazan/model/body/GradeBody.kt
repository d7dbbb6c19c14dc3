/*
 * Carries only a token, plus a private cultureId that stays fixed.
 */
package com.rentevel.studentayandesazan.model.body

class GradeBody {
    var token: String? = null
    private val cultureId = "1065"
}
