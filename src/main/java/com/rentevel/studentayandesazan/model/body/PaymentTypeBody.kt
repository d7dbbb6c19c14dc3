/*
 * Holds a token, a culture id and a payment type, all required and private.
 */
package com.rentevel.studentayandesazan.model.body

class PaymentTypeBody(
    private val token: String,
    private val cultureId: String,
    private val paymentType: String
)
