/*
 * Only token can be set from outside; the culture id "1065", version code 112 and app type stay
 * fixed in private fields.
 */
package com.rentevel.studentayandesazan.model.body

class GodObjectBody {
    var token: String? = null
    private var cultureId: String = "1065"
    private var versionCode: Int? = 112
    private var appType: String = "android_student"
}
