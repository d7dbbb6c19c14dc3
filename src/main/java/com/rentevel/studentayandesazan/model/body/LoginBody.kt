/*
 * Carries only a mobileNumber and the fixed cultureId, with no token.
 */
package com.rentevel.studentayandesazan.model.body

class LoginBody {
    var mobileNumber: String? = null
    private val cultureId = "1065"
}
