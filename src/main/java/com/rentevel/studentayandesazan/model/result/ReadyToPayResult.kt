/*
 * Gson target holding a bon count, a bon price and a list of Serializable ReadyToPay records, each
 * with course, time, price and request fields.
 */
package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class ReadyToPayResult {
    /**
     * Unlike the nullable fields, bonCount and bonPrice default to 0, so an absent key reads as 0
     * and cannot be told apart from a real zero.
     */
    @SerializedName("BonCount")
    var bonCount: Int = 0

    @SerializedName("BonPrice")
    var bonPrice: Int = 0

    @SerializedName("GetRegisterClassForPayList")
    var getRegisterClassForPayList: ArrayList<ReadyToPay>? = null

    class ReadyToPay : Serializable {
        @SerializedName("CourseName")
        var courseName: String? = null

        @SerializedName("Date")
        var date: String? = null

        @SerializedName("EndHour")
        var endHour: String? = null

        @SerializedName("FirstPrice")
        var firstPrice: Int? = null

        @SerializedName("FullName")
        var fullName: String? = null

        @SerializedName("PicturePath")
        var picturePath: String? = null

        @SerializedName("RequestId")
        var requestId: String? = null

        @SerializedName("SecondPrice")
        var secondPrice: Int? = null

        @SerializedName("StartHour")
        var startHour: String? = null
    }
}
