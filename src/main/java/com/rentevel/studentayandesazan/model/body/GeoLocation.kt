/*
 * Location request by id and level, with a token and a culture id, all kept as private constructor
 * values.
 */
package com.rentevel.studentayandesazan.model.body

class GeoLocation(
    private var token: String,
    private var cultureId: String,
    private var id: String,
    private var level:String
)
