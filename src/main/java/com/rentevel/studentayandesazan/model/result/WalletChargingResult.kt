package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName

/**
 * The whole reply to a wallet charge: url is the bank's page to pay at.
 */
class WalletChargingResult {
    @SerializedName("Code") var code: Int? = null
    @SerializedName("Message") var message: String? = null
    @SerializedName("Url") var url: String? = null
    @SerializedName("Token") var token: String? = null
}
