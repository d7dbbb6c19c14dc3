package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName

/**
 * With a url the purchase goes on at the bank's page; without one it is done and
 * packegeObjectList holds the user's packages.
 */
class BuyPackageResult {
    @SerializedName("Url") var url: String? = null
    @SerializedName("PackegeObjectList") var packegeObjectList: ArrayList<PackegeObjectList>? = null

    class PackegeObjectList {
        @SerializedName("Name") var name: String? = null
        @SerializedName("Title") var title: String? = null
        @SerializedName("IsBuy") var isBuy: Boolean? = null
        @SerializedName("Type") var type: Int? = null
    }
}
