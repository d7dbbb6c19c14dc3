/*
 * Shows one city row in a filter list. A tap copies that city's id and name into the static city
 * filter fields shared by three filter activities, then finishes the hosting activity so the
 * screen underneath can read them.
 */
package com.rentevel.studentayandesazan.ui.type.filter

import android.annotation.SuppressLint
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.fragment.app.FragmentActivity
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.model.result.GeoLocationResult
import com.rentevel.studentayandesazan.ui.activity.FilterActivity
import com.rentevel.studentayandesazan.ui.activity.FilterConsultantActivity
import com.rentevel.studentayandesazan.ui.activity.FilterConsultantCourseSelectionActivity
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class TypeCity constructor(
    val model: GeoLocationResult,
    private val activity: FragmentActivity?
) : DataItemBase<Any>(R.layout.type_grade) {

    @SuppressLint("SetTextI18n", "InflateParams")
    override fun initializeView(view: View) {

        val tvName: AppCompatTextView = view.findViewById(R.id.name)
        tvName.text = model.text
        val imgBack  = view.findViewById<AppCompatImageView>(R.id.iconBack)
        // This row reuses the grade layout, so its back icon is hidden.
        imgBack.visibility = View.GONE
        view.setOnClickListener {
            // id and text must be non-null. A null makes the !! throw, the assignments after it
            // are skipped and the activity is not finished.
            FilterActivity.cityIdFilter = model.id!!
            FilterConsultantActivity.cityIdFilter  = model.id!!
            FilterConsultantCourseSelectionActivity.cityIdFilter  = model.id!!
            FilterActivity.cityName = model.text!!
            FilterConsultantActivity.cityName = model.text!!
            FilterConsultantCourseSelectionActivity.cityName = model.text!!
            activity?.finish()
        }
    }
}
