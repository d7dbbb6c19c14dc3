/*
 * Stores a token and a cultureId in private read-only properties set at construction.
 */
package com.rentevel.studentayandesazan.model.body

class UpdateTokenBody (private val token:String, private val cultureId:String)
