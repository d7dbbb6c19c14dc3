/*
 * Token, masterId and start and end dates as text, fixed cultureId.
 */
package com.rentevel.studentayandesazan.model.body

class WorkFolderBody {
    var token: String? = null
    var masterId: String? = null
    var startDate: String? = null
    var endDate: String? = null
    private val cultureId = "1065"
}
