/*
 * Shows the course-by-course breakdown of an exam result that the caller passes in the intent, one
 * list row per course. onCreate reads the serialized list, wraps each entry in a TypeDetailsExam
 * row and hands the rows to a linear recycler adapter.
 */
package com.rentevel.studentayandesazan.ui.activity

import android.os.Bundle

import androidx.appcompat.widget.AppCompatImageButton
import androidx.recyclerview.widget.RecyclerView

import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.model.result.GetExamResultResult
import com.rentevel.studentayandesazan.ui.type.type_exam_new.TypeDetailsExam

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter
import ir.mo.amin.hosseini.listtools.ListTools.DataItem.DataItemBase

class MoreDtailsActivity : BaseActivity.MotherActivity() {

    private var courseDetailsList: ArrayList<GetExamResultResult.CourseList>? = null
    private val courseDetailsListType = ArrayList<DataItemBase<Any>>()
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_more_dtails)

        // The caller must put a list under this key, because a missing extra makes this cast fail
        // as soon as the screen opens.
        courseDetailsList = intent.getSerializableExtra("CourseDetailsList") as ArrayList<GetExamResultResult.CourseList>

        for (box in courseDetailsList!!) {
            courseDetailsListType.add(TypeDetailsExam(box))
        }
        RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
            findViewById<RecyclerView>(R.id.recyclerViewMore),
            courseDetailsListType
        )
        findViewById<AppCompatImageButton>(R.id.btnBackMore).setOnClickListener {
            onBackPressed()
        }
    }
}
