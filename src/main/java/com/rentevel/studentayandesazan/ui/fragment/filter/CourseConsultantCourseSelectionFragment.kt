/*
 * Loads one level of child items under a parent id from the server, shows them in a RecyclerView,
 * and filters them by name on the device. The host calls setId before the view is first created;
 * onCreateView then inflates the layout and starts the request once, and onNext fills list and
 * binds the adapter. search(String) filters a copy of list and rebinds it, and search() writes the
 * remembered query back into the host-supplied searchView.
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
import com.rentevel.studentayandesazan.model.MyResponse
import com.rentevel.studentayandesazan.model.body.CourseExamBody
import com.rentevel.studentayandesazan.model.result.CourseExamResult
import com.rentevel.studentayandesazan.service.ServiceHelper
import com.rentevel.studentayandesazan.ui.activity.MActivity
import com.rentevel.studentayandesazan.ui.type.filter_course_selection.TypeGradeNewCourseSelection

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter

class CourseConsultantCourseSelectionFragment : Fragment() {
    /**
     * Supplied by the host; search() does nothing to it while it is null.
     */
    var searchView: AppCompatEditText? = null
    /**
     * Kept across onCreateView calls, so the layout is inflated and the request is sent only on
     * the first call.
     */
    private lateinit var vw: View
    /**
     * Read once by getListLesson at first view creation, so setId must come before that.
     */
    private var parentId: String = ""
    /**
     * Full unfiltered result, cleared and refilled on each successful response; search filters a
     * copy and never changes it.
     */
    val list = ArrayList<TypeGradeNewCourseSelection>()
    /**
     * Saved even when nothing is loaded yet, so search() can restore the query later.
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
     * Asks for main items under parentId without leaves, using a fixed cultureId.
     */
    private fun getListLesson(view: View) {
        view.findViewById<ProgressBar>(R.id.progressBarCourse).visibility = View.VISIBLE
        val body = CourseExamBody()
        body.cultureId = "1065"
        body.parentId = parentId
        body.isMain = true
        body.withLeaf = false
        ServiceHelper.coursesConsultantCourseSelection(body,
            object : Observer<MyResponse<ArrayList<CourseExamResult>>> {
                override fun onComplete() {

                }

                override fun onSubscribe(d: Disposable) {

                }

                override fun onNext(t: MyResponse<ArrayList<CourseExamResult>>) {
                    // A detached fragment has no context, so a late response is dropped without
                    // touching the UI.
                    if (context == null) return
                    view.findViewById<ProgressBar>(R.id.progressBarCourse).visibility = View.GONE
                    // Code 0 is treated as success; any other code shows the server's message and
                    // leaves list unchanged.
                    if (t.code == 0) {
                        list.clear()
                        t.result!!.forEach {
                            // Each wrapper gets the host activity, so this fragment must be hosted
                            // by an MActivity or the cast throws.
                            list.add(TypeGradeNewCourseSelection(it, activity as MActivity))
                        }
                        RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                            view.findViewById(R.id.recyclerViewLessons),
                            list
                        )
                    } else {
                        Toast.makeText(context, t.message, Toast.LENGTH_LONG).show()
                    }
                }

                // On failure the progress bar is hidden, a fixed error toast is shown, and any
                // earlier list stays as it was.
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
        // If a query arrives before the response, it is only saved, and the results later show
        // unfiltered.
        if (list.size == 0) return
        // The local list shadows the field. For example, the query " Math " matches the name
        // "Applied mathematics".
        val list = this.list.filter {
            it.model.name!!.trim().toLowerCase()
                .contains(string.trim().toLowerCase())
        }
        if (view!!.findViewById<RecyclerView>(R.id.recyclerViewLessons) != null)
            RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                view!!.findViewById(R.id.recyclerViewLessons),
                list
            )
    }

}
