/*
 * Gson target for a response holding a nested factor object and a Url. The factor carries totals
 * plus a list of DetailsRentevelFactorList rows, each a price breakdown. Nothing here adds up the
 * rows, so totals such as FinalPrice are only what the JSON supplies.
 */
package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName

class PreviewFactorResult {
    @SerializedName("FactorRentevelObject")
    var factorRentevelObject: FactorRentevelObject? = null


    @SerializedName("Url")
    var url: String? = null

    class FactorRentevelObject {
        @SerializedName("BonPrice")
        var bonPrice: Int? = null

        @SerializedName("DetailsRentevelFactorList")
        var detailsRentevelFactorList: ArrayList<DetailsRentevelFactorList>? =
            null

        @SerializedName("FinalPrice")
        var finalPrice: Int? = null

        @SerializedName("FullAddress")
        var fullAddress: String? = null

        /**
         * Properties typed Any? take whatever JSON shape arrives: Gson turns an object into a
         * LinkedTreeMap, an array into a list, a number into Double and text into String, so
         * callers must check the type before casting.
         */
        @SerializedName("PaymentPageAddress")
        var paymentPageAddress: Any? = null

        @SerializedName("StudentAddress")
        var studentAddress: Any? = null

        @SerializedName("StudentLat")
        var studentLat: Any? = null

        @SerializedName("StudentLon")
        var studentLon: Any? = null

        @SerializedName("StudentMobileNumber")
        var studentMobileNumber: Any? = null

        @SerializedName("StudentName")
        var studentName: Any? = null

        @SerializedName("TotalDiscount")
        var totalDiscount: Int? = null

        @SerializedName("TotalPlacePrice")
        var totalPlacePrice: Int? = null

        /**
         * Int fields fail to parse a fractional JSON number such as 12.5, so these totals must
         * arrive as whole numbers.
         */
        @SerializedName("TotalPrice")
        var totalPrice: Int? = null

        class DetailsRentevelFactorList {
            @SerializedName("BonPrice")
            var bonPrice: Int? = null

            @SerializedName("AddressPrice")
            var addressPrice: Int? = null

            @SerializedName("ClassName")
            var className: String? = null

            @SerializedName("Date")
            var date: String? = null

            @SerializedName("Discount")
            var discount: Int? = null

            @SerializedName("EndTime")
            var endTime: String? = null

            @SerializedName("PersonCount")
            var personCount: Int? = null

            @SerializedName("Price")
            var price: Int? = null

            @SerializedName("RealPrice")
            var realPrice: Int? = null

            @SerializedName("StartTime")
            var startTime: String? = null

            @SerializedName("TotalPrice")
            var totalPrice: Int? = null
        }
    }
}
