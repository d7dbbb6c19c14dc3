/*
 * Request that deletes a file by id, carrying the token and culture id as private constructor
 * values.
 */
package com.rentevel.studentayandesazan.model.body

class DeleteFileBody(private var token:String, private var cultureId: String, private var id: String)
