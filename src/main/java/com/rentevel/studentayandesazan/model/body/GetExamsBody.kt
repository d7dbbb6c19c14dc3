/*
 * Paged exam list request in which only the token and pageNumber can be set. Page size 20, type
 * "0" and the empty code and date filters stay as written.
 */
package com.rentevel.studentayandesazan.model.body

class GetExamsBody {
    var token: String? = null
    private var cultureId: String = "1065"
    private var pageSize: Int = 20
    private var examCode: String = ""
    private var examType: String = "0"
    private var toDate: String = ""
    private var fromDate: String = ""
    var pageNumber: String? = null
}
