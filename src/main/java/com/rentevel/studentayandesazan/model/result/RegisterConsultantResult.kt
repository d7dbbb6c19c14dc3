package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName

/**
 * url is the bank's page when the registration is to be paid there, empty otherwise.
 */
class RegisterConsultantResult {
    @SerializedName("Url") var url: String? = null
}
