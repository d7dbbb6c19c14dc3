/*
 * Holds a parent id and a public String culture id that starts as "1065" and may be changed.
 */
package com.rentevel.studentayandesazan.model.body

class LessonBody {
    var parentId: String? = null
    var cultureId: String = "1065"
}
