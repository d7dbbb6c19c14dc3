/*
 * Price request holding only a token and a culture id, both private with no accessors.
 */
package com.rentevel.studentayandesazan.model.body

class CoursePrice(private var token:String, private var cultureId: String)
