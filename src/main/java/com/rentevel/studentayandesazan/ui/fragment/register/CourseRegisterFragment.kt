/*
 * Loads courses from the server for a parent id, with the level field set, and shows them as
 * TypeGradeRegister rows for the host CourseRegisterActivity. The view is inflated once and
 * cached, and that first inflation also sends the request, so setId has to be called before the
 * view is first created. Success and error callbacks both check that a context is still present
 * before they hide the progress bar and show a toast. Filtering follows the same pattern as the
 * lesson list: list keeps the full result, while search(s) binds a filtered copy.
 */
package com.rentevel.studentayandesazan.ui.fragment.register

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.CourseExamBody
import com.rentevel.studentayandesazan.model.result.CourseExamResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.activity.CourseRegisterActivity
import com.rentevel.studentayandesazan.ui.type.register.TypeGradeRegister
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter

class CourseRegisterFragment : Fragment() {
    private var vw: View? = null
    private var parentId = ""
    val list = ArrayList<TypeGradeRegister>()

    var searchView: AppCompatEditText? = null
    private var historySearch = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reuse of the cached view means the request runs only once per fragment instance.
        if (vw == null)
            inflater.inflate(R.layout.fragment_lessons, container, false).apply {
                getListLesson(this)
                vw = this
            }
        return vw
    }

    /**
     * parentId is copied into the body only inside getListLesson, so it must be set before the
     * first onCreateView.
     */
    fun setId(id: String) {
        parentId = id
    }

    private fun getListLesson(view: View) {
        // The progress bar is shown before the call and hidden in whichever callback runs.
        view.findViewById<ProgressBar>(R.id.progressBarCourse).visibility = View.VISIBLE
        val body = CourseExamBody()
        body.cultureId = "1065"
        body.parentId = parentId
        body.isMain = true
        body.withLeaf = false
        // This is the only body field that differs from the lesson request.
        body.level = "b"
        ServiceHelper.getCoursesExam(body, object : Observer<MyResponse<ArrayList<CourseExamResult>>> {
            override fun onComplete() {}
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(response: MyResponse<ArrayList<CourseExamResult>>) {
                context?.let { context ->
                    view.findViewById<ProgressBar>(R.id.progressBarCourse).visibility = View.GONE
                    // A null or non-zero code leaves list unchanged and shows response.message in
                    // a long toast.
                    if (response.code != null && response.code == 0) {
                        list.clear()
                        // Each row holds the host activity, which must be a CourseRegisterActivity
                        // for this cast to work.
                        response.result!!.forEach { list.add(TypeGradeRegister(it, activity as CourseRegisterActivity)) }
                        RecyclerViewDataItemAdapter.initializeLinearRecyclerView(view.findViewById<RecyclerView>(R.id.recyclerViewLessons), list)
                    } else
                        Toast.makeText(context, response.message, Toast.LENGTH_LONG).show()
                }
            }

            override fun onError(e: Throwable) {
                // Unlike the success branch, this only shows a fixed message and leaves list as it
                // was.
                context?.let { context ->
                    view.findViewById<ProgressBar>(R.id.progressBarCourse).visibility = View.GONE
                    Toast.makeText(context, "خطا در برقراری ارتباط با سرور", Toast.LENGTH_LONG).show()
                }
            }
        })
    }

    /**
     * Puts the last query stored by search(s) back into the search box.
     */
    fun search() {
        searchView?.setText(historySearch)
    }

    fun search(s: String) {
        historySearch = s
        // With no data yet, the query is still recorded for later.
        if (list.size == 0) return
        // The match is a trimmed, case-insensitive substring, so "ab" matches " Abc ".
        val filtered = list.filter { it.model.name!!.trim().toLowerCase().contains(s.trim().toLowerCase()) }
        requireView().findViewById<RecyclerView>(R.id.recyclerViewLessons)?.let { RecyclerViewDataItemAdapter.initializeLinearRecyclerView(it, filtered) }
    }

}
