/*
 * Pairs a token with an Int culture id that defaults to 1065; both are private and set only
 * through the constructor.
 */
package com.rentevel.studentayandesazan.model.body

class GetMasterBody(
    private var token: String,
    private var cultureId: Int = 1065
)
