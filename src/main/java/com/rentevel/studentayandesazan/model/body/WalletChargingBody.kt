/*
 * Holds a token, a cultureId, a payment id and a price as private strings fixed at construction.
 */
package com.rentevel.studentayandesazan.model.body

class WalletChargingBody(private val token:String, private val cultureId:String, private val paymentId:String, private val Price:String)
