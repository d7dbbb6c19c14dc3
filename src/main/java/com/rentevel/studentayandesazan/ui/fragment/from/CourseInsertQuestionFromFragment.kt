/*
 * Loads the courses below one parent id from ServiceHelper.getCoursesExam and lists them in
 * recyclerViewLessons as TypeGradeInsertQuestionFrom rows, which the user can filter by name. The
 * layout is inflated and the request is sent only on the first onCreateView, so the id given
 * through setId must already be set by then. The loaded rows stay in list, and search(s) filters
 * them in memory and rebinds the recycler view, while search() puts the remembered query back into
 * searchView.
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
import com.rentevel.studentayandesazan.ui.activity.CourseInsertQuestionFromActivity
import com.rentevel.studentayandesazan.ui.type.from.TypeGradeInsertQuestionFrom

import io.reactivex.Observer
import io.reactivex.disposables.Disposable

import ir.mo.amin.hosseini.listtools.ListTools.Adapter.RecyclerView.RecyclerViewDataItemAdapter

import java.util.Locale

class CourseInsertQuestionFromFragment : Fragment() {
    /**
     * Cached layout. Once set, it stops later onCreateView calls from inflating again or repeating
     * the request.
     */
    private var vw: View? = null
    private var id = ""
    val list = ArrayList<TypeGradeInsertQuestionFrom>()
    var searchView: AppCompatEditText? = null
    private var historySearch = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        if (vw == null) {
            vw = inflater.inflate(R.layout.fragment_lessons, container, false)

            // The request reads id at this point, so a later setId call has no effect on the
            // loaded list.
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
                // Skips all work when the fragment has lost its context, for example after it was
                // detached while the request was running.
                if (context != null) {
                    vw.findViewById<ProgressBar>(R.id.progressBarCourse).visibility = View.GONE
                    // Success is code 0 only. A null or non-zero code shows res.message in a
                    // toast, and the current list is kept.
                    if (res.code?.equals(0) == true) {
                        list.clear()
                        res.result!!.forEach {
                            // The activity cast requires this fragment to be hosted by a
                            // CourseInsertQuestionFromActivity. Any other host throws here.
                            list.add(
                                TypeGradeInsertQuestionFrom(
                                    it,
                                    (activity as CourseInsertQuestionFromActivity)
                                )
                            )
                        }
                        RecyclerViewDataItemAdapter.initializeLinearRecyclerView(
                            vw.findViewById<RecyclerView>(R.id.recyclerViewLessons),
                            list
                        )
                    } else {
                        Toast.makeText(
                            context,
                            res.message,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }

            override fun onError(e: Throwable) {
                vw.findViewById<ProgressBar>(R.id.progressBarCourse).visibility = View.GONE
                // The progress bar is hidden first, and the toast is shown only while a context
                // still exists.
                context?.let {
                    Toast.makeText(it, "خطا در برقراری ارتباط با سرور", Toast.LENGTH_LONG)
                        .show()
                }
            }

            override fun onComplete() {

            }
        })
    }

    fun search() {
        // Restores the last query string into searchView. It does nothing when searchView is null.
        searchView?.setText(historySearch)
    }

    fun search(s: String) {
        historySearch = s
        // With nothing loaded, only historySearch changes. Otherwise the names and the query are
        // trimmed and lower-cased before a contains test: the query "Phy " matches the name
        // "physics", and a blank query keeps all rows.
        if (list.size != 0) {
            val item = list.asSequence()
                .filter {
                    it.model.name!!.trim().lowercase(Locale.getDefault())
                        .contains(s.trim().lowercase(Locale.getDefault()))
                }
                .toList()
            // A null view, before creation or after destruction, skips rebinding.
            val recyclerView = view?.findViewById<RecyclerView>(R.id.recyclerViewLessons)
            if (recyclerView != null)
                RecyclerViewDataItemAdapter.initializeLinearRecyclerView(recyclerView, item)
        }
    }
}
