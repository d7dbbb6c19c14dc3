package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * A work folder: one entry a day between the dates asked for, each with its activities, and the
 * address of the folder's report.
 */
class WorkFolderResult {
    @SerializedName("ReportUrl") var reportUrl: String? = null
    @SerializedName("DailyObjecttList") var dailyObjecttList: ArrayList<DailyObjecttList>? = null

    class DailyObjecttList : Serializable {
        @SerializedName("Id") var id: String? = null
        @SerializedName("Date") var date: String? = null
        @SerializedName("DatePersian") var datePersian: String? = null
        @SerializedName("DayName") var dayName: String? = null
        @SerializedName("DailyActivityList") var dailyActivityList: ArrayList<DailyActivityList>? = null
    }

    /**
     * One activity of a day; it travels as an intent extra.
     */
    class DailyActivityList : Serializable {
        @SerializedName("Id") var id: String? = null
        @SerializedName("DayId") var dayId: String? = null
        @SerializedName("CourseId") var courseId: String? = null
        @SerializedName("CourseName") var courseName: String? = null
        @SerializedName("Description") var description: String? = null
        @SerializedName("StatusText") var statusText: String? = null
    }
}
