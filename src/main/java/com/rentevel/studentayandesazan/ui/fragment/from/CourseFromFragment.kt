/*
 * Fetches the child courses under one parent id through ServiceHelper.getCoursesExam and shows
 * them as a linear list in recyclerViewLessons, with a local name filter on top. Call setId before
 * the view is first created, because onCreateView inflates the layout once, caches it in vw and
 * starts the request at that moment. A successful response refills list with TypeGradeFrom rows,
 * and search(s) later filters that same list without a new request, keeping the query in
 * historySearch.
 */
package com.rentevel.studentayandesazan.ui.fragment.from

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
import com.rentevel.studentayandesazan.ui.activity.CourseFromActivity
import com.rentevel.studentayandesazan.ui.type.from.TypeGradeFrom

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter

import java.util.Locale

class CourseFromFragment : Fragment() {
    /**
     * Holds the inflated layout, so later onCreateView calls reuse it and do not send the request
     * again.
     */
    private var vw: View? = null
    private var id = ""
    val list = ArrayList<TypeGradeFrom>()
    var searchView: AppCompatEditText? = null
    private var historySearch = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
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

    private fun getListLesson(vw: View) {
        vw.findViewById<ProgressBar>(R.id.progressBarCourse).visibility = View.VISIBLE
        val body = CourseExamBody()
        body.cultureId = "1065"
        body.parentId = id
        body.isMain = true
        body.withLeaf = false
        ServiceHelper.getCoursesExam(body, object :
            Observer<MyResponse<ArrayList<CourseExamResult>>> {
            override fun onSubscribe(d: Disposable) {

            }

            override fun onNext(res: MyResponse<ArrayList<CourseExamResult>>) {
                // A null context means the fragment is no longer attached, so the response is
                // dropped and no view or toast is touched.
                if (context != null) {
                    vw.findViewById<ProgressBar>(R.id.progressBarCourse).visibility = View.GONE
                    // Only code 0 counts as success. A null code does not compare as true, so it
                    // falls through to the toast that shows the server's message.
                    if (res.code?.equals(0) == true) {
                        list.clear()
                        res.result!!.forEach {
                            // Each row is built with the host activity, so the host must be a
                            // CourseFromActivity or this cast throws.
                            list.add(
                                TypeGradeFrom(
                                    it,
                                    (activity as CourseFromActivity)
                                )
                            )
                        }
                        RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                            vw.findViewById<RecyclerView>(R.id.recyclerViewLessons),
                            list
                        )
                    } else {
                        Toast.makeText(context, res.message, Toast.LENGTH_LONG)
                            .show()
                    }
                }
            }

            override fun onError(e: Throwable) {
                vw.findViewById<ProgressBar>(R.id.progressBarCourse).visibility = View.GONE
                if (context != null)
                    Toast.makeText(context, "خطا در برقراری ارتباط با سرور", Toast.LENGTH_LONG)
                        .show()
            }

            override fun onComplete() {
            }
        })
    }

    fun search() {
        // Writes the last query back into searchView when one is set. Filtering happens in
        // search(s).
        searchView?.setText(historySearch)
    }

    fun search(s: String) {
        historySearch = s
        // Before the list has loaded, this only stores the query. Matching is a case-insensitive
        // substring test on trimmed text: a name of " Algebra 2 " matches the query "alg", and an
        // empty query matches every item.
        if (list.size != 0) {
            val item = list.asSequence()
                .filter {
                    it.model.name!!.trim().lowercase(Locale.getDefault())
                        .contains(s.trim().lowercase(Locale.getDefault()))
                }
                .toList()
            // Uses the fragment's current view, which is null before creation or after
            // destruction. In that case the list is left as it is.
            val recyclerView = view?.findViewById<RecyclerView>(R.id.recyclerViewLessons)
            if (recyclerView != null)
                RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                    view?.findViewById<RecyclerView>(R.id.recyclerViewLessons),
                    item
                )
        }
    }
}
