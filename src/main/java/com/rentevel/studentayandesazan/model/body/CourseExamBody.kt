/*
 * Query body for entries selected by level and parent id. The isMain and withLeaf flags stay null
 * unless they are set.
 */
package com.rentevel.studentayandesazan.model.body

class CourseExamBody {
    var level: String = ""
    var cultureId:String="1065"
    var parentId: String? = null
    var isMain: Boolean? = null
    var withLeaf: Boolean? = null
}
