/*
 * Base for the calendar clock items: it passes a layout resource to DataItemBase and holds an
 * optional TeacherClock. Subclasses supply conflict, refresh and setMilladiDate hooks.
 */
package com.rentevel.studentayandesazan.ui.type.calendar

import com.rentevel.studentayandesazan.model.result.TeacherClock

import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

abstract class TypeClockMain(layout: Int, val model: TeacherClock?) :
    DataItemBase<Any>(layout) {
    /**
     * Selection flag, false until some caller changes it.
     */
    var isSelect = false
    abstract fun checkConflict(startTime: String, endTime: String, dateTime: String): ArrayList<String>
    abstract fun showDialogConflict(startTime: String, endTime: String, listConflict: ArrayList<String>)
    abstract fun refresh()
    abstract fun setMilladiDate()
}
