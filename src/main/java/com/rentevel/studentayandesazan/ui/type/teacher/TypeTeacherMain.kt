/*
 * Base for list items that take a layout id and expose a nullable LessonTeacherResult model.
 */
package com.rentevel.studentayandesazan.ui.type.teacher

import com.rentevel.studentayandesazan.model.result.LessonTeacherResult

import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

abstract class TypeTeacherMain(layout: Int) : DataItemBase<Any>(layout) {
    abstract val model: LessonTeacherResult?
}
