package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName

/**
 * A payment type; a group holds its choices in items. hasTarkingCode asks for a transfer's
 * tracking code.
 */
class PaymentTypeResult {
    @SerializedName("Id") var id: String? = null
    @SerializedName("Text") var text: String? = null
    @SerializedName("HasTarkingCode") var hasTarkingCode: Boolean? = null
    @SerializedName("Items") var items: ArrayList<PaymentTypeResult>? = null
}
