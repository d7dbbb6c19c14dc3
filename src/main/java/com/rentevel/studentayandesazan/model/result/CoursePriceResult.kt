/*
 * Gson-mapped course id, name and price; price is a nullable Int, null when absent.
 */
package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName

class CoursePriceResult {
    @SerializedName("CourseId") var courseId: String? = null
    @SerializedName("CourseName") var courseName: String? = null
    @SerializedName("Price") var price: Int? = null
}
