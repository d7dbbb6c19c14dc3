/*
 * A list row that shows one course name and, when tapped, hands that course back to whatever
 * opened the hosting activity. On a click, it writes the name and id into static fields on
 * SecondRegisterActivity, puts them into a result intent and closes the activity.
 */
package com.rentevel.studentayandesazan.ui.type.register

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.model.result.CourseExamResult
import com.rentevel.studentayandesazan.ui.activity.CourseRegisterActivity
import com.rentevel.studentayandesazan.ui.activity.SecondRegisterActivity

import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class TypeGradeRegister(
    val model: CourseExamResult,
    private val activity: CourseRegisterActivity?
) : DataItemBase<Any>(R.layout.type_grade) {

    override fun initializeView(view: View) {

        val tvName = view.findViewById<AppCompatTextView>(R.id.name)
        tvName.text = model.name

        // Throws if the model's name or id is null. With a null activity, the static fields are
        // still set but no result is sent.
        view.setOnClickListener {
            SecondRegisterActivity.lessonName = model.name!!
            SecondRegisterActivity.lessonId = model.id!!
            setDataResult()

        }
    }


    private fun setDataResult() {
        val data = Intent()
        data.putExtras(Bundle())

        data.putExtra("courseName", model.name)
        data.putExtra("courseId", model.id)

        activity?.setResult(Activity.RESULT_OK, data)
        activity?.finish()
    }


}
