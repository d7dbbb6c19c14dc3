package com.rentevel.studentayandesazan.model.body

/**
 * Registers the student with a consultant for one service (course); durationType is the length
 * chosen in the dialog.
 */
class RegisterConsultantBody {
    var token: String? = null
    var consultantId: String? = null
    var serviceId: String? = null
    var serviceName: String? = null
    var paymentId: String? = null
    var description: String? = null
    var durationType: Int? = null
    private val cultureId = "1065"
}
