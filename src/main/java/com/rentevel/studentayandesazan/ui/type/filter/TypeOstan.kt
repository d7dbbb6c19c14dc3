/*
 * Binds a province row that shows model.text. A tap copies the row's id into the static
 * stateIdFilter of three filter activities, then asks FilterProvinceActivity to show its lesson
 * fragment.
 */
package com.rentevel.studentayandesazan.ui.type.filter

import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.model.result.GeoLocationResult
import com.rentevel.studentayandesazan.ui.activity.FilterActivity
import com.rentevel.studentayandesazan.ui.activity.FilterConsultantActivity
import com.rentevel.studentayandesazan.ui.activity.FilterConsultantCourseSelectionActivity
import com.rentevel.studentayandesazan.ui.activity.FilterProvinceActivity

import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class TypeOstan(
    val model: GeoLocationResult,
    private val activity: FilterProvinceActivity?
) :
    DataItemBase<Any>(R.layout.type_grade) {
    override fun initializeView(view: View) {
        view.findViewById<AppCompatTextView>(R.id.name).text = model.text
        view.setOnClickListener {
            // All three ids are written before showLessonFragment runs. A null id throws here,
            // before any of the three changes.
            FilterActivity.stateIdFilter = model.id!!
            FilterConsultantActivity.stateIdFilter = model.id!!
            FilterConsultantCourseSelectionActivity.stateIdFilter = model.id!!
            activity?.showLessonFragment()
        }
    }
}
