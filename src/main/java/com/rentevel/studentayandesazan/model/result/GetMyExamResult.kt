/*
 * Carries one exam entry from JSON; every property is a nullable String, so absent keys stay null.
 */
package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName

class GetMyExamResult {
    @SerializedName("ExamDate") var examDate: String? = null
    @SerializedName("ExamName") var examName: String? = null
    @SerializedName("Id") var id: String? = null
}
