package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName

/**
 * The reply to the mobile number: the packages of the user, stored under "Packages".
 */
class FirstRegisterResult {
    @SerializedName("PackegeObjectList") var packegeObjectList: ArrayList<PackegeObjectList>? = null

    class PackegeObjectList {
        @SerializedName("Name") var name: String? = null
        @SerializedName("Title") var title: String? = null
        @SerializedName("IsBuy") var isBuy: Boolean? = null
        @SerializedName("Type") var type: Int? = null
    }
}
