/*
 * Holds a token and one id, and its private cultureId never changes.
 */
package com.rentevel.studentayandesazan.model.body

class GetExamResultBody {
    var token: String? = null
    var id: String? = null
    private val cultureId = "1065"
}
