/*
 * Holds a course offer from JSON: two nullable Int prices and a Double Rate, so fractional ratings
 * parse while prices must be whole numbers.
 */
package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class LessonTeacherResult : Serializable {
    @SerializedName("CourseName") var courseName:String? = null
    @SerializedName("CourseId") var courseId:String? = null
    @SerializedName("FirstPrice") var firstPrice:Int? = null
    @SerializedName("Rate") var rate:Double? = null
    @SerializedName("SecondPrice") var secondPrice:Int? = null
}
