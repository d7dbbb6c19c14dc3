/*
 * First sign-up body holding a mobile number, a player id and a device id. The app type defaults
 * to student.
 */
package com.rentevel.studentayandesazan.model.body

class FirstRegister{
    var MobileNumber:String = ""  //شماره موبایل
    var UserAppType:String = "student" //دانش آموز
    var PlayerId:String = ""
    var DeviceId:String=""
    var CultureId:String="1065"
}
