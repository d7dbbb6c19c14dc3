/*
 * Paged exam search by name and course. The empty-string defaults leave both filters blank, and
 * the page size stays 20.
 */
package com.rentevel.studentayandesazan.model.body

class GetExamsNewBody {
    var token: String? = null
    var examName: String = ""
    var courseId: String = ""
    private var cultureId: Int = 1065
    private var pageSize: Int = 20
    var index: Int? = null
}
