/*
 * Gson model for a turnover response: a Count plus a list of entries, each with date, person,
 * picture path, price and description. The IsAdd flag marks the entry's direction, and a missing
 * key leaves it null.
 */
package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName

class TurnoverResult {
    @SerializedName("Count") var count: Int? = null
    @SerializedName("TurnoverList") var turnoverList: ArrayList<AllTurnover>? = null

    class AllTurnover {
        @SerializedName("Date") var date: String? = null
        @SerializedName("Description") var description: String? = null
        @SerializedName("FullName") var fullName: String? = null
        @SerializedName("IsAdd") var isAdd: Boolean? = null
        @SerializedName("PicturePath")var picturePath: String? = null
        @SerializedName("Price")var price: Int? = null
    }
}
