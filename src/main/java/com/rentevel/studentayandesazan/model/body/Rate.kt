/*
 * Holds only a token and a String culture id, both required and private.
 */
package com.rentevel.studentayandesazan.model.body

class Rate(
    private val token: String,
    private val cultureId: String
)
