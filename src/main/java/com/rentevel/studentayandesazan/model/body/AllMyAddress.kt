/*
 * Address lookup request holding token, culture, request, teacher and address type as private
 * constructor values with no accessors.
 */
package com.rentevel.studentayandesazan.model.body

class AllMyAddress(
    private var token:String,
    private var cultureId:String,
    private var requestId:String,
    private var teacherId:String,
    private var addressType:String
)
