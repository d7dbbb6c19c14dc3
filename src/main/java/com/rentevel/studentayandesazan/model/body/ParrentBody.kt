/*
 * Holds a token and a private String culture id that defaults to "1065".
 */
package com.rentevel.studentayandesazan.model.body

class ParrentBody(
    var token: String,
    private val cultureId: String = "1065"
)
