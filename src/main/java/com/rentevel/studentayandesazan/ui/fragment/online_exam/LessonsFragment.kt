/*
 * Lists the lessons under a parent id for the online-exam filter and lets the host narrow them by
 * name. The view is inflated once and cached in vw; on that first inflation getListLesson asks
 * ServiceHelper for courses under the id given through setId. On success it fills list with
 * TypeGradeExam rows bound to the host FilterLessonExamActivity. search(query) stores the query
 * and shows only rows whose name contains it, and search() writes the stored query back into
 * searchView.
 */
package com.rentevel.studentayandesazan.ui.fragment.online_exam

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar

import androidx.appcompat.widget.AppCompatEditText
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.rentevel.studentayandesazan.R
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.core.toast
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.CourseExamBody
import com.rentevel.studentayandesazan.model.result.CourseExamResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.activity.FilterLessonExamActivity
import com.rentevel.studentayandesazan.ui.type.type_online_exam.TypeGradeExam

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter

import java.util.Locale

class LessonsFragment() : Fragment() {
    var searchView: AppCompatEditText? = null
    /**
     * Cached root view; later onCreateView calls return it, so the request runs only once per
     * fragment instance.
     */
    private var vw: View? = null
    /**
     * Must be set through setId before the first onCreateView, because the request reads it at
     * that point.
     */
    private var id =  ""
    val list = ArrayList<TypeGradeExam>()
    /**
     * Last query given to search(query); empty until the first search.
     */
    private var historySearch = ""

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (vw == null) {
            vw = inflater.inflate(R.layout.fragment_lessons, container, false)
            getListLesson(vw!!)
        }
        return vw
    }

    fun setId(id: String) {
        this.id = id
    }


    private fun getListLesson(view: View) {
        view.findViewById<ProgressBar>(R.id.progressBarCourse)?.show()
        val body = CourseExamBody()
        body.cultureId = "1065"
        body.parentId = id
        body.isMain = true
        ServiceHelper.getCoursesExam(
            body,
            object : Observer<MyResponse<ArrayList<CourseExamResult>>> {

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: MyResponse<ArrayList<CourseExamResult>>) {
                    view.findViewById<ProgressBar>(R.id.progressBarCourse)?.hide()

                    val code: Int? = t.code
                    // Only code 0 fills the list; any other code just hides the progress bar and
                    // leaves the list as it was.
                    if (code != null && code == 0) {

                        // Stops if the fragment is no longer attached. The host is cast to
                        // FilterLessonExamActivity, so this fragment must live in that activity.
                        val host = activity ?: return
                        // Cleared first so rows from an earlier load are not shown twice.
                        list.clear()
                        for (c in t.result!!) {
                            list.add(TypeGradeExam(c, host as FilterLessonExamActivity))
                        }
                        RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                            view.findViewById<RecyclerView>(R.id.recyclerViewLessons),
                            list
                        )

                    }
                }

                override fun onError(e: Throwable) {
                    view.findViewById<ProgressBar>(R.id.progressBarCourse)?.hide()
                    toast("خطا در برقراری ارتباط با سرور")
                }

                override fun onComplete() {

                }
            })
    }

    fun search() {
        searchView?.setText(historySearch)
    }

    fun search(query: String) {
        historySearch = query
        // Before the list has loaded, only the query is stored. Matching is a trimmed, lower-cased
        // substring test in the default locale: " Math " matches "Applied math", and an empty
        // query keeps every row. Each row's name must be non-null.
        if (list.size != 0) {

            val mList = list.filter {
                it.model.name!!.trim().lowercase(Locale.getDefault())
                    .contains(query.trim().lowercase(Locale.getDefault()))
            }
            // requireView throws when there is no view, so this check only covers a layout without
            // the recycler id.
            if (requireView().findViewById<RecyclerView>(R.id.recyclerViewLessons) != null) {
                RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                    requireView().findViewById<RecyclerView>(R.id.recyclerViewLessons),
                    mList
                )
            }
        }
    }
}
