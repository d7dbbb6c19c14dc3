package com.rentevel.studentayandesazan.model.body

/**
 * typeSelectedList holds the Type of each package chosen; price is the total to pay.
 */
class PackageBuyBody {
    var token: String? = null
    var typeSelectedList: ArrayList<Int>? = null
    var price: Int? = null
    var paymentId: String? = null
    private val cultureId = "1065"
}
