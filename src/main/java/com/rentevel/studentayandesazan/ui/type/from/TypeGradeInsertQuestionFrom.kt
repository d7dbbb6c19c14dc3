/*
 * Binds one course row in the picker used for inserting questions, hosted by
 * CourseInsertQuestionFromActivity. Rows with children show a forward icon and open a child
 * fragment for their id. Leaf rows copy their id and name into static fields on FromActivity, then
 * return the name as the activity result and finish the activity.
 */
package com.rentevel.studentayandesazan.ui.type.from

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.model.result.CourseExamResult
import com.rentevel.studentayandesazan.ui.activity.CourseInsertQuestionFromActivity
import com.rentevel.studentayandesazan.ui.activity.FromActivity
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class TypeGradeInsertQuestionFrom(
        val model: CourseExamResult,
        private val activity: CourseInsertQuestionFromActivity?
) : DataItemBase<Any>(R.layout.type_grade) {

    override fun initializeView(view: View) {
        view.findViewById<AppCompatTextView>(R.id.name).text = model.name

        // A null hasChild matches neither branch, so the icon stays as inflated and a tap on the
        // row does nothing.
        if (model.hasChild == true) {
            view.findViewById<AppCompatImageView>(R.id.iconBack).visibility = View.VISIBLE
        } else if (model.hasChild == false) {
            view.findViewById<AppCompatImageView>(R.id.iconBack).visibility = View.GONE
        }

        view.setOnClickListener {

            if (model.hasChild == true) {
                if (activity != null) {
                    activity.addFragment(
                        model.id!!,
                        false
                    )
                }
            } else if (model.hasChild == false) {


                // The static fields are written before setDataResult, so they are already set when
                // the activity finishes. Only the name goes into the result intent, and the id
                // reaches other screens only through FromActivity.courseId. A null id or name
                // throws through !!.
                FromActivity.courseId = model.id!!

                FromActivity.lessonName = model.name!!


                setDataResult()
            }
        }
    }

    private fun setDataResult() {
        /*      setResult result  */
        val intent = Intent()
        val bundle = Bundle()
        intent.putExtras(bundle)
        intent.putExtra("lessonName", model.name)
        if (activity != null) {
            activity.setResult(RESULT_OK, intent)
        }
        if (activity != null) {
            activity.finish()
        }
    }


}
