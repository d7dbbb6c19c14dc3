/*
 * With no SerializedName annotations, Gson matches JSON keys to these capitalised property names
 * exactly.
 */
package com.rentevel.studentayandesazan.model.result

class ExamAnswerResult {
    var DateString: String? = null
    var Description: String? = null
    var FilePath: String? = null
    var FileSize: String? = null
    var FileType: String? = null
    var IsSend: Boolean? = null


}
