package com.rentevel.studentayandesazan.model.body

/**
 * An address to insert or edit. An empty id inserts a new one; coordinates travel as text.
 */
class AddedAddressInfo {
    var id: String? = null
    var token: String? = null
    var phoneNumber: String? = null
    var postalCode: String? = null
    var stateId: String? = null
    var cityId: String? = null
    var districtId: String? = null
    var latitude: String? = null
    var longitude: String? = null
    var address: String? = null
    private val cultureId = "1065"
}
