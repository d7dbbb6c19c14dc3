/*
 * Gson target for one date reply: a Millisecond value as Double plus ShamsiDay, ShamsiMonth and
 * ShamsiYear integers, all null when absent.
 */
package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName

class RealDateResult {
    @SerializedName("Millisecond")
    var millisecond: Double? = null

    @SerializedName("ShamsiDay")
    var shamsiDay: Int? = null

    @SerializedName("ShamsiMonth")
    var shamsiMonth: Int? = null

    @SerializedName("ShamsiYear")
    var shamsiYear: Int? = null
}
