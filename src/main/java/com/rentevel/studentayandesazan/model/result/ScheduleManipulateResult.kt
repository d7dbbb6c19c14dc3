/*
 * Gson target for one schedule entry's ids, its lesson and section names, and integer Status and
 * StudyTime values, each null when its key is absent.
 */
package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName

class ScheduleManipulateResult {

    @SerializedName("DayId")
    var dayId: String? = null

    @SerializedName("LessonName")
    var lessonName: String? = null

    @SerializedName("ScheduleId")
    var scheduleId: String? = null

    @SerializedName("SectionName")
    var sectionName: String? = null

    @SerializedName("Status")
    var status: Int? = null

    @SerializedName("StudyTime")
    var studyTime: Int? = null
}
