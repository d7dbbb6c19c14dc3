/*
 * Holds two required private Strings; with no equals override, instances compare by identity.
 */
package com.rentevel.studentayandesazan.model.body

class RequestIdBody(
    private val requestId: String,
    private val haveBon: String
)
