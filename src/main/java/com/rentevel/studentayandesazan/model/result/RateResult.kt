/*
 * Maps CourseName and Rate keys; Rate is a nullable Double.
 */
package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName

class RateResult {
    @SerializedName("CourseName") var courseName: String? = null
    @SerializedName("Rate") var rate: Double? = null
}
