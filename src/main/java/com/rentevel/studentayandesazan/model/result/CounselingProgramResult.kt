/*
 * Describes a three-level JSON tree that Gson builds: the result holds a ReportUrl and a list of
 * schedule days, and each day holds a DetailList of timed study items. Every field is a nullable
 * boxed type, so a missing key leaves null rather than zero or false, and callers must null-check
 * counts and flags before using them. All three classes are Serializable and none is inner, so a
 * single day or item can be serialized on its own.
 */
package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class CounselingProgramResult : Serializable {

    @SerializedName("ReportUrl")
    var reportUrl: String? = null

    @SerializedName("ScheduleObjectList")
    var scheduleObjectList: ArrayList<ScheduleObjectList>? = null


    /**
     * Each day carries both Date and DatePersian as plain text, and nothing here parses them or
     * checks that they agree.
     */
    class ScheduleObjectList : Serializable {
        //ScheduleObjectList
        @SerializedName("Date")
        var date: String? = null

        @SerializedName("DatePersian")
        var datePersian: String? = null

        @SerializedName("DayName")
        var dayName: String? = null

        @SerializedName("Id")
        var id: String? = null

        @SerializedName("DetailList")
        var detailList: ArrayList<DetailList>? = null

    }

    /**
     * Declared open, so other classes may extend it and inherit all its SerializedName mappings.
     */
    open class DetailList : Serializable {
        //ScheduleObjectList/DetailList
        @SerializedName("CourseId")
        var courseId: String? = null

        @SerializedName("CorrectNumberTest")
        var correctNumberTest: Int? = null

        @SerializedName("DayId")
        var dayId: String? = null

        @SerializedName("EndTime")
        var endTime: String? = null

        @SerializedName("Id")
        var id: String? = null

        @SerializedName("IsSelf")
        var isSelf: Boolean? = null

        @SerializedName("LessonName")
        var lessonName: String? = null

        @SerializedName("NumberOfTest")
        var numberOfTest: Int? = null

        @SerializedName("NumberOfTested")
        var numberOfTested: Int? = null

        @SerializedName("Priority")
        var priority: Int? = null

        @SerializedName("ScheduleId")
        var scheduleId: String? = null

        @SerializedName("SectionName")
        var sectionName: String? = null

        @SerializedName("StartTime")
        var startTime: String? = null

        @SerializedName("Status")
        var status: Int? = null

        @SerializedName("StudentDescription")
        var studentDescription: String? = null

        @SerializedName("StudyTime")
        var studyTime: Int? = null

        @SerializedName("TeacherDescription")
        var teacherDescription: String? = null

        @SerializedName("TimeStudied")
        var timeStudied: Int? = null
    }

}
