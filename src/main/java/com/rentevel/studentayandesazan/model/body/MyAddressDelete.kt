/*
 * Holds a token, a culture id and an id, all required and immutable once built.
 */
package com.rentevel.studentayandesazan.model.body

class MyAddressDelete(
    private val token: String,
    private val cultureId: String,
    private val id: String
)
