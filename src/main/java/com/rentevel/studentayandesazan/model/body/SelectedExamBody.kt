/*
 * Holds a token, an id and a paymentId, and its private cultureId stays fixed.
 */
package com.rentevel.studentayandesazan.model.body

class SelectedExamBody {
    var token: String? = null
    var id: String? = null
    var paymentId: String? = null
    private val cultureId = "1065"
}
