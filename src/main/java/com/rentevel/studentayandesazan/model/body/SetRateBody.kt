/*
 * Nullable text fields token, requestId, rate and description, with fixed cultureId.
 */
package com.rentevel.studentayandesazan.model.body

class SetRateBody {
    var token: String? = null
    var requestId: String? = null
    var rate: String? = null
    var description: String? = null
    private val cultureId = "1065"
}
