/*
 * Holds a teacher id, a token and an optional date range, with CultureId preset.
 */
package com.rentevel.studentayandesazan.model.body

class TeacherClockEmpty {
    var TeacherId:String=""
    var Token:String?=null
    var CultureId:String = "1065"
    var FromDate:String?=null
    var ToDate:String?=null
}
