package com.rentevel.studentayandesazan.model.body

/**
 * type is the payment type chosen for the request, as text.
 */
class SetPaymentPayTimeBody {
    var token: String? = null
    var requestId: String? = null
    var type: String? = null
    private val cultureId = "1065"
}
