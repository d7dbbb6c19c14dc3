/*
 * Fetches consultant items under a parent id from the server, lists them in a RecyclerView, and
 * narrows them by name locally. The host sets the parent with setId before the view exists; the
 * first onCreateView inflates the layout and sends the single request. onNext replaces list with
 * TypeGradeNew wrappers and binds them. search(String) rebinds a filtered copy, and search()
 * restores the last query into searchView.
 */
package com.rentevel.studentayandesazan.ui.fragment.filter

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
import com.rentevel.studentayandesazan.core.hide
import com.rentevel.studentayandesazan.core.show
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.CourseExamBody
import com.rentevel.studentayandesazan.model.result.CourseExamResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.activity.CourseConsultantActivity
import com.rentevel.studentayandesazan.ui.type.filter_consultant.TypeGradeNew

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter

class CourseConsultantFragment : Fragment() {
    /**
     * Assigned by the host; a null value makes search() a no-op.
     */
    var searchView: AppCompatEditText? = null
    /**
     * The first inflated view is reused on later onCreateView calls, which keeps the request from
     * repeating.
     */
    private lateinit var vw: View
    /**
     * Empty until setId is called; only its value at first view creation is sent.
     */
    private var parentId: String = ""
    /**
     * Holds every loaded item; it is replaced only on a successful response, and filtering works
     * on a copy.
     */
    val list = ArrayList<TypeGradeNew>()
    /**
     * Last query given to search(String), stored before the empty-list check.
     */
    private var historySearch: String = ""
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (!this::vw.isInitialized) {
            vw = inflater.inflate(R.layout.fragment_lessons, container, false)
            getListLesson(vw)
        }
        return vw
    }

    fun setId(id: String) {
        parentId = id
    }

    /**
     * Builds the same request shape as the course-selection screen, but sends it through
     * coursesConsultant.
     */
    private fun getListLesson(view: View) {
        view.findViewById<ProgressBar>(R.id.progressBarCourse).show()
        val body = CourseExamBody()
        body.cultureId = "1065"
        body.parentId = parentId
        body.isMain = true
        body.withLeaf = false
        ServiceHelper.coursesConsultant(body,
            object : Observer<MyResponse<ArrayList<CourseExamResult>>> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: MyResponse<ArrayList<CourseExamResult>>) {
                    // Skips all UI work when the fragment is no longer attached.
                    if (context == null) return
                    view.findViewById<ProgressBar>(R.id.progressBarCourse).hide()
                    // Only code 0 rebuilds the list; other codes just toast the message.
                    if (t.code == 0) {
                        list.clear()
                        t.result!!.forEach {
                            // The host activity is cast to CourseConsultantActivity for each item,
                            // so another host would fail here.
                            list.add(TypeGradeNew(it, activity as CourseConsultantActivity))
                        }
                        RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                            view.findViewById(R.id.recyclerViewLessons),
                            list
                        )
                    } else {
                        Toast.makeText(context, t.message, Toast.LENGTH_LONG).show()
                    }
                }

                // Hides progress and shows a fixed message; the old list stays.
                override fun onError(e: Throwable) {
                    if (context == null) return
                    view.findViewById<ProgressBar>(R.id.progressBarCourse).visibility = View.GONE
                    Toast.makeText(context, "خطا در برقراری ارتباط با سرور", Toast.LENGTH_LONG)
                        .show()
                }

            })
    }

    fun search() {
        searchView?.setText(historySearch)
    }

    // Shows only the loaded items whose name contains the query, ignoring case and surrounding spaces
    fun search(string: String) {
        historySearch = string
        // With nothing loaded, the query is only remembered, not applied.
        if (list.size == 0) return
        // Both sides are trimmed and lower-cased, so " ab" matches "xABy".
        val list = this.list.filter {
            it.model.name!!.trim().toLowerCase()
                .contains(string.trim().toLowerCase())
        }
        // Rebinding happens only when the current view contains the recycler.
        if (view!!.findViewById<RecyclerView>(R.id.recyclerViewLessons) != null)
            RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                view!!.findViewById(R.id.recyclerViewLessons),
                list
            )
    }

}
