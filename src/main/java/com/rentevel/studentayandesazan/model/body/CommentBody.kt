/*
 * Paged comment request filtered by teacher and course. Pages hold 20 items by default, and
 * pageIndex starts unset.
 */
package com.rentevel.studentayandesazan.model.body

class CommentBody {
    var token: String? = null

    var cultureId: String = "1065"

    var pageSize: Int = 20
    var pageIndex: Int? = null

    var teacherId: String? = null
    var courseId:String=""
}
