/*
 * Gson parses the response into a cost, a request id and a list of PayTimeResultType entries. Only
 * the entries are Serializable, and absent keys leave fields null.
 */
package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class PayTimeResult {
    @SerializedName("Cost")
    var cost: Int? = null

    @SerializedName("ItemsList")
    var itemsList: ArrayList<PayTimeResultType>? = null

    @SerializedName("RequestId")
    var requestId: String? = null

    class PayTimeResultType : Serializable {
        @SerializedName("IsOnline")
        var isOnline: Boolean? = null

        @SerializedName("Text")
        var text: String? = null

        @SerializedName("Type")
        var type: Int? = null
    }
}
