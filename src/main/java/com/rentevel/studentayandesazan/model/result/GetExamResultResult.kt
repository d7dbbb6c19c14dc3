/*
 * Holds a graded exam result as Gson reads it: the overall level and rank, per-course tallies, and
 * each question with its answer options and a selected number. Every class, the nested ones
 * included, implements Serializable so the whole tree can be serialized together; adding a field
 * whose type is not Serializable would break that. All properties are nullable and have public
 * setters.
 */
package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName

class GetExamResultResult : java.io.Serializable {

    /**
     * java.util.ArrayList is used by its full name; it is Serializable, so the list fields stay
     * compatible with Java serialization.
     */
    @SerializedName("CourseList")
    var courseList: java.util.ArrayList<CourseList>? = null

    @SerializedName("Level")
    var level: Int? = null

    @SerializedName("QuestionList")
    var questionList: java.util.ArrayList<QuestionList>? = null

    @SerializedName("Rank")
    var rank: Int? = null

    class CourseList : java.io.Serializable{

        @SerializedName("CorrectNumber")
        var correctNumber: Int? = null

        @SerializedName("CourseName")
        var courseName: String? = null

        /**
         * The correct, incorrect and unanswered counts are separate Ints, and nothing here checks
         * that they add up to any total. Percent is also an Int, so a fractional percent in the
         * JSON makes parsing fail.
         */
        @SerializedName("DontAnswerNumber")
        var dontAnswerNumber: Int? = null

        @SerializedName("InCorrectNumber")
        var inCorrectNumber: Int? = null

        @SerializedName("Percent")
        var percent: Int? = null

        @SerializedName("Rank")
        var rank: Int? = null
    }

    class QuestionList : java.io.Serializable{

        @SerializedName("AnatomicalAnswer")
        var anatomicalAnswer: String? = null

        @SerializedName("Answers")
        var answers: java.util.ArrayList<Answers>? = null

        @SerializedName("CanEdit")
        var canEdit: Boolean? = null

        @SerializedName("CourseId")
        var courseId: String? = null

        @SerializedName("CourseName")
        var courseName: String? = null

        @SerializedName("HardshipLevel")
        var hardshipLevel: Int? = null

        @SerializedName("Id")
        var id: String? = null

        @SerializedName("LessonId")
        var lessonId: String? = null

        @SerializedName("LessonName")
        var lessonName: String? = null

        @SerializedName("Priority")
        var priority: Int? = null

        @SerializedName("Question")
        var question: String? = null

        @SerializedName("SectionId")
        var sectionId: String? = null

        @SerializedName("SectionName")
        var sectionName: String? = null

        @SerializedName("SelectedNumber")
        var selectedNumber: Int? = null

        @SerializedName("UserId")
        var userId: String? = null

        /**
         * Because it is nested inside QuestionList, this is a different type from
         * ExamNewDetailsResult.Answers even though the keys match, so values cannot be assigned
         * from one to the other without copying.
         */
        class Answers : java.io.Serializable{

            @SerializedName("Answer")
            var answer: String? = null

            @SerializedName("Id")
            var id: String? = null

            @SerializedName("IsAnswer")
            var isAnswer: Boolean? = null
                set(isAnswer) {
                    field = isAnswer
                }

            @SerializedName("Precentage")
            var precentage: Int? = null

            @SerializedName("Priority")
            var priority: Int? = null

            @SerializedName("QuestionId")
            var questionId: String? = null
        }
    }
}
