/*
 * Request body that carries a list of empty time slots together with a culture id and a token.
 */
package com.rentevel.studentayandesazan.model.body

class AddTimeBody {
    var SetEmptyClockObjectList: ArrayList<AddTimeModelBody> = ArrayList()
    var cultureId: String="1065"
    var token: String? =null
}
