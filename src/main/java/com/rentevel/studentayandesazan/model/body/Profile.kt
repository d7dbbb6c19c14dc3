/*
 * Holds a token, a user id and an Int culture id, each required and private.
 */
package com.rentevel.studentayandesazan.model.body

class Profile(
    private val token: String,
    private val userId: String,
    private val cultureId: Int
)
