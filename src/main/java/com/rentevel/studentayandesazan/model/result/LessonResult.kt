/*
 * Maps Id and Name JSON keys into nullable strings.
 */
package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName

class LessonResult {
    @SerializedName("Id") var id: String? = null
    @SerializedName("Name") var name: String? = null
}
