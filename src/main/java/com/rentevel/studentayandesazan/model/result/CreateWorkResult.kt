/*
 * Gson fills these nine nullable properties from one JSON record by key, and an absent key reads
 * as null.
 */
package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CreateWorkResult : Serializable {
    @SerializedName("ActivityId")
    var activityId: String? = null

    @SerializedName("ActivityTime")
    var activityTime: Int? = null

    @SerializedName("CourseId")
    var courseId: String? = null

    @SerializedName("Date")
    var date: String? = null

    @SerializedName("DayId")
    var dayId: String? = null

    @SerializedName("Description")
    var description: String? = null

    @SerializedName("LessonName")
    var lessonName: String? = null

    @SerializedName("MasterId")
    var masterId: String? = null

    /**
     * Typed as String, unlike the Int priority in DetailList; Gson's string reading also accepts a
     * JSON number here, so 2 becomes "2".
     */
    @SerializedName("Priority")
    var priority: String? = null
}
