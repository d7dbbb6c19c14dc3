package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A node of the grade and lesson tree: prentId is its parent, hasChild tells whether it opens a
 * further level.
 */
class CourseExamResult : Serializable {
    @SerializedName("Id") var id: String? = null
    @SerializedName("Name") var name: String? = null
    @SerializedName("HasChild") var hasChild: Boolean? = null
    @SerializedName("PrentId") var prentId: String? = null
    @SerializedName("Priority") var priority: String? = null
}
