package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName

/**
 * A request status to filter the program list by; the spinner shows its message.
 */
class FilterRequestResult {
    @SerializedName("Id") var id: String? = null
    @SerializedName("Code") var code: Int? = null
    @SerializedName("Message") var message: String? = null

    override fun toString(): String = message ?: ""
}
