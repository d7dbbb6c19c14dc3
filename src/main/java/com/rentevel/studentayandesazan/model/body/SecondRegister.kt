/*
 * Collects registration details in mutable fields. Location, address and email fields default to
 * empty strings, while identity and choice fields default to null.
 */
package com.rentevel.studentayandesazan.model.body

class SecondRegister {
    var token: String? = null
    var grade: String? = null
    var courseId: String? = null
    var userCodeReagent: String? = null
    var parentNumber: String? = null
    var email: String = ""
    var firstName: String? = null
    var lastName: String? = null
    var gender: Boolean? = null
    var nationalCode: String? = null
    var stateId: String = ""
    var stateName: String = ""
    var cityId: String = ""
    var cityName: String = ""
    var districtId: String = ""
    var districtName: String = ""
    var address: String = ""
    var postalCode: String = ""
    /**
     * This is private with no accessor, and nothing in the class assigns it, so it keeps its empty
     * default.
     */
    private var picture: String = ""
    var latitude: String = ""
    var longitude: String = ""
    /**
     * This is private and fixed, so callers cannot change this value.
     */
    private val cultureId = "1065"
    var classId: String? = null
    var className: String = ""
}
