/*
 * Binds one course or grade row in a hierarchical course picker hosted by CourseFromActivity. A
 * row whose model has children shows a forward icon, and tapping it asks the activity to push a
 * fragment for that node's id. Tapping a leaf row sets its name and id as the activity result and
 * then records the choice. Where the choice is recorded depends on the "isChange" entry in the
 * "FILTER" preferences: "1" saves it there, and any other value writes static fields on
 * FilterFromActivity, ProgramConsultantActivity and WorkFoldersActivity.
 */
package com.rentevel.studentayandesazan.ui.type.from

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.SharedPreferencesHelper
import com.rentevel.studentayandesazan.model.result.CourseExamResult
import com.rentevel.studentayandesazan.ui.activity.CourseFromActivity
import com.rentevel.studentayandesazan.ui.activity.FilterFromActivity
import com.rentevel.studentayandesazan.ui.activity.ProgramConsultantActivity
import com.rentevel.studentayandesazan.ui.activity.WorkFoldersActivity
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class TypeGradeFrom(
    val model: CourseExamResult,
    private val courseFromActivity: CourseFromActivity?
) : DataItemBase<Any>(R.layout.type_grade) {

    override fun initializeView(view: View) {
        view.findViewById<AppCompatTextView>(R.id.name).text = model.name

        // hasChild is nullable; when it is null neither branch runs, so the icon keeps whatever
        // visibility the layout or a recycled view had, and a click does nothing.
        if (model.hasChild == true){
            view.findViewById<AppCompatImageView>(R.id.iconBack).visibility = View.VISIBLE
        }else if (model.hasChild == false){
            view.findViewById<AppCompatImageView>(R.id.iconBack).visibility = View.GONE
        }

        view.setOnClickListener {

            if (model.hasChild == true){
                if (courseFromActivity != null) {
                    courseFromActivity.addFragment(
                        model.id!!,
                        false
                    )
                }
            }else if (model.hasChild == false){

                // Sets the result and calls finish first; finish does not stop this handler, so
                // the preference or static writes below still run before the activity goes away.
                setDataResult()
                val helper: SharedPreferencesHelper =
                    SharedPreferencesHelper(view.context, "FILTER")
                when (helper.getString("isChange")) {
                    "1" -> {
                        // A leaf with a null id or name throws here through !!, and the same holds
                        // for the static writes in the other branch.
                        helper.setString("courseId", model.id!!)
                        helper.setString("lessonNameFilter",  model.name!!)
                    }
                    else -> {
                        FilterFromActivity.lessonName = model.name!!
                        FilterFromActivity.courseIdFilter = model.id!!

                        ProgramConsultantActivity.courseName = model.name!!
                        ProgramConsultantActivity.courseId = model.id!!

                        WorkFoldersActivity.courseId = model.id!!
                        WorkFoldersActivity.courseName = model.name!!
                    }
                }
                if (courseFromActivity != null) {
                    courseFromActivity.finish()
                }
            }
        }
    }



    private fun setDataResult() {
        /*      setResult result  */
        val intent = Intent()
        val bundle = Bundle()
        intent.putExtras(bundle)
        intent.putExtra("courseName", model.name)
        intent.putExtra("courseId", model.id)
        if (courseFromActivity != null) {
            courseFromActivity.setResult(RESULT_OK, intent)
        }
        if (courseFromActivity != null) {
            courseFromActivity.finish()
        }
    }

}
