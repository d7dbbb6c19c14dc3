/*
 * Fetches a list of lessons from the server for one parent id and lets the host filter that list
 * by name. onCreateView inflates the layout only once, caches it in vw and starts the request from
 * that first inflation, so setId must be called before the fragment first creates its view. A
 * successful response refills list with TypeLesson items tied to the host
 * FilterLessonQuestionActivity and binds them to the RecyclerView. search(s) redraws the
 * RecyclerView from a filtered copy of list, and search() writes the last query back into
 * searchView.
 */
package com.rentevel.studentayandesazan.ui.fragment.question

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
import com.rentevel.studentayandesazan.ui.activity.FilterLessonQuestionActivity
import com.rentevel.studentayandesazan.ui.type.question.TypeLesson
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter

class LessonQuestionFragment : Fragment() {

    private var vw: View? = null
    var model = CourseExamResult()
    private var name = ""
    private var parentId = ""
    val list = ArrayList<TypeLesson>()

    var searchView: AppCompatEditText? = null
    private var historySearch = ""

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Later onCreateView calls return the cached view, so the request is not sent again.
        if (vw == null)
            inflater.inflate(R.layout.fragment_lessons, container, false).apply {
                getListLesson(this)
                vw = this
            }
        return vw
    }

    /**
     * Only read when the request body is built, so a later call has no effect once the view
     * exists.
     */
    fun setId(id: String) {
        parentId = id
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {}

    private fun getListLesson(view: View) {
        val body = CourseExamBody()
        body.cultureId = "1065"
        body.parentId = parentId
        body.isMain = true
        body.withLeaf = false
        // The fragment's own view is not attached yet while onCreateView runs
        view.findViewById<ProgressBar>(R.id.progressBarCourse).show()
        ServiceHelper.getCoursesExam(body, object : Observer<MyResponse<ArrayList<CourseExamResult>>> {
            override fun onComplete() {}
            override fun onSubscribe(d: Disposable) {}
            override fun onNext(response: MyResponse<ArrayList<CourseExamResult>>) {
                // A null context means the fragment is detached, so the response is dropped
                // without touching the UI.
                context?.let {
                    view.findViewById<ProgressBar>(R.id.progressBarCourse).hide()
                    // Only a code of 0 replaces the list; any other code, or a null code, shows
                    // the server message instead.
                    if (response.code != null && response.code == 0) {
                        // Cleared first so that a second response replaces the items rather than
                        // appending to them.
                        list.clear()
                        // The cast requires the host activity to be a
                        // FilterLessonQuestionActivity.
                        response.result!!.forEach { list.add(TypeLesson(it, this@LessonQuestionFragment.activity as FilterLessonQuestionActivity)) }
                        RecyclerViewDataItemAdapter.initializeLinearRecyclerView(view.findViewById<RecyclerView>(R.id.recyclerViewLessons), list)
                    } else
                        it.toast(response.message!!)
                }
            }

            override fun onError(e: Throwable) {
                view.findViewById<ProgressBar>(R.id.progressBarCourse).hide()
                this@LessonQuestionFragment.toast("خطا در برقراری ارتباط با سرور")
            }
        })
    }

    fun search() {
        searchView?.setText(historySearch)
    }

    fun search(s: String) {
        historySearch = s
        // The query is stored before this check, so a search made before the data arrives is still
        // remembered for search().
        if (list.size == 0) return
        // Both sides are trimmed and lowercased, so the query "Math " matches the name "
        // Mathematics".
        val filtered = list.filter { it.model.name!!.trim().toLowerCase().contains(s.trim().toLowerCase()) }
        // Only the filtered copy is bound, and list keeps every item, so a shorter or empty query
        // can bring items back.
        requireView().findViewById<RecyclerView>(R.id.recyclerViewLessons)?.let { RecyclerViewDataItemAdapter.initializeLinearRecyclerView(it, filtered) }
    }

}
