package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName

/**
 * The whole reply to the second registration, with the renewed token.
 */
class RegisterResult {
    @SerializedName("Code") var code: Int? = null
    @SerializedName("Message") var message: String? = null
    @SerializedName("Token") var token: String? = null
}
