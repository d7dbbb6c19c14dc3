/*
 * Request body that deletes one empty clock entry by its id, with a token and a culture id.
 */
package com.rentevel.studentayandesazan.model.body

class DeleteEmptyClockBody {
    var emptyClockId:String? = null
    var cultureId:String? = "1065"
    var token:String? = null
}
