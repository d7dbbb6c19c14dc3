/*
 * Holds four required mutable Strings; price is kept as text, not as a number.
 */
package com.rentevel.studentayandesazan.model.body

class Price(
    var token: String,
    var cultureId: String,
    var courseId: String,
    var price: String
)
