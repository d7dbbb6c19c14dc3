/*
 * One time slot made of a date, a start time and an end time, all kept as nullable strings.
 */
package com.rentevel.studentayandesazan.model.body

class AddTimeModelBody{
    var Date:String? = null
    var StartTime:String? = null
    var EndTime:String? = null
}
