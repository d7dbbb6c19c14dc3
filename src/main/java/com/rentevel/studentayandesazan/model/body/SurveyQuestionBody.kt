package com.rentevel.studentayandesazan.model.body

/**
 * One answered survey question: selectedNumber is the chosen option's tag.
 */
class SurveyQuestionBody {
    var questionId: String? = null
    var selectedNumber: String? = null
}
