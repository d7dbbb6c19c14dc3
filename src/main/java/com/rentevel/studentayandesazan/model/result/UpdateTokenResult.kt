package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName

/**
 * The whole reply of the calls that may renew the user's token; url is a bank page where payment
 * goes on there.
 */
class UpdateTokenResult {
    @SerializedName("Code") var code: Int? = null
    @SerializedName("Message") var message: String? = null
    @SerializedName("Token") var token: String? = null
    @SerializedName("Url") var url: String? = null
}
