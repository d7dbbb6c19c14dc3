/*
 * Wraps a single nullable teacher id string, which is null until assigned.
 */
package com.rentevel.studentayandesazan.model.body

class TeacherId {
    var teacherId: String? = null
}
