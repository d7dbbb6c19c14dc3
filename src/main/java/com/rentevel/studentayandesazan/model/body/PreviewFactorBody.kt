/*
 * Every field is nullable and stays null until set, including the optional list of RequestIdBody
 * entries.
 */
package com.rentevel.studentayandesazan.model.body

import java.util.ArrayList

class PreviewFactorBody {
    var token: String? = null
    var paymentId: String? = null
    var cultureId: String? = null
    var trackingCode: String? = null
    var finalStep: String? = null
    /**
     * The list starts as null, not empty, so it must be created before entries are added.
     */
    var requestedList: ArrayList<RequestIdBody>? = null
}
