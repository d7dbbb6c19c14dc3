/*
 * Carries a token and a code, with CultureId preset to a fixed value.
 */
package com.rentevel.studentayandesazan.model.body

class SendCodeRegister {
    var Token:String=""
    var CultureId:String="1065"
    var Code:String=""
}
