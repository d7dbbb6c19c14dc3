/*
 * Gson target for shared settings: three integers and a list of status entries.
 */
package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class PublicDataResult {
    @SerializedName("BonPercentage")
    var bonPercentage: Int? = null

    @SerializedName("MainDiscount")
    var mainDiscount: Int? = null

    @SerializedName("PersonCountPercentage")
    var personCountPercentage: Int? = null

    @SerializedName("StatusList")
    var statusList: ArrayList<StatusList>? = null

    class StatusList {
        @Expose
        @SerializedName("Code")
        var code: Int = 0

        @Expose
        @SerializedName("Id")
        var id: String? = null

        @Expose
        @SerializedName("Message")
        var message: String? = null
    }
}
