/*
 * One answered exam question: its question id, correctness, question number, selected number and
 * course, all as nullable strings.
 */
package com.rentevel.studentayandesazan.model.body

class ExamIdBody {
    var questionId: String? = null

    var isTrue: String? = null

    var questionNumber: String? = null

    var selectedNumber: String? = null

    var courseId: String? = null

}
