/*
 * Holds a token and a requestId, and cultureId is private and fixed.
 */
package com.rentevel.studentayandesazan.model.body

class CancelRequestBody {
    var token: String? = null
    var requestId: String? = null
    private val cultureId = "1065"
}
