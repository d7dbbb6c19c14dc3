/*
 * Holds a token, a culture id, an exam id and an optional list of ExamIdBody results, all null
 * until set.
 */
package com.rentevel.studentayandesazan.model.body

import java.util.ArrayList

class ResultExamBody {
    var token: String? = null
    var cultureId: String? = null
    var examId: String? = null
    var examResultObjectList: ArrayList<ExamIdBody>? = null
}
