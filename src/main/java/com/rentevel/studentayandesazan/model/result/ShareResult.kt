/*
 * Maps Code, Message and a Result text from one reply; missing keys stay null.
 */
package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName

class ShareResult {
    @SerializedName("Code") var code: Int? = null
    @SerializedName("Message") var message: String? = null
    @SerializedName("Result") var result: String? = null
}
