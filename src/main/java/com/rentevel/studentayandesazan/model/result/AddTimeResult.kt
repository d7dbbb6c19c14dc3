package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName

/**
 * The reply to adding an empty clock; ServiceHelper also passes this class as a tag.
 */
class AddTimeResult {
    @SerializedName("Code") var code: Int? = null
    @SerializedName("Message") var message: String? = null
}
