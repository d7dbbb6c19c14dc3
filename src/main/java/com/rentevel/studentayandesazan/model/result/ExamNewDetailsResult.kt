/*
 * Holds an exam's details as Gson reads them from JSON: lists of sections, lessons and questions,
 * with each question carrying its own list of answers. Every property is nullable and starts at
 * null, so a key missing from the JSON leaves it null and readers must check for that. Gson writes
 * the backing fields by reflection, so properties with private setters still get filled.
 */
package com.rentevel.studentayandesazan.model.result

import com.google.gson.annotations.SerializedName

import java.util.ArrayList

class ExamNewDetailsResult {

    @SerializedName("ExamLessonList")
    var examLessonList: ArrayList<ExamLessonList>? = null
        /**
         * The private setter stops other code from replacing the list, but the ArrayList it holds
         * is mutable and can still be changed in place.
         */
        private set

    @SerializedName("ExamSectionList")
    var examSectionList: ArrayList<ExamSectionList>? = null
        private set

    @SerializedName("Questions")
    var questions: ArrayList<Questions>? = null
        private set

    class ExamSectionList {

        /**
         * StartQuestion and EndQuestion are plain Ints; nothing here checks their order or ties
         * them to the Questions list.
         */
        @SerializedName("EndQuestion")
        var endQuestion: Int? = null
            private set

        @SerializedName("Order")
        var order: Int? = null
            private set

        @SerializedName("SectionDuration")
        var sectionDuration: Int? = null
            private set

        @SerializedName("SectionName")
        var sectionName: String? = null
            private set

        @SerializedName("StartQuestion")
        var startQuestion: Int? = null
            private set

    }

    class ExamLessonList {

        @SerializedName("EndQuestion")
        var endQuestion: Int? = null
            private set

        @SerializedName("Order")
        var order: Int? = null
            private set

        @SerializedName("SectionName")
        var sectionName: String? = null
            private set

        @SerializedName("StartQuestion")
        var startQuestion: Int? = null
            private set

    }

    class Questions {

        /**
         * Unlike the outer lists, most question fields have public setters, so code can change
         * them after parsing.
         */
        @SerializedName("AnatomicalAnswer")
        var anatomicalAnswer: String? = null

        @SerializedName("Answers")
        var answers: ArrayList<Answers>? = null
            private set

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

    }

    class Answers {

        @SerializedName("Answer")
        var answer: String? = null

        @SerializedName("Id")
        var id: String? = null

        @SerializedName("IsAnswer")
        var isAnswer: Boolean? = null
            set(isAnswer: Boolean?) {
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
