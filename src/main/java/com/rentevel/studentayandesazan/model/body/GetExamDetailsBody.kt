/*
 * Carries a token and an id, with a private cultureId that cannot change.
 */
package com.rentevel.studentayandesazan.model.body

class GetExamDetailsBody {
    var token: String? = null
    var id: String? = null
    private val cultureId = "1065"
}
